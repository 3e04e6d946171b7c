/*
 * Feeds an expandable list whose groups are squad sections and whose children are players. Each
 * player row shows the jersey number and name, in orange for a goalkeeper, then a red or yellow
 * card icon and one goal icon per goal taken from the player's MATCH stats. Tapping a row hands
 * that player, with the team index set by setTeamIndex, to the registered listener. setData must
 * be called before the list asks for counts, because items starts null, and setData does not
 * notify the list of the change.
 */
package com.vf.fifa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.livsportsphone.R;
import com.vf.fifa.data.SquadGroupItem;
import com.vf.fifa.data.SquadItem;
import com.vf.fifa.data.SquadStats;
import com.vf.fifa.utils.CommonUtils;

import java.util.List;

public class SquadAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List<SquadGroupItem> items;
	private onChildItemClick mListener;
	private Context mContext;
	private int mTeamIndex;

	public SquadAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Passed back unchanged with every click, so the listener receives it alongside the tapped
	 * player.
	 */
	public void setTeamIndex(int index) {
		mTeamIndex = index;
	}

	public void setOnChildItemClick(onChildItemClick listener) {
		mListener = listener;
	}

	/**
	 * The list is held by reference; callers must refresh the list view themselves after replacing
	 * it.
	 */
	public void setData(List<SquadGroupItem> items) {
		this.items = items;
	}

	@Override
	public SquadItem getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, and hasStableIds reports them as stable.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		SquadItem item = getChild(groupPosition, childPosition);

		final View view = inflater.inflate(R.layout.squadgroupitem, parent,
				false);
		// The click handler reads the player back from this tag rather than from the captured
		// item.
		view.setTag(item);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View obj) {
				try {
					if (mListener != null) {
						mListener.onChildItemClickListener(
								(SquadItem) obj.getTag(), mTeamIndex);
					}
				} catch (Exception e) {
				}
			}
		});
		TextView tv = (TextView) view.findViewById(R.id.playername);
		String playername = item.jerseyNumber + " " + item.name;
		tv.setText(playername);
		tv.setTypeface(CommonUtils.AlegreyaSans_Medium);
		// The goalkeeper field is a string, and only text equal to "true", ignoring case, colours
		// the name.
		if (item.goalKeeper != null && item.goalKeeper.equalsIgnoreCase("true")) {
			tv.setTextColor(Color.parseColor("#F65202")); // orange color
		}
		createImageView(item.flag, view);

		// When several MATCH entries exist, the last one that parses wins. A null statsType or a
		// goals value that cannot be parsed throws, which leaves the count at whatever was read
		// before.
		int numberofgoals = 0;
		try {
			if (item.stats != null) {
				for (SquadStats stats : item.stats) {
					if (stats.statsType.equalsIgnoreCase("MATCH")) {
						numberofgoals = Integer.parseInt(stats.goals);
					}
				}

			}
		} catch (Exception e) {

		}

		// No MATCH entry, or stats that cannot be read, add no goal icon.
		for (int i = 0; i < numberofgoals; i++) {
			createImageView("goal", view);
		}
		return view;
	}

	public interface onChildItemClick {
		public void onChildItemClickListener(SquadItem item, int index);
	}

	/**
	 * Appends a 20dp square icon with a 4dp left margin after the row's existing children. The row
	 * root must be a LinearLayout, or the cast fails and nothing is added. Only red, yellow and
	 * goal, in any case, produce an icon; null or any other value adds none.
	 */
	private void createImageView(String flag, View v) {
		if (flag != null) {
			try {
				LinearLayout ll;
				ll = (LinearLayout) v;

				ImageView miv;
				miv = new ImageView(mContext);
				int heightwidth = CommonUtils.dpToPx(mContext.getResources(),
						20);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						heightwidth, heightwidth);

				miv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				lp.gravity = Gravity.CENTER_VERTICAL;
				lp.leftMargin = CommonUtils.dpToPx(mContext.getResources(), 4);
				miv.setLayoutParams(lp);
				if (flag.equalsIgnoreCase("red")) {
					miv.setImageResource(R.drawable.red_card);
					ll.addView(miv);
				} else if (flag.equalsIgnoreCase("yellow")) {
					miv.setImageResource(R.drawable.yellowcard);
					ll.addView(miv);
				} else if (flag.equalsIgnoreCase("goal")) {
					miv.setImageResource(R.drawable.goal);
					ll.addView(miv);
				}
			} catch (Exception e) {

			}

		}

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.get(groupPosition).items.size();
	}

	@Override
	public SquadGroupItem getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SquadGroupItem item = getGroup(groupPosition);
		View view = inflater.inflate(R.layout.squadgroupname, parent, false);
		TextView tv = (TextView) view.findViewById(R.id.groupname);
		// Titles are upper-cased with the device's default locale, and a null title throws.
		tv.setText(item.title.toUpperCase());
		tv.setTypeface(CommonUtils.AlegreyaSans_Medium);

		tv = (TextView) view.findViewById(R.id.groupnameindicator);
		tv.setTypeface(CommonUtils.entypo);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
