/*
 * Shows a list of purchases, each row built from myaccount_history_list_item with the item name,
 * status and amount. getView inflates a row only when none is recycled and caches the three
 * TextViews in a ViewHolder kept as the row's tag. updateListItem then writes the purchase at that
 * position into them.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prisario.livsports.dto.MyAccounts;
import com.prisario.livsportsphone.R;

import java.util.List;

public class MyAccountsAdapter extends ArrayAdapter<MyAccounts.PurchaseItem>
{
	private LayoutInflater mInflater;

	public MyAccountsAdapter(Context context, List<MyAccounts.PurchaseItem> purchases)
	{
		// Resource and text-view ids are 0 because getView inflates and fills its own rows.
		super(context, 0, 0, purchases);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View viewToReturn = null;
		ViewHolder viewHolderToUse;

		if (convertView == null)
		{
			viewHolderToUse = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myaccount_history_list_item, parent, false);

			viewHolderToUse.mItemName = (TextView) convertView.findViewById(R.id.myAc_listItem_itemName);
			viewHolderToUse.mStatus = (TextView) convertView.findViewById(R.id.myAc_listItem_itemStatus);
			viewHolderToUse.mAmount = (TextView) convertView.findViewById(R.id.myAc_listItem_itemAmount);

			convertView.setTag(viewHolderToUse);

			viewToReturn = convertView;
		} else
		{
			viewToReturn = convertView;
			viewHolderToUse = (ViewHolder) convertView.getTag();
		}

		updateListItem(position, viewHolderToUse);

		return viewToReturn;
	}

	private void updateListItem(int position, ViewHolder viewHolderToUse)
	{
		MyAccounts.PurchaseItem purchaseItem = getItem(position);
		if (purchaseItem != null)
		{
			if (!TextUtils.isEmpty(purchaseItem.name))
			{
				// The name is parsed as HTML, so tags and entities in it show as styled text.
				viewHolderToUse.mItemName.setText(Html.fromHtml(purchaseItem.name));
			} else
			{
				viewHolderToUse.mItemName.setText(null);
			}
			
			// Empty fields are cleared, so a recycled row keeps nothing of the previous purchase.
			viewHolderToUse.mStatus.setText(purchaseItem.status);
			if (!TextUtils.isEmpty(purchaseItem.amount))
			{
				// The currency label comes from the rs string resource, read through the
				// inflater's context.
				StringBuilder amountText = new StringBuilder(mInflater.getContext().getString(R.string.rs));
				// Example: an amount of 250 becomes the rs string, a space, 250, a space and /-.
				amountText.append(" ").append(purchaseItem.amount).append(" ").append("/-");
				viewHolderToUse.mAmount.setText(amountText);
			} else
			{
				viewHolderToUse.mAmount.setText(null);
			}
		}
	}

	private static class ViewHolder
	{
		TextView mItemName;
		TextView mStatus;
		TextView mAmount;
	}
}
