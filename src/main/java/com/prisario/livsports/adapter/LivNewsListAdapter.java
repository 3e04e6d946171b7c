/*
 * Binds a list of NewsItem objects to rows of the news_item_row layout, each showing the title
 * with an arrow drawable appended, the feed timestamp rewritten as a readable day, and a
 * thumbnail. getView inflates a row only when no recycled view is passed in and keeps the row's
 * child views in a ViewHolder set as its tag. updateListItem then fills those views from the item
 * at that position. Every row fetches its thumbnail through the one ImageLoader taken from
 * ImageCacheManager when the adapter is built.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.NewsItem;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsportsphone.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LivNewsListAdapter extends ArrayAdapter<NewsItem> {
	
	/**
	 * The trailing Z is quoted, so it is matched as a literal letter, not read as a time zone. The
	 * feed's times are UTC, so the parser is set to UTC and the day is shown in the device's zone.
	 */
	private final String FEED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Output pattern: abbreviated weekday, day of month, short month name and four-digit year,
	 * with no time of day.
	 */
	private final String UI_DATE_FORMAT = "E d MMM yyyy";

	LayoutInflater mLayoutInflater;
	ImageLoader mImageLoader;

	public LivNewsListAdapter(Context context, List<NewsItem> news) {
		// Layout resource 0 is passed because getView inflates its own rows and never uses
		// ArrayAdapter's default view creation.
		super(context, 0, news);
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewToReturn = null;
		ViewHolder viewHolder;
		
		if(null == convertView) {
			viewHolder = new ViewHolder();
			
			convertView = mLayoutInflater.inflate(R.layout.news_item_row, parent, false);
			viewHolder.descriptionTxtView = (TextView) convertView.findViewById(R.id.item_desc);
			viewHolder.thumbnailImgView = (NetworkImageView) convertView.findViewById(R.id.item_image);
			// The placeholder drawable stands in until the thumbnail for this row has loaded.
			viewHolder.thumbnailImgView.setDefaultImageResId(R.drawable.plchldr);
			viewHolder.dateLineTxtView = (TextView) convertView.findViewById(R.id.item_date);

			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(viewHolder);
			
			viewToReturn = convertView;
		} else {
			viewToReturn = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		updateListItem(position, viewHolder);
		
		return viewToReturn;
	}
	
	private void updateListItem(int position, ViewHolder viewHolder) {
		NewsItem newsItemObj = getItem(position);
		if(null != newsItemObj) {
			SpannableStringBuilder ssb = StringUtils.addImageAtEnd(getContext(), newsItemObj.title, R.drawable.arrow);
			
			/*
			 * Format the date received from feeds for better readability
			 */
			String newsDate = null;
			// If the feed string does not match the pattern, parse throws, newsDate stays null and
			// the setText below blanks the date line instead of leaving a recycled row's old date.
			SimpleDateFormat inputSdf = new SimpleDateFormat(FEED_DATE_FORMAT);
			inputSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date;
			try {
				date = inputSdf.parse(newsItemObj.dateTime);
				SimpleDateFormat outSdf = new SimpleDateFormat(UI_DATE_FORMAT);
				newsDate = outSdf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			viewHolder.descriptionTxtView.setText(ssb);
			viewHolder.dateLineTxtView.setText(newsDate);
			
			viewHolder.thumbnailImgView.setImageUrl(newsItemObj.thumbnailURL, mImageLoader);
		}
	}
	
	private static class ViewHolder {
		TextView descriptionTxtView;
		TextView dateLineTxtView;
		NetworkImageView thumbnailImgView;
	}
}
