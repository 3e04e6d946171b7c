/*
 * Paints the pinned header itself in dispatchDraw, after the rows, using a view this list never
 * adds as a child. On each draw it asks the adapter for the header of the top row's section,
 * reusing the previous header view, measures it to the inner width and draws it at the top,
 * shifted up when the next header row reaches it.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of a SectionedBaseAdapter's sections, each under its header row. The header of the
 * section at the top stays pinned to the top while its items scroll under it, and the next
 * section's header pushes it out.
 */
public class PinnedHeaderListView extends ListView {

	private SectionedBaseAdapter mSectionedAdapter = null;
	private View mPinnedHeader = null;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mSectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		// Keeps the old adapter's header view from being passed to the new adapter as a
		// convertView.
		mPinnedHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSectionedAdapter == null || mSectionedAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		// Converted to adapter positions; a negative value means one of the list's own header
		// views is at the top, and then nothing is pinned.
		int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
		if (firstPosition < 0 || firstPosition >= mSectionedAdapter.getCount()) {
			return;
		}
		int section = mSectionedAdapter.getSectionForPosition(firstPosition);
		mPinnedHeader = mSectionedAdapter.getSectionHeaderView(section, mPinnedHeader, this);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mPinnedHeader.measure(widthSpec, heightSpec);
		int headerHeight = mPinnedHeader.getMeasuredHeight();
		mPinnedHeader.layout(0, 0, mPinnedHeader.getMeasuredWidth(), headerHeight);

		// The next section's header row pushes the pinned one up as it reaches it.
		int offset = 0;
		// Starts at the second child because the first row belongs to the pinned section; only the
		// first header row found matters.
		for (int i = 1; i < getChildCount(); i++) {
			int position = firstPosition + i;
			if (position < mSectionedAdapter.getCount() && mSectionedAdapter.isSectionHeader(position)) {
				int nextHeaderTop = getChildAt(i).getTop() - getPaddingTop();
				if (nextHeaderTop < headerHeight) {
					// Example: a 40-pixel header with the next header row at 25 gives -15, so the
					// pinned header's bottom meets that row's top.
					offset = nextHeaderTop - headerHeight;
				}
				break;
			}
		}

		int saveCount = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, getWidth(), headerHeight);
		mPinnedHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
