/*
 * Keeps the match feeds fresh by downloading each feed and, after every reply or failure, queueing
 * the next download of that feed on a Handler. download(type) builds the URL from the parsed
 * configuration in LiveSportsApplication, so CONFIG has to be downloaded and stored before any
 * other type. Each request is carried by a new DataDownloader. Its dataDownloaded callback
 * forwards the type to the registered listener and, while polling is on, posts a delayed POLLING
 * message whose handler calls download again. CONFIG and PREMATCH have no polling case and run
 * once per call.
 */
package com.vf.fifa.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsportsphone.R;
import com.vf.fifa.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DownloadScheduler implements DataDownloader.DataDownloaderListener {

    /**
     * Feed type codes, passed to DataDownloader and returned in its callback. The POLLING codes
     * below are separate Handler message codes, so the pending poll of each feed can be removed on
     * its own.
     */
    public static final int CONFIG = 0;
    public static final int PLAYERSTATS = 1;
    public static final int CHATTER = 2;
    public static final int MARKER = 3;
    public static final int SCORE = 4;
    public static final int PREMATCH = 5;
    public static final int SQUAD = 6;

    public static final int POLLINGSTATS = 1000;
    public static final int POLLINGCHATTER = 1001;
    public static final int POLLINGMARKER = 1002;
    public static final int POLLINGSQUAD = 1003;
    public static final int POLLINGSCORE = 1004;


    private DownloadSchedulerEventListener mListener;
    /**
     * Checked by the Handler, so that messages posted after close by downloads still in flight are
     * dropped.
     */
    private boolean isClosed = false;
    /**
     * When false, finished downloads are still reported but no next download is scheduled; a
     * message already queued still runs once.
     */
    private boolean mPoll = true;

    private Context mContext;

    public DownloadScheduler(Context context) {
        isClosed = false;
        mContext = context;
    }

    /**
     * Pending polls are removed, but a download already sent still calls dataDownloaded. Because
     * mPoll is still true, that call posts a new message, which handleMessage ignores because
     * isClosed is set.
     */
    public void close() {
        isClosed = true;
        mListener = null;
        try {
            mHandler.removeMessages(POLLINGSTATS);
            mHandler.removeMessages(POLLINGCHATTER);
            mHandler.removeMessages(POLLINGMARKER);
            mHandler.removeMessages(POLLINGSQUAD);
            mHandler.removeMessages(POLLINGSCORE);
        } catch (Exception e) {
        }
    }

    public interface DownloadSchedulerEventListener {
        public void dataUpdated(int respType);
    }

    /**
     * Also reopens a closed scheduler. Polling then resumes only after a new download call,
     * because close removed the queued messages.
     */
    public void setEventListener(DownloadSchedulerEventListener listener) {
        isClosed = false;
        mListener = listener;
    }

    public void Poll(boolean value) {
        mPoll = value;
    }

    /**
     * Builds "?matchID=<id>&time=<t>", where t is the current time moved back by delayedMin
     * minutes and formatted by CommonUtils.getFormattedTime. Any exception, such as the
     * configuration not being loaded yet, yields null, and getData then sends the bare URL.
     */
    private String getQuery() {
        String s = null;
        try {
            String query = new String();
            query += "?matchID=";
            query += LiveSportsApplication.configResponse.response.settings.matchId;
            query += "&time=";
            // The value is in milliseconds: a delayedMin of 2 gives 2 * 60 * 1000 = 120000, so the
            // time asked for is two minutes ago. The int product holds up to 35791 minutes.
            int delayedsec = LiveSportsApplication.delayedMin * 60 * 1000;
            query += CommonUtils.getFormattedTime(System.currentTimeMillis() - delayedsec);
            s = query;
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Appends the current UTC time, formatted as year-month-day, T,
     * hours:minutes:seconds.milliseconds and Z, to the config_url string resource, so each config
     * request URL differs. On an exception, the URL built so far is returned, which may still be
     * empty.
     */
    private String getSettingUrl() {
        String url = new String();
        try {
            url = mContext.getString(R.string.config_url);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            TimeZone tz = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(tz);
            url += sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public void download(int type) {
        try {
            // A fresh downloader per request keeps each reply tied to its own type code.
            DataDownloader manager = new DataDownloader(mContext);
            manager.setEventListener(this);
            switch (type) {
                case CONFIG:
                    manager.getData(getSettingUrl(), type, Method.GET, null);
                    break;
                case PLAYERSTATS:
                    // These branches read configResponse. If it or its settings are null, the
                    // exception is swallowed below: no request is sent, no callback follows, and
                    // polling for that type stops.
                    manager.getData(LiveSportsApplication.configResponse.response.settings.statsUrl, type, Method.GET, getQuery());
                    break;
                case CHATTER:
                    manager.getData(LiveSportsApplication.configResponse.response.settings.chatterUrl, type, Method.GET, null);
                    break;
                case MARKER:
                    manager.getData(LiveSportsApplication.configResponse.response.settings.markersUrl, type, Method.GET, getQuery());
                    break;
                case SCORE:
                    manager.getData(LiveSportsApplication.configResponse.response.settings.scoreUrl, type, Method.GET, getQuery());
                    break;
                case PREMATCH:
                    manager.getData(LiveSportsApplication.configResponse.response.settings.preMatchUrl, type, Method.GET, getQuery());
                    break;
                case SQUAD:
                    manager.getData(LiveSportsApplication.configResponse.response.settings.squadsUrl, type, Method.GET, getQuery());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void dataDownloaded(int type) {
        // The listener is told first, so it sees the new data before the next poll is queued.
        if (mListener != null) {
            mListener.dataUpdated(type);
        }
        // Each interval is a configuration string in seconds: "30" posts the message 30 * 1000 =
        // 30000 ms later. A missing, non-numeric or zero value, or a missing configuration, leaves
        // delay at 0, and that feed is not polled again.
        if (mPoll) {
            int delay = 0;
            switch (type) {
                case PLAYERSTATS:
                    try {
                        delay = Integer.parseInt(LiveSportsApplication.configResponse.response.settings.statsPollingInterval);
                    } catch (Exception e) {
                    }
                    if (delay != 0)
                        mHandler.sendEmptyMessageDelayed(POLLINGSTATS, (delay * 1000));
                    break;
                case CHATTER:
                    try {
                        delay = Integer.parseInt(LiveSportsApplication.configResponse.response.settings.chatterPollingInterval);
                    } catch (Exception e) {
                    }
                    if (delay != 0)
                        mHandler.sendEmptyMessageDelayed(POLLINGCHATTER, (delay * 1000));
                    break;
                case MARKER:
                    try {
                        delay = Integer.parseInt(LiveSportsApplication.configResponse.response.settings.markerPollingInterval);
                    } catch (Exception e) {
                    }
                    if (delay != 0)
                        mHandler.sendEmptyMessageDelayed(POLLINGMARKER, (delay * 1000));
                    break;
                case SQUAD:
                    try {
                        delay = Integer.parseInt(LiveSportsApplication.configResponse.response.settings.squadsPollingInterval);
                    } catch (Exception e) {
                    }
                    if (delay != 0)
                        mHandler.sendEmptyMessageDelayed(POLLINGSQUAD, (delay * 1000));
                    break;
                case SCORE:
                    try {
                        delay = Integer.parseInt(LiveSportsApplication.configResponse.response.settings.scoresPollingInterval);
                    } catch (Exception e) {
                    }
                    if (delay != 0)
                        mHandler.sendEmptyMessageDelayed(POLLINGSCORE, (delay * 1000));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Created with the no-argument constructor, the Handler binds to the Looper of the thread that
     * constructs the scheduler. Construction must therefore happen on a thread with a Looper, and
     * the polled downloads start on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Without this check, a poll posted by a download that finished after close would
            // restart the chain.
            if (isClosed == false) {
                switch (msg.what) {
                    case POLLINGSTATS:
                        download(PLAYERSTATS);
                        break;
                    case POLLINGCHATTER:
                        download(CHATTER);
                        break;
                    case POLLINGMARKER:
                        download(MARKER);
                        break;
                    case POLLINGSQUAD:
                        download(SQUAD);
                        break;
                    case POLLINGSCORE:
                        download(SCORE);
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
