/*
 * A LinearLayout that hosts one ZEDOAdTagView and serves as a ZEDOAdContainer, so it can show ad
 * tags live or from a local creative cache. Construction reads device and network details,
 * attaches the web view and, in most constructors, downloads a JSON config whose "refresh" value
 * sets how often a Timer reloads the view. The timer runs only while the view is attached to a
 * window. The fetch methods download and parse an ad response into src/link pairs. The caching
 * path saves creatives to private files, records them in ZAdCache and the flight plan, and
 * showNextCachedAd later replays them as local images.
 */
package com.garlalin.android.adtag;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;
import org.json.JSONTokener;

class ZEDOAdTag extends LinearLayout implements ZEDOAdContainer
{
	private static final String TAG = "ZEDOAdTag";
	private static final boolean LOG = true;

	/**
	 * Static switches shared by every tag, set through enable3G, enableWIFI, setMCC and setMNC;
	 * collectSystemInfo applies them only when emulation is set.
	 */
	private static boolean require3G = false;
	private static boolean requireWIFI = false;
	private static String presetMCC = null;
	private static String presetMNC = null;
	
	private static final String ZEDO_CONFIG_URL = "http://config.adserver.example/iph/";
	
	private static final int CONNECTION_TYPE_NONE = 0;
	private static final int CONNECTION_TYPE_WIFI = 1;
	private static final int CONNECTION_TYPE_3G = 2;
	/**
	 * One parsed ad response. getAdTag fills src and link, and src is required for an ad.
	 */
	class XMLTag
	{
		public String src;
		public String link;
	}

    /**
     * While true, timer ticks skip the reload.
     */
    protected boolean fullScreenMode=false;

    private boolean emulation;
    private int connectionType;
    private StringBuilder paramString;
	private String tagId;
	private ZEDOAdTagView webView;
	private Context parentContext;
	protected ZEDOAdTagClient client;
	/**
	 * Seconds between reloads; 0 or less means no timer.
	 */
	private int refreshRate;
	private String mobileCountryCode;
	private String mobileNetworkCode;
	private String device;
	private String product;
	private String model;
	private Timer refreshTimer;

	/**
	 * Sorted by ascending width, which getAdDimension relies on to pick the widest size that fits.
	 */
	private Rect dimensions[] =
	{
		new Rect(0, 0, 120, 20),
		new Rect(0, 0, 168, 28),
		new Rect(0, 0, 216, 36),
		new Rect(0, 0, 240, 38),
		new Rect(0, 0, 300, 50),
		new Rect(0, 0, 320, 50),
		new Rect(0, 0, 480, 75),
	};
	
	/**
	 * Creative URLs of successfully cached ads, in the order fetchAdToCache added them;
	 * showNextCachedAd reads it back.
	 */
	private ZFlightPlan flightPlan = new ZFlightPlan();

	/**
	 * Sizes the ad from the display width instead of a caller rect. It then fetches the zone
	 * config synchronously, so the refresh rate is known before the timer starts.
	 */
	protected ZEDOAdTag(ZEDOAdTagClient client, Context context, String containerId, String tag, int zoneId, int defaultRate)
	{
		super(context);
		ZAdCache.init(context);

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
        Log.w(TAG, "width: " + width + ", height: " + height);
        
        // For example, a 320-wide display gives the 320x50 slot, and an 800-wide one the widest,
        // 480x75.
        Rect rect = getAdDimension(width);
        Log.w(TAG, "using width: " + rect.width() + ", height: " + rect.height());
         
        this.client = client;
		parentContext = context;
		collectSystemInfo(parentContext);
		tagId = containerId;
		webView = new ZEDOAdTagView(context, this, rect.width(), rect.height(), tag);
		webView.getSettings().setAppCacheEnabled(true);
		attachView();
		refreshRate = defaultRate;
		String url = String.format("%s/%d.conf", ZEDO_CONFIG_URL, zoneId);
		try
		{
			// Any failure here leaves refreshRate at defaultRate: no response, no "refresh" key,
			// or a value that isn't an integer.
			JSONObject json = readSettings(url);
			if (null != json)
			{
				String readRefreshRate = json.getString("refresh");
				refreshRate = Integer.parseInt(readRefreshRate);
			}
		}
		catch (Throwable t)
		{
			Log.w(TAG, "Couldn't parse settings from URL " + url);
		}

		restartRefreshTimer();
	}
	
