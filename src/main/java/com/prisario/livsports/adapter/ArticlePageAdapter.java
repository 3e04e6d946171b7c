/*
 * Backs a swipeable pager of articles. Each page is a WebViewFragment built from one URL of the
 * given list, passed in a Bundle under the URL_ID key.
 */
package com.prisario.livsports.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisario.livsports.ui.WebViewFragment;

import java.util.List;

public class ArticlePageAdapter extends FragmentStatePagerAdapter {

    private List<String> mNewsUrls = null;

    public ArticlePageAdapter(FragmentManager fm, List<String> newsUrls) {
        super(fm);
        mNewsUrls = newsUrls;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle params = new Bundle();
        params.putString("com.prisario.livsports.URL_ID", mNewsUrls.get(position));
        return WebViewFragment.newInstance(params);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never asks getItem for a position in that
        // case.
        return mNewsUrls != null ? mNewsUrls.size() : 0;
    }
}
