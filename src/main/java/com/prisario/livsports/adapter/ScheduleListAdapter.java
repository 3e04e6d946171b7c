/*
 * Lists scheduled matches as rows and lets the user add a calendar reminder from each row's
 * toggle. getView reuses rows through a ViewHolder. updateListItem fills in team names, flags, and
 * a time and date parsed from the item's dateTime. Toggling a row calls onCheckedChanged, which
 * takes the item from the toggle's tag, parses its date and passes it to setAlarm. setAlarm starts
 * a ReminderAdder task, which calls addMatchReminder off the main thread and on success shows a
 * dialog and sets the item's isReminderSet flag.
 */
package com.prisario.livsports.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.prisario.livsports.dto.ScheduleItems;
import com.prisario.livsports.utils.AndroidUtils;
import com.prisario.livsports.utils.CalendarReminderUtil;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.StringUtils;
import com.prisario.livsportsphone.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleListAdapter extends ArrayAdapter<ScheduleItems.ScheduleItem>
                          implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Feed timestamps are a two-digit month, two-digit day, four-digit year, then 24-hour hours,
	 * minutes and seconds, with no separators.
	 */
	private final String FEED_DATE_FORMAT = "MMddyyyyHHmmss";
	private final String UI_TIME_FORMAT = "HH:mm";
	/**
	 * E gives the short English weekday name, followed by day/month/year.
	 */
	private final String UI_DATE_FORMAT = "E dd/MM/yyyy";

    private static class ViewHolder {
        TextView team1nameTxtView;
        TextView team2nameTxtView;
        TextView timeTxtView;
        TextView dateTxtView;
        ToggleButton reminderBtn;
        NetworkImageView team1IconImage;
        NetworkImageView team2IconImage;
    }

    LayoutInflater mLayoutInflater = null;
    ImageLoader mImageLoader = null;

	public ScheduleListAdapter(Context context, List<ScheduleItems.ScheduleItem> scheduleItemList) {
        super(context, 0, scheduleItemList);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = ImageCacheManager.INSTANCE.getImageLoader();
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.schedule_item, parent, false);

            viewHolder.team1nameTxtView = (TextView) convertView.findViewById(R.id.left_team_name);
            viewHolder.team2nameTxtView = (TextView) convertView.findViewById(R.id.right_team_name);
            viewHolder.timeTxtView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.dateTxtView = (TextView) convertView.findViewById(R.id.date);
            
			viewHolder.team1IconImage = (NetworkImageView) convertView.findViewById(R.id.flag_left);
			viewHolder.team2IconImage  = (NetworkImageView) convertView.findViewById(R.id.flag_right);
												
            viewHolder.reminderBtn = (ToggleButton) convertView.findViewById(R.id.reminder);
            // One adapter listens to every row's toggle. It tells rows apart only through the item
            // placed in the toggle's tag by updateListItem.
            viewHolder.reminderBtn.setOnCheckedChangeListener(this);

            viewHolder.dateTxtView.setVisibility(View.VISIBLE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        updateListItem(position, viewHolder);

        return convertView;
    }

    private void updateListItem(int position, ViewHolder viewHolder) {
        ScheduleItems.ScheduleItem item = getItem(position);

        viewHolder.team1nameTxtView.setText(StringUtils.toUpperCase(item.team1.name));
        viewHolder.team2nameTxtView.setText(StringUtils.toUpperCase(item.team2.name));

        viewHolder.team1IconImage.setImageUrl(item.team1.flagURL, mImageLoader);
        viewHolder.team2IconImage.setImageUrl(item.team2.flagURL, mImageLoader);
        
        // The parsing and output formatters both use the default time zone, so the shown time
        // keeps the feed's clock digits. A feed time of 193000 shows as "19:30 IST", and the
        // suffix is literal text only.
        SimpleDateFormat formatDate = new SimpleDateFormat(FEED_DATE_FORMAT,Locale.ENGLISH);
		SimpleDateFormat formatTime = new SimpleDateFormat(UI_TIME_FORMAT,Locale.ENGLISH);
		
		SimpleDateFormat formatDay = new SimpleDateFormat(UI_DATE_FORMAT,Locale.ENGLISH);
      
        // This stays null when parsing fails, so setText below clears the time view.
        StringBuilder stringBuilder= null;
        try {
        	Date date =formatDate.parse(item.dateTime);
             stringBuilder = new StringBuilder(formatTime.format(date));
             stringBuilder.append(" IST");
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        try {
        	Date date =formatDate.parse(item.dateTime);
        	viewHolder.dateTxtView.setText(formatDay.format(date));
            
		} catch (ParseException e) {
			// Clearing the date on failure stops a recycled row from keeping another match's date.
			viewHolder.dateTxtView.setText(null);
			e.printStackTrace();
		}
        viewHolder.timeTxtView.setText(stringBuilder);
        // Set on every bind so a recycled toggle points at the current row's item and shows its
        // reminder. The listener is off meanwhile, so the bind itself adds no reminder.
        viewHolder.reminderBtn.setTag(item);
        viewHolder.reminderBtn.setOnCheckedChangeListener(null);
        viewHolder.reminderBtn.setChecked(item.isReminderSet);
        viewHolder.reminderBtn.setOnCheckedChangeListener(this);
    }

    // Overridden methods of CompoundButton.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton outerView, boolean isChecked) {

        // The tag holds the item bound most recently to this row, so the reminder targets the
        // match currently shown.
        ScheduleItems.ScheduleItem item = (ScheduleItems.ScheduleItem) outerView.getTag();
        if (item != null) {
            // isReminderSet becomes true only after a successful add in
            // ReminderAdder.onPostExecute, so toggling the same match again shows the already-set
            // dialog instead of adding another event.
            if (item.isReminderSet) {
                AndroidUtils.displayAlertDialog(mLayoutInflater.getContext(),
                        R.string.liv_sports,
                        R.string.reminder_already_set, android.R.string.ok, null);
            } else {
            	// A null date means dateTime did not parse in the feed format, so no task is
            	// started and a toast is shown instead.
            	Date cal = getCalFromString(item.dateTime);
            	if (cal != null) {
                    setAlarm(item, cal, item.title);
            	} else {
                    Toast.makeText(mLayoutInflater.getContext(), R.string.reminder_not_added,
                            Toast.LENGTH_SHORT).show();
            	}
            }
        }
    }

    /**
     * params[0] is the start time in epoch milliseconds as a decimal string, and params[1] is the
     * event title. doInBackground runs on a worker thread, while onPostExecute runs on the UI
     * thread, which is why the dialog and the flag update are done there.
     */
    public class ReminderAdder extends AsyncTask<String, Void, Boolean> {
        private ScheduleItems.ScheduleItem mScheduleItem = null;

        public ReminderAdder(ScheduleItems.ScheduleItem item) {
            mScheduleItem = item;

        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean toReturn = false;

            String uri = addMatchReminder(Long.parseLong(params[0]), params[1],
                    mLayoutInflater.getContext());

            // A null or empty URI from addMatchReminder counts as failure.
            if (!TextUtils.isEmpty(uri)) {
                toReturn = true;
            }
            return toReturn;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                AndroidUtils.displayAlertDialog(mLayoutInflater.getContext(),
                        R.string.liv_sports,
                        R.string.reminder_added, android.R.string.ok, null);
                if (mScheduleItem != null)
                    mScheduleItem.isReminderSet = true;
            } else {
                Toast.makeText(mLayoutInflater.getContext(),
                        R.string.reminder_not_added, Toast.LENGTH_SHORT)
                        .show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Parses a feed-format string into a Date. It returns null when the string does not parse,
     * because the ParseException is swallowed.
     */
    private Date getCalFromString(String dateString) {
        final Locale defaultLocale = Locale.ENGLISH;
        final SimpleDateFormat format = new SimpleDateFormat(FEED_DATE_FORMAT, defaultLocale);

        Date date = null;   
        try {
            date = format.parse(dateString);
            Log.v(dateString, format.format(date)+"**************************");
            date = format.parse(dateString);
        } catch (ParseException e) {
            // Do nothing.
        }
        return date;
    }


    /**
     * Converts the date twice, first through the default SimpleDateFormat pattern in GMT and then
     * through yyyy-MM-dd HH:mm:ss in the default zone. It then starts a ReminderAdder with the
     * result in milliseconds. Each step formats and parses with the same formatter, so the instant
     * comes back unchanged apart from any field the pattern leaves out.
     */
    private void setAlarm(ScheduleItems.ScheduleItem item,Date dateString, String matchTitle) {
        DateFormat dateFormat = new SimpleDateFormat();

        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(gmtZone);

        Date parsed = null;

        try
        {
            parsed = dateFormat.parse(dateFormat.format(dateString));
        }
        catch(java.text.ParseException e)
        {
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getDefault());
        Date finalParsedDate = null;
        try
        {
            finalParsedDate = df.parse(df.format(parsed));
        }
        catch(java.text.ParseException e)
        {
        }

        // getTime gives epoch milliseconds, passed as a string because the task's parameters are
        // Strings.
        new ReminderAdder(item).execute(String.valueOf(finalParsedDate.getTime()), matchTitle);
    }

    /**
     * Adds a calendar event that starts at milisSec and lasts one hour, and returns the URI string
     * from CalendarReminderUtil.addEvent. A value of 0 adds nothing and returns the empty string,
     * which ReminderAdder treats as failure.
     */
    public static String addMatchReminder(long milisSec,
            String title, Context context) {
        String uri = "";
        if (milisSec != 0) {
            CalendarReminderUtil calendarReminderUtil = new CalendarReminderUtil(
                    context);
            CalendarReminderUtil.CalendarEvent calendarEvent = new CalendarReminderUtil.CalendarEvent(
                    title, "", "", milisSec, DateUtils.HOUR_IN_MILLIS + milisSec, "1");
            uri = calendarReminderUtil.addEvent(calendarEvent);
        }

        return uri;
    }
}
