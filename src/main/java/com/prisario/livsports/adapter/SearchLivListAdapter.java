/*
 * Lists search results, mixing articles and videos. Each row shows a title, a date, a thumbnail
 * and an icon marking its kind. getFilter lazily creates one SearchLivFilter and reuses it after
 * that. Its filterValues receives one item, the constraint text and the output list, and appends
 * the item when it passes the kind chosen by the constraint.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FilterableArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.Utils;
import com.prisario.livsportsphone.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLivListAdapter extends FilterableArrayAdapter<ArticleItem> {
	private LayoutInflater mLayoutInflater = null;
	private ImageLoader mImageLoader = null;

	public SearchLivListAdapter(final Context context, final List<ArticleItem> livItemsList) {
		// The resource id 0 is never used, because getView inflates searchliv_item_row itself.
		super(context, 0, livItemsList);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.searchliv_item_row, parent, false);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.article_title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.article_date);
			viewHolder.mArticleThumbnail = (NetworkImageView) convertView.findViewById(R.id.article_thumbnail);
			// This placeholder shows while a thumbnail is loading or when the item has no
			// thumbnail URL.
			viewHolder.mArticleThumbnail.setDefaultImageResId(R.drawable.img_placeholder);
			viewHolder.mArticlePlaceHolder = (ImageView) convertView.findViewById(R.id.article_placeholder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		updateListItem(position, viewHolder);
		return convertView;
	}

	private void updateListItem(final int position, final ViewHolder viewHolder) {
		ArticleItem li = getItem(position);
		// type 0 is an article, anything else a video
		if(null != li && li.getArticleType() == ArticleItem.ARTICLE_TYPE.NEWS){
			viewHolder.mArticlePlaceHolder.setImageResource(R.drawable.icn_article);
		}else if(null != li){
			viewHolder.mArticlePlaceHolder.setImageResource(R.drawable.icn_video);
		}
		// For a null item the icon, title, thumbnail and date keep whatever the recycled row last
		// showed.
		if (null != li) {
			viewHolder.title.setText(li.title);
			viewHolder.mArticleThumbnail.setImageUrl(li.thumbnailURL, mImageLoader);
			// Utils.timeStampToDate turns the item's dateTime into the shown date text.
			viewHolder.date.setText(Utils.timeStampToDate(li.dateTime));
		}
	}

	private static class ViewHolder {
		TextView title;
		TextView date;
		NetworkImageView mArticleThumbnail;
		ImageView mArticlePlaceHolder;
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then kept in the inherited mFilter field, so every later
		// call returns the same filter instance.
		if(null == mFilter) {
			mFilter = new SearchLivFilter();
		}
		return mFilter;
	}

	private class SearchLivFilter extends ArrayFilter {

		@Override
		protected void filterValues(ArticleItem value, String searchLivType, ArrayList<ArticleItem> newValues) {
			// A null or empty constraint adds nothing. Any other constraint must be a decimal
			// integer, or Integer.parseInt throws NumberFormatException.
			if(null != searchLivType && !searchLivType.equalsIgnoreCase("")) {
				// 0: all items, 1: videos, 2: articles
				switch (Integer.parseInt(searchLivType)) {
					case 0:
						newValues.add(value);
						break;
					case 1:
						if(value.getArticleType() == ArticleItem.ARTICLE_TYPE.VIDEO) {
							newValues.add(value);
						}
						break;
					case 2:
						if(value.getArticleType() == ArticleItem.ARTICLE_TYPE.NEWS) {
							newValues.add(value);
						}
						break;
					// Any other number passes no items at all.
					default:
						break;
				}
			}
		}
	}

}
