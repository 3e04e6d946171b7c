/*
 * Shows one statistic per row: a label, its value text, and a bar in the team's colour whose width
 * follows the percentage. The bar sits at the right edge for type 0 and at the left edge for any
 * other type.
 */
package com.vf.fifa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisario.livsportsphone.R;
import com.vf.fifa.data.StatsUiData;
import com.vf.fifa.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends BaseAdapter {
	private Context mContext;
	private List<StatsUiData> mDatalist = new ArrayList<StatsUiData>();
	private LayoutInflater mInflater;

	/**
	 * These are only fallbacks; the constructor replaces all three with pixel sizes read from
	 * dimension resources.
	 */
	int Margin2 = 2;
	int Margin70 = 70;
	int Margin100 = 100;

	public StatsAdapter(Context cxt) {
		mContext = cxt;
		mInflater = LayoutInflater.from(mContext);
		Margin2 = (int) mContext.getResources().getDimension(
				R.dimen.margin2);
		Margin70 = (int) mContext.getResources().getDimension(
				R.dimen.margin70);
		Margin100 = (int) mContext.getResources().getDimension(
				R.dimen.margin100);
	}

	/**
	 * The list is held by reference and must not be null, because getCount reads it directly.
	 */
	public void setData(List<StatsUiData> datalist) {
		mDatalist = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatalist.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDatalist.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View cv, ViewGroup parent) {
		StatsUiData data = mDatalist.get(pos);

		float valueNum = 0;
		try {
			valueNum = Float.parseFloat(data.mPercentage);
		} catch (Exception e) {
			valueNum = 0;
		}

		// Prefixing 66 forms an #AARRGGBB string with partial alpha, so mTeamColor must be six hex
		// digits without a hash. Anything else fails parseColor below, and the bar keeps its
		// layout background.
		String covertedColor = data.mTeamColor;
		covertedColor = "#66" + covertedColor;
		// Any value under 22, including unparsable text read as 0, is raised to 22, so every bar
		// is at least that wide.
		if (valueNum < 22)
			valueNum = 22;
		int precentageinDP = CommonUtils.dpToPx(mContext.getResources(),
				(int) valueNum);
		// Multiplying before dividing keeps integer precision. For example, if dpToPx returns 100
		// and the dimensions resolve to 140 and 200, the width is 100 * 140 / 200 = 70 pixels.
		int calculatedDP = Margin70 * precentageinDP / Margin100;

		View v;
		if (data.type == 0) {
			v = mInflater.inflate(R.layout.statsitem, null);
		} else {
			v = mInflater.inflate(R.layout.statsitem_right, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.statsitem_name);
		tv.setTypeface(CommonUtils.AlegreyaSans_Medium);
		tv.setText(data.mLabel);

		tv = (TextView) v.findViewById(R.id.statsitem_value);
		tv.setTypeface(CommonUtils.AlegreyaSans_Medium);
		tv.setText(data.mPercentage);

		View vtv = v.findViewById(R.id.statsitem_percentage);
		try {
			vtv.setBackgroundColor(Color.parseColor(covertedColor));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(calculatedDP, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The bar is inset by Margin2 from the edge it is pinned to and from the top and bottom,
		// with no margin on the opposite side.
		if (data.type == 0) {
			lp.setMargins(0, Margin2, Margin2, Margin2);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			lp.setMargins(Margin2, Margin2, 0, Margin2);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		vtv.setLayoutParams(lp);

		return v;
	}
}
