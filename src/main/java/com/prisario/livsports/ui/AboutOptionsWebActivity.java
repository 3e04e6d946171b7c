/*
 * Shows one of three fixed web pages, chosen by the "content_type" string extra, in the layout's
 * WebView. The page URLs come from string resources, and the screen title is set to the same
 * literal that selected the page.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsportsphone.R;

public class AboutOptionsWebActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_about_options_web);
        showBackButton();
        hideCartButton();

        // Stays null when the intent carries no extras, so no page is loaded.
        String contentType = null;
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            contentType = extras.getString("content_type");

        }

        WebView webView = (WebView) findViewById(R.id.webView);

        // The match is exact and case-sensitive. A missing, empty or unknown value leaves the
        // WebView blank and the page title unset.
        if(!TextUtils.isEmpty(contentType)) {
            if(contentType.equals("PRIVACY POLICY")) {
                webView.loadUrl(getString(R.string.privacy_url));
                setPageTitle("PRIVACY POLICY");

            } else if(contentType.equals("TERMS & CONDITIONS")) {
                // Only the terms page logs a Flurry page-visit event.
                FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.getFlurryEventMap(this, R.string.page_name, R.string.sign_up_terms_conditions));
                webView.loadUrl(getString(R.string.terms_url));
                setPageTitle("TERMS & CONDITIONS");

            } else if(contentType.equals("ABOUT US")) {
                webView.loadUrl(getString(R.string.about_url));
                setPageTitle("ABOUT US");

            }
        }
    }
}
