/*
 * Runs the launch screen: it reveals seven images one by one, loads a banner and an interstitial
 * ad, asks the server whether this install must be upgraded, and then opens the home screen or
 * holds the user at an upgrade dialog. The banner's ad callbacks start checkForceUpdate, at once
 * if the load failed or after SPLASH_SCREEN_DELAY if it succeeded. The check ends in
 * resumeApplication, in the upgrade dialog, or in finish. mForceUpgrade keeps the server answer so
 * onActivityResult can compare versions again when the user returns from the store.
 */
package com.prisario.livsports.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prisario.livsports.dto.ForceUpgrade;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.PreferencesManager;
import com.prisario.livsports.utils.UrlUtil;
import com.prisario.livsportsphone.R;

import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

/**
 * Splash screen activity
 * It shows some images and delay for a particular seconds and then launch the
 * Home activity
 *
 */
public class SplashScreenActivity extends Activity
{
    private ImageView m_img1 = null;
    private ImageView m_img2 = null;
    private ImageView m_img3 = null;
    private ImageView m_img4 = null;
    private ImageView m_img5 = null;
    private ImageView m_img6 = null;
    private ImageView m_img7 = null;

    private Handler m_handler = null;
    /**
     * Index of the next image to reveal. The runnable posted in onCreate moves it from 0 to 7, one
     * step per tick, and stops rescheduling itself once it passes 6.
     */
    private int m_progress = 0;

    /**
     * Gap in milliseconds between image reveals. Image n (counting from 0) appears about n × 350
     * ms after the first post, so the seventh shows at roughly 2100 ms.
     */
    private final long PROGRESS_UPDATE_DELAY = 350;
    /**
     * Wait in milliseconds after the banner ad loads before the upgrade check starts; a failed ad
     * load gets no wait.
     */
    private static final int SPLASH_SCREEN_DELAY = 1500;
    private InterstitialAd mInterstitial;
    private static final String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Request code used when opening the store listing, matched in onActivityResult to repeat the
     * version check on return.
     */
    private static final int MARKET_REQUEST_CODE = 1000;
    /**
     * Last upgrade answer from the server, null until a response arrives.
     */
    private ForceUpgrade mForceUpgrade;

    @Override
    protected void onStart()
    {
        // The Flurry session follows the visible lifetime, opened here and closed in onStop.
        FlurryAgent.onStartSession(this.getApplicationContext(), getString(R.string.flurry_key));
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        FlurryAgent.onEndSession(this.getApplicationContext());
        super.onStop();
    }


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Loading starts before the layout is set, giving the interstitial the whole splash time
        // to finish before displayInterstitial checks isLoaded.
        setInterstitialAd();
        setContentView( R.layout.splashscreen_activity );

        m_img1 = ( ImageView ) findViewById( R.id.img1 );
        m_img2 = ( ImageView ) findViewById( R.id.img2 );
        m_img3 = ( ImageView ) findViewById( R.id.img3 );
        m_img4 = ( ImageView ) findViewById( R.id.img4 );
        m_img5 = ( ImageView ) findViewById( R.id.img5 );
        m_img6 = ( ImageView ) findViewById( R.id.img6 );
        m_img7 = ( ImageView ) findViewById( R.id.img7 );

