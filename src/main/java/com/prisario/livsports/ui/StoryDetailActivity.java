/*
 * Shows a swipeable pager of articles whose URLs are handed over through DataExchanger, opening at
 * the position passed in the intent and titled with the page name extra when one is present.
 */
package com.prisario.livsports.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prisario.livsports.adapter.ArticlePageAdapter;
import com.prisario.livsports.common.ui.BaseActivity;
import com.prisario.livsports.utils.DataExchanger;
import com.prisario.livsportsphone.R;

import java.util.List;

public class StoryDetailActivity extends BaseActivity{

	//Pager for listing articles
	ViewPager	mViewPager	= null;

	/**
	 * Stays -1 when the extra is absent, and ViewPager treats a negative index as the first page.
	 */
	private int mSelectedNewPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//Set layout
		setLayout(R.layout.viewpager_layout);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("com.prisario.livsports.SELECTED_NEWS_POSITION")){
			mSelectedNewPosition=bundle.getInt("com.prisario.livsports.SELECTED_NEWS_POSITION",-1);
			if(bundle.containsKey("com.prisario.livsports.PAGENAME")){
				setPageTitle(bundle.getString("com.prisario.livsports.PAGENAME"));
			}
		}
		showBackButton();
		bindAdapter();
	}

	private void bindAdapter(){

			// The article URLs are read from DataExchanger under "story_detail". The selected
			// position indexes into this list.
			List<String> newsUrls= (List<String>) DataExchanger.receive("story_detail");
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			ArticlePageAdapter adapter = new ArticlePageAdapter(getSupportFragmentManager(), newsUrls);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(mSelectedNewPosition);
			
			// The layout's tab strip is hidden, so articles are changed only by swiping.
			findViewById(R.id.sliding_tabs).setVisibility(View.GONE);
	}

}
