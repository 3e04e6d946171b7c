/*
 * Builds rows for the navigation menu by inflating layouts and styling them from their arguments.
 * Group rows are attached to the parent here and get a click listener. Child rows and sport rows
 * are returned for the caller to attach. reArrangeIndex shifts a group position by the count of
 * favourite sports, wrapping around the combined length.
 */
package com.prisario.livsports.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsportsphone.R;

public class MenuUtil {

	private static final String MY_SPORTS = "MY SPORTS";
	private static final String LIVE_NOW = "LIVE NOW";

	/**
	 * The view is inflated with attachToRoot false and then added with addView, so each call
	 * appends exactly one row. The int tag lets one shared listener tell rows apart. The title
	 * checks are exact and case-sensitive, so "My Sports" gets neither the plus icon nor the
	 * colour.
	 */
	public static void setMenuGroupView(LayoutInflater inflater, int icnFav, String title, ViewGroup parent,
			View.OnClickListener listener, int tag) {
		View menuItemView = inflater.inflate(R.layout.menu_item, parent, false);
		TextView menuItem = (TextView) menuItemView.findViewById(R.id.menu_item);
		menuItem.setText(title);
		menuItem.setCompoundDrawablesWithIntrinsicBounds(icnFav, 0, 0, 0);

		if (TextUtils.equals(title, MY_SPORTS)) {
			menuItemView.findViewById(R.id.plus).setVisibility(View.VISIBLE);
		} else if (TextUtils.equals(title, LIVE_NOW)) {
			menuItem.setTextColor(inflater.getContext().getResources().getColor(R.color.flat_orange));
		}

		menuItemView.setTag(tag);
		menuItemView.setOnClickListener(listener);
		parent.addView(menuItemView);
	}

	/**
	 * The title is upper-cased with StringUtils, so a null or empty title shows "". The 70 dp left
	 * padding is converted to pixels for the current display to indent child rows.
	 */
	public static View getMenuChildView(LayoutInflater inflater, String title, ViewGroup parent) {
		View menuItemView = inflater.inflate(R.layout.menu_item_tournament, parent, false);
		TextView menuItem = (TextView) menuItemView.findViewById(R.id.menu_item);
		menuItem.setText(StringUtils.toUpperCase(title));
		menuItem.setPadding(Utils.convertDpToPx(70, menuItem.getContext()), 0, 0, 0);
		return menuItemView;
	}

	/**
	 * isExpanded chooses the whole style as a set. When true, the row gets orange text, an up
	 * arrow and a white background. When false, it gets black text, a down arrow and the
	 * sport-item background. The icon loads from the URL through the shared image loader.
	 */
	public static View getMenuSportGroupView(LayoutInflater inflater, String icnFavUrl, String title, ViewGroup parent, boolean isExpanded) {
		View menuItemView = inflater.inflate(R.layout.menu_item_sport, parent, false);
		TextView menuItem = (TextView) menuItemView.findViewById(R.id.menu_item);
		NetworkImageView icon = (NetworkImageView) menuItemView.findViewById(R.id.sport_icon);
		ImageView iconIndicator = (ImageView) menuItemView.findViewById(R.id.indicator);
		RelativeLayout sportItemBackground = (RelativeLayout) menuItemView.findViewById(R.id.sport_item_background);

		icon.setImageUrl(icnFavUrl, ImageCacheManager.INSTANCE.getImageLoader());
		menuItem.setText(title);

		int colorId, backgroundColor, imageId;
		if(isExpanded) {
			colorId = R.color.flat_orange;
			imageId = R.drawable.icn_arrow_up;
			backgroundColor = R.color.white_background;
		} else {
			colorId = R.color.black;
			imageId = R.drawable.icn_arrow_down;
			backgroundColor = R.color.navigation_menu_sport_item_background;
		}
		
		sportItemBackground.setBackgroundResource(backgroundColor);
		menuItem.setTextColor(menuItem.getContext().getResources().getColor(colorId));
		iconIndicator.setImageResource(imageId);
		return menuItemView;
	}

	/**
	 * Example: groupPosition 3, listItemsCount 5, favSportsCount 2 gives (3-1+2)%7 = 4.
	 * groupPosition 6 gives 7%7 = 0, which wraps to the start.
	 */
	public static int reArrangeIndex(int groupPosition, int listItemsCount, int favSportsCount) {
		return (groupPosition - 1 + favSportsCount) % (listItemsCount + favSportsCount);
	}

}
