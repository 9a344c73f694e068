/*
 * Feeds a fragment pager with tutorial pages, pairing each image with the string at the same index
 * in one fragment per page.
 */
package com.ralvatia.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvatia.android.fragments.TutorialFragment;

/**
 * Pager adapter of the fragment for showing tutorial.
 */
public class TutorialAdapter extends FragmentPagerAdapter {

    private String[] data;
    private int[] images;

    public TutorialAdapter(FragmentManager fm, int[] images, String data[]) {
        super(fm);
        this.data = data;
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialFragment.getInstance(images[position], data[position]);
    }

    @Override
    public int getCount() {
        // The page count comes from images alone, so data needs at least as many entries or
        // getItem throws.
        return images.length;
    }
}