	/**
	 * Builds the view without config or timer; refreshRate stays 0 unless setRefreshRate is
	 * called.
	 */
	protected ZEDOAdTag(ZEDOAdTagClient client, Context context, String containerId, String tag, Rect dim)
	{
		super(context);
		ZAdCache.init(context);

		this.client = client;
		parentContext = context;
		collectSystemInfo(parentContext);
		tagId = containerId;
		webView = new ZEDOAdTagView(context, this, dim.width(), dim.height(), tag);
		webView.getSettings().setAppCacheEnabled(true);
		attachView();
	}

	/**
	 * Returns the entry i where width falls in [w(i), w(i+1)). For example, width 300 matches i=4
	 * (300 to 320) and gives 300x50. Widths below the first entry get the smallest size; widths at
	 * or above the last get the largest.
	 */
	private Rect getAdDimension(int width)
	{
        Rect adDim;
        for (int i = 0; i < dimensions.length - 1; i++)
        {
        	int w1 = dimensions[i].width();
        	int w2 = dimensions[i + 1].width();
        	Log.w(TAG, "w1: " + w1 + ", w2: " + w2);
        	if (width >= w1 && width < w2)
        		return dimensions[i];
        }

        if (width < dimensions[0].width())
        	adDim = dimensions[0];
        else
        	adDim = dimensions[dimensions.length - 1];
        return adDim;
	}
	
	/**
	 * Same as the plain rect constructor, then the zone config fetch and timer start that the
	 * display-sized constructor does.
	 */
	protected ZEDOAdTag(ZEDOAdTagClient client, Context context, String containerId, String tag, Rect dim, int zoneId, int defaultRate)
	{
		this(client, context, containerId, tag, dim);
		ZAdCache.init(context);
		
		refreshRate = defaultRate;
		String url = String.format("%s/%d.conf", ZEDO_CONFIG_URL, zoneId);
		
		try
		{
			JSONObject json = readSettings(url);
			if (null != json)
			{
				String readRefreshRate = json.getString("refresh");
				refreshRate = Integer.parseInt(readRefreshRate);
			}
		}
		catch (Throwable t)
		{
			Log.w(TAG, "Couldn't parse settings from URL " + url);
		}
		
		restartRefreshTimer();
	}

	/**
	 * A null configURL falls back to the zone URL built from zoneId.
	 */
	protected ZEDOAdTag(ZEDOAdTagClient client, Context context, String containerId, String tag, Rect dim, String configURL, int zoneId, int defaultRate)
	{
		this(client, context, containerId, tag, dim);
		ZAdCache.init(context);
		
		refreshRate = defaultRate;
		String url = configURL;
		if (null == url)
			url = String.format("%s/%d.conf", ZEDO_CONFIG_URL, zoneId);
		
		try
		{
			JSONObject json = readSettings(url);
			if (null != json)
			{
				String readRefreshRate = json.getString("refresh");
				refreshRate = Integer.parseInt(readRefreshRate);
			}
		}
		catch (Throwable t)
		{
			Log.w(TAG, "Couldn't parse settings from URL " + url);
		}
		
		restartRefreshTimer();
	}

