/*
 * Fills the home list with article rows, each showing a thumbnail, a news or video icon, a title
 * and a formatted date, with an ad view shown on odd positions. Both article types inflate the
 * same article_item layout. The view type only picks the icon, and it tells ListView to keep
 * recycled rows apart by type. Thumbnails come through the shared Volley image loader, with a
 * placeholder image set once when a row is inflated.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prisario.livsports.dto.ArticleItem;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.Utils;
import com.prisario.livsportsphone.R;

import java.util.List;

public class HomeListAdapter extends ArrayAdapter<ArticleItem> {

    /**
     * ListView requires getItemViewType to return a value from 0 to this count minus 1, so
     * getArticleType must return 0 or 1 for every item.
     */
    private static int NUMBER_OF_VIEWS = 2;

    private ImageLoader mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();

    public HomeListAdapter(Context context, int resourceId,
                           int textViewResourceId, List<ArticleItem> articles) {
        super(context, resourceId, textViewResourceId, articles);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getArticleType();
    }

    @Override
    public int getViewTypeCount() {
        return NUMBER_OF_VIEWS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the parent's context on every call, though it is used only
        // when no row can be reused.
        LayoutInflater inflator = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflator.inflate(R.layout.article_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.article_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.article_date);
            viewHolder.adView = (AdView)convertView.findViewById(R.id.inter_content_ad_container_layout);
            viewHolder.mArticlePlaceHolder = (ImageView) convertView.findViewById(R.id.article_placeholder);
            viewHolder.mArticleThumbnail = (NetworkImageView) convertView.findViewById(R.id.article_thumbnail);
            viewHolder.mArticleThumbnail.setDefaultImageResId(R.drawable.img_placeholder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every odd row shows an ad
        if (position % 2 == 1) {
            viewHolder.adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            viewHolder.adView.loadAd(adRequest);
        } else {
            viewHolder.adView.setVisibility(View.GONE);
        }
        ArticleItem item = getItem(position);
        switch (getItemViewType(position)) {
            case ArticleItem.ARTICLE_TYPE.NEWS:
                viewHolder.mArticlePlaceHolder.setImageResource(R.drawable.icn_article);
                break;
            case ArticleItem.ARTICLE_TYPE.VIDEO:
                viewHolder.mArticlePlaceHolder.setImageResource(R.drawable.icn_video);
                break;
            default:
                break;
        }
        // Setting the URL on every bind replaces any image left over from the item this reused row
        // showed before.
        viewHolder.mArticleThumbnail.setImageUrl(item.thumbnailURL, mImageLoader);
        viewHolder.title.setText(item.title);
        viewHolder.date.setText(Utils.timeStampToDate(item.dateTime));
        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView mArticleThumbnail;
        ImageView mArticlePlaceHolder;
        TextView title;
        TextView date;
        AdView adView;
    }

}
