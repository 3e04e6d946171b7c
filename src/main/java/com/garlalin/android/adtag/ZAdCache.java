/*
 * Keeps downloaded ads in a process-wide map from creative URL to a cache element holding the ad
 * and the name of its local file, and persists that map by Java serialization to a private app
 * file. init must run first: it builds the single instance, whose constructor loads the saved map.
 * Each static method forwards to an instance method only after init has run. Before that, each
 * logs a warning and returns null, 0 or nothing. The map survives a killed process only after save
 * writes it out again.
 */
package com.garlalin.android.adtag;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// Handles caching of ads.
// Used as a singleton.
// The cached ads are saved in a file as well, so they are not lost
// if the application process is killed.
class ZAdCache implements Serializable {
	private static final long serialVersionUID = -6728834136012894429L;
	/**
	 * Gates every log call in this class, so setting it false silences all of them.
	 */
	private static final boolean LOG = true;
	private static final String TAG = "ZAdCache";
	/**
	 * Opened through Context.openFileOutput and openFileInput, so it lives in the app's private
	 * files directory.
	 */
	protected static final String CACHE_FILENAME = "zcache.dat";

	/**
	 * Set once by init and never reset, so it lasts for the life of the process.
	 */
	private static ZAdCache instance = null;
	// TODO change to a properies-type of map, so that key and value are serializable
	// for now, rely on Java to serialize the whole hashmap
	private static Map<String, ZCacheElement> cache = new HashMap<String, ZCacheElement>();

	private Context context = null;

	/**
	 * Only the first call has an effect. Later calls are ignored together with their context, and
	 * the first context is kept for all file I/O.
	 */
	public static synchronized void init(Context context) {
		if (instance == null)
			instance = new ZAdCache(context);
	}

	private ZAdCache(Context context) {
		this.context = context;
		loadImp();
		if (LOG)
			Log.w(TAG, "cache contents: " + toString());
	}

	/**
	 * Returns null instead of a description when init has not run.
	 */
	protected static String printContents() {
		String s = null;
		if (instance != null)
			s = instance.toString();
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return s;
	}

	public static synchronized void save() {
		if (instance != null)
			instance.saveImp();
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
	}

	/**
	 * Returns 0 when init has not run, which callers cannot tell apart from an empty cache.
	 */
	public static synchronized int size() {
		int res = 0;
		if (instance != null)
			res = instance.sizeImp();
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return res;
	}

	public static synchronized void clear() {
		if (instance != null)
			instance.clearImp();
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
	}

	// Returns the path within the cache application directory.
	// TODO: When initializing the cache (should happen at the SDK), push back files that do not exist for some reason (i.e. we have
	// "zadX.zzz" in cache, but not real file in fs
	protected static String put(ZXMLAdImp ad) {
		String res = null;
		if (instance != null)
			res = instance.putImp(ad);
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return res;
	}

	public static synchronized ZXMLAd getAd(String url) {
		ZXMLAd res = null;
		if (instance != null)
			res = instance.getAdImp(url);
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return res;
	}

	public static synchronized Iterator<ZXMLAd> getAds() {
		Iterator<ZXMLAd> res = null;
		if (instance != null)
			res = instance.getAdsImp();
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return res;
	}

	public static synchronized String getLocalPath(ZXMLAd ad) {
		String res = null;
		if (instance != null)
			res = instance.getLocalPathImp(ad);
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return res;
	}

	public static synchronized String getLocalPath(String url) {
		String res = null;
		if (instance != null)
			res = instance.getLocalPathImp(url);
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
		return res;
	}

	public static synchronized void deleteAd(ZXMLAd ad) {
		if (instance != null)
			instance.deleteAdImp(ad);
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
	}
	
	public static synchronized void countImpression(String url) {
		if (instance != null)
			instance.countImpressionImp(url);
		else if (LOG)
			Log.w(TAG, "Cache must first be initialized");
	}


	protected int sizeImp() {
		return cache.size();
	}

	protected void clearImp() {
		cache.clear();
	}
	
	/**
	 * A URL that is not cached, or a null URL, is ignored. The count lives in the ad object, so it
	 * reaches disk only with the next save.
	 */
	protected void countImpressionImp(String url) {
		if (url != null) {
			ZCacheElement el = cache.get(url);
			if (el != null) {
				el.ad.countImpression();
				if (LOG)
					Log.d(TAG, "the creative '" + url + "' has been shown " + el.ad.getImpressionCount() + " times");
			}
		}
	}

	protected ZXMLAd getAdImp(String url) {
		if (url != null) {
			ZCacheElement el = cache.get(url);
			if (el != null)
				return el.ad;
		}
		return null;
	}

