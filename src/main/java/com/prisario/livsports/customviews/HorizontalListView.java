/*
 * Rebuilds the whole row on every layout: layoutItems returns all children to per-type bins, then
 * fetches the items that fit through obtainView and places them from mFirstLeft onward. Scrolling
 * only shifts mFirstPosition and mFirstLeft and asks for a layout, so several drags made before
 * one layout add up. All touches go to a GestureDetector, whose callbacks feed scrollTo and
 * performItemClick.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A list that lays its adapter's items out in one row, left to right. It scrolls by dragging or
 * by {@link #scrollTo(int)}, reports taps on items to the OnItemClickListener, and tells its
 * listeners when the first or the last item comes fully into view or leaves it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface onLastElementVisibleListener {
		public void onLastElementVisible(HorizontalListView list, boolean isLastElementVisible);
	}

	public interface onFirstElementVisibleListener {
		public void onFirstElementVisible(HorizontalListView list, boolean isFirstElementVisible);
	}

	private ListAdapter mAdapter = null;

	/*
	 * Position of the leftmost child, and the x of its left edge (0 or less).
	 */
	private int mFirstPosition = 0;
	private int mFirstLeft = 0;

	/*
	 * Views taken off the row, kept by view type for the adapter to reuse.
	 */
	private final List<LinkedList<View>> mRecycledViews = new ArrayList<LinkedList<View>>();
	/**
	 * Bin index of each child, in child order, used to return it when the row is rebuilt.
	 */
	private final List<Integer> mChildTypes = new ArrayList<Integer>();

	private onLastElementVisibleListener mLastElementVisibleListener = null;
	private onFirstElementVisibleListener mFirstElementVisibleListener = null;
	/*
	 * Last states reported, so that listeners hear only of changes.
	 */
	private Boolean mLastElementVisible = null;
	/**
	 * null means nothing reported yet; setting a listener resets it, so that listener hears the
	 * current state at the next layout.
	 */
	private Boolean mFirstElementVisible = null;

	private final GestureDetector mGestureDetector;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the scroll position; the row is filled again from the new data.
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this sends the row back to its first item.
			mFirstPosition = 0;
			mFirstLeft = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Views made by the old adapter must not reach the new one as convertViews, so the
		// children and the bins are emptied.
		removeAllViewsInLayout();
		mChildTypes.clear();
		mRecycledViews.clear();
		mFirstPosition = 0;
		mFirstLeft = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setLastElementVisibleListener(onLastElementVisibleListener listener) {
		mLastElementVisibleListener = listener;
		mLastElementVisible = null;
	}

	public void setFirstElementVisibleListener(onFirstElementVisibleListener listener) {
		mFirstElementVisibleListener = listener;
		mFirstElementVisible = null;
	}

	/**
	 * Scrolls the row by dx pixels: a positive dx brings later items in from the right, a negative
	 * one earlier items from the left. The row stops at its first and last items.
	 */
	public void scrollTo(int dx) {
		// Leaves the view's own scroll offset alone and shifts items through mFirstLeft: from -30,
		// scrollTo(50) gives -80, and if item 0 is 60 wide the layout drops it and starts at item
		// 1 with -20.
		mFirstLeft -= dx;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height the row is as high as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Measured with an unspecified height, so the item reports the height it wants: 120
			// pixels with paddings of 8 gives 136, cut to 100 under an AT_MOST of 100.
			View child = obtainView(0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			// Put straight into its bin, so a later obtainView of the same type can reuse it.
			recycle(child, mAdapter.getItemViewType(0));
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems(true);
	}

	/**
	 * Puts the items that show at the current scroll position into the row.
	 */
	private void layoutItems(boolean mayPullBack) {
		for (int i = 0; i < getChildCount(); i++) {
			recycle(getChildAt(i), mChildTypes.get(i));
		}
		removeAllViewsInLayout();
		mChildTypes.clear();

		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mFirstPosition = 0;
			mFirstLeft = 0;
			reportVisibleElements(true, true);
			return;
		}
		// The data shrank below the scroll position: the row restarts at the last item, which the
		// pull-back below then aligns to the right edge when there is more than one item.
		if (mFirstPosition >= count) {
			mFirstPosition = count - 1;
			mFirstLeft = 0;
		}
		int width = getWidth();
		int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(),
				MeasureSpec.EXACTLY);

		// Scrolled towards the start: step back over the items that came in from the left.
		while (mFirstLeft > 0 && mFirstPosition > 0) {
			// Example: at item 3 with mFirstLeft 25, an 80-wide item 2 puts the start at item 2
			// with -55. Views measured here go straight back to their bin.
			mFirstPosition--;
			View child = obtainView(mFirstPosition, heightSpec);
			mFirstLeft -= child.getMeasuredWidth();
			recycle(child, mAdapter.getItemViewType(mFirstPosition));
		}
		if (mFirstPosition == 0 && mFirstLeft > 0) {
			mFirstLeft = 0;
		}

		int position = mFirstPosition;
		int childLeft = mFirstLeft;
		while (position < count && childLeft < width) {
			View child = obtainView(position, heightSpec);
			int childWidth = child.getMeasuredWidth();
			int type = mAdapter.getItemViewType(position);
			// Items wholly left of the view are skipped and the start moves past them; the last
			// item never is, so mFirstPosition stays below count.
			if (childLeft + childWidth <= 0 && position < count - 1) {
				// Scrolled out on the left.
				recycle(child, type);
				mFirstPosition = position + 1;
				mFirstLeft = childLeft + childWidth;
			} else {
				// Appended in position order with preventRequestLayout set, so adding inside
				// onLayout does not ask for another layout; child i is therefore item
				// mFirstPosition + i, which onSingleTapUp relies on.
				addViewInLayout(child, -1, child.getLayoutParams(), true);
				mChildTypes.add(type);
				int childTop = getPaddingTop();
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
			}
			childLeft += childWidth;
			position++;
		}

		// Scrolled past the end: move the row back so that its last item ends at the right edge.
		if (mayPullBack && position == count && childLeft < width && (mFirstPosition > 0 || mFirstLeft < 0)) {
			// Example: width 480, items ending at 400 and mFirstLeft -150 give -70, so the second
			// pass ends the last item at 480; if all items together are narrower than the view,
			// that pass puts item 0 back at 0. Passing false allows only one extra pass.
			mFirstLeft += width - childLeft;
			layoutItems(false);
			return;
		}
		reportVisibleElements(mFirstPosition == 0 && mFirstLeft == 0, position == count && childLeft <= width);
		invalidate();
	}

	private View obtainView(int position, int heightSpec) {
		int type = mAdapter.getItemViewType(position);
		View convertView = null;
		if (type >= 0 && type < mRecycledViews.size()) {
			convertView = mRecycledViews.get(type).poll();
		}
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		// A fixed width is imposed; wrap_content and match_parent both measure unconstrained, so
		// items take their natural width.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
				&& MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
			// A wrap_content height inside an exact row height becomes AT_MOST: a 100-pixel row
			// lets such an item be up to 100 high, while match_parent keeps the exact spec.
			heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private void recycle(View child, int type) {
		if (type < 0) {
			return;
		}
		while (mRecycledViews.size() <= type) {
			mRecycledViews.add(new LinkedList<View>());
		}
		mRecycledViews.get(type).add(child);
	}

	private void reportVisibleElements(boolean firstVisible, boolean lastVisible) {
		// The null test must come first, because comparing a null Boolean with a boolean unboxes
		// it and throws.
		if (mFirstElementVisibleListener != null
				&& (mFirstElementVisible == null || mFirstElementVisible != firstVisible)) {
			mFirstElementVisible = firstVisible;
			mFirstElementVisibleListener.onFirstElementVisible(this, firstVisible);
		}
		if (mLastElementVisibleListener != null
				&& (mLastElementVisible == null || mLastElementVisible != lastVisible)) {
			mLastElementVisible = lastVisible;
			mLastElementVisibleListener.onLastElementVisible(this, lastVisible);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The row handles every touch itself: drags scroll it, taps click the item under them.
		mGestureDetector.onTouchEvent(ev);
		// Returning true without calling super keeps every event from the children, so item views
		// never see touches and their own click handlers never run; taps reach items only through
		// onSingleTapUp.
		return true;
	}

	private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Stops a parent, such as a vertical list, from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is the previous x minus the current one, so dragging left gives a positive
			// value and brings later items in.
			scrollTo((int) distanceX);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = mFirstPosition + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
