/*
 * Lists menu titles in a dropdown, each row with a checkbox and a title, and marks at most one row
 * as selected by its position. The selected row gets a checked box and orange text, and every
 * other row is unchecked with black text. Callers move the mark with setCurrentSelectedItem, which
 * redraws the list.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisario.livsportsphone.R;

import java.util.List;

public class DropDownMenuAdapter extends ArrayAdapter<String> {

    private LayoutInflater mLayoutInflater = null;
    /**
     * Position of the marked row. -1, or any value outside the list, marks no row.
     */
    private int mCurrentSelectedItem = -1;

    public DropDownMenuAdapter(Context context, List<String> menuItems, int currentSelectedPos) {
        // Resource id 0 is passed because getView inflates the row layout itself rather than
        // relying on ArrayAdapter's default view.
        super(context, 0, menuItems);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCurrentSelectedItem = currentSelectedPos;
    }

    public void setCurrentSelectedItem(int pos) {
        mCurrentSelectedItem = pos;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.dropdown_menu_item, parent, false);
            viewHolder.menuItemCheckBx = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.menuItemNameTxtView = (TextView) convertView.findViewById(R.id.menu_item_title);
            // The checkbox carries the row's title view as its tag, so code that holds only the
            // checkbox can reach the title.
            viewHolder.menuItemCheckBx.setTag(viewHolder.menuItemNameTxtView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        String menuItem = getItem(position);
        viewHolder.menuItemNameTxtView.setText(menuItem);

        // Both branches set the check state and the colour, because a recycled row may still show
        // the previous selection.
        if (mCurrentSelectedItem == position) {
            viewHolder.menuItemCheckBx.setChecked(true);
            viewHolder.menuItemNameTxtView.setTextColor(mLayoutInflater.getContext().getResources().getColor(R.color.flat_orange));
        } else {
            viewHolder.menuItemCheckBx.setChecked(false);
            viewHolder.menuItemNameTxtView.setTextColor(Color.BLACK);
        }

        return convertView;
    }

    private static class ViewHolder {
        CheckBox menuItemCheckBx;
        TextView menuItemNameTxtView;
    }
}