	protected String putImp(ZXMLAdImp ad) {
		ZCacheElement c = null;
		String creativeURL = ad.getCreativeURL();
		// For a URL already cached, the existing element and its path are returned, and the passed
		// ad is not stored.
		c = cache.get(creativeURL);
		if (c == null) {
			c = new ZCacheElement();
			c.ad = ad;
			// The name is the first "zadN.zzz" from N = entry count + 1 up that no cached ad holds,
			// e.g. an empty cache gives "zad1.zzz" and two entries give "zad3.zzz".
			Set<String> paths = new HashSet<String>();
			for (ZCacheElement x : cache.values())
				paths.add(x.path);
			int n = cache.size() + 1;
			// Deletions leave gaps, so entry count + 1 may already be taken. For example, with
			// zad2.zzz and zad3.zzz left after zad1's ad was deleted, n starts at 3, finds it
			// taken and settles on zad4.zzz.
			while (paths.contains(String.format("zad%d.zzz", n)))
				n++;
			c.path = String.format("zad%d.zzz", n);
			cache.put(creativeURL, c);
			if (LOG)
				Log.d(TAG, "putting '" + creativeURL + "' to cache, path=" + c.path);
		} else {
			if (LOG)
				Log.d(TAG, "url '" + creativeURL + "' already cached, path=" + c.path);
		}
		return c.path;
	}

	protected Iterator<ZXMLAd> getAdsImp() {
		// The iterator runs over this new set, not the map, so later cache changes do not disturb
		// it. Ads that are equal under ZXMLAd's equals collapse into one, and the order is
		// unspecified.
		Set<ZXMLAd> set = new HashSet<ZXMLAd>();
		for (ZCacheElement x : cache.values())
			set.add(x.ad);
		return set.iterator();
	}

	protected String getLocalPathImp(ZXMLAd ad) {
		if (ad != null) {
			// The lookup goes by the ad's creative URL, so any ad object with the same URL gets
			// the same path.
			ZCacheElement el = cache.get(ad.getCreativeURL());
			if (el != null)
				return el.path;
		}
		return null;
	}

	protected String getLocalPathImp(String url) {
		if (url != null) {
			ZCacheElement el = cache.get(url);
			if (el != null)
				return el.path;
		}
		return null;
	}

	protected void deleteAdImp(ZXMLAd ad) {
		// Removes only the map entry. The file named by the element's path is left in place.
		cache.remove(ad.getCreativeURL());
	}

	// Serialize the whole map
	protected void saveImp() {
		ObjectOutputStream os = null;
		try {
			// MODE_PRIVATE replaces any earlier file, and the whole map is written each time. For
			// that, every key, element and ad it holds must be serializable.
			FileOutputStream fos = context.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE);
			if (fos != null) {
				os = new ObjectOutputStream(fos);
				os.writeObject(cache);
			}
		} catch (FileNotFoundException e) {
			if (LOG)
				Log.w(TAG, "File not found for save impressions: " + e.getMessage());
		} catch (IOException e) {
			if (LOG)
				Log.w(TAG, "I/O error for save impressions: " + e.getMessage());
		} finally {
			// Closing the object stream also flushes and closes the underlying file stream.
			if (os != null)
				try {
					os.close();
				} catch (Throwable t) {
					if (LOG)
						Log.w(TAG, "Couldn't close file for save impressions: " + t.getMessage());
				}
		}
	}

	// Read the cache from the serialized map
	@SuppressWarnings("unchecked")
	protected void loadImp() {
		ObjectInputStream is = null;
		try {
			FileInputStream fis = context.openFileInput(CACHE_FILENAME);
			if (fis != null) {
				is = new ObjectInputStream(fis);
				// If any exception is caught, the map keeps its previous contents, which start as
				// an empty HashMap. The cast is unchecked, so a file holding some other map type
				// fails only when its entries are later used.
				cache = (Map<String, ZCacheElement>) is.readObject();
			}
		} catch (FileNotFoundException e) {
			if (LOG)
				Log.w(TAG, "File not found for load impressions: " + e.getMessage());
		} catch (IOException e) {
			if (LOG)
				Log.w(TAG, "I/O error for load impressions: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			if (LOG)
				Log.w(TAG, "Class not found for load impressions: " + e.getMessage());
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (Throwable t) {
					if (LOG)
						Log.w(TAG, "Couldn't close file for load impressions: " + t.getMessage());
				}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (cache.size() == 0)
			sb.append("the cache is empty");
		else {
			for (Map.Entry<String, ZCacheElement> entries : cache.entrySet()) {
				String url = entries.getKey();
				ZCacheElement cacheElement = entries.getValue();
				// Each entry prints its URL, the ad's redirect URL and its type on one line.
				ZXMLAd ad = cacheElement.ad;
				sb.append("url: " + url);
				sb.append(" redirect: " + ad.getRedirectURL());
				sb.append(" type: " + ad.getType());
				sb.append("\n");
			}
		}
		return sb.toString();
	}

}
