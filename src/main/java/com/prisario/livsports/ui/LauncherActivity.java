/*
 * Routes app start to one of two screens: the startup help when the stored preferences report a
 * first launch, otherwise the splash screen.
 */
package com.prisario.livsports.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.livsports.utils.PreferencesManager;

/**
 * Start activity
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferencesManager preferencesManager = PreferencesManager.getInstance(LauncherActivity.this);
        if(preferencesManager.isFirstLaunch()){
            startActivity(new Intent(LauncherActivity.this, StartupHelpActivity.class));
        }else{
            startActivity(new Intent(LauncherActivity.this, SplashScreenActivity.class));
        }
        // Finishing takes this router off the back stack, so Back from the next screen does not
        // return to it.
        finish();

    }
}
