/*
 * Builds one pager page for each entry of the showcase response's matchItems list and uses the
 * entry's title as the tab title. getItem picks the page kind from the entry's type. Type "Other"
 * gives an EngagementListFragment, and any other type gives an OverviewFragment built from the
 * params Bundle after addCategory writes that entry's type and position into it. The same Bundle
 * object is overwritten on each such call.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.prisario.livsports.dto.ShowCaseCategoryItem;
import com.prisario.livsports.ui.BaseRefreshFragment;
import com.prisario.livsports.ui.EngagementListFragment;
import com.prisario.livsports.ui.OverviewFragment;

public class PhoneHomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * This type string selects the engagement page instead of an overview page.
     */
    private static final String LIV_PLAY = "Other";
    private ShowCaseCategoryItem mShowCaseCategoryResponse;
    private Bundle mParams;

    public PhoneHomePagerAdapter(FragmentManager fm, Context context,Bundle params,
                                 ShowCaseCategoryItem showCaseCategoryResponse) {
        super(fm);
        mParams = params;
        mShowCaseCategoryResponse = showCaseCategoryResponse;
    }

    @Override
    public Fragment getItem(int i) {
        BaseRefreshFragment toReturn;
        // TextUtils.equals treats a null type as unequal to "Other", so an entry without a type
        // goes to the overview branch.
        if(TextUtils.equals(mShowCaseCategoryResponse.data.matchItems.get(i).type,
                LIV_PLAY)){
            toReturn = new EngagementListFragment();
        } else {
            // This must run before newInstance so the params carry this page's category and index.
            // For example, getItem(2) stores the type of matchItems[2] and PAGE_NUMBER 2.
            addCategory(i);
            toReturn = OverviewFragment.newInstance(mParams);
        }
       return toReturn;
    }

    private void addCategory(int i) {
        // When the Bundle is null nothing is written, and the overview gets no category for this
        // page.
        if(mParams!=null && mShowCaseCategoryResponse!= null) {
            mParams.putString("com.prisario.livsports.CATEGORY",
                    mShowCaseCategoryResponse.data.matchItems.get(i).type);
            mParams.putInt("com.prisario.livsports.PAGE_NUMBER", i);
        }

    }

    @Override
    public int getCount() {
        return (mShowCaseCategoryResponse.data.matchItems.size()!=-1 ?
                mShowCaseCategoryResponse.data.matchItems.size() :0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mShowCaseCategoryResponse.data.matchItems.get(position).title;
    }
}
