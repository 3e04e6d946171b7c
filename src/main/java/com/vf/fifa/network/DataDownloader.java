/*
 * Sends one Volley string request and turns the reply into a typed object, stored in a static
 * field of LiveSportsApplication that is picked by a response-type code. getData records the code
 * and queues the request. The success listener parses the body according to that code. Both the
 * success and the error listener then report the same code to one registered
 * DataDownloaderListener. The callback carries no data and no failure flag, so a listener reads
 * the result from the static field, which keeps its earlier value when the request or the parsing
 * failed.
 */
package com.vf.fifa.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prisario.livsports.LiveSportsApplication;
import com.prisario.livsports.io.VolleyHelper;
import com.vf.fifa.data.ChatterResponse;
import com.vf.fifa.data.ConfigResponse;
import com.vf.fifa.data.MarkerResponse;
import com.vf.fifa.data.PlayerStatsRespose;
import com.vf.fifa.data.PreMatchResponse;
import com.vf.fifa.data.ScoreResponse;
import com.vf.fifa.data.SquadResponse;
import com.vf.fifa.utils.CommonUtils;
import com.vf.fifa.utils.HttpTimeOut;

import java.io.IOException;

public class DataDownloader {

    /**
     * The single receiver of the completion callback; when it is null, results are still stored
     * but nobody is told.
     */
    private DataDownloaderListener mListener;

    public interface DataDownloaderListener {
        /**
         * Called once per finished request, with the type code given to getData, whether the
         * request succeeded, failed to parse or failed on the network.
         */
        public void dataDownloaded(int respType);
    }

    private Context mContext;
    /**
     * Type code of the latest getData call. Both listeners read it when the reply arrives, not
     * when the request is made, so one instance should carry one request at a time; otherwise an
     * earlier reply is labelled with the later code.
     */
    private int mResponseType;

    public DataDownloader(Context context) {
        mContext = context;
    }

    /**
     * Builds the URL by plain concatenation with no encoding: a query of "?matchID=7" is appended
     * to url as it stands, and a null query sends url unchanged. respType must be one of the
     * DownloadScheduler type codes for the reply to be stored.
     */
    public void getData(String url, int respType, int method, String query) {
        mResponseType = respType;
        RequestQueue mQueue = VolleyHelper.getRequestQueue();
        String requestUrl = url;
        if (query != null) {
            requestUrl += query;
        }
        StringRequest mVolleyRequest = new StringRequest(method, requestUrl, SuccessListener(), ErrorListener());
        // Timeout and retry behaviour come from an HttpTimeOut built with 10000.
        mVolleyRequest.setRetryPolicy(new HttpTimeOut(10000));
        mQueue.add(mVolleyRequest);
        Log.d("DataDownloader", "requestUrl url  = " + requestUrl);
    }

    public void setEventListener(DataDownloaderListener listener) {
        mListener = listener;
    }

    private Response.Listener<String> SuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.w("DataDownloader", "response  = " + response);
                    // Each branch replaces its static field only when fromJson returns; if
                    // fromJson throws IOException, the old value stays.
                    switch (mResponseType) {
                        case DownloadScheduler.CONFIG:
                            LiveSportsApplication.configResponse = (ConfigResponse) CommonUtils.fromJson(response, ConfigResponse.class);
                            break;
                        case DownloadScheduler.CHATTER:
                            // JSON has no \v escape, so the two-character sequence backslash-v is
                            // turned into a space before parsing.
                            LiveSportsApplication.chatterResponse = (ChatterResponse) CommonUtils.fromJson(response.replace("\\v", " "), ChatterResponse.class);
                            break;
                        case DownloadScheduler.MARKER:
                            // The first marker response is stored as it is. A later one that carries
                            // a lastUpdated replaces it when the stored one has none, or when the
                            // two values differ, ignoring case. dataDrawn is then set to false on
                            // the new one.
                            if (LiveSportsApplication.markerResponse == null)
                                LiveSportsApplication.markerResponse = (MarkerResponse) CommonUtils.fromJson(response, MarkerResponse.class);
                            else {
                                MarkerResponse tempResponse = (MarkerResponse) CommonUtils.fromJson(response, MarkerResponse.class);
                                if (tempResponse.response != null) {
                                    if (tempResponse.response.lastUpdated != null) {
                                        if (LiveSportsApplication.markerResponse.response == null
                                                || LiveSportsApplication.markerResponse.response.lastUpdated == null
                                                || !(LiveSportsApplication.markerResponse.response.lastUpdated.equalsIgnoreCase(tempResponse.response.lastUpdated))) {
                                            LiveSportsApplication.markerResponse = tempResponse;
                                            LiveSportsApplication.markerResponse.response.dataDrawn = false;
                                        }
                                    }
                                }
                            }
                            break;
                        case DownloadScheduler.PLAYERSTATS:
                            LiveSportsApplication.PlayerStatsResponse = (PlayerStatsRespose) CommonUtils.fromJson(response, PlayerStatsRespose.class);
                            break;
                        case DownloadScheduler.SCORE:
                            LiveSportsApplication.scoreResponse = (ScoreResponse) CommonUtils.fromJson(response, ScoreResponse.class);
                            break;
                        case DownloadScheduler.PREMATCH:
                            LiveSportsApplication.preMatchResponse = (PreMatchResponse) CommonUtils.fromJson(response, PreMatchResponse.class);
                            break;

                        case DownloadScheduler.SQUAD:
                            LiveSportsApplication.squadResponse = (SquadResponse) CommonUtils.fromJson(response, SquadResponse.class);
                            break;
                        // An unknown code stores nothing but still reaches the listener below.
                        default:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This runs after the try, so the listener hears of the request even when parsing
                // failed.
                if (mListener != null) {
                    mListener.dataDownloaded(mResponseType);
                }
            }
        };
    }

    private Response.ErrorListener ErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure reports the same code as a success, which lets DownloadScheduler keep
                // polling after an error.
                Log.e("DataDownloader", "response error = " + error);
                if (mListener != null) {
                    mListener.dataDownloaded(mResponseType);
                }
            }
        };
    }
}
