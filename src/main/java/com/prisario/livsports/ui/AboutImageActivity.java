/*
 * Shows the about-image layout with a back button, the cart button hidden, and the about-us title.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;

import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsportsphone.R;

public class AboutImageActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_about_image);
        showBackButton();
        hideCartButton();

        setPageTitle(R.string.aboutus_aboutText);
    }
}
