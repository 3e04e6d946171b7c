/*
 * Loads the team packages and posts a team package purchase over the shared Volley queue. Callers
 * load the packages and set curSelectedTeamPackage first, then buy with either a pin or a store
 * purchase. Both paths build an UpdateTeamPackagePurchase from the uid, the cached per-team cost
 * and the selected package. They send it as a JSON POST with the app's headers. The purchase
 * answer is parsed as a BaseItem and passed to the caller unchanged.
 */
package com.prisario.livsports.manager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.prisario.livsports.dto.BaseItem;
import com.prisario.livsports.dto.TeamPackages;
import com.prisario.livsports.dto.UpdateTeamPackagePurchase;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;

/**
 * Process-wide singleton that keeps the last successfully loaded team packages, the sport id and
 * the team package the user chose to buy, between screens.
 */
public class TeamPackageSubscribeManager {

    private static TeamPackageSubscribeManager mTeamPackageSubscribeManager = null;

    public String sportId = null;
    public TeamPackages teamPackages = null;
    /**
     * Set by the caller before a purchase; both purchase methods send whatever it holds at that
     * moment.
     */
    public TeamPackages.TeamPackage curSelectedTeamPackage = null;


    /**
     * Created on first call and kept for the life of the process.
     */
    public static TeamPackageSubscribeManager getInstance(){
        if(mTeamPackageSubscribeManager == null) {
            mTeamPackageSubscribeManager = new TeamPackageSubscribeManager();
        }

        return mTeamPackageSubscribeManager;
    }


    private TeamPackageSubscribeManager() {

    }


    public void loadTeamPackages(String url, final Response.Listener<TeamPackages> successListener, Response.ErrorListener errorListener) {
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonRequest<TeamPackages> getTeamPackagesRequest = new GsonRequest<TeamPackages>(Request.Method.GET, url, TeamPackages.class, new Response.Listener<TeamPackages>() {
            @Override
            public void onResponse(TeamPackages response) {
                // Only a response with result true replaces the cache. A false result passes the
                // earlier cached packages to the listener, or null if none were loaded.
                if(response != null && response.result) {
                    teamPackages = response;
                }
                successListener.onResponse(teamPackages);
            }
        }, errorListener);

        // A network or parse error goes to errorListener and leaves the cached packages as they
        // were.
        queue.add(getTeamPackagesRequest);
    }

    /**
     * Buys the selected team package with a TAPPP card pin.
     */
    public void teamPurchasedUsingTapp(String url, String uid, String tapppPin, Response.Listener<BaseItem> successListener, Response.ErrorListener errorListener) {
        // The pin goes into the purchase body, and the request is sent with the app's headers
        // whatever the URL.
        UpdateTeamPackagePurchase teamPackagePurchase = new UpdateTeamPackagePurchase(uid, tapppPin, getPerTeamCost(), curSelectedTeamPackage);
        updateTeamPurchase(url, teamPackagePurchase, successListener, errorListener);
    }

    /**
     * Records the selected team package bought in the app store.
     */
    public void teamPurchasedUsingIAP(String url, String uid, Response.Listener<BaseItem> successListener, Response.ErrorListener errorListener) {
        // Uses the UpdateTeamPackagePurchase constructor that takes no pin.
        UpdateTeamPackagePurchase teamPackagePurchase = new UpdateTeamPackagePurchase(uid, getPerTeamCost(), curSelectedTeamPackage);
        updateTeamPurchase(url, teamPackagePurchase, successListener, errorListener);
    }

    private int getPerTeamCost() {
        // Example: with packages loaded and perTeamPkgCost 50, purchases send 50; before any
        // successful load they send 0.
        if(teamPackages != null && teamPackages.data != null) {
            return teamPackages.data.perTeamPkgCost;
        }
        return 0;
    }

    private void updateTeamPurchase(String url, UpdateTeamPackagePurchase teamPackagePurchase, Response.Listener<BaseItem> successListener, Response.ErrorListener errorListener) {

        String reqBody = teamPackagePurchase.toJson();

        RequestQueue queue = VolleyHelper.getRequestQueue();

        // This constructor sends CustomHeader's headers. The BaseItem answer goes straight to the
        // caller's listeners, and nothing is cached here.
        GsonPostRequest<BaseItem> postTeamPurchaseReq = new GsonPostRequest<BaseItem>(url, reqBody, BaseItem.class, successListener, errorListener);
        queue.add(postTeamPurchaseReq);

    }
}
