/*
 * Builds the about menu: four clickable strips and a text line showing the app version. The first
 * strip opens AboutImageActivity. The other three open WebContainerActivity with a page name and a
 * URL string put under the PAGENAME and URL_ID extra keys. Every resume logs a Flurry page visit
 * and hides the cart button.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.common.ui.WebContainerActivity;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsportsphone.R;

/**
 * Class for about us activity
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.about_us_activity);
        setPageTitle(R.string.about);

        // onResume runs after onCreate and calls hideCartButton, so the cart ends up hidden
        // despite this call.
        showCartButton();
        findViewById(R.id.aboutus_itemStrip1).setOnClickListener(this);
        findViewById(R.id.aboutus_itemStrip2).setOnClickListener(this);
        findViewById(R.id.aboutus_itemStrip3).setOnClickListener(this);
        findViewById(R.id.aboutus_itemStrip4).setOnClickListener(this);
        TextView version = (TextView)findViewById(R.id.version);
        // Shows whatever LiveSportsApplication.sVersion holds when the screen is created.
        version.setText("Version:"+ LiveSportsApplication.sVersion);
    }

    @Override
    protected void onResume() {

        // The event is logged before super.onResume, once on each return to this screen.
        FlurryAgent.logEvent(getString(R.string.page_visited), AndroidUtils.getFlurryEventMap(this, R.string.page_name, R.string.about_page));
        super.onResume();

        hideCartButton();

    }

    @Override
    public void onClick(View view) {

        // Built for every click but only used by strips two to four.
        Intent intent = new Intent(this, WebContainerActivity.class);

        switch (view.getId()) {
            case R.id.aboutus_itemStrip1:
                startActivity(new Intent(this, AboutImageActivity.class));

                break;

            case R.id.aboutus_itemStrip2:
                intent.putExtra("com.prisario.livsports.PAGENAME", "PRIVACY POLICY");
                intent.putExtra("com.prisario.livsports.URL_ID",getString(R.string.privacy_url));
                startActivity(intent);
                break;

            case R.id.aboutus_itemStrip3:
                intent.putExtra("com.prisario.livsports.PAGENAME", "TERMS & CONDITIONS");
                intent.putExtra("com.prisario.livsports.URL_ID", getString(R.string.terms_url));
                startActivity(intent);
                break;

            case R.id.aboutus_itemStrip4:
                intent.putExtra("com.prisario.livsports.PAGENAME", "FAQs");
                intent.putExtra("com.prisario.livsports.URL_ID", getString(R.string.faq_url));
                startActivity(intent);
                break;

            default:
                break;
        }

        // Runs after the switch for every clicked view, so BaseActivity's own click handling also
        // runs.
        super.onClick(view);

    }

}
