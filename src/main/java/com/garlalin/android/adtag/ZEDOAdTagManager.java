/*
 * Keeps a static map from container id to the ZEDOAdTag created for it, so code elsewhere can look
 * a container up again by id. Each createAdContainer overload calls the matching ZEDOAdTag
 * constructor. Reusing an id replaces the earlier entry.
 */
package com.garlalin.android.adtag;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

public class ZEDOAdTagManager
{
	/**
	 * Access goes through the synchronized creation and lookup methods.
	 */
	private static Map<String, ZEDOAdTag> tags = new HashMap<String, ZEDOAdTag>();
	private static Button button;
	private static ViewGroup vg;
	protected static boolean specialTargeting = true;

	private ZEDOAdTagManager()
	{
	}

	public static synchronized ZEDOAdContainer createAdContainer(ZEDOAdTagClient client, Context context, String containerId, Rect dim)
	{
		ZEDOAdTag adTag = new ZEDOAdTag(client, context, containerId, null, dim);
		tags.put(containerId, adTag);
		return adTag;
	}

	public static synchronized ZEDOAdContainer createAdContainer(ZEDOAdTagClient client, Context context, String containerId, String tag, int zoneId, int defaultRefreshRate)
	{
		ZEDOAdTag adTag = new ZEDOAdTag(client, context, containerId, tag, zoneId, defaultRefreshRate);
		tags.put(containerId, adTag);
		return adTag;
	}

	public static synchronized ZEDOAdContainer createAdContainer(ZEDOAdTagClient client, Context context, String containerId, String tag, Rect dim)
	{
		ZEDOAdTag adTag = new ZEDOAdTag(client, context, containerId, tag, dim);
		tags.put(containerId, adTag);
		return adTag;
	}

	public static synchronized ZEDOAdContainer createAdContainer(ZEDOAdTagClient client, Context context, String containerId, String tag, Rect dim, int zoneId, int defaultRefreshRate)
	{
		ZEDOAdTag adTag = new ZEDOAdTag(client, context, containerId, tag, dim, zoneId, defaultRefreshRate);
		tags.put(containerId, adTag);
		return adTag;
	}

	/**
	 * Returns null for an id that was never created.
	 */
	public static synchronized ZEDOAdContainer getAdContainer(String containerId)
	{
		return tags.get(containerId);
	}

	protected static Button getAdTag()
	{
		return button;
	}
	
	protected static ViewGroup getAdTagHolder()
	{
		return vg;
	}

	/**
	 * Writes a static flag that every tag shares.
	 */
	public static void setSpecialTargeting(boolean specialTargeting) {
		ZEDOAdTagManager.specialTargeting = specialTargeting;
	}
	
}
