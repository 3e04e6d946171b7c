/*
 * Loads the sports catalogue and the user's followed items over the shared Volley queue and caches
 * them in public fields. The screens get their name lists from those caches. To unfollow, it
 * builds an UpdateMySports from the cached mySports, strips one id and posts it through
 * updateMySports. On success it removes the item from the cached sport and sets
 * needRefreshSportsListWithDetails. Loads therefore come before deletes. The catalogue and
 * mySports are separate caches, so the FromDetails lists can differ from the followed lists until
 * both are reloaded.
 */
package com.prisario.livsports.manager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.prisario.livsports.dto.MySports;
import com.prisario.livsports.dto.SportItem;
import com.prisario.livsports.dto.SportsListWithDetails;
import com.prisario.livsports.dto.UpdateMySports;
import com.prisario.livsports.io.GsonPostRequest;
import com.prisario.livsports.io.GsonRequest;
import com.prisario.livsports.io.VolleyHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton that keeps the sports catalogue with its tournaments and teams (with the
 * user's fav flags) and the sports, tournaments and teams the user follows. Its callers read these
 * from the manager once their listener has been told, so every answer is kept before the listener
 * hears of it.
 */
public class MySportsManager {

    private static MySportsManager mMySportsManager = null;

    /**
     * Set when the catalogue's fav flags may be out of date, so that the next screen loads it again.
     * A successful load clears it.
     */
    public boolean needRefreshSportsListWithDetails = false;
    /**
     * Replaced only by a successful catalogue load; getAllSports, getSportItem and the FromDetails
     * lists all read it.
     */
    public SportsListWithDetails sportsListWithDetails = null;
    /**
     * Set by a successful loadMySports or updateMySports and cleared by uninitializedMySports;
     * deleteTournament and deleteTeam build their request from it.
     */
    public MySports mySports = null;
    /**
     * The sport whose page is open, from setCurrentSportItem.
     */
    public SportItem mSportItem = null;

    /**
     * Created on first call and kept for the life of the process.
     */
    public static MySportsManager getInstance() {
        if (mMySportsManager == null) {
            mMySportsManager = new MySportsManager();
        }
        return mMySportsManager;
    }

    private MySportsManager() {

    }

    /**
     * Loads the catalogue. Only a response with result true replaces the kept one.
     */
    public void loadAllSportsWithDetails(String url, final Response.Listener<SportsListWithDetails> successListener, Response.ErrorListener errorListener) {
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonRequest<SportsListWithDetails> request = new GsonRequest<SportsListWithDetails>(Request.Method.GET, url, SportsListWithDetails.class, new Response.Listener<SportsListWithDetails>() {
            @Override
            public void onResponse(SportsListWithDetails response) {
                // A false result still reaches the listener with the new response, while the
                // manager keeps the old catalogue and the refresh flag.
                if (response != null && response.result) {
                    sportsListWithDetails = response;
                    needRefreshSportsListWithDetails = false;
                }
                successListener.onResponse(response);
            }
        }, errorListener);
        // These requests carry no tag, so nothing here can cancel them once queued.
        queue.add(request);
    }

    /**
     * Loads what the user follows. Only a response with result true replaces the kept one.
     */
    public void loadMySports(String url, final Response.Listener<MySports> successListener, Response.ErrorListener errorListener) {
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonRequest<MySports> request = new GsonRequest<MySports>(Request.Method.GET, url, MySports.class, new Response.Listener<MySports>() {
            @Override
            public void onResponse(MySports response) {
                if (response != null && response.result) {
                    mySports = response;
                }
                successListener.onResponse(response);
            }
        }, errorListener);
        queue.add(request);
    }

    /**
     * Saves what the user follows. A successful answer that carries the followed sports replaces
     * the kept ones.
     */
    public void updateMySports(String url, final Response.Listener<MySports> successListener, Response.ErrorListener errorListener, UpdateMySports updateMySports) {
        RequestQueue queue = VolleyHelper.getRequestQueue();
        GsonPostRequest<MySports> request = new GsonPostRequest<MySports>(url, updateMySports.toJson(), MySports.class, new Response.Listener<MySports>() {
            @Override
            public void onResponse(MySports response) {
                // The extra checks stop a success without a sports list from wiping the cached
                // one; the listener still gets every response.
                if (response != null && response.result && response.data != null && response.data.sports != null) {
                    mySports = response;
                }
                successListener.onResponse(response);
            }
        }, errorListener);
        queue.add(request);
    }

    /**
     * Unfollows one tournament: saves everything followed but it. Once the server agrees, the
     * kept list no longer has it, and the catalogue is marked for reloading, since its fav flags
     * still show it followed.
     */
    public void deleteTournament(String url, String uid, MySports.SportFollowed sportFollowed, MySports.TournamentFollowed tournamentFollowed, Response.Listener<MySports> successListener, Response.ErrorListener errorListener) {
        // The body is built from the cached mySports, so it should be loaded first.
        UpdateMySports updateMySports = new UpdateMySports(uid, mySports);
        // Every entry with a matching id is removed, duplicates included; an id that isn't present
        // leaves the list as it was, and the save resends the same set.
        removeItemId(updateMySports.data.tournamentsFollowed, tournamentFollowed.id);
        // The wrapped listener takes the tournament out of this sport's tournaments list only
        // after the server reports result true.
        updateMySports(url, removeOnSuccess(sportFollowed.tournaments, tournamentFollowed, successListener), errorListener, updateMySports);
    }

    /**
     * Unfollows one team: saves everything followed but it. Once the server agrees, the kept list
     * no longer has it, and the catalogue is marked for reloading.
     */
    public void deleteTeam(String url, String uid, MySports.SportFollowed sportFollowed, MySports.TeamFollowed teamFollowed, Response.Listener<MySports> successListener, Response.ErrorListener errorListener) {
        UpdateMySports updateMySports = new UpdateMySports(uid, mySports);
        // Same flow as deleteTournament: the team id is left out of the save, and
        // sportFollowed.teams loses the team only on a successful answer.
        removeItemId(updateMySports.data.teamsFollowed, teamFollowed.id);
        updateMySports(url, removeOnSuccess(sportFollowed.teams, teamFollowed, successListener), errorListener, updateMySports);
    }

    /**
     * Wraps the caller's listener. On result true it removes item from followed and flags the
     * catalogue for reloading, and on any answer it then passes the response on. Failures go to
     * the error listener instead, so nothing is removed when the save fails.
     */
    private <T> Response.Listener<MySports> removeOnSuccess(final List<T> followed, final T item, final Response.Listener<MySports> successListener) {
        return new Response.Listener<MySports>() {
            @Override
            public void onResponse(MySports response) {
                if (response != null && response.result) {
                    // List.remove(Object) drops only the first equal element; an absent item
                    // changes nothing.
                    followed.remove(item);
                    needRefreshSportsListWithDetails = true;
                }
                successListener.onResponse(response);
            }
        };
    }

    private void removeItemId(List<UpdateMySports.ItemId> itemIds, String id) {
        Iterator<UpdateMySports.ItemId> iterator = itemIds.iterator();
        while (iterator.hasNext()) {
            // TextUtils.equals treats two nulls as equal, so a null id removes entries whose id is
            // null.
            if (TextUtils.equals(iterator.next().id, id)) {
                iterator.remove();
            }
        }
    }

    /**
     * The sports of the catalogue, or null before it is loaded.
     */
    public List<SportItem> getAllSports() {
        // Before a successful catalogue load this returns null, and so do getSportItem and both
        // FromDetails lists.
        if (sportsListWithDetails != null && sportsListWithDetails.data != null) {
            return sportsListWithDetails.data.sports;
        }
        return null;
    }

    /**
     * The catalogue's sport with this id, or null.
     */
    public SportItem getSportItem(String sportId) {
        List<SportItem> sports = getAllSports();
        if (sports != null && sportId != null) {
            for (SportItem sport : sports) {
                // Calling equals on sportId, not on sport.id, avoids a NullPointerException when a
                // sport's id is null.
                if (sportId.equals(sport.id)) {
                    return sport;
                }
            }
        }
        return null;
    }

    public void setCurrentSportItem(String sportId) {
        // An id that is not in the catalogue, or a catalogue not yet loaded, makes the current
        // sport null, and getCurrentTournamentName then returns an empty list.
        mSportItem = getSportItem(sportId);
    }

    /**
     * Titles of the current sport's tournaments, in their order; empty without a current sport.
     */
    public List<String> getCurrentTournamentName() {
        // Always a new list, never null, unlike the followed-list methods.
        List<String> names = new ArrayList<String>();
        if (mSportItem != null && mSportItem.tournaments != null) {
            for (SportItem.TournamentItem tournament : mSportItem.tournaments) {
                names.add(tournament.title);
            }
        }
        return names;
    }

    /**
     * Names of the sports the user follows, or null before they are loaded.
     */
    public ArrayList<String> getUserFollowedSportList() {
        // Returning null rather than an empty list lets callers tell "not loaded" from "following
        // nothing".
        if (mySports == null || mySports.data == null || mySports.data.sports == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (MySports.SportFollowed sport : mySports.data.sports) {
            names.add(sport.name);
        }
        return names;
    }

    /**
     * Names of the teams the user follows, or null before they are loaded.
     */
    public ArrayList<String> getUserFollowedTeamList() {
        if (mySports == null || mySports.data == null || mySports.data.sports == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        // Teams are listed sport by sport in the cached order, so a team name followed under two
        // sports appears twice.
        for (MySports.SportFollowed sport : mySports.data.sports) {
            if (sport.teams != null) {
                for (MySports.TeamFollowed team : sport.teams) {
                    names.add(team.name);
                }
            }
        }
        return names;
    }

    /**
     * Names of the catalogue's sports marked fav, or null before it is loaded.
     */
    public ArrayList<String> getUserFollowedSportListFromDetails() {
        List<SportItem> sports = getAllSports();
        if (sports == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (SportItem sport : sports) {
            if (sport.fav) {
                names.add(sport.name);
            }
        }
        return names;
    }

    /**
     * Names of the catalogue's teams marked fav under a fav sport (those are the teams a save
     * keeps), or null before it is loaded.
     */
    public ArrayList<String> getFollowedTeamListFromDetails() {
        List<SportItem> sports = getAllSports();
        if (sports == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<String>();
        for (SportItem sport : sports) {
            // A fav team under a sport that isn't fav is skipped. Example: sport A not fav with
            // fav team X, and sport B fav with fav team Y, gives [Y].
            if (sport.fav && sport.teams != null) {
                for (SportItem.TeamItem team : sport.teams) {
                    if (team.fav) {
                        names.add(team.name);
                    }
                }
            }
        }
        return names;
    }

    /**
     * Drops what the user follows, so that the next load replaces it.
     */
    public void uninitializedMySports() {
        // Until the next successful load, getUserFollowedSportList and getUserFollowedTeamList
        // return null.
        mySports = null;
    }
}
