/*
 * Shows one ad tag inside a WebView. A tag string is first checked, then its declared width and
 * height are parsed, targeting parameters are added, and it is stored either as a URL to load or
 * as inline HTML. After each page finishes, the page's markup is sent back through the HTMLOUT
 * JavaScript bridge and classed as a real ad, a blank ad or neither. The result is posted to a
 * Handler that shows or hides the view, and for a real ad it also strips margins and zooms the
 * content to fit. Link taps are routed: store and tel: links go to other apps, allowed hosts stay
 * in the view, and all other links open externally. setAdTag fills iframeTag or jsTag, which
 * reloadTag then loads.
 */
package com.garlalin.android.adtag;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ZEDOAdTagView extends WebView {

	private static final boolean LOG = true;

	private static final String TAG = "ZEDOAdTagView";

	/* Regex pattern for <script> tags */
	private static final String JS_REGEX = ".*var +zflag_width *= *[\"|'] *[0-9]+ *[\"|'].*var +zflag_height *= *[\"|'] *[0-9]+ *[\"|'].*";
	/* Regex pattern for <iframe> tags */
	private static final String IFRAME_REGEX = ".*; *w *= *[0-9]+.*; *h *= *[0-9]+.*";

	/* HTml to show */
	private String iframeTag;
	/**
	 * After a valid setAdTag exactly one of iframeTag and jsTag is non-null, and after a rejected
	 * tag both are null; reloadTag loads whichever one is set.
	 */
	private String jsTag;

	/**
	 * Target size given to setAdTag; it is used for the layout params and as the zoom target in
	 * zoomAd.
	 */
	private int webViewWidth;
	private int webViewHeight;

	/**
	 * Size declared inside the tag itself; a failed parse leaves the previous values, which start
	 * at 0.
	 */
	private int adWidth;
	private int adHeight;

	private ZEDOAdTag adTag;

	/**
	 * Built once in the constructor, with parts joined by '+'; for example WiFi with MCC "310" and
	 * no other data gives "WiFi+MCC310".
	 */
	private String injectionString;

	/* Allowed domains; the host of every iframe tag is added */
	private Set<String> allowedDomains = new HashSet<String>(Arrays
			.asList(new String[] { "adserver.example" }));

	protected ZEDOAdTagView(Context context, ZEDOAdTag adTag, int webViewWidth, int webViewHeight, String adTagString) {
		super(context);

		this.adTag = adTag;
		
		// Must come after adTag is assigned, because getInjectionString queries adTag.
		injectionString = getInjectionString();

		// Fills iframeTag or jsTag before reloadTag runs at the end of the constructor.
		setAdTag(adTagString, webViewWidth, webViewHeight);

		/* Allow JavaScript to perform actions in webView */
		getSettings().setJavaScriptEnabled(true);

		/* Allow file access and plugins */
		getSettings().setAllowFileAccess(true);
		getSettings().setPluginState(WebSettings.PluginState.ON);

		/* Special option to make html width fit the webView size */
		getSettings().setUseWideViewPort(true);

		/*
		 * Add JS interface to process html documents and check is it blank.gif
		 * or not
		 */
		addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		/* Use 100% zoom at first */
		setInitialScale(100);

		/* Hidden until a real ad is loaded */
		setVisibility(View.GONE);

		/* Swallow move events so the view does not scroll */
		setOnTouchListener(new View.OnTouchListener() {

			// Consuming ACTION_MOVE stops the page from scrolling, while returning false for every
			// other action lets taps still reach the page.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				else
					return false;
			}
		});

		/* Disable scroll bars */
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		setWebViewClient(new WebViewClient() {

			// Returning true stops the WebView from loading the URL itself; only a host in
			// allowedDomains returns false and loads in place.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (LOG)
					Log.w(TAG, "shouldOverrideUrlLoading url: " + url);

				String startWithMarket = "market://";
				String startWithHttpMarket = "http://market.android.com";
				String startWithHttpsMarket = "https://market.android.com";

				if (url != null
						&& (url.startsWith(startWithMarket)
								|| url.startsWith(startWithHttpMarket) || url
									.startsWith(startWithHttpsMarket))) {
					getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

				} else {
					if (url.startsWith("tel:")) {
						startCall(url);
					} else if (allowedDomains.contains(Uri.parse(url).getHost())) {
						/* Pages of the allowed domains open inside the ad */
						return false;
					} else {
						// Any other host is handed to an external app, and if no app takes it the
						// event is only logged.
						try {
							getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							Log.w(TAG, "No application opens " + url);
						}
					}
				}
				return true;
			}

			// After every page load, the page's html element markup is wrapped in a head tag and
			// passed to processHTML, which decides visibility.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadUrl("javascript:window.HTMLOUT.processHTML"
						+ "('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		final Context myApp = getContext();
		// Shows the script's alert as a native dialog and returns true to mark it handled; the
		// dialog cannot be cancelled, so it only closes through OK, which confirms the result and
		// lets the script go on.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(myApp)
						.setTitle("JavaScript dialog")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			};
		});

		// Starts the first load with the tag stored by setAdTag.
		reloadTag();
	}

	/* Zoom WebView to view it's content full and correct */
	private void zoomAd() {
		if (LOG)
			Log.i(TAG, "Ad size is " + adWidth + "x" + adHeight
					+ ". Webview size is " + webViewWidth + "x" + webViewHeight
					+ ". ");
		// Scales by the axis with the larger absolute difference. For example, an ad of 300x250 in
		// a 320x50 view has a width difference of 20 and a height difference of 200, so the zoom
		// is 50/250 = 0.2.
		if (webViewWidth != adWidth || webViewHeight != adHeight) {
			if (LOG)
				Log
						.w(TAG,
								"The Webview sizes does not match with the sizes from the Ad tag.");

			// scale by the dimension with the bigger difference
			double zoomKoeff = 1; // default

			if (Math.abs(webViewWidth - adWidth) >= Math.abs(webViewHeight
					- adHeight)) {
				// use webViewWidth
				zoomKoeff = (double) webViewWidth / (double) adWidth;

			} else if (Math.abs(webViewWidth - adWidth) < Math.abs(webViewHeight
					- adHeight)) {
				// use webViewHeight
				zoomKoeff = (double) webViewHeight / (double) adHeight;
			}

			// The zoom is applied as a CSS zoom on the body through a javascript: URL.
			loadUrl("javascript:document.body.style.zoom=" + zoomKoeff + ";");

		}
	}

	/* Remove the white border around the page content */
	private void removeWhiteBoarder() {
		// Run just before zoomAd in the handler, so the zoom is computed on content without a body
		// margin or padding.
		loadUrl("javascript:document.body.style.margin=0; "
				+ "document.body.style.padding=0;");

	}

	/**
	 * Two scanners are used so each search starts from the start of the tag. If a pattern is not
	 * found, match() throws, and the catch below leaves that dimension unchanged; the width may
	 * already be set when the height fails.
	 */
	private void extractDimensionsFromTagString(String zTag) {
		Scanner width = new Scanner(zTag);
		Scanner height = new Scanner(zTag);

		try {
			// For script tags, a horizon of 0 lets findWithinHorizon search the whole input,
			// including across lines.
			if (zTag.startsWith("<script")) {
				width
						.findWithinHorizon("var +zflag_width *= *[\"|'] *([0-9]+) *[\"|']", 0);
				adWidth = Integer.parseInt(width.match().group(1));

				height
						.findWithinHorizon("var +zflag_height *= *[\"|'] *([0-9]+) *[\"|']", 0);
				adHeight = Integer.parseInt(height.match().group(1));

			} else {
				width.findInLine("; *w *= *([0-9]+)");
				adWidth = Integer.parseInt(width.match().group(1));

				height.findInLine("; *h *= *([0-9]+)");
				adHeight = Integer.parseInt(height.match().group(1));

			}
		} catch (Throwable e) {
			if (LOG)
				Log.e(TAG,
						"Cannot parse the dimensions parameters from tag: "
								+ zTag, e);
		} finally {
			// Both scanners are closed even when parsing failed.
			width.close();
			height.close();
		}
	}

	/* Simple validation of passed zTag */
	private String validateTag(String zTag) throws Exception {

		// A null or whitespace-only tag is rejected before any prefix check.
		if (zTag == null || zTag.trim().equals("")) {
			throw new Exception("Passed tag is empty!");
		}

		// There are three rejection cases: a script tag without both zflag_width and zflag_height
		// assignments; an http or market tag without ";w=" and ";h=" number parts; and any other
		// prefix. The quote class in JS_REGEX also accepts '|'.
		if ((zTag.startsWith("<script") && (!isRegexMatch(zTag, JS_REGEX)))
				|| (((zTag.startsWith("http") || zTag.startsWith("market")) && !isRegexMatch(
						zTag, IFRAME_REGEX)))
				|| (!zTag.startsWith("<script") && !zTag.startsWith("http") && !zTag
						.startsWith("market"))) {
			throw new Exception(
					"Passed tag is incorrect! The Component will work incorrect. "
							+ "\nValid tag should be match with following regular expressions: "
							+ "'"
							+ JS_REGEX
							+ "', '"
							+ IFRAME_REGEX + "' " + "\nCurrent tag is '"
							+ zTag + "' ");
		} else {
			// A valid tag is returned unchanged.
			return zTag;
		}
	}

	/* Match the source and regex patterns; the source may span several lines */
	private boolean isRegexMatch(String source, String regex) {
		boolean res = false;
		try {
			// DOTALL lets '.' span line breaks in multi-line script tags, and matches() must cover
			// the whole string, which is why both patterns begin and end with ".*".
			Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
			Matcher matcher = pattern.matcher(source);
			res = matcher.matches();
		} catch (Throwable e) {
			if (LOG)
				Log.e(TAG, "Cannot match the source '" + source
						+ "' with regex '" + regex + "'", e);

		}
		return res;
	}

	/* Add extra domains */
	public void addAllowedDomains(Set<String> zAllowedDomains) {
		// The set only grows; nothing in this class removes a domain.
		allowedDomains.addAll(zAllowedDomains);
	}

	private void startCall(String url) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(url));
		getContext().startActivity(intent);
	}

	/**
	 * Sets current HTML string to the WebView
	 */
	protected void reloadTag() {
		// Fires onAdRequested once for each load; since setAdTag leaves at most one tag non-null,
		// only one branch runs.
		if (iframeTag != null) {
			adTag.client.onAdRequested();
			clearView();
			loadUrl(iframeTag);
		}
		if (jsTag != null) {
			adTag.client.onAdRequested();
			clearView();
			// Inline HTML is given the built-in ad domain as its base URL, so relative references
			// resolve against it.
			loadDataWithBaseURL("http://adserver.example", jsTag, "text/html", "utf-8",
					null);

		}
	}

	protected void resetDimensions() {
		// Replaces the params with a plain ViewGroup.LayoutParams using the stored size, dropping
		// any other layout fields.
		setLayoutParams(new ViewGroup.LayoutParams(webViewWidth, webViewHeight));
	}

	/**
	 * Reset banner dimensions and set new ad tag string to WebView with current
	 * WebView size
	 * 
	 * @param zTag
	 *            - new ad tag string
	 */
	protected void setAdTag(String zTag) {
		// Keeps the current view size and only swaps the tag.
		setAdTag(zTag, webViewWidth, webViewHeight);
	}

	/**
	 * Reset banner dimensions and set new ad tag string to WebView
	 * 
	 * @param zTag
	 *            - new ad tag string
	 * @param newWebViewWidth
	 *            - new banner width
	 * @param newWebViewHeight
	 *            - new banner height
	 */
	protected void setAdTag(String zTag, int newWebViewWidth,
			int newWebViewHeight) {
		// The size is stored and applied before validation, so even a rejected tag resizes the
		// view.
		this.webViewWidth = newWebViewWidth;
		this.webViewHeight = newWebViewHeight;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			setLayoutParams(new ViewGroup.LayoutParams(webViewWidth, webViewHeight));
		} else {
			// Existing params are changed in place rather than replaced.
			params.width = webViewWidth;
			params.height = webViewHeight;
		}

		try {
			zTag = validateTag(zTag);
		} catch (Exception ex) {
			Log.e(TAG, (ex.getMessage() == null) ? "null" : ex.getMessage());
			// A rejected tag clears both stored tags and blanks the page; a later reloadTag then
			// loads nothing.
			iframeTag = null;
			jsTag = null;
			clearView();
			loadUrl("about:blank");
			return;
		}

		// The declared size is read from the raw tag before any injection changes it.
		extractDimensionsFromTagString(zTag);
		if (zTag.indexOf("<script") >= 0) {
			iframeTag = null;
			jsTag = injectParamsIntoJS(zTag);
			if (LOG)
				Log.w(TAG, "setAdTag before: " + jsTag);
			// The tag's zflag_width and zflag_height are replaced with the view size, while
			// adWidth and adHeight keep the tag's declared values for zoomAd.
			jsTag = injectVariableIntoJS(jsTag, "zflag_width", newWebViewWidth
					+ "");
			jsTag = injectVariableIntoJS(jsTag, "zflag_height",
					newWebViewHeight + "");
			if (LOG)
				Log.w(TAG, "setAdTag after: " + jsTag);
		} else {
			this.setIframeTag(zTag);
			jsTag = null;
		}
	}

	/**
	 * The host comes from the raw tag and is added so that the ad server's own pages stay inside
	 * the view; a tag that java.net.URL rejects is only logged and adds no host.
	 */
	private void setIframeTag(String zTag) {
		iframeTag = injectParamsIntoURL(zTag);

		try {
			URL url = new URL(zTag);
			String domain = url.getHost();
			allowedDomains.add(domain);
		} catch (MalformedURLException e) {
			Log.e(TAG, "MalformedURLException occured!", e);
		}
	}

	/**
	 * 3G takes priority over WiFi, null parts are skipped, and '+' only goes between present
	 * parts. For example, 3G with MCC "310", device "d" and the rest null gives "3G+MCC310+d";
	 * with nothing available the result is "".
	 */
	private String getInjectionString() {
		StringBuilder q = new StringBuilder();
		
		if (adTag.is3G()) {
			q.append("3G");
		} else if (adTag.isWIFI()) {
			q.append("WiFi");
		}

		String mcc = adTag.getMCC();
		if (mcc != null) {
			if (q.length() > 0) {
				q.append("+");
			}

			q.append("MCC" + mcc);
		}

		String mnc = adTag.getMNC();
		if (mnc != null) {
			if (q.length() > 0) {
				q.append("+");
			}

			q.append("MNC" + mnc);
		}

		String device = adTag.getDevice();
		if (device != null) {
			if (q.length() > 0) {
				q.append("+");
			}

			q.append(device);
		}

		String model = adTag.getModel();
		if (model != null) {
			if (q.length() > 0) {
				q.append("+");
			}

			q.append(model);
		}

		String product = adTag.getProduct();
		if (product != null) {
			if (q.length() > 0) {
				q.append("+");
			}

			q.append(product);
		}
		
		return q.toString();
	}

	/**
	 * Runs only when ZEDOAdTagManager.specialTargeting is set. The loop walks from zflag_kw to the
	 * first ';', notes the first quote character seen, and keeps the index of its last occurrence,
	 * the closing quote. For example, zflag_kw="a"; becomes zflag_kw="a+3G";. If no ';' follows,
	 * nothing is inserted.
	 */
	private String injectParamsIntoJS(String html) {
		if (ZEDOAdTagManager.specialTargeting) {
			StringBuilder sb = new StringBuilder(html);
			int zkw = html.indexOf("zflag_kw");
			if (zkw > 0) {
				int pos = 0;
				boolean append = false;
				char ch;
				char quot = 0;
				int len = html.length();
				for (int i = zkw; i < len; i++) {
					ch = html.charAt(i);
					if (';' == ch) {
						append = true;
						break;
					}
					if (quot == 0 && (('\'' == ch) || ('"' == ch)))
						quot = ch;
					if (quot == ch)
						pos = i;
				}
				if (append) {
					sb.insert(pos, String.format("+%s", injectionString));
				}
			} else {
				// With no zflag_kw in the tag, a new declaration is placed just before the first
				// closing script tag.
				int sc = html.indexOf("</script>");
				sb.insert(sc, String.format("var zflag_kw=\"%s\";",
						injectionString));
			}
			if (LOG)
				Log.w(TAG, "injectParamsIntoJS before: " + html + " after: "
						+ sb.toString());
			html = sb.toString();
		}
		return html;
	}

	private String injectVariableIntoJS(String html, String varName,
			String valueVar) {
		// Replaces everything from the variable name up to the next ';' and keeps any "var "
		// before it; for example, zflag_width="300" with "320" becomes zflag_width="320".
		StringBuilder sb = new StringBuilder(html);

		int zkw = html.indexOf(varName);
		if (zkw > 0) {
			int sc = html.indexOf(";", zkw);
			sb.replace(zkw, sc, String.format("%s=\"%s\"", varName, valueVar));
		} else {
			int sc = html.indexOf("</script>");
			sb.insert(sc, String
					.format("var %s=\"%s\";", varName, valueVar));
		}
		return sb.toString();
	}

	private String injectParamsIntoURL(String url) {
		if (ZEDOAdTagManager.specialTargeting) {
			StringBuilder sb = new StringBuilder(url);
			int q = url.indexOf("q=");
			if (q > 0) {
				sb.insert(q + 2, injectionString + "+");
			} else {
				if (url.indexOf("=") > 0) {
					sb.append(";q=");
				} else {
					sb.append("?q=");
				}
				sb.append(injectionString);
			}
			if (LOG)
				Log.w(TAG, "injectParamsIntoURL before: " + url + " after: "
						+ sb.toString());
			url = sb.toString();
		}
		return url;
	}

	/**
	 * Bridge methods are called off the UI thread, so every view change and client callback is
	 * posted to adTagViewHandler.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(String html) {
			if (LOG)
				Log.i(TAG, "html: " + html);

			Message msg = adTagViewHandler.obtainMessage();

			boolean isBlank = false;
			// Blank markers are checked first; a page counts as a real ad only if it has the
			// "Zedo-Ad" marker and no blank marker.
			if (-1 != html.indexOf("zzblankad")) {
				isBlank = true;
			} else if (-1 != html.indexOf("OzoDB/0/0/0/blank.gif")) {
				isBlank = true;
			}

			boolean isRealAd = false;

			if (-1 != html.indexOf("Zedo-Ad") && !isBlank) {
				isRealAd = true;
			}

			if (isRealAd) {
				if (LOG)
					Log
							.i(TAG,
									"DONE! This is real ad. Visibility is VISIBLE. ");
				msg.arg1 = View.VISIBLE;
				adTagViewHandler.post(new Runnable() {
					public void run() {
						adTag.client.onAdLoaded();
					}
				});
			} else {
				msg.arg1 = View.GONE;
				if (isBlank) {
					if (LOG)
						Log
								.i(TAG,
										"FAILED! This is blank ad. Visibility is INVISIBLE. ");
					// The callback is posted before the visibility message on the same handler, so
					// onAdFailed or onAdLoaded runs before the view changes.
					adTagViewHandler.post(new Runnable() {
						public void run() {
							adTag.client.onAdFailed();
						}
					});
				} else {
					// Markup with neither marker hides the view without any client callback.
					if (LOG)
						Log
								.i(TAG,
										"There is not real/blank ad. Visibility is INVISIBLE. ");
				}
			}

			// Sent after every page finish, so each load resets visibility.
			adTagViewHandler.sendMessage(msg);
		}
	}

	/**
	 * arg1 carries a View visibility constant; a Handler made with the no-argument constructor
	 * runs on the looper of the thread that creates the view.
	 */
	private Handler adTagViewHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Margins and zoom are applied only when becoming visible, and before setVisibility.
			if (msg.arg1 == View.VISIBLE) {
				removeWhiteBoarder();
				zoomAd();
			}

			setVisibility(msg.arg1);
		}
	};
}
