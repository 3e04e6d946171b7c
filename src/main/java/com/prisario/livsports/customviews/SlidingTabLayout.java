/*
 * Keeps a single TabStrip child holding one TextView per page, together with a selected position
 * and a fractional offset. An internal listener on the pager passes every scroll step to
 * selectTab, which stores the position and offset in the strip for its onDraw and scrolls the row
 * to keep the tab in view. Page changes are then forwarded to the listener given to
 * setOnPageChangeListener. Tab clicks go the other way, setting the pager's current item.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the pager adapter's page titles. A line
 * under the current tab follows the pager as it scrolls, and tapping a tab shows its page. The row
 * scrolls sideways when the tabs do not fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the colours of the line under the tab at a position and of the divider after it.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * The dp sizes go through dipsToPixels, which rounds to the nearest pixel: at density 1.5, 24
	 * dp becomes 36 and 16 dp becomes 24.
	 */
	private static final int TAB_PADDING_HORIZONTAL_DIPS = 16;
	private static final int TAB_PADDING_VERTICAL_DIPS = 12;
	private static final int TAB_TEXT_SIZE_SP = 14;
	private static final int TITLE_OFFSET_DIPS = 24;

	private final TabStrip mTabStrip;
	private final int mTitleOffset;

	private ViewPager mViewPager = null;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener = null;
	private final InternalViewPagerListener mInternalListener = new InternalViewPagerListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the strip to the full width when the tabs together are narrower;
		// the strip is the only child, since HorizontalScrollView allows just one.
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTitleOffset = dipsToPixels(TITLE_OFFSET_DIPS);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mColorizer = tabColorizer;
		// The strip draws no line or dividers until a colorizer is set, so this redraw makes them
		// appear.
		mTabStrip.invalidate();
	}

	/**
	 * The listener hears the pager's page changes through this layout, which follows them too.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This listener is not added to the pager: it hears calls only through the internal
		// listener, after the tabs have been updated.
		mViewPagerPageChangeListener = listener;
	}

	/**
	 * Builds one tab per page of the pager's current adapter.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			// Detaching from the old pager stops that pager from moving these tabs.
			mViewPager.removeOnPageChangeListener(mInternalListener);
		}
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mInternalListener);
			// Tabs are built only here, so a pager whose adapter changes needs setViewPager again.
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int horizontalPadding = dipsToPixels(TAB_PADDING_HORIZONTAL_DIPS);
		int verticalPadding = dipsToPixels(TAB_PADDING_VERTICAL_DIPS);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = new TextView(getContext());
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
			tabView.setTypeface(Typeface.DEFAULT_BOLD);
			tabView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			CharSequence title = adapter.getPageTitle(i);
			tabView.setText(title == null ? "" : title);
			// All tabs share one click listener, which finds the page from the tab's index in the
			// strip.
			tabView.setOnClickListener(mTabClickListener);
			mTabStrip.addView(tabView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		selectTab(mViewPager.getCurrentItem(), 0f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mViewPager != null) {
			// Scrolls again once attached, because the scroll made while building the tabs may
			// have run before they had positions.
			scrollToTab(mViewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Moves the line to the tab at position (plus offset of the way to the next one), marks that
	 * tab selected and scrolls it into view.
	 */
	private void selectTab(int position, float offset) {
		mTabStrip.mSelectedPosition = position;
		mTabStrip.mSelectionOffset = offset;
		mTabStrip.invalidate();
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			mTabStrip.getChildAt(i).setSelected(i == position);
		}
		View selectedTab = mTabStrip.getChildAt(position);
		// The scroll follows the drag: an offset of 0.5 over a 200-pixel tab scrolls 100 pixels
		// past that tab's left edge, less the title offset.
		scrollToTab(position, selectedTab == null ? 0 : (int) (offset * selectedTab.getWidth()));
	}

	private void scrollToTab(int position, int positionOffset) {
		View selectedTab = mTabStrip.getChildAt(position);
		if (selectedTab == null) {
			return;
		}
		int targetScrollX = selectedTab.getLeft() + positionOffset;
		// Example: tab 2 at left 300 with an offset of 100 and a title offset of 48 scrolls to
		// 352; only tab 0 at rest stays flush left. HorizontalScrollView.scrollTo clamps the value
		// to the scrollable range.
		if (position > 0 || positionOffset > 0) {
			// Leaves part of the previous tab in view.
			targetScrollX -= mTitleOffset;
		}
		scrollTo(targetScrollX, 0);
	}

	private int dipsToPixels(int dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					// Goes through the pager, whose page-change calls then move the line.
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	};

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Positions without a tab are ignored, but the call is still forwarded.
			if (position >= 0 && position < mTabStrip.getChildCount()) {
				selectTab(position, positionOffset);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Recorded for onPageSelected, which must tell a finished drag from a jump.
			mScrollState = state;
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A setCurrentItem without scrolling moves the line here; a scroll moves it as it goes.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				selectTab(position, 0f);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}
	}

	/**
	 * The row of tab views. It draws the line under the selected tab and the dividers between
	 * tabs, in the colorizer's colours.
	 */
	private static class TabStrip extends LinearLayout {
		private static final int INDICATOR_THICKNESS_DIPS = 3;
		private static final int DIVIDER_THICKNESS_DIPS = 1;

		private final int mIndicatorThickness;
		private final Paint mPaint = new Paint();
		private final Paint mDividerPaint = new Paint();

		private int mSelectedPosition = 0;
		private float mSelectionOffset = 0f;
		private TabColorizer mColorizer = null;

		TabStrip(Context context) {
			super(context);
			// Without this, LinearLayout skips onDraw when it has no background.
			setWillNotDraw(false);
			float density = getResources().getDisplayMetrics().density;
			mIndicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * density + 0.5f);
			mDividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density + 0.5f));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int childCount = getChildCount();
			// Every screen gives its colorizer before the tabs are first drawn.
			if (mColorizer == null || childCount == 0 || mSelectedPosition >= childCount) {
				return;
			}

			View selectedTab = getChildAt(mSelectedPosition);
			int left = selectedTab.getLeft();
			int right = selectedTab.getRight();
			// Example: at offset 0.25 from a tab spanning 0 to 100 towards one spanning 100 to
			// 250, the line runs from 25 to 137.
			if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
				// Part of the way to the next tab while the pager is being dragged.
				View nextTab = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right);
			}
			mPaint.setColor(mColorizer.getIndicatorColor(mSelectedPosition));
			canvas.drawRect(left, height - mIndicatorThickness, right, height, mPaint);

			// Dividers span the middle half of the height, 12 to 36 on a 48-pixel strip, with one
			// after every tab but the last.
			int dividerTop = height / 4;
			for (int i = 0; i < childCount - 1; i++) {
				View tab = getChildAt(i);
				mDividerPaint.setColor(mColorizer.getDividerColor(i));
				canvas.drawLine(tab.getRight(), dividerTop, tab.getRight(), height - dividerTop, mDividerPaint);
			}
		}
	}
}