	// (Re)starts the refresh timer at the current rate; a rate of 0 or less leaves it stopped.
	private void restartRefreshTimer()
	{
		if (null != refreshTimer)
			refreshTimer.cancel();
		refreshTimer = null;
		if (refreshRate > 0)
		{
			refreshTimer = new Timer();
			// The initial delay of 0 reloads at once. The period is in milliseconds, so a rate of
			// 30 ticks every 30000 ms. The task runs on the Timer thread, so the reload is posted
			// to the main looper.
			refreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// No refresh while in full screen mode. The web view is reloaded on the UI thread.
					if (!fullScreenMode)
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								reload();
							}
						});
				}
			}, 0, refreshRate * 1000);
		}
	}

	// The timer runs only while the tag is in a window: it stops when the tag is removed or its
	// screen is destroyed, and starts again when the tag is shown again.
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// A timer that is still running is not replaced. Reattaching after a detach starts a new
		// one, which reloads immediately.
		if (null == refreshTimer)
			restartRefreshTimer();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (null != refreshTimer)
			refreshTimer.cancel();
		refreshTimer = null;
		super.onDetachedFromWindow();
	}
	
	/**
	 * Returns the parsed top-level JSON object, or null on any failure. A body that parses to
	 * something other than an object fails the cast and also gives null.
	 */
	private JSONObject readSettings(String url)
	{
		BufferedReader in = null;
		JSONObject json = null;
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null)
			{
				sb.append(line + NL);
			}
			in.close();
			String jsonText = sb.toString();
			json = (JSONObject) new JSONTokener(jsonText).nextValue();
		}
		catch (Throwable t)
		{
			Log.e(TAG, "Couldn't download settings: " + t.getMessage());
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	public void addThirdPartyDomains(Set<String> allowedDomains)
	{
		webView.addAllowedDomains(allowedDomains);
	}

	public static void enable3G()
	{
		require3G = true;
	}

	public static void enableWIFI()
	{
		requireWIFI = true;
	}

	public static void setMCC(String mcc)
	{
		presetMCC = mcc;
	}

	public static void setMNC(String mnc)
	{
		presetMNC = mnc;
	}

	public String getTagId()
	{
		return tagId;
	}

	@Override
	public void setRefreshRate(int seconds)
	{
		refreshRate = seconds;
		restartRefreshTimer();
	}

	@Override
	public void setVisible()
	{
		setVisibility(View.VISIBLE);
	}

	@Override
	public void setInvisible()
	{
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Chooses the connection type with WiFi first, then mobile, else none. It also builds
	 * paramString, for example "WiFi+MCC310+MNC260" when the operator string is "310260".
	 */
	private void collectSystemInfo(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		// emulator
		if ("000000000000000".equalsIgnoreCase(deviceId))
			emulation = true;
		else
			emulation = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		paramString = new StringBuilder();

		if (wifi.isAvailable())
		{
			connectionType = CONNECTION_TYPE_WIFI;
			paramString.append("WiFi");
		}
		else if (null != mobile && mobile.isAvailable())
		{
			connectionType = CONNECTION_TYPE_3G;
			paramString.append("3G");
		}
		else
		{
			connectionType = CONNECTION_TYPE_NONE;
		}

		// Append MCC and MNC

		String networkOperator = tm.getNetworkOperator();
		if (null != networkOperator)
		{
			networkOperator = networkOperator.trim();
			// The first three characters are the country code and the rest the network code.
			// Operator strings of three characters or fewer leave both null.
			if (networkOperator.length() > 3)
			{
				mobileCountryCode = networkOperator.substring(0, 3);
				mobileNetworkCode = networkOperator.substring(3);
			}
		}

		if (emulation)
		{
			// require3G wins over requireWIFI when both are set.
			if (require3G)
				connectionType = CONNECTION_TYPE_3G;
			else if (requireWIFI)
				connectionType = CONNECTION_TYPE_WIFI;

			if (null != presetMCC)
				mobileCountryCode = presetMCC;

			if (null != presetMNC)
				mobileNetworkCode = presetMNC;
		}

		if (null != mobileCountryCode)
		{
			if (paramString.length() > 0)
				paramString.append("+");
			paramString.append("MCC" + mobileCountryCode);
		}
		
		if (null != mobileNetworkCode)
		{
			if (paramString.length() > 0)
				paramString.append("+");
			paramString.append("MNC" + mobileNetworkCode);
		}
		
		// Whitespace becomes underscores so these values stay single tokens.
		device = Build.DEVICE.replaceAll("\\s", "_");
		model = Build.MODEL.replaceAll("\\s", "_");
		product = Build.PRODUCT.replaceAll("\\s", "_");
	}

	@Override
	public boolean is3G()
	{
		return (CONNECTION_TYPE_3G == connectionType);
	}

	@Override
	public boolean isWIFI()
	{
		return (CONNECTION_TYPE_WIFI == connectionType);
	}

	@Override
	public String getMCC()
	{
		return mobileCountryCode;
	}

	@Override
	public String getMNC()
	{
		return mobileNetworkCode;
	}
	
	public String getDevice()
	{
		return device;
	}
	
	public String getModel()
	{
		return model;
	}
	
	public String getProduct()
	{
		return product;
	}

	protected ZEDOAdTagView detachView()
	{
		removeView(webView);
		return webView;
	}

	protected void attachView()
	{
		addView(webView);
	}

	@Override
	public
	void setAdTag(String tag)
	{
		webView.setAdTag(tag);
	}

	@Override
	public
	void setAdTag(String tag, Rect dim)
	{
		webView.setAdTag(tag, dim.width(), dim.height());
	}

	@Override
	public
	void reload()
	{
		webView.reloadTag();
	}

	@Override
	public
	void setAdBackgroundColor(int color)
	{
		webView.setBackgroundColor(color);
	}

	@Override
	public
	View getView()
	{
		return this;
	}

	@Override
	public String getContainerId()
	{
		return tagId;
	}

	@Override
	public void postStats()
	{
	}

	/**
	 * Performs a blocking HTTP request on the calling thread. It returns null when the response
	 * has no src, and type 1 when src ends in .swf, ignoring case.
	 */
	@Override
	public ZXMLAd fetchAd(String url)
	{
		if (LOG) Log.d(TAG, "fetching xml, tag: " + url);
		ZXMLAdImp ad;
		XMLTag tag = getAdTag(url);
		if (null == tag)
			ad = null;
		else
		{
			// creative type: 1 for .swf, 0 otherwise
			if (tag.src.toLowerCase().endsWith(".swf"))
				ad = new ZXMLAdImp(1, tag.src, tag.link);
			else
				ad = new ZXMLAdImp(0, tag.src, tag.link);
		}
		return ad;
	}
	
	@Override
	public ZXMLAd fetchAdToCache(String url)
	{
		// Caches one ad: ZAdCache.put reserves a file name, the creative is downloaded into that
		// file, and only then are the cache index saved and the URL added to the flight plan. If
		// any step fails it returns null.
		if (LOG) Log.d(TAG, "fetching xml (to store in cache), tag: " + url);
		ZXMLAdImp ad;
		XMLTag tag = getAdTag(url);
		if (null == tag)
			ad = null;
		else
		{
			if (tag.src.toLowerCase().endsWith(".swf"))
				ad = new ZXMLAdImp(1, tag.src, tag.link);
			else
				ad = new ZXMLAdImp(0, tag.src, tag.link);
			
			String fileName = ZAdCache.put(ad);
			if (null != fileName)
			{
				if (downloadFromURL(tag.src, fileName))
				{
					if (LOG) Log.i(TAG, "creative saved to: " + fileName);
					ZAdCache.save();
					flightPlan.addURL(tag.src);
				}
				else
				{
					if (LOG) Log.e(TAG, "failed to save creative to: " + fileName);
					ad = null;
				}
			}
			else
			{
				if (LOG) Log.e(TAG, "creative not saved");
				ZAdCache.deleteAd(ad);
				ad = null;
			}
		}
		return ad;
	}

	@Override
	public void fetchAdToCache(String url, int count)
	{
		// Each iteration is a separate request, so a count of 3 can cache up to three ads, or
		// fewer if some fail.
		for (int i = 0; i < count; i++)
		{
			fetchAdToCache(url);
		}
		if (LOG) Log.i(TAG, "flight plan:\n" + flightPlan.toString());
		if (LOG) Log.i(TAG, "cache:\n" + ZAdCache.printContents());
	}

	@Override
	public void clearAdCache()
	{
		// Clears the in-memory cache before deleting its files, so both end empty together.
		ZAdCache.clear();
		clearCache();
	}

	@Override
	public int getAdCacheSize()
	{
		return ZAdCache.size();
	}

	@Override
	public void deleteAdFromCache(ZXMLAd ad)
	{
		ZAdCache.deleteAd(ad);
	}

	@Override
	public Iterator<ZXMLAd> getCachedAds()
	{
		return ZAdCache.getAds();
	}

	@Override
	public String getLocalPath(ZXMLAd ad)
	{
		return ZAdCache.getLocalPath(ad);
	}

	@Override
	public void postStats(ZXMLAd ad)
	{
	}

	/**
	 * Shows the creative from the app's private file rather than from the network, then counts one
	 * impression under the creative URL.
	 */
	@Override
	public void showAd(ZXMLAd ad)
	{
		String localPath = ZAdCache.getLocalPath(ad);
		String creativeURL = ad.getCreativeURL();
		if (LOG) Log.w(TAG, "creative url: " + creativeURL + " local path: " + localPath);
		String html = String.format("<script></script><img src=\"file://%s\" />", parentContext.getFileStreamPath(localPath).getAbsolutePath());
		setAdTag(html);
		reload();
		ZAdCache.countImpression(ad.getCreativeURL());
	}

	@Override
	public void showNextCachedAd()
	{
		// Keys are creative URLs, matching what fetchAdToCache added to the flight plan.
		String key = flightPlan.getNext();
		if (null != key)
		{
			if (LOG) Log.d(TAG, "next cached: " + key);
			ZXMLAd ad = ZAdCache.getAd(key);
			if (null != ad)
			{
				if (LOG) Log.d(TAG, "showing ad from flight plan for " + key);
				showAd(ad);
			}
			else
			{
				if (LOG) Log.w(TAG, "no ad in flight plan for " + key);
			}
		}
		else
		{
			if (LOG) Log.w(TAG, "nothing in flight plan");
		}
	}

	@Override
	public List<ZXMLAd> fetchAd(String url, int count)
	{
		List<ZXMLAd> adList = new ArrayList<ZXMLAd>();
		// Failed fetches are skipped, so the list can be shorter than count, and it is empty for a
		// count of 0 or less.
		for (int i = 0; i < count; i++)
		{
			ZXMLAd ad = fetchAd(url);
			if (null != ad)
				adList.add(ad);
		}
		return adList;
	}

	@Override
	public void postStats(List<ZXMLAd> ads)
	{
	}
	
	private XMLTag getAdTag(String url)
	{
		if (LOG) Log.w(TAG, "retrieving tag: " + url);
		BufferedReader in = null;
		StringBuffer sb = new StringBuffer("");
		try
		{
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			while ((line = in.readLine()) != null)
			{
				sb.append(line);
			}
			in.close();
		}
		catch (Throwable t)
		{
			Log.e(TAG, "Couldn't retrieve ad tag: " + t.getMessage());
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					Log.e(TAG, "Couldn't close input stream: " + e.getMessage());
				}
			}
		}
		XMLTag xmlTag = new XMLTag();
		// Tokens are split on whitespace. For src="a.gif", substring(5, len-1) strips the src="
		// prefix and the closing quote to give a.gif. A link or click token drops link=" (6
		// characters) or click=" (7), then cuts at the first double quote, else at the first
		// single quote.
		StringTokenizer st = new StringTokenizer(sb.toString());
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			if (token.startsWith("src"))
			{
				xmlTag.src = token.substring(5, token.length() - 1);
			}
			else if (token.startsWith("link") || token.startsWith("click"))
			{
				String link;
				if (token.startsWith("link"))
					link = token.substring(6);
				else
					link = token.substring(7);
				int c = link.indexOf("\"");
				if (c < 0)
					c = link.indexOf("'");
				if (c >= 0)
					link = link.substring(0, c);
				xmlTag.link = link;
			}
		}
		// No ad without a creative: a failed request or a response with no src gives null.
		return (null == xmlTag.src) ? null : xmlTag;
	}

	/**
	 * Reads the whole body into memory, then writes it to a private file. Only IOException sets
	 * the result to false; a bad URL counts, being a MalformedURLException.
	 */
	private boolean downloadFromURL(String imageURL, String fileName)
	{
		boolean success = true;
		FileOutputStream fos = null;

		try
		{
			URL url = new URL(imageURL);
			URLConnection ucon = url.openConnection();

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1)
			{
				baf.append((byte) current);
			}

			fos = parentContext.openFileOutput(fileName, Context.MODE_PRIVATE);

			if (null != fos)
				fos.write(baf.toByteArray());
		}
		catch (IOException e)
		{
			Log.w(TAG, "Error downloading image: " + e.getMessage());
			success = false;
		}
		finally
		{
			if (null != fos)
			{
				try
				{
					fos.close();
				}
				catch (Throwable t)
				{
					Log.w(TAG, "Couldn't close file: " + t.getMessage());
				}
			}
		}
		return success;
	}

	private void clearCache()
	{
		String[] files = parentContext.fileList();
		for (String x : files)
		{
			// Deletes the cache index file and creative files named zad*.zzz; other app files are
			// kept.
			if ( ZAdCache.CACHE_FILENAME.equals(x) || (x.startsWith("zad") && x.endsWith(".zzz")) )
			{
				if (LOG) Log.i(TAG, "deleting file: " + x);
				parentContext.deleteFile(x);
			}
		}
	}
}
