/*
 * Turns a flat list of schedule items into sections for a pinned-header list and lets the user add
 * a calendar reminder for a match. doScheduleGrouping buckets items by group name and sorts the
 * names. Within each group it buckets items by formatted day and sorts the days, then stores a
 * flat list per group that interleaves day strings with that day's items. getItem,
 * getCountForSection and getSectionHeaderView each map a section index to a group by its position
 * in that map's key order. Toggling a row's reminder button parses the item's feed timestamp and
 * runs ReminderAdder off the UI thread to insert a one-hour calendar event, marking the item only
 * when that succeeds.
 */
package com.prisario.livsports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.customviews.SectionedBaseAdapter;
import com.prisario.livsports.dto.ScheduleItems.ScheduleItem;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.CalendarReminderUtil;
import com.prisario.livsports.utils.CalendarReminderUtil.CalendarEvent;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsportsphone.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.collections4.map.MultiValueMap;

public class SchedulePinnedHeaderListAdapter extends SectionedBaseAdapter
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Feed timestamps are fourteen digits: month, day, four-digit year, then 24-hour hour, minute
     * and second.
     */
    private final String FEED_DATE_FORMAT = "MMddyyyyHHmmss";
    /**
     * Day keys use this pattern both as header text and as grouping keys; the day comparator
     * parses them back with it, so the two uses must stay in step.
     */
    private final String UI_DATE_FORMAT = "E dd/MM/yyyy";
    private final String UI_TIME_FORMAT = "HH:mm";

    private LayoutInflater mLayoutInflater = null;
    private ImageLoader mImageLoader = null;
    private List<ScheduleItem> mScheduleItems = null;
    /**
     * Maps each section name to that section's rows, in insertion order. Each list mixes String
     * day headers with ScheduleItem rows, which getItemViewType tells apart with instanceof.
     */
    private HashMap<String, List<Object>> mGroupScheduleItems = new LinkedHashMap<String, List<Object>>();

    /**
     * Adds the calendar event on a background thread. params[0] is the start time in epoch
     * milliseconds as a decimal string and params[1] is the event title.
     */
    public class ReminderAdder extends AsyncTask<String, Void, Boolean> {
        private ScheduleItem mScheduleItem = null;

        public ReminderAdder(ScheduleItem scheduleItem) {
            mScheduleItem = scheduleItem;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            // An empty or null uri from addMatchReminder counts as failure; a zero start time
            // always yields one.
            String uri = SchedulePinnedHeaderListAdapter.addMatchReminder(Long.parseLong(params[0]), params[1], mLayoutInflater.getContext());
            if (!TextUtils.isEmpty(uri)) {
                result = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the dialog and toast are shown here. Setting the flag
            // makes the next bind show the toggle checked, and later taps get the already-set
            // dialog instead of a second event.
            if (result) {
                AndroidUtils.displayAlertDialog(mLayoutInflater.getContext(), R.string.liv_sports, R.string.reminder_added, android.R.string.ok, null);
                if(null != mScheduleItem) {
                	mScheduleItem.isReminderSet = true;
                }
            } else {
                Toast.makeText(mLayoutInflater.getContext(), R.string.reminder_not_added, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    public SchedulePinnedHeaderListAdapter(Context context, List<ScheduleItem> scheduleItems) {
        initialize(context, scheduleItems);
    }

    /**
     * The constructor calls this too. The inflater comes from the context and the image loader
     * from the shared cache; the list is grouped before observers are told to refresh.
     */
    public void initialize(Context context, List<ScheduleItem> scheduleItems) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
        mScheduleItems = scheduleItems;
        doScheduleGrouping();
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the old grouping, but observers are still notified.
     */
    public void setScheduleItems(List<ScheduleItem> scheduleItems) {
        mScheduleItems = scheduleItems;
        doScheduleGrouping();
        notifyDataSetChanged();
    }

    /**
     * Builds mGroupScheduleItems anew from mScheduleItems. A null list leaves the map as it was.
     */
    private void doScheduleGrouping() {
        if (null != mScheduleItems) {
            mGroupScheduleItems.clear();
             
            // MultiValueMap gathers every item put under a key, so items that share a group name
            // end up in one collection in list order.
            MultiValueMap<String, ScheduleItem> groupScheduleItems = new MultiValueMap<String, ScheduleItem>();
 
            SimpleDateFormat feedDateFormat = new SimpleDateFormat(FEED_DATE_FORMAT, Locale.ENGLISH);
            SimpleDateFormat uiDateFormat = new SimpleDateFormat(UI_DATE_FORMAT, Locale.ENGLISH);
 
            for (ScheduleItem scheduleItem : mScheduleItems) {
                // Null and empty group names share the "" key. Since "" sorts before any other
                // string, those items form the first section.
                if (TextUtils.isEmpty(scheduleItem.groupName)) {
                    groupScheduleItems.put("", scheduleItem);
                } else {
                    groupScheduleItems.put(scheduleItem.groupName, scheduleItem);
                }
                // Fills scheduleItem.date, which the second-level grouping below keys on. On a
                // parse failure the item keeps whatever date it already had, or "" if none.
                try {
                    Date date = feedDateFormat.parse(scheduleItem.dateTime);
                    scheduleItem.date = uiDateFormat.format(date);
 
                } catch (ParseException e) {
                    if (null == scheduleItem.date) scheduleItem.date = "";
                    e.printStackTrace();
                }
 
            }
       
            Set<String> groups = groupScheduleItems.keySet();
            List<String> groupNames = new ArrayList<String>(groups);
            // Sort groups
            Collections.sort(groupNames);
            for (String groupName : groupNames) {
                MultiValueMap<String, ScheduleItem> groupBasedOnDate = new MultiValueMap<String, ScheduleItem>();
                Collection<ScheduleItem> scheduleItems = groupScheduleItems.getCollection(groupName);
                for (ScheduleItem scheduleItem : scheduleItems) {
                    // Items whose date stayed "" share a single day bucket keyed by "".
                    groupBasedOnDate.put(scheduleItem.date, scheduleItem);
                }

                Object[] groupsByDt = groupBasedOnDate.keySet().toArray();
               
                // sort the date of next level grouping.
                Arrays.sort(groupsByDt, new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        Date dt1 = null;
                        Date dt2 = null;
                        int result = 0;
                        try {
                            // Days are parsed back to Dates so they order by calendar date and not
                            // by their text, where the weekday prefix would put "Mon" before an
                            // earlier "Sun".
                            dt1 = uiDateFormat.parse((String) o1);
                            dt2 = uiDateFormat.parse((String) o2);
                            result = dt1.compareTo(dt2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // The one unparseable day, "", comes first.
                            result = null == dt1 ? -1 : 1;
                        }

                        return result;
                    }

                });
              
                // Holds one flattened section, where each day string is followed by that day's
                // items, e.g. [dayA, item1, item2, dayB, item3]. A row position indexes this list
                // directly.
                List<Object> childItems = new ArrayList<Object>();
   
                for (Object day : groupsByDt) {
                    childItems.add(day);
                    Object[] schItems = groupBasedOnDate.getCollection((String) day).toArray();
                    for (Object scheduleItem : schItems) {
                        childItems.add(scheduleItem);
                    }
                }
                
                // The map was cleared above, so the sections follow the sorted names.
                mGroupScheduleItems.put(groupName, childItems);
            }
        }
    
    }

    @Override
    public int getItemViewType(int section, int position) {
        Object obj = getItem(section, position);
        return (obj instanceof String) ? CHILD_VIEW_TYPE.DATE_HEADER : CHILD_VIEW_TYPE.SCHEDULE_ITEM;
    }

    @Override
    public int getItemViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int section, int position) {
        // The section index selects a key by its position in the map's insertion order, which
        // follows the sorted group names. An index outside that range throws
        // ArrayIndexOutOfBoundsException.
        String groupName = (String) (mGroupScheduleItems.keySet().toArray())[section];
        return (mGroupScheduleItems.get(groupName)).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
	@Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Schedule rows and day-header rows use separate layouts. The two view types keep
        // recycling within one kind, so the tag cast on convertView below matches the layout.
        if (getItemViewType(section, position) == CHILD_VIEW_TYPE.SCHEDULE_ITEM) {
            ScheduleItemViewHolder scheduleItemViewHolder = null;
            if (null == convertView) {
                scheduleItemViewHolder = new ScheduleItemViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.schedule_item, parent, false);
                scheduleItemViewHolder.team1nameTxtView = (TextView) convertView.findViewById(R.id.left_team_name);
                scheduleItemViewHolder.team2nameTxtView = (TextView) convertView.findViewById(R.id.right_team_name);
                scheduleItemViewHolder.timeTxtView = (TextView) convertView.findViewById(R.id.time);
                scheduleItemViewHolder.team1IconImage = (NetworkImageView) convertView.findViewById(R.id.flag_left);
                scheduleItemViewHolder.team2IconImage = (NetworkImageView) convertView.findViewById(R.id.flag_right);
                scheduleItemViewHolder.itemDivider = convertView.findViewById(R.id.item_divider);
                scheduleItemViewHolder.reminderBtn = (ToggleButton) convertView.findViewById(R.id.reminder);
                // The listener is attached at inflate time, and again after each bind sets the
                // toggle. The item it acts on comes from the button's tag, refreshed on every bind.
                scheduleItemViewHolder.reminderBtn.setOnCheckedChangeListener(this);
                convertView.setTag(scheduleItemViewHolder);
            } else {
                scheduleItemViewHolder = (ScheduleItemViewHolder) convertView.getTag();
            }
            ScheduleItem scheduleItem = (ScheduleItem) getItem(section, position);
            scheduleItemViewHolder.team1nameTxtView.setText(StringUtils.toUpperCase(scheduleItem.team1.name));
            scheduleItemViewHolder.team2nameTxtView.setText(StringUtils.toUpperCase(scheduleItem.team2.name));
            scheduleItemViewHolder.team1IconImage.setImageUrl(scheduleItem.team1.flagURL, mImageLoader);
            scheduleItemViewHolder.team2IconImage.setImageUrl(scheduleItem.team2.flagURL, mImageLoader);
            SimpleDateFormat feedDateFormat = new SimpleDateFormat(FEED_DATE_FORMAT, Locale.ENGLISH);
            SimpleDateFormat uiTimeFormat = new SimpleDateFormat(UI_TIME_FORMAT, Locale.ENGLISH);
            // If the feed timestamp does not parse, time stays null and that null is what the
            // label receives.
            StringBuilder time = null;
            try {
                Date date = feedDateFormat.parse(scheduleItem.dateTime);
                time = new StringBuilder(uiTimeFormat.format(date));
                // Both formats use the default time zone, so the label shows the feed's own hour
                // and minute, e.g. a timestamp ending 193000 shows "19:30 IST".
                time.append(" IST");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            scheduleItemViewHolder.timeTxtView.setText(time);

            // The divider is hidden on a section's last row and on any row followed by a day
            // header, so it only separates items of the same day. The last-row check runs first,
            // so getItem is never asked for the index past the end.
            int totalChildren = getCountForSection(section) - 1;
            int nextChildIndex = position + 1;
            if (position == totalChildren || (getItem(section, nextChildIndex) instanceof String)) {
                scheduleItemViewHolder.itemDivider.setVisibility(View.GONE);
            } else {
                scheduleItemViewHolder.itemDivider.setVisibility(View.VISIBLE);
            }
            scheduleItemViewHolder.reminderBtn.setTag(scheduleItem);
            // The toggle shows this item's reminder; the listener is off so the bind adds none.
            scheduleItemViewHolder.reminderBtn.setOnCheckedChangeListener(null);
            scheduleItemViewHolder.reminderBtn.setChecked(scheduleItem.isReminderSet);
            scheduleItemViewHolder.reminderBtn.setOnCheckedChangeListener(this);
        } else {
            HeaderViewHolder headerViewHolder = null;
            String date = (String) getItem(section, position);
            if (null == convertView) {
                headerViewHolder = new HeaderViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.schedule_group_date_header, parent, false);
                // The header layout's root view is itself the TextView.
                headerViewHolder.titleTxtView = (TextView) convertView;
                convertView.setTag(headerViewHolder);
            } else {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            }
            headerViewHolder.titleTxtView.setText(date);
        }
        return convertView;
    }

    @Override
    public int getCountForSection(int section) {
        String groupName = (String) (mGroupScheduleItems.keySet().toArray())[section];
        return (mGroupScheduleItems.get(groupName)).size();
    }

    @Override
    public int getSectionCount() {
        return mGroupScheduleItems.keySet().size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        String groupName = (String) (mGroupScheduleItems.keySet().toArray())[section];
        if (null == convertView) {
            headerViewHolder = new HeaderViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.schedule_group_header, parent, false);
            // As with day headers, the group header layout's root is the TextView.
            headerViewHolder.titleTxtView = (TextView) convertView;
            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        headerViewHolder.titleTxtView.setText(groupName);
        return convertView;
    }

    /**
     * isChecked is never read: any change on an item without a reminder starts adding one, and any
     * change on an item that has one only shows the dialog. The flag turns true only after
     * ReminderAdder succeeds.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        ScheduleItem scheduleItem = (ScheduleItem) view.getTag();
        if (null != scheduleItem) {
        	if(scheduleItem.isReminderSet){
        		 AndroidUtils.displayAlertDialog(mLayoutInflater.getContext(), R.string.liv_sports, R.string.reminder_already_set, android.R.string.ok, null);
        	} else {
        		// A null result means the feed timestamp did not match FEED_DATE_FORMAT.
        		Date cal = getCalFromString(scheduleItem.dateTime);
        		if (null != cal) {
        			setAlarm(scheduleItem, cal, scheduleItem.title);
        		} else {
        			Toast.makeText(mLayoutInflater.getContext(), R.string.reminder_not_added, Toast.LENGTH_SHORT).show();
        		}
        	}
        }
    }

    /**
     * Returns null when dateTime does not match the feed format. The log call parses and formats
     * the value once more, purely for log output.
     */
    private Date getCalFromString(String dateTime) {
        SimpleDateFormat feedDateFormat = new SimpleDateFormat(FEED_DATE_FORMAT, Locale.ENGLISH); 
        Date feedDate = null; 
        try { 
			Log.v(dateTime, feedDateFormat.format(feedDateFormat.parse(dateTime)) + "**************************");
			feedDate = feedDateFormat.parse(dateTime); 
        } catch (ParseException e) { 
        } 
 
        return feedDate;
    }

    /**
     * The start time is formatted and parsed back by one GMT formatter, then formatted and parsed
     * back by one default-zone formatter. Each round trip keeps the instant, up to what its
     * pattern can show, and the resulting epoch milliseconds go to ReminderAdder along with the
     * title.
     */
    private void setAlarm(ScheduleItem scheduleItem, Date dateTime, String title) {
        DateFormat gmtFormat = new SimpleDateFormat();
        TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
        gmtFormat.setTimeZone(gmtTimeZone);
        Date gmt = null;
        try {
            gmt = gmtFormat.parse(gmtFormat.format(dateTime));
        } catch (ParseException e1) {
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date local = null;
        try {
            local = dateFormat.parse(dateFormat.format(gmt));
        } catch (ParseException e) {
             
        }
        new ReminderAdder(scheduleItem).execute(String.valueOf(local.getTime()), title);
    }

    /**
     * Static so the background task can call it. A zero start time skips the calendar entirely and
     * returns "", which ReminderAdder treats as failure.
     */
    public static String addMatchReminder(long timeInMilliSec, String title, Context context) {
        String uri = "";
        if (0 != timeInMilliSec) {
            CalendarReminderUtil calendarReminderUtil = new CalendarReminderUtil(context);
            // Each event lasts one hour.
            CalendarEvent calendarEvent = new CalendarEvent(title, "", "", timeInMilliSec, (timeInMilliSec + DateUtils.HOUR_IN_MILLIS), "1");
            // The caller only checks this result for emptiness.
            uri = calendarReminderUtil.addEvent(calendarEvent);
        }
        return uri;
    }

    /**
     * getItemViewType returns these values. They must stay between 0 and getItemViewTypeCount() -
     * 1, because the list uses them as indexes for view recycling.
     */
    private static interface CHILD_VIEW_TYPE {
        public static final int DATE_HEADER = 0;
        public static final int SCHEDULE_ITEM = 1;

    }

    private static class HeaderViewHolder {
        TextView titleTxtView;

    }

    private static class ScheduleItemViewHolder {
        TextView team1nameTxtView;
        TextView team2nameTxtView;
        TextView timeTxtView;
        NetworkImageView team1IconImage;
        NetworkImageView team2IconImage;
        ToggleButton reminderBtn;
        View itemDivider;
    }
}