        // The banner's callbacks are the only calls to checkForceUpdate, so the path to the home
        // screen begins here.
        initAdView();
        m_handler = new Handler();
        Runnable run = new Runnable()
        {
            public void run()
            {
                // Cases 0 to 6 map to the seven images. Once m_progress reaches 7, the runnable is
                // not posted again and the sequence ends.
                if ( m_progress <= 6 )
                {
                    switch ( m_progress )
                    {
                    case 0:
                        makeImageVisible( m_img1 );
                        break;
                    case 1:
                        makeImageVisible( m_img2 );
                        break;
                    case 2:
                        makeImageVisible( m_img3 );
                        break;
                    case 3:
                        makeImageVisible( m_img4 );
                        break;
                    case 4:
                        makeImageVisible( m_img5 );
                        break;
                    case 5:
                        makeImageVisible( m_img6 );
                        break;
                    case 6:
                        makeImageVisible( m_img7 );
                        break;
                    default:
                        break;
                    }
                    m_progress++;
                    m_handler.postDelayed( this, PROGRESS_UPDATE_DELAY );
                }
            }
        };
        // The first reveal runs on the next pass of the message loop; each later one is chained by
        // postDelayed inside run.
        m_handler.post( run );
    }

    /**
     * An offline device skips the check and goes straight on. Otherwise a GET naming the device
     * type is queued, and its outcome arrives in mSuceessListener or mErrorListener.
     */
    private void checkForceUpdate() {
        if (!AndroidUtils.isInternetOn(SplashScreenActivity.this)) {
            resumeApplication();
        } else {
            Map<String, String> param = new HashedMap<>();
            param.put("deviceType", "android_phone");
            RequestQueue queue = VolleyHelper.getRequestQueue();
            GsonRequest<ForceUpgrade> req = new GsonRequest<ForceUpgrade>(Request.Method.GET, UrlUtil.getServerEndpoints(SplashScreenActivity.this, 2100, param), ForceUpgrade.class, mSuceessListener, mErrorListener);
            queue.add(req);
        }
    }

    private final DialogInterface.OnClickListener mNoInternetDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    /**
     * A failed upgrade request never blocks the user; launch continues as if no upgrade were
     * needed.
     */
    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
            resumeApplication();
        };
    };

    /**
     * Sets the launch flag in preferences, opens the home screen, shows the interstitial only if
     * it has already loaded, and finishes the splash so Back does not return to it.
     */
    private void resumeApplication() {
        PreferencesManager.getInstance(
                getApplicationContext()).setFifaLaunch(true);
        ActivityHelper.startHomeActivity(SplashScreenActivity.this);
        displayInterstitial();
        SplashScreenActivity.this.finish();
    }

    private final Response.Listener<ForceUpgrade> mSuceessListener = new Response.Listener<ForceUpgrade>() {

        public void onResponse(ForceUpgrade response) {
            mForceUpgrade = response;
            Log.v("Settings Activity result1", (response != null && response.result) + "");
            // An answer without result true goes on as if no upgrade were needed, as a failed
            // check does.
            if (response != null && response.result) {
                // An upgrade is forced only if the server asks for it and the installed version
                // compares lower as a float. For example, installed 1.2 against "1.3" forces it,
                // and 1.3 against "1.3" does not. A version string that fails to parse lets the
                // user through, as in onActivityResult.
                try {
                    if(response.data != null && response.data.needForceUpgrade && (mForceUpgrade!= null
                            && mForceUpgrade.data != null && AndroidUtils.getPackageVersion(SplashScreenActivity.this) < Float.valueOf(mForceUpgrade.data.version)))
                    {
                        // Neither button lets the user past without upgrading. The positive one
                        // opens this package's store page and waits for onActivityResult; cancel
                        // closes the splash.
                        AndroidUtils.displayAlertDialogWithTwoBtn(SplashScreenActivity.this,
                                getString(R.string.forceupdate_title),
                                getString(R.string.forceupdate_desc), R.string.forceupdate_update,android.R.string.cancel,  new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AndroidUtils.launchPlayStore(SplashScreenActivity.this,
                                                AndroidUtils.getPackageName(SplashScreenActivity.this),
                                                MARKET_REQUEST_CODE);

                                    }
                                },new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();

                                    }
                                },false);

                    } else {
                        resumeApplication();
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    resumeApplication();
                }
            } else {
                resumeApplication();
            }
        }
    };

    /**
     * Makes the image visible and fades it in over 500 ms. On older platforms a view animation
     * from 0 to 1 is used, and fillAfter keeps the opaque end state once it finishes.
     */
    @SuppressLint("NewApi")
    private void makeImageVisible( ImageView img )
    {
        img.setVisibility( View.VISIBLE );
        if ( AndroidUtils.isHoneyCombAndAbove() )
        {
            // ofFloat with a single value animates from the view's current alpha up to 1.
            ObjectAnimator animator = ObjectAnimator.ofFloat( img, "alpha", 1f );
            animator.setDuration( 500 );
            animator.start();
        }
        else
        {
            AlphaAnimation animation = new AlphaAnimation( 0f, 1f );
            animation.setDuration( 500 );
            animation.setFillAfter( true );
            img.startAnimation( animation );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case MARKET_REQUEST_CODE:
            try {
                // Repeats the comparison with the saved answer. If the installed version still
                // compares lower, the user did not upgrade and the splash closes; otherwise, or on
                // any exception such as an unparsable version, the app continues.
                if (mForceUpgrade != null && mForceUpgrade.data != null && (AndroidUtils.getPackageVersion(SplashScreenActivity.this) < Float.valueOf(mForceUpgrade.data.version))) {
                    finish();
                } else {
                    resumeApplication();
                }
            } catch (Exception e) {
                resumeApplication();
            }
            break;
        }
    }
    
    private void displayInterstitial()
    {
        // If the ad has not finished loading, nothing is shown, and the home screen opens
        // regardless.
        if ( mInterstitial.isLoaded() )
        {
            mInterstitial.show();
        }
    }

    private void setInterstitialAd()
    {
        mInterstitial = new InterstitialAd( this );
        mInterstitial.setAdUnitId( INTERSTITIAL_AD_ID );
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd( adRequest );
        mInterstitial.setAdListener( new AdListener()
        {
            public void onAdFailedToLoad( int reason )
            {
            }

            public void onAdLoaded()
            {
            }
        } );
    }

    private void initAdView()
    {
        AdView mAdView = (AdView) findViewById( R.id.ad_container_layout );

        // The banner's callbacks drive the rest of the launch: success waits SPLASH_SCREEN_DELAY
        // before the check, and failure checks at once.
        mAdView.setAdListener( new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                setSplashScreenDelay();
            }

            @Override
            public void onAdFailedToLoad( int reason )
            {
                checkForceUpdate();
            };
        } );

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );
    }
    
    private void setSplashScreenDelay()
    {
        // The delayed check runs on the main thread, even if the images are still appearing.
        Handler handler = new Handler();
        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                checkForceUpdate();
            }
        }, SPLASH_SCREEN_DELAY );
    }
}
