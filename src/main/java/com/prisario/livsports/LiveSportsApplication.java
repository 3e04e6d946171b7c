/*
 * Sets up process-wide state when the app starts and exposes it through public static fields that
 * other code reads and writes directly. onCreate creates the Volley queues, the image cache and a
 * download scheduler, fills the static request header values from device and network details, and
 * records the app version name. The response fields start null and delayedMin starts at 0 until
 * other code assigns them.
 */
package com.prisario.livsports;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prisario.livsports.io.VolleyHelper;
import com.prisario.livsports.utils.CustomHeader;
import com.prisario.livsports.utils.ImageCacheManager;
import com.prisario.livsports.utils.Utils;
import com.vf.fifa.data.ChatterResponse;
import com.vf.fifa.data.ConfigResponse;
import com.vf.fifa.data.MarkerResponse;
import com.vf.fifa.data.PlayerStatsRespose;
import com.vf.fifa.data.PreMatchResponse;
import com.vf.fifa.data.ScoreResponse;
import com.vf.fifa.data.SquadResponse;
import com.vf.fifa.network.DownloadScheduler;

public class LiveSportsApplication extends Application {

    public static ConfigResponse configResponse;
    public static String applicationSettingsPath;
    public static String sVersion; //App Version
    public static DownloadScheduler downloadScheduler;

    public static int delayedMin = 0;
    public static ScoreResponse scoreResponse;

    public static PreMatchResponse preMatchResponse;
    public static SquadResponse squadResponse;
    public static MarkerResponse markerResponse;
    public static PlayerStatsRespose PlayerStatsResponse;
    public static ChatterResponse chatterResponse;

    @Override
    public void onCreate() {
        super.onCreate();
        // The queues are set up first, before the image cache, the scheduler and the header
        // values, which all follow in this same method.
        VolleyHelper.initQueues(this);
        ImageCacheManager.INSTANCE.initImageCache();
        init();
        initHeader();
        sVersion = getApplicationVersion(this);
    }

    private void initHeader() {
        CustomHeader.sCountryCode = Utils.getCountryCode(this);
        CustomHeader.sDeviceResolution = Utils.getResolution(this);
        CustomHeader.sNetworktype = Utils.getNetWorkType(this);
        // Telephony type is looked up only when the network type is MOBILE, compared ignoring
        // case. On any other type, sTelephonyType keeps whatever value it already had.
        if ("MOBILE".equalsIgnoreCase(CustomHeader.sNetworktype)) {
            CustomHeader.sTelephonyType = Utils.getNetType(this);
        }
    }

    private void init() {
        downloadScheduler = new DownloadScheduler(getApplicationContext());
    }

    public static String getApplicationVersion(Context ctx) {
        String versionName = null;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null when the package manager cannot find this package; the exception is only printed.
        return versionName;
    }
}
