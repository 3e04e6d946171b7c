/*
 * One scheduled match; matchID binds to a long, while the teams, start time, status and stage stay
 * strings.
 */
package com.vf.fifa.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PreMatchDetails {

    public long matchID;
    public String team1;
    public String team2;
    public String startTime;
    public String status;
    public String stage;

}
