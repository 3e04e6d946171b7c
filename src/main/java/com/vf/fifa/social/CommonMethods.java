/*
 * Static helpers that reformat date strings between SimpleDateFormat patterns, hold shared Twitter
 * session values, and play a pop-in scale animation on views.
 */
package com.vf.fifa.social;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import twitter4j.auth.AccessToken;

public class CommonMethods {

  public static final String DD_MM_YYYY = "dd-MM-yyyy";
  public static final String DD_MMM_YYYY = "dd-MMM-yyyy";
  public static final String MON_DD_YYYY = "MMM dd,yyyy";
  public static final String YYYY_MM_DD = "yyyy-MM-dd";

  /**
   * Parses dateStr with inputFormat and reformats it with outputFormat, both in the default locale
   * and time zone. Going from DD_MM_YYYY to MON_DD_YYYY turns the day, month and year digits into
   * a month abbreviation, the day, a comma and the year. Throws ParseException when the start of
   * dateStr does not match inputFormat.
   */
  public static String convertDate(final String inputFormat, final String outputFormat, final String dateStr) throws ParseException {
    SimpleDateFormat input = new SimpleDateFormat(inputFormat);
    SimpleDateFormat required = new SimpleDateFormat(outputFormat);
    Date dt = input.parse(dateStr);
    return required.format(dt);
  }

  /**
   * Consumer Key for the application
   */
  public static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
  /**
   * Consumer Secret for the application
   */
  public static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

  public static AccessToken mAccessToken = new AccessToken("","");

  public static String myScreenName = new String();

  /**
   * Grows the view on both axes together from zero to full scale over 200 ms, slowing toward the
   * end. The decelerate interpolator set on the AnimatorSet applies to both animators.
   */
  public static void playAnimation(View v) {
    AnimatorSet set = new AnimatorSet();
    set.play(ObjectAnimator.ofFloat(v, View.SCALE_X, 0.f, 1.f));
    set.play(ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.f, 1.f));
    set.setDuration(200);

    set.setInterpolator(new DecelerateInterpolator());
    set.start();
  }
}
