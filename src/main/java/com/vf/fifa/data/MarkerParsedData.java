/*
 * Plain display holder for one prepared marker, without Jackson annotations; isTeamA defaults to
 * true.
 */
package com.vf.fifa.data;

public class MarkerParsedData {

    public int gapFromStart;
    public String markerPic;
    public int resid;
    public boolean isTeamA = true;
    public String markerUrl;

}
