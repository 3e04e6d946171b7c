/*
 * Shows a list of strings in a popup ListView, with one item marked as selected by
 * DropDownMenuAdapter. Clicking an item passes its string and index to the listener and then
 * dismisses the popup. setMenuItems swaps in a new list and a new adapter. The click handler
 * always reads the current mMenuItems, so the index it gets matches the list on screen.
 */
package com.prisario.livsports.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prisario.livsports.adapter.DropDownMenuAdapter;
import com.prisario.livsportsphone.R;

import java.util.List;

public class DropDownMenu extends PopupWindow{

    private MenuItemClickListener mItemClickListener = null;
    private List<String> mMenuItems = null;
    private ListView mListView = null;
    private DropDownMenuAdapter mDownMenuAdapter = null;

    public DropDownMenu(Context context, List<String> menuItems, int selectedMenuItem,
                            MenuItemClickListener itemClickListener) {
        super(context);
        mMenuItems = menuItems;
        mItemClickListener = itemClickListener;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dropdown_menu_layout, null);
        mListView = (ListView)view.findViewById(R.id.list_view);
        mDownMenuAdapter = new DropDownMenuAdapter(context, mMenuItems, selectedMenuItem);
        mListView.setAdapter(mDownMenuAdapter);
        // position indexes mMenuItems, so it must be the same list the adapter displays.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Notify listener on item click
                if(mItemClickListener != null) {
                    mItemClickListener.onMenuItemClick(mMenuItems.get(position), position);
                }
                // The popup dismisses on every click, whether or not a listener is set.
                dismiss();
            }
        });

        // Outside touch is allowed
        setFocusable(true);
        // The popup spans the full width, and its height follows the list's content.
        setWidth(ListPopupWindow.MATCH_PARENT);
        setHeight(ListPopupWindow.WRAP_CONTENT);
        // Set a dummy bg
        setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
        setContentView(view);
    }

    public void setMenuItems(List<String> menuItems, int selectedMenuItem) {
        // The constructor always creates the adapter, so this check passes for any constructed
        // menu.
        if(mDownMenuAdapter != null) {
            mMenuItems = menuItems;
            // A new adapter shows the new list, the one that clicks read from.
            mDownMenuAdapter = new DropDownMenuAdapter(mListView.getContext(), mMenuItems, selectedMenuItem);
            mListView.setAdapter(mDownMenuAdapter);
        }
    }

    /**
     * Listener to get notified when the menu item clicked
     */
    public static interface MenuItemClickListener {

        /**
         * Called when the item clicked
         * @param menu menu selected
         * @param position position of the selected item
         */
        public void onMenuItemClick(String menu, int position);
    }
}
