/*
 * Runs a three-page image walkthrough in a CustomViewPager with previous and next arrows, a circle
 * page indicator and a skip button. Arrow clicks and swipes change the page, and
 * makeDecisionOnArrows updates the previous arrow after each change. The skip button, next on the
 * last page, and a swipe past the end all open SplashScreenActivity and finish this activity.
 */
package com.prisario.livsports.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.prisario.livsports.customviews.CustomViewPager;
import com.prisario.livsports.utils.ActivityHelper;
import com.prisario.livsportsphone.R;
import com.viewpagerindicator.CirclePageIndicator;

public class StartupHelpActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,CustomViewPager.OnSwipeOutListener {

	private static final int TOTOAL_PAGES = 3;
	private final static int FIRST_PAGE = 0;
	private final static int SECOND_PAGE = 1;
	private final static int THIRD_PAGE = 2;
	/**
	 * Index 2 when there are three pages; pressing next on it leaves the walkthrough instead of
	 * advancing.
	 */
	private final static int LAST_PAGE = TOTOAL_PAGES -1;
	
	/**
	 * View pager for Walkthrough .
	 */
	private CustomViewPager mTourViewPager;
	
	/*
	 * Left Arrow to move backwards in {@link ViewPager}
	 */
	private ImageButton mPrevBtn = null;
	 
	/*
	 * Right Arrow to move forward in {@link ViewPager}
	 */
	private ImageButton mNextBtn = null;
	
	/*
	 * Bottom button to skip the walkthrough
	 */
	private Button mSkipToAppBtn;

	/*
	 * viewpager indicator
	 */
	CirclePageIndicator mCirclePageIndicator;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.getting_started_layout);

		mTourViewPager = (CustomViewPager) findViewById(R.id.viewpager);
		
		mPrevBtn = (ImageButton) findViewById(R.id.previous_btn);
		mNextBtn = (ImageButton) findViewById(R.id.next_btn);
		
		mPrevBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this); 
		
		TourPagerAdapter adapter = new TourPagerAdapter();
		mTourViewPager.setAdapter(adapter);
		mTourViewPager.setCurrentItem(0);
		
		mSkipToAppBtn = (Button) findViewById(R.id.skip_to_app);
		mSkipToAppBtn.setOnClickListener(this);
		
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mCirclePageIndicator.setViewPager(mTourViewPager);
		// The page listener is set after the indicator is attached, and onPageSelected passes the
		// position on to the indicator itself.
		mTourViewPager.setOnPageChangeListener(this);
		mTourViewPager.setOnSwipeOutListener(this);

		makeDecisionOnArrows();
	}

	/**
	 * Only the previous arrow changes: on page 0 it shows the inactive image and ignores clicks.
	 * The next arrow stays active on every page because on the last page it leaves the
	 * walkthrough.
	 */
	private void makeDecisionOnArrows(){
		int currentPage = mTourViewPager.getCurrentItem();
		switch (currentPage) {
		case FIRST_PAGE:
			mPrevBtn.setImageResource(R.drawable.arrow_prev);
			mPrevBtn.setClickable(false);
			break;

		default:
			mPrevBtn.setImageResource(R.drawable.arrow_prev_tap);
			mPrevBtn.setClickable(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip_to_app:
			ActivityHelper.startActivity(this, new Intent(this,SplashScreenActivity.class));
			finish();
			break;
		case R.id.previous_btn:
			int currentPage = mTourViewPager.getCurrentItem();
			// Reached only off page 0, since the arrow is not clickable there, so the target page
			// is 0 or more.
			mTourViewPager.setCurrentItem(currentPage-1);
			makeDecisionOnArrows();
			break;
		case R.id.next_btn:
			int currentPagePosition = mTourViewPager.getCurrentItem();
			// For example, position 2 equals LAST_PAGE and leaves, while position 0 or 1 moves on
			// to 1 or 2.
			if(currentPagePosition == LAST_PAGE){
				ActivityHelper.startActivity(this, new Intent(this,SplashScreenActivity.class));
				finish();
			}else{
				mTourViewPager.setCurrentItem(currentPagePosition+1);
				makeDecisionOnArrows();
			}
			break;
		default:
			break;
		}
	}





	//View Pager Adapter supplying an image view for each walkthrough page
	private class TourPagerAdapter extends PagerAdapter {

		@Override
		/*
		 * Compares view and object.	 
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return arg0 == arg1;
		}

		@Override
		/*
		 * returns number of total pages present in the tour.		 
		 */
		public int getCount() {
			return TOTOAL_PAGES;
		}


		/*
		 * Creates the image view for the given page
		 */
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			ImageView imgView = new ImageView(StartupHelpActivity.this);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Positions 0, 1 and 2 map to scrn_2, scrn_3 and scrn_4; any other position would
			// leave the image empty, but getCount keeps positions within 0 to 2.
			switch (position) {
			case 0:
				imgView.setImageResource(R.drawable.scrn_2);
				break;
			case 1:
				imgView.setImageResource(R.drawable.scrn_3);
				break;
			case 2:
				imgView.setImageResource(R.drawable.scrn_4);
				break;

			default:

				break;
			}
			// The page is added to the container before being returned; destroyItem removes the
			// same view.
			collection.addView(imgView,0);	
			return imgView;
		}


		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Also runs for swipes, which onClick never sees, so the indicator and the previous arrow stay
	 * in step with the pager.
	 */
	@Override
	public void onPageSelected(int position) {
		mCirclePageIndicator.setCurrentItem(position);
		makeDecisionOnArrows();
	}

	@Override
	public void onSwipeOutAtEnd() {
		// Leaves the walkthrough in the same way as pressing next on the last page.
		ActivityHelper.startActivity(this, new Intent(this,SplashScreenActivity.class));
		finish();
	}

}
