package com.ralvatia.android.imagecropper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralvatia.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an image to an installed app that handles the crop action. Usage:
 * {@code new Crop(source).output(uri).asSquare().start(activity)}; the result comes back to the
 * activity under REQUEST_CROP, and the cropped image is written to the output uri.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private final Intent cropIntent;

    public Crop(Uri source) {
        cropIntent = new Intent(ACTION_CROP);
        cropIntent.setData(source);
        // The crop app reads the source and writes the output with the caller's grants.
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    public Crop asSquare() {
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        return this;
    }

    /**
     * Starts the first app that handles the crop action, or shows a toast when there is none.
     */
    public void start(Activity activity) {
        List<CropOption> cropOptions = getCropOptions(activity);
        if (cropOptions.isEmpty()) {
            Toast.makeText(activity, R.string.no_app_to_crop_image, Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivityForResult(cropOptions.get(0).appIntent, REQUEST_CROP);
        }
    }

    private List<CropOption> getCropOptions(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        List<CropOption> cropOptions = new ArrayList<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(cropIntent, 0)) {
            CropOption cropOption = new CropOption();
            cropOption.title = resolveInfo.loadLabel(packageManager);
            cropOption.icon = resolveInfo.loadIcon(packageManager);
            cropOption.appIntent = new Intent(cropIntent);
            cropOption.appIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            cropOptions.add(cropOption);
        }
        return cropOptions;
    }
}
