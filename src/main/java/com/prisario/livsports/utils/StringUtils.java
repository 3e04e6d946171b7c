/*
 * String helpers. They convert case with Locale.US, so results do not depend on the device locale.
 * They also read a stream into one string, trim "00:" parts from time strings, append an inline
 * image to text, and check email format.
 */
package com.prisario.livsports.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Patterns;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class StringUtils {

	/**
	 * If the text is empty or the view is null, nothing is set and the view keeps its old text.
	 */
	public static void toUpperCase(TextView view, String text) {
		if (!TextUtils.isEmpty(text) && view != null) {
			view.setText(text.toUpperCase(Locale.US));
		}
	}

	/**
	 * Null or empty input returns "" rather than null.
	 */
	public static String toUpperCase(String inString) {
		String result = "";
		if (!TextUtils.isEmpty(inString)) {
			result = inString.toUpperCase(Locale.US);
		}
		return result;
	}
	
	public static String toLowerCase(String inString) {
		String result = "";
		if (!TextUtils.isEmpty(inString)) {
			result = inString.toLowerCase(Locale.US);
		}
		return result;
	}
	
	
	/**
	 * readLine drops line terminators, so lines are joined directly: "a\nb" becomes "ab". Bytes
	 * are decoded with the platform default charset.
	 */
	public static String getString(InputStream inStream) throws IOException {
		StringBuilder sb = new StringBuilder(64 * 1024);
		BufferedReader buffReader = new BufferedReader(new InputStreamReader(
				inStream), 8 * 1024);
		String line;
		while ((line = buffReader.readLine()) != null) {
			sb.append(line);
		}
		return sb.toString();
	}


	/**
	 * For example, "00:45:30" becomes "45:30". Null input returns null.
	 */
	public static String removeLeadingZero(String time) {
		String result = null;
		if (time != null && time.startsWith("00:")) {
			result = time.replaceFirst("00:", "");
		} else {
			result = time;
		}
		return result;
	}
	
	/**
	 * replaceFirst removes the first ":00", not the last one. "10:00:00" passes the endsWith check
	 * and becomes "10:00".
	 */
	public static String removeTrailingZero(String time) {
		String result = null;
		if (time != null && time.endsWith(":00")) {
			result = time.replaceFirst(":00", "");
		} else {
			result = time;
		}
		return result;
	}
	
	/**
	 * Two spaces are appended and the image span covers only the second one. For "GOAL" (length 4)
	 * the span is [5,6). Returns null if the context is null or the text is empty.
	 */
	public static SpannableStringBuilder addImageAtEnd(Context context, String text, int imgDrawableId) {
		SpannableStringBuilder ss = null;
		if(context != null && !TextUtils.isEmpty(text)) {
			ss = new SpannableStringBuilder(text);
			ss.append("  ");
			Drawable d = context.getResources().getDrawable(imgDrawableId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(span, text.length() + 1, text.length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return ss;
	}
	public static boolean isEmailValid(CharSequence email) {
	    // Returns true only if the whole sequence matches Android's EMAIL_ADDRESS pattern.
	    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
