/*
 * Maps flat list positions onto sections by walking the sections in order: section s takes
 * getCountForSection(s) + 1 rows, with its header first. Every positional BaseAdapter method goes
 * through getSectionForPosition and getPositionInSectionForPosition, so each lookup costs a pass
 * over the sections, and -1 as the position in a section marks a header row.
 */
package com.prisario.livsports.customviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections. The list shows, for each section in turn, the section's header
 * row and then its items. Subclasses answer by section and by position within the section; this
 * class maps those onto the flat list positions.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract int getCountForSection(int section);

	public abstract int getSectionCount();

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * View type of an item, from 0 to getItemViewTypeCount() - 1.
	 */
	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// The +1 is the section's header row, so a section with no items still shows its
			// header.
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		// Header rows have no item: they give null here and 0 as their id.
		return positionInSection < 0 ? null : getItem(section, positionInSection);
	}

	@Override
	public long getItemId(int position) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		return positionInSection < 0 ? 0 : getItemId(section, positionInSection);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, positionInSection, convertView, parent);
	}

	/**
	 * Headers take the type after the items' types.
	 */
	@Override
	public int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection < 0) {
			// With the default single item type, items are type 0 and headers type 1 of 2; an item
			// type of getItemViewTypeCount() or more would clash with the header type or fall
			// outside getViewTypeCount().
			return getItemViewTypeCount();
		}
		return getItemViewType(section, positionInSection);
	}

	@Override
	public int getViewTypeCount() {
		return getItemViewTypeCount() + 1;
	}

	/**
	 * Headers are not clicked as items.
	 */
	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells the list that some rows, the headers, are disabled.
		return false;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/**
	 * The section that the list position falls in.
	 */
	public int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int sectionEnd = sectionStart + getCountForSection(section) + 1;
			// Example with sections of 2 and 3 items: rows 0 to 2 are section 0 (row 0 its header)
			// and rows 3 to 6 section 1, so row 4 is in section 1.
			if (position < sectionEnd) {
				return section;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	/**
	 * The position within its section of the item at the list position, or -1 for a header row.
	 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int sectionEnd = sectionStart + getCountForSection(section) + 1;
			if (position < sectionEnd) {
				// Row 4 of the example gives 4 - 3 - 1 = 0, the first item of section 1; row 3
				// gives -1, the header.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		// A row past the end gives -1 and so counts as a header, of section 0 according to
		// getSectionForPosition.
		return -1;
	}
}
