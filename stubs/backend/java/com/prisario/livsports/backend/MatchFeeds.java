/*
 * Stand-in for the video player's match feeds (backend replacement in stubs/backend): the config
 * feed that R.string.config_url names, and the score, stats, squads, chatter, markers and
 * pre-match feeds it names, each computed from a match's events in data.json for the matchID and
 * time asked, in the JSON that com.vf.fifa.data parses.
 */
package com.prisario.livsports.backend;

import com.google.gson.JsonElement;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.prisario.livsports.backend.BackendServer.map;

class MatchFeeds {

    /** Times in the feeds: UTC, to the second. */
    static final DateTimeFormatter FEED_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private final BackendServer server;
    private final Store store;

    MatchFeeds(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** When a match minute happens: the first half from kickoff, the second after a 15 minute break. */
    static Instant at(Store.Match m, int minute) {
        return m.kickoff.plusSeconds(60L * (minute <= 45 ? minute : minute + 15));
    }

    private static boolean happened(Store.Match m, Store.Event e, Instant t) {
        return !at(m, e.minute).isAfter(t);
    }

    /** The match minute at that instant, 0 to 90. */
    private static int minute(Store.Match m, Instant t) {
        long elapsed = Math.max(0, (t.getEpochSecond() - m.kickoff.getEpochSecond()) / 60);
        return (int) (elapsed <= 45 ? elapsed : elapsed <= 60 ? 45 : Math.min(90, elapsed - 15));
    }

    /** The time asked: a UTC stamp with or without milliseconds, a local date-time, or epoch milliseconds; else now. */
    static Instant time(String s) {
        if (s == null || s.isBlank()) {
            return Instant.now();
        }
        String iso = s.trim().replace(' ', 'T');
        try {
            return s.matches("\\d+") ? Instant.ofEpochMilli(Long.parseLong(s)) : Instant.parse(iso);
        } catch (DateTimeParseException | NumberFormatException e) {
            try {
                return LocalDateTime.parse(iso).atZone(ZoneId.systemDefault()).toInstant();
            } catch (DateTimeParseException local) {
                return Instant.now();
            }
        }
    }

    /** The match of the feeds at that instant: the one live, else the last begun, else the first. */
    private Store.Match current(Instant t) {
        Store.Match pick = null;
        for (Store.Match m : store.data.matches) {
            if (m.feed == null) {
                continue;
            }
            if (BackendServer.status(m, t) == 1) {
                return m;
            }
            if (pick == null || !m.kickoff.isAfter(t) && (pick.kickoff.isAfter(t) || m.kickoff.isAfter(pick.kickoff))) {
                pick = m;
            }
        }
        return pick;
    }

    Object answer(String feed, Map<String, String> q) {
        Instant t = time(q.get("time"));
        if (feed.equals("config")) {
            return config(current(t));
        }
        Store.Match m = q.get("matchID") == null ? current(t) : store.match(q.get("matchID"));
        if (m == null || m.feed == null) {
            return map("response", map("code", feed.equals("markers") ? "404" : 404, "message", "No feed for this match"));
        }
        Map<String, Object> r;
        switch (feed) {
            case "score":
                r = score(m, t);
                break;
            case "stats":
                r = map("stats", List.of(stats(m, 1, t), stats(m, 2, t)));
                break;
            case "chatter":
                r = map("chatter", chatter(m, t, false));
                break;
            case "prematch":
                r = map("chatter", chatter(m, t, true));
                break;
            case "markers":
                r = markers(m, t);
                break;
            case "squads":
                r = map("teams", List.of(squad(m, 1, t), squad(m, 2, t)));
                break;
            default:
                return null;
        }
        Map<String, Object> response = map("code", feed.equals("markers") ? "200" : 200, "message", "OK");
        response.putAll(r);
        return map("response", response);
    }

    private Object config(Store.Match m) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("eventName", store.tournament(m.tournament).title + ": " + team(m, 1).name + " vs " + team(m, 2).name);
        settings.put("matchId", m.id);
        for (Store.Video v : store.data.videos) {
            if (v.match.equals(m.id) && v.category.equals("live")) {
                settings.put("videoId", "video-" + v.id);
            }
        }
        for (String feed : new String[] {"score", "preMatch", "squads", "stats", "markers", "chatter"}) {
            settings.put(feed + "Url", "{base}feeds/" + feed.toLowerCase());
        }
        for (Map.Entry<String, JsonElement> e : store.data.feedConfig.entrySet()) {
            settings.put(e.getKey(), e.getValue());
        }
        return map("response", map("code", 200, "message", "OK", "settings", settings));
    }

