package com.ralvatia.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.List;

/**
 * Description: This Fragment Implements Sharing of Application which includes
 * Sharing on Facebook, Google or Twitter. It includes three
 * network methods of sharing that is shareDataOnGooglePlus, shareDataOnTwitter
 * and shareDataOnFacebook.
 */
public class ShareFragment extends Fragment {

    @BindView(R.id.iv_share_fb)
    ImageView ivShareFb;
    @BindView(R.id.iv_share_google)
    ImageView ivShareGoogle;
    @BindView(R.id.iv_share_twitter)
    ImageView ivShareTwitter;
    @BindView(R.id.tv_forgot)
    CustomTextView tvForgot;

    /**
     * Set in onCreateView, so it is null until the view exists. The click handlers only run after
     * that, so they can read it.
     */
    private Activity classContext;
    private AppUtils appUtils;

    public ShareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share, container, false);
        // Binds the fields and the onViewClicked handler to this view. The context is set in the
        // same call, so it is ready before any click arrives.
        ButterKnife.bind(this, view);
        initVariables();
        return view;

    }

    private void initVariables() {
        classContext = getActivity();
        appUtils = AppUtils.getInstance(classContext);
    }

    /**
     * Method explaining sharing of application on various platforms
     *
     * @param view View
     */
    @OnClick({R.id.iv_share_fb, R.id.iv_share_google, R.id.iv_share_twitter})
    public void onViewClicked(View view) {

        // Each button checks connectivity first and shows a toast instead of sharing when offline.
        // Other ids are ignored.
        switch (view.getId()) {

            // Method for posting on Facebook
            case R.id.iv_share_fb:

                if (NetworkStatus.isConnected(classContext))
                    shareDataOnFacebook("http://www.app-home.example/", classContext);
                else
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));

                break;

            // Method for posting on Google
            case R.id.iv_share_google:

                if (NetworkStatus.isConnected(classContext))
                    shareDataOnGooglePlus("http://www.app-home.example/", classContext);
                else
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));

                break;

            // Method for posting on Twitter
            case R.id.iv_share_twitter:

                if (NetworkStatus.isConnected(classContext))
                    shareDataOnTwitter(classContext);
                else
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));

                break;
        }
    }

    /**
     * Open Facebook for sharing data
     * Opening Facebook and if not installed on device opening it with browser
     *
     * @param data    data to be shared
     * @param context Context
     */
    public void shareDataOnFacebook(String data, Context context) {
        // Any exception from the lookup or from startActivity, such as no activity handling the
        // intent, ends in a toast rather than a crash.
        try {
            if (isAppInstalled("com.facebook.katana", context)) {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, data);
                // Restricting the intent to one package sends it straight to that app, with no
                // chooser.
                intent.setPackage("com.facebook.katana");
                context.startActivity(intent);
            } else {
                // The web path does not use data. shareDataOnWeb always appends its own fixed URL.
                shareDataOnWeb("https://www.facebook.com/sharer/sharer.php?u=");
            }
        } catch (Exception e) {
            Toaster.makeToast(context, getString(R.string.unable_to_share_data_on_facebook));
        }
    }

    /**
     * Open Google Plus for sharing data
     * Opening Google+ and if not installed on device opening it with browser
     *
     * @param data    data to be shared
     * @param context Context
     */
    public void shareDataOnGooglePlus(String data, Context context) {

        try {

            if (isAppInstalled("com.google.android.apps.plus", context)) {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, data);
                intent.setPackage("com.google.android.apps.plus");
                context.startActivity(intent);
            } else {
                shareDataOnWeb("https://plus.google.com/share?url=");
            }
        } catch (Exception e) {
            Toaster.makeToast(classContext, getString(R.string.unable_to_share_data_on_google));
        }
    }

    /**
     * Open twitter for sharing data
     * Opening Twitter and if not installed on device opening it with browser
     *
     * @param context Context
     */
    public void shareDataOnTwitter(Context context) {

        try {

            if (isAppInstalled("com.twitter.android", context)) {

                // Create intent and direct it to the Twitter app's share activity
                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.putExtra(Intent.EXTRA_TEXT, "http://www.app-home.example/");
                tweetIntent.setType("text/plain");

                PackageManager packManager = context.getPackageManager();
                // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the
                // ones startActivity can reach with an implicit intent.
                List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

                boolean resolved = false;
                for (ResolveInfo resolveInfo : resolvedInfoList) {
                    // The first matching activity wins. setClassName makes the intent explicit, so
                    // it opens that activity directly.
                    if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                        tweetIntent.setClassName(
                                resolveInfo.activityInfo.packageName,
                                resolveInfo.activityInfo.name);
                        resolved = true;
                        break;
                    }
                }
                // The app can be installed yet expose no send activity. In that case the share
                // falls back to the browser.
                if (resolved) {
                    context.startActivity(tweetIntent);
                } else {
                    shareDataOnWeb("https://twitter.com/intent/tweet?text=");
                }
            } else {
                shareDataOnWeb("https://twitter.com/intent/tweet?text=");
            }
        } catch (Exception e) {
            Toaster.makeToast(classContext, getString(R.string.unable_to_share_data_on_twitter));
        }
    }

    /**
     * Method is used to open social media on Browser
     *
     * @param link link of social media browser
     */
    private void shareDataOnWeb(String link) {
        Uri uri = Uri.parse(link + "http://www.app-home.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Uses the fragment's startActivity, so the fragment must be attached. Exceptions reach
        // the caller's catch block.
        startActivity(intent);
    }

    /**
     * Check whether requested App is
     * installed on device
     *
     * @param appPackageName          appPackageName
     * @param context                 Context
     */
    private boolean isAppInstalled(String appPackageName, Context context) {
        boolean isInstalled = false;
        final PackageManager pm = context.getPackageManager();
        // Scans every installed application and compares names case-insensitively. Null package
        // names are skipped, and an empty list returns false.
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : installedApplications) {
            if (applicationInfo.packageName != null && applicationInfo.packageName
                    .equalsIgnoreCase(appPackageName)) {
                isInstalled = true;
                break;
            } else {
                isInstalled = false;
            }
        }
        return isInstalled;
    }
}
