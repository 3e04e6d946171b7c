/*
 * Holds one lazily created instance that fetches tournament package lists and posts package
 * purchases through the shared Volley queue. loadTournamentPackages stores a response in the
 * public tournamentPackages field only when its result flag is true, and then hands the stored
 * value to the caller. Both purchase methods build an UpdateTourPackagePurchase and pass it to
 * updateTournamentPurchase, which sends it as a JSON POST body. sportId and tournamentPackages are
 * public state that other code reads and writes, and uninitializedTournamentPackages clears both.
 */
package com.prisario.livsports.manager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.prisario.livsports.dto.BaseItem;
import com.prisario.livsports.dto.TournamentPackages;
import com.prisario.livsports.dto.UpdateTourPackagePurchase;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;

public class TourPackageSubscribeManger {

    private static final String TAG = TourPackageSubscribeManger.class.getSimpleName();

    private static TourPackageSubscribeManger mTourPackageSubscribeManger = null;

    public String sportId = null;
    public TournamentPackages tournamentPackages = null;


    /**
     * The first call creates the instance and later calls return that same object, so state set by
     * one caller is seen by all callers.
     */
    public static TourPackageSubscribeManger getInstance(){
        if(mTourPackageSubscribeManger == null) {
            mTourPackageSubscribeManger = new TourPackageSubscribeManger();
        }

        return mTourPackageSubscribeManger;
    }


    private TourPackageSubscribeManger() {

    }


    public void loadTournamentPackages(String url, final Response.Listener<TournamentPackages> successListener, Response.ErrorListener errorListener) {
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonRequest<TournamentPackages> getTourPackagesRequest = new GsonRequest<TournamentPackages>(Request.Method.GET, url, TournamentPackages.class, new Response.Listener<TournamentPackages>() {
            @Override
            public void onResponse(TournamentPackages response) {
                // When result is false the field keeps its earlier value. The listener then gets
                // the packages from an older successful load, or null if none succeeded, and not
                // the failed response.
                if(response.result) {
                    tournamentPackages = response;
                }
                // This runs on every response, so callers must handle a null argument.
                successListener.onResponse(tournamentPackages);
            }
        }, errorListener);

        queue.add(getTourPackagesRequest);
    }

    /**
     * Sends the uid together with the pin, while tournamentPurchasedUsingIAP sends the uid alone;
     * both post to the URL the caller gives.
     */
    public void tournamentPurchasedUsingTapp(String url, String uid, String tapppPin, Response.Listener<BaseItem> successListener, Response.ErrorListener errorListener) {
        UpdateTourPackagePurchase tourPackagePurchase = new UpdateTourPackagePurchase(uid,tapppPin);
        updateTournamentPurchase(url, tourPackagePurchase, successListener, errorListener);
    }


    public void tournamentPurchasedUsingIAP(String url, String uid, Response.Listener<BaseItem> successListener, Response.ErrorListener errorListener) {
        UpdateTourPackagePurchase tourPackagePurchase = new UpdateTourPackagePurchase(uid);
        updateTournamentPurchase(url, tourPackagePurchase, successListener, errorListener);
    }

    public void updateTournamentPurchase(String url,  UpdateTourPackagePurchase tourPackagePurchase, Response.Listener<BaseItem> successListener, Response.ErrorListener errorListener) {

        // The purchase object is turned into JSON here, before the request is queued.
        String reqBody = tourPackagePurchase.toJson();

        RequestQueue queue = VolleyHelper.getRequestQueue();

        GsonPostRequest<BaseItem> postTourPurchaseReq = new GsonPostRequest<BaseItem>(url, reqBody, BaseItem.class, successListener, errorListener);
        queue.add(postTourPurchaseReq);

    }

    public void uninitializedTournamentPackages() {
        tournamentPackages = null;
        sportId = null;
    }

    public void clearTask() {
        // Cancels only queued requests whose tag equals TAG. The requests built in this class do
        // not set a tag themselves.
        VolleyHelper.getRequestQueue().cancelAll(TAG);
    }
}
