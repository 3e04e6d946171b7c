/*
 * Fetches pages of news by URL through the shared queue and tracks whether a load is running, so
 * callers can avoid starting a second one. It also remembers the first page that has news. Every
 * request is tagged with the manager itself, so cancelAllRequest stops only this manager's
 * requests.
 */
package com.prisario.livsports.manager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisario.livsports.dto.LivNewsItem;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Loads the news of one news list, a page at a time. One manager serves one list fragment.
 */
public class LivNewsManager {

    /**
     * The first page with news. The list's adapter is built on its news list and appends later
     * pages to that same list, so a row's position is also its position here.
     */
    public LivNewsItem livNewsItem = null;

    /**
     * Set when a request is queued and cleared when it answers, fails or is cancelled; callers
     * check isLoading before asking for another page.
     */
    private boolean mIsLoading = false;

    /**
     * True while a page is being loaded.
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    public void loadModel(String url, final Response.Listener<LivNewsItem> successListener, final Response.ErrorListener errorListener) {
        mIsLoading = true;
        GsonRequest<LivNewsItem> newsRequest = new GsonRequest<LivNewsItem>(Request.Method.GET, url, LivNewsItem.class, new Response.Listener<LivNewsItem>() {
            @Override
            public void onResponse(LivNewsItem response) {
                mIsLoading = false;
                // Only the first page that reports success and has news is kept, and once
                // livNewsItem is set later pages go straight to the listener. Example: an empty
                // first answer leaves it null, and the next non-empty one becomes livNewsItem.
                if (livNewsItem == null && response != null && response.result && response.data != null
                        && !CollectionUtils.isEmpty(response.data.news)) {
                    livNewsItem = response;
                }
                successListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mIsLoading = false;
                errorListener.onErrorResponse(error);
            }
        });
        newsRequest.setTag(this);
        VolleyHelper.getRequestQueue().add(newsRequest);
    }

    /**
     * Cancels this manager's requests still under way.
     */
    public void cancelAllRequest() {
        VolleyHelper.getRequestQueue().cancelAll(this);
        // Cancelled requests call neither listener, so the flag is reset here rather than in the
        // callbacks.
        mIsLoading = false;
    }
}
