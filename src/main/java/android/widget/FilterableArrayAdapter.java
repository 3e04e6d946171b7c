/*
 * Keeps the shown values in mObjects and, after a first filter, the full set in mOriginalValues,
 * reading and replacing both under mLock because Filter runs performFiltering on a worker thread.
 * performFiltering asks the subclass's filterValues about each value of the full set, and
 * publishResults swaps the matches in as the shown list. add() feeds both lists, and clear() drops
 * the full set, which ends the filtered state.
 */
package android.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The project's list adapter over a list of objects that a Filter can narrow. Subclasses make the
 * row views and give the Filter (getFilter), an {@link ArrayFilter} kept in mFilter whose
 * filterValues keeps the values that match.
 *
 * The adapter works on its own copy of the list it is given: clear() and add() never change the
 * caller's list (callers refill an adapter from the very list they first built it with).
 */
public abstract class FilterableArrayAdapter<T> extends BaseAdapter implements Filterable {

	/**
	 * notifyDataSetChanged is only called after this lock has been released.
	 */
	private final Object mLock = new Object();

	/*
	 * The values shown.
	 */
	private List<T> mObjects;

	/*
	 * All values, kept while a filter's result is shown; null when nothing is filtered.
	 */
	private ArrayList<T> mOriginalValues = null;

	protected Filter mFilter = null;

	/**
	 * @param resource the row layout; the subclasses inflate their own rows and pass 0
	 */
	public FilterableArrayAdapter(Context context, int resource, List<T> objects) {
		// A null list gives an empty adapter.
		mObjects = objects == null ? new ArrayList<T>() : new ArrayList<T>(objects);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes every value, and any filter's result with them.
	 */
	public void clear() {
		synchronized (mLock) {
			mOriginalValues = null;
			mObjects = new ArrayList<T>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Adds the value at the end; it shows at once, also while a filter's result is shown.
	 */
	public void add(T object) {
		synchronized (mLock) {
			// The value also joins the full set, so the next filter sees it.
			if (mOriginalValues != null) {
				mOriginalValues.add(object);
			}
			mObjects.add(object);
		}
		notifyDataSetChanged();
	}

	/**
	 * Filters all the adapter's values, whatever an earlier filter left shown. The constraint
	 * reaches filterValues in lower case, and "" for none.
	 */
	protected abstract class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			ArrayList<T> values;
			synchronized (mLock) {
				// The first filter freezes the full set and later filters reuse it, so going from
				// "ab" back to "a" brings back values that "ab" hid.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<T>(mObjects);
				}
				// Copied under the lock so that add() calls during the loop below cannot change
				// the list being iterated.
				values = new ArrayList<T>(mOriginalValues);
			}
			// Lower-cased in the default locale, so "Goal" reaches filterValues as "goal".
			String constraint = prefix == null ? "" : prefix.toString().toLowerCase();
			ArrayList<T> newValues = new ArrayList<T>();
			for (T value : values) {
				filterValues(value, constraint, newValues);
			}
			FilterResults results = new FilterResults();
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		/**
		 * Adds value to newValues when it matches the constraint.
		 */
		protected abstract void filterValues(T value, String constraint, ArrayList<T> newValues);

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results.values != null) {
				synchronized (mLock) {
					mObjects = (List<T>) results.values;
				}
				notifyDataSetChanged();
			}
		}
	}
}
