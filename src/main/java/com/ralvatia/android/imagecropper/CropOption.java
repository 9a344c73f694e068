package com.ralvatia.android.imagecropper;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
Holds an app that can handle a crop request: its title, icon and launch intent.
 */
public class CropOption {
    /**
     * Public fields with no defaults; each stays null until assigned.
     */
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
