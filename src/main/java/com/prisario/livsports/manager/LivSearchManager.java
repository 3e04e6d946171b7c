/*
 * Runs a search GET through the shared queue and keeps the parsed answer in livSearchItems for the
 * result tabs to read. Its requests are tagged with the class's simple name, so clear can cancel
 * them. The single instance is created on the first getInstance call.
 */
package com.prisario.livsports.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.prisario.livsports.dto.LivSearchItems;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;

/**
 * Process-wide singleton that runs a search and keeps its latest answer for the result tabs,
 * which read it after the listener has been told.
 */
public class LivSearchManager {

    private static final String TAG = LivSearchManager.class.getSimpleName();

    private static LivSearchManager mLivSearchManager = null;

    /**
     * Null until a search answers and null again after clear.
     */
    public LivSearchItems livSearchItems = null;

    public static LivSearchManager getInstance() {
        if (mLivSearchManager == null) {
            mLivSearchManager = new LivSearchManager();
        }
        return mLivSearchManager;
    }

    private LivSearchManager() {

    }

    /**
     * Every answer, failed ones included, replaces the kept results before the listener hears of it.
     */
    public void loadModel(String url, final Response.Listener<LivSearchItems> successListener, Response.ErrorListener errorListener) {
        GsonRequest<LivSearchItems> searchRequest = new GsonRequest<LivSearchItems>(Request.Method.GET, url, LivSearchItems.class, new Response.Listener<LivSearchItems>() {
            @Override
            public void onResponse(LivSearchItems response) {
                livSearchItems = response;
                successListener.onResponse(response);
            }
        }, errorListener);
        // The tag is one fixed string, so clear cancels every search from this class, not just the
        // latest.
        searchRequest.setTag(TAG);
        // A network or parse error goes straight to the caller's error listener and leaves the
        // earlier results in place.
        VolleyHelper.getRequestQueue().add(searchRequest);
    }

    /**
     * Drops the results and cancels a search still under way.
     */
    public void clear() {
        livSearchItems = null;
        VolleyHelper.getRequestQueue().cancelAll(TAG);
    }
}
