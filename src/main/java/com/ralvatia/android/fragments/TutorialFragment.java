/*
 * Shows one tutorial page. The static factory stores an image resource id and a caption in the
 * fragment's arguments bundle, and onCreateView reads them back into the bound image view and text
 * view once ButterKnife has bound the inflated layout.
 */
package com.ralvatia.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

public class TutorialFragment extends Fragment {

    @BindView(R.id.tv_tutorial_text)
    CustomTextView tvTutorialText;
    @BindView(R.id.iv_tutorial_images)
    ImageView ivTutorialImages;


    /**
     * Passing values through setArguments instead of a constructor lets the platform recreate the
     * fragment with the same page; the keys must match those read in onCreateView.
     */
    public static Fragment getInstance(int image, String text) {
        TutorialFragment tutorialFragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image", image);
        bundle.putString("text", text);
        tutorialFragment.setArguments(bundle);
        return tutorialFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, view);

        // Requires arguments set through getInstance; a missing "image" key reads as 0.
        ivTutorialImages.setImageResource(getArguments().getInt("image"));
        tvTutorialText.setText(getArguments().getString("text"));
        return view;
    }
}