    private Store.Team team(Store.Match m, int side) {
        return store.team(side == 1 ? m.team1 : m.team2);
    }

    private Map<String, Object> score(Store.Match m, Instant t) {
        String g1 = server.score(m, 1, t);
        String g2 = server.score(m, 2, t);
        return map("team1", team(m, 1).name, "team1Flag", BackendServer.flag("team", m.team1),
                "team2", team(m, 2).name, "team2Flag", BackendServer.flag("team", m.team2),
                "team1Goals", g1 == null ? "0" : g1, "team2Goals", g2 == null ? "0" : g2);
    }

    private int count(Store.Match m, List<Store.Event> events, int side, String type, Instant t) {
        int n = 0;
        for (Store.Event e : events) {
            n += e.team == side && (type == null || type.equals(e.type)) && happened(m, e, t) ? 1 : 0;
        }
        return n;
    }

    /** A team's figures so far: the data's full-match totals in proportion to the minutes played. */
    private Map<String, Object> stats(Store.Match m, int side, Instant t) {
        Map<String, Integer> total = m.feed.stats.get(side - 1);
        double played = minute(m, t) / 90.0;
        String formation = m.feed.formations[side - 1];
        Store.Team team = team(m, side);
        return map("formation", formation, "formationUrl", "{base}images/formations/" + formation + ".png",
                "name", team.name, "teamPrimaryColor", team.color, "shortsColor", "FFFFFF",
                "flag", BackendServer.flag("team", team.id),
                "yellowCards", part(count(m, m.feed.cards, side, "yellow", t), 1),
                "redCards", part(count(m, m.feed.cards, side, "red", t), 1),
                "ballPossession", played > 0 ? String.valueOf(total.get("possession")) : "0",
                "totalShots", part(total.get("shots"), played), "shotsOnTarget", part(total.get("onTarget"), played),
                "shotsOffTarget", part(total.get("offTarget"), played), "corners", part(total.get("corners"), played),
                "offsides", part(total.get("offsides"), played), "foulsCommitted", part(total.get("fouls"), played),
                "shotsBlocked", part(total.get("blocked"), played));
    }

    private static String part(int total, double share) {
        return String.valueOf(Math.round(total * share));
    }

