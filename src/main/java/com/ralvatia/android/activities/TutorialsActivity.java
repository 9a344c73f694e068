/*
 * Shows a three-page swipeable intro with a dot indicator and a label that leads to the login
 * screen. Each page pairs one string with one drawable. onCreate adjusts the window, binds the
 * views, fills two parallel arrays and hands them to the pager adapter. A page listener then keeps
 * the label's text in step with the scroll position.
 */
package com.ralvatia.android.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.adapters.TutorialAdapter;
import com.ralvatia.android.customviews.CustomTextView;

import me.relex.circleindicator.CircleIndicator;

public class TutorialsActivity extends BaseActivity {


    @BindView(R.id.pager)
    ViewPager vpTutorial;

    /**
     * Parallel to images, so index i of both arrays makes up page i. Both must keep the same
     * length, three here.
     */
    private String[] data;
    private int[] images;
    @BindView(R.id.page_indicator_view)
    CircleIndicator pageIndicatorView;
    @BindView(R.id.tv_skip)
    CustomTextView tvSkip;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status-bar flags are changed before super.onCreate and the layout is set. Fullscreen
        // is requested only after the pager has been set up.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Binding looks up views in the inflated layout, so it must follow setContentView. The
        // bound fields stay null until then.
        ButterKnife.bind(this);
        initVariables();
        setUpViewPager();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initVariables() {
        data = new String[]{getString(R.string.pick_your_child_s_favourite_color), getString(R.string.tell_your_child_it_s_ok_to_get), getString(R.string.enjoy_a_good_night_of_sleep_ooly)};
        images = new int[]{R.drawable.w1, R.drawable.w2, R.drawable.w3};
    }

    private void setUpViewPager() {

        vpTutorial.setAdapter(new TutorialAdapter(getSupportFragmentManager(), images, data));
        // The indicator takes its dot count from the pager's adapter, so setAdapter has to run
        // first.
        pageIndicatorView.setViewPager(vpTutorial);
        setPageListenerForViewPager();
    }

    @OnClick(R.id.tv_skip)
    public void onViewClicked() {
        // Finishing stops Back from returning to the tutorial once login is open. The same path
        // runs whether the label reads skip or next2.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void setPageListenerForViewPager() {
        vpTutorial.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page on screen. The label switches to next2 only when
                // the third page fills the view, and it goes back to skip as soon as a swipe back
                // toward page 1 begins. Any other position leaves the text as it is.
                switch (position) {
                    case 0:
                        tvSkip.setText(getString(R.string.skip));
                        break;

                    case 1:
                        tvSkip.setText(getString(R.string.skip));
                        break;
                    case 2:
                        tvSkip.setText(getString(R.string.next2));
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
