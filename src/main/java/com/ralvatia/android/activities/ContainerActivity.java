/*
 * Shows one of several content pages in a WebView, chosen by the intent's "type" extra, and sets
 * the toolbar title and the page's language variant from the current locale. A progress dialog
 * covers each load and is hidden when the page finishes or fails; a failure of the page itself
 * swaps the WebView for a no-data text. Links followed inside the page open in the same WebView,
 * and a page whose URL ends in .pdf is reopened once through an online document viewer.
 */
package com.ralvatia.android.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.utils.AppUtils;

public class ContainerActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_action_bar)
    CustomTextView tvTitleActionBar;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.wv_content)
    WebView wvContent;
    @BindView(R.id.tv_no_data_found)
    CustomTextView tvNoDataFound;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    private Activity classContext;
    private String content;
    private AppUtils appUtils;
    /**
     * Set on the first PDF hand-off; the viewer's own URL ends with the wrapped ".pdf" address, so
     * without this flag onPageFinished would wrap it again and again.
     */
    private boolean isPdfLoaded;


    /*
    * Provide UI and initialise it.
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        ButterKnife.bind(this);
        classContext = this;
        content = "";
        appUtils = AppUtils.getInstance(classContext);

        // With no type extra, no title is set and no page is loaded.
        if (getIntent().getStringExtra("type") != null) {
            setUpToolbarAndData(getIntent().getStringExtra("type"));
        }
        appUtils.getCurrentLocale(classContext);

    }

    /*
    * Set up toolbar title and content
    * */
    private void setUpToolbarAndData(String type) {
        String language = appUtils.getCurrentLocale(classContext);
        // Types "1" to "5" each set a title; "4" loads no page, and any other value leaves the
        // screen unchanged.
        switch (type) {

            case "1":
                //about us
                tvTitleActionBar.setText(getString(R.string.about_us));

                // A locale of "fre", in any case, selects the page variant ending in "fer"; every
                // other locale gets the default page.
                if (language.equalsIgnoreCase("fre")) {
                    startWebView("https://admin.app.example/admin/Contentpage/aboutusfer");
                } else {
                    startWebView("https://admin.app.example/admin/Contentpage/aboutus");
                }
                break;
            case "2":
                //privacy policy
                tvTitleActionBar.setText(getString(R.string.privacy_policy));
                if (language.equalsIgnoreCase("fre")) {
                    startWebView("https://admin.app.example/admin/Contentpage/privacypolicyfer");
                } else {
                    startWebView("https://admin.app.example/admin/Contentpage/privacypolicy");
                }
                break;
            case "3":
                //terms and condition
                tvTitleActionBar.setText(getString(R.string.terms_of_uses));
                if (language.equalsIgnoreCase("fre")) {
                    startWebView("https://admin.app.example/admin/Contentpage/termofusefer");
                } else {
                    startWebView("https://admin.app.example/admin/Contentpage/termofuse");
                }
                break;
            case "4":
                //support
                tvTitleActionBar.setText(getString(R.string.support));
                break;
            case "5":
                //ooly manual
                tvTitleActionBar.setText(getString(R.string.ooly_manual));
                if (language.equalsIgnoreCase("fre")) {
                    startWebView("https://admin.app.example/admin/Contentpage/quickguidefer");
                } else {
                    startWebView("https://admin.app.example/admin/Contentpage/quickguide");
                }
                break;
        }


    }

    /*
    * handles clickable views
    * */
    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*
    * loads the given url in the webview
    * */
    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url) {
        // Resets a previous error state, so the WebView shows again even after an earlier failure.
        wvContent.setVisibility(View.VISIBLE);
        tvNoDataFound.setVisibility(View.GONE);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The dialog shown here is hidden in onPageFinished or onReceivedError, whichever comes
        // first.
        appUtils.showProgressDialog(classContext);
        wvContent.setWebViewClient(new WebViewClient() {
            //For below API Level 24
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                appUtils.hideProgressDialog();
                // E.g. a link to "guide.pdf" finishes loading as a raw file and is then reopened
                // once through the viewer, which displays the document.
                if (!isPdfLoaded && url.endsWith(".pdf")) {
                    loadPdfInWebView(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                appUtils.hideProgressDialog();
                // Hides the WebView so the no-data text is all that is shown after a failed load.
                wvContent.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest rq, WebResourceError er) {
                // On API 23 and later an error of the page itself is forwarded to the older overload,
                // so both paths hide the page and show the no-data text; a failed image or script
                // leaves the page shown.
                if (rq.isForMainFrame()) {
                    onReceivedError(view, er.getErrorCode(), er.getDescription().toString(), rq.getUrl().toString());
                }
            }


        });
        wvContent.loadUrl(url);

    }

    /*
     * shows the pdf through an online viewer, only once
     * */
    private void loadPdfInWebView(String url) {
        isPdfLoaded = true;
        // The PDF address is appended unencoded as the viewer's url parameter, so its own query
        // string would be read as further viewer parameters.
        wvContent.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
    }

}