    private List<Object> chatter(Store.Match m, Instant t, boolean beforeKickoff) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < m.feed.chatter.size(); i++) {
            Store.Event c = m.feed.chatter.get(i);
            if (happened(m, c, t) && (!beforeKickoff || c.minute < 0)) {
                list.add(0, map("id", m.id + "-chatter-" + i, "displayName", c.name,
                        "displayPicture", "{base}images/fan-" + c.name.toLowerCase() + ".png", "comment", c.text,
                        "timestamp", FEED_TIME.format(at(m, c.minute)), "socialMediaType", c.via));
            }
        }
        return list;
    }

    private Map<String, Object> markers(Store.Match m, Instant t) {
        Instant streamStart = m.kickoff.minusSeconds(300);
        Instant last = streamStart;
        Map<String, Object> r = map("kickoff", FEED_TIME.format(m.kickoff), "streamStart", FEED_TIME.format(streamStart));
        String[] phases = {"firstHalfEnd", "secondHalfStart", "secondHalfEnd", "gameEnd"};
        int[] minutes = {45, 60, 105, 105};
        for (int i = 0; i < phases.length; i++) {
            Instant when = m.kickoff.plusSeconds(60L * minutes[i]);
            if (!when.isAfter(t)) {
                r.put(phases[i], FEED_TIME.format(when));
                last = when;
            }
        }
        if (!m.kickoff.isAfter(t) && m.kickoff.isAfter(last)) {
            last = m.kickoff;
        }
        List<Object> goals = new ArrayList<>();
        List<Object> subs = new ArrayList<>();
        List<Object> fouls = new ArrayList<>();
        for (List<Store.Event> events : List.of(m.feed.goals, m.feed.subs, m.feed.cards)) {
            for (Store.Event e : events) {
                if (!happened(m, e, t)) {
                    continue;
                }
                Instant when = at(m, e.minute);
                last = when.isAfter(last) ? when : last;
                String team = team(m, e.team).name;
                String time = FEED_TIME.format(when);
                String start = FEED_TIME.format(when.minusSeconds(10));
                String end = FEED_TIME.format(when.plusSeconds(20));
                if (events == m.feed.goals) {
                    goals.add(map("goalTime", time, "team", team, "isSelfGoal", "false", "goalTimeStart", start, "goalTimeEnd", end));
                } else if (events == m.feed.subs) {
                    subs.add(map("playerIn", player(m, e.team, e.in), "playerOut", player(m, e.team, e.out),
                            "substitutionTime", time, "team", team, "substitutionTimeStart", start, "substitutionTimeEnd", end));
                } else {
                    fouls.add(map("foulType", e.type + "Card", "foulTime", time, "team", team, "foulTimeStart", start, "foulTimeEnd", end));
                }
            }
        }
        r.put("lastUpdated", FEED_TIME.format(last));
        r.put("goals", goals);
        r.put("substitutions", subs);
        r.put("fouls", fouls);
        return r;
    }

    private String player(Store.Match m, int side, String no) {
        for (Store.Player p : team(m, side).squad) {
            if (p.no.equals(no)) {
                return p.name;
            }
        }
        return no;
    }

    private Map<String, Object> squad(Store.Match m, int side, Instant t) {
        Store.Team team = team(m, side);
        List<Object> squad = new ArrayList<>();
        for (Store.Player p : team.squad) {
            String flag = count(m, m.feed.cards, side, p.no, "red", t) > 0 ? "red"
                    : count(m, m.feed.cards, side, p.no, "yellow", t) > 0 ? "yellow" : null;
            squad.add(map("id", team.id + p.no, "name", p.name, "type", p.sub ? "Substitutes" : "Starting XI",
                    "jerseyNumber", p.no, "photo", "{base}images/player-" + team.id + p.no + ".png",
                    "goalKeeper", String.valueOf(p.gk), "flag", flag, "stats", playerStats(m, team.id, p.no, t)));
        }
        squad.add(map("id", team.id + "-manager", "name", team.manager, "type", "Manager", "jerseyNumber", "",
                "goalKeeper", "false", "stats", playerStats(m, team.id, null, t)));
        String goals = server.score(m, side, t);
        return map("id", team.id, "abbrName", team.code, "name", team.name, "goal", goals == null ? "0" : goals,
                "imageURL", BackendServer.flag("team", team.id), "squad", squad);
    }

    /** A player's figures in this match and in the tournament's matches so far. */
    private List<Object> playerStats(Store.Match m, String teamId, String no, Instant t) {
        List<Object> stats = new ArrayList<>();
        for (String type : new String[] {"Match", "Event"}) {
            int[] n = new int[4];
            for (Store.Match other : store.data.matches) {
                boolean counted = type.equals("Match") ? other == m : other.feed != null && other.tournament.equals(m.tournament);
                int side = other.team1.equals(teamId) ? 1 : other.team2.equals(teamId) ? 2 : 0;
                if (!counted || side == 0 || no == null) {
                    continue;
                }
                for (Store.Event g : other.feed.goals) {
                    n[0] += g.team == side && no.equals(g.player) && happened(other, g, t) ? 1 : 0;
                    n[1] += g.team == side && no.equals(g.assist) && happened(other, g, t) ? 1 : 0;
                }
                n[2] += count(other, other.feed.cards, side, no, "yellow", t);
                n[3] += count(other, other.feed.cards, side, no, "red", t);
            }
            stats.add(map("statsType", type, "goals", String.valueOf(n[0]), "assists", String.valueOf(n[1]),
                    "yellowCard", String.valueOf(n[2]), "redCard", String.valueOf(n[3])));
        }
        return stats;
    }

    private int count(Store.Match m, List<Store.Event> cards, int side, String no, String type, Instant t) {
        int n = 0;
        for (Store.Event c : cards) {
            n += c.team == side && no.equals(c.player) && type.equals(c.type) && happened(m, c, t) ? 1 : 0;
        }
        return n;
    }
}
