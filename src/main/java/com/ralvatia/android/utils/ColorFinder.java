package com.ralvatia.android.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Reports the colour under the finger on an ImageView that shows a bitmap, such as the colour
 * wheel of ColorPickerActivity.
 */
public class ColorFinder {

    public interface ColorSelectionListener {
        void onColorSelected(@ColorInt int color);
    }

    public ColorFinder(final ImageView imageView, final ColorSelectionListener colorSelectionListener) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Drawable drawable = imageView.getDrawable();
                    // Nothing to read before the bitmap is set or while the view has no size.
                    if (drawable instanceof BitmapDrawable && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        // Touch coordinates are in view pixels; scale them to bitmap pixels.
                        int x = (int) (event.getX() * bitmap.getWidth() / imageView.getWidth());
                        int y = (int) (event.getY() * bitmap.getHeight() / imageView.getHeight());
                        if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                            colorSelectionListener.onColorSelected(bitmap.getPixel(x, y));
                        }
                    }
                }
                return true;
            }
        });
    }
}
