/*
 * Stand-in for the app's server (backend replacement in stubs/backend): the data file's content
 * and, in memory, the users and each user's state (settings, followed items, cards, purchases)
 * and the TAPPP card service's cards. A fresh JVM starts again from the data file.
 */
package com.prisario.livsports.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Store {

    /** The data file's shape. */
    static class Data {
        List<Sport> sports;
        Map<String, Map<String, List<String>>> groups;
        List<Match> matches;
        List<Video> videos;
        List<News> news;
        List<Map<String, String>> homeTabs;
        List<Map<String, String>> engagements;
        List<Card> cards;
        List<User> users;
        List<TourPackage> tournamentPackages;
        Map<String, Object> teamPackage;
        Map<String, Map<String, Object>> forceUpgrade;
        JsonObject defaultSettings;
        JsonObject feedConfig;
    }

    static class Sport {
        String id, name;
        List<Tournament> tournaments;
        List<Team> teams;
    }

    static class Tournament {
        String id, title, mobileText, mobileLink;
    }

    static class Team {
        String id, name, code, color, manager;
        List<Player> squad;
    }

    static class Player {
        String no, name;
        boolean gk, sub;
    }

    static class Match {
        String id, tournament, stage, team1, team2, time;
        int day;
        Integer liveMinutesAgo;
        int[] score;
        boolean featured;
        Feed feed;
        transient Instant kickoff;
    }

    static class Feed {
        String[] formations;
        List<Map<String, Integer>> stats;
        List<Event> goals, cards, subs, chatter;
    }

    /** A match event; minute is match time (negative: before kickoff), team is 1 or 2. */
    static class Event {
        int minute, team;
        String player, assist, type, in, out, name, text, via;
    }

    static class Video {
        String id, match, category, title, desc;
        boolean free;
    }

    static class News {
        String id, tournament, category, title, desc;
        int hoursAgo;
    }

    static class Card {
        String id, name, team, age, appearances, goals, club, position;
        List<String> options;
    }

    static class TourPackage {
        String id, tournament, name, description, currency, productId;
        int amount, discountedAmount, discountDays;
    }

    static class User {
        String uid, name, email, password, fbuid, gplusToken, session;
        List<String> cards = new ArrayList<>();
        transient JsonObject settings;
        transient Set<String> sports = new LinkedHashSet<>(), tournaments = new LinkedHashSet<>(), teams = new LinkedHashSet<>();
        transient Map<String, Long> cardTimes = new LinkedHashMap<>();
        transient List<Map<String, String>> purchases = new ArrayList<>();
    }

    final Data data;
    final Instant started = Instant.now();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** TAPPP cards a test marked as paid: pin to denomination. */
    private final Map<String, String> paidCards = new HashMap<>();
    private final Map<String, String[]> verifications = new HashMap<>();
    private final Map<String, String> acceptedPins = new HashMap<>();
    private final Set<String> redeemedPins = new LinkedHashSet<>();

    Store(Path dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile, StandardCharsets.UTF_8), Data.class);
        LocalDate today = LocalDate.now();
        for (Match m : data.matches) {
            m.kickoff = m.liveMinutesAgo != null ? started.minusSeconds(60L * m.liveMinutesAgo)
                    : today.plusDays(m.day).atTime(LocalTime.parse(m.time)).atZone(ZoneId.systemDefault()).toInstant();
        }
        for (User u : data.users) {
            for (String card : u.cards) {
                u.cardTimes.put(card, started.toEpochMilli());
            }
            users.put(u.uid, u);
        }
    }

    // Lookups in the data file

    Sport sportOfTournament(String tournamentId) {
        for (Sport s : data.sports) {
            for (Tournament t : s.tournaments) {
                if (t.id.equals(tournamentId)) {
                    return s;
                }
            }
        }
        return null;
    }

    Tournament tournament(String id) {
        Sport s = sportOfTournament(id);
        for (Tournament t : s == null ? List.<Tournament>of() : s.tournaments) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    Team team(String id) {
        for (Sport s : data.sports) {
            for (Team t : s.teams) {
                if (t.id.equals(id) || t.code.equals(id)) {
                    return t;
                }
            }
        }
        return null;
    }

    Match match(String id) {
        for (Match m : data.matches) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    Card card(String id) {
        for (Card c : data.cards) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The group of a team in a tournament, or null. */
    String group(String tournamentId, String teamId) {
        Map<String, List<String>> groups = data.groups.getOrDefault(tournamentId, Map.of());
        for (Map.Entry<String, List<String>> g : groups.entrySet()) {
            if (g.getValue().contains(teamId)) {
                return g.getKey();
            }
        }
        return null;
    }

    // Accounts

    synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    synchronized User addUser(String name, String email, String password) {
        User u = new User();
        u.uid = "u-" + UUID.randomUUID().toString().substring(0, 8);
        u.name = name;
        u.email = email == null ? null : email.trim();
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    /** Finds the user a social login names, or makes one. */
    synchronized User socialUser(String fbuid, String gplusToken) {
        for (User u : users.values()) {
            if (fbuid != null && fbuid.equals(u.fbuid) || gplusToken != null && gplusToken.equals(u.gplusToken)) {
                return u;
            }
        }
        User u = addUser(fbuid != null ? "Facebook user " + fbuid : "Google+ user", null, null);
        u.fbuid = fbuid;
        u.gplusToken = gplusToken;
        return u;
    }

    synchronized String newSession(User u) {
        u.session = "s-" + UUID.randomUUID();
        return u.session;
    }

    /** Per-user state also serves a user the app knows only by a uid (or none, when logged out). */
    synchronized User state(String uid) {
        String key = uid == null ? "" : uid;
        return users.computeIfAbsent(key, k -> {
            User u = new User();
            u.uid = k;
            return u;
        });
    }

    synchronized List<User> leaders() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.cardTimes.isEmpty() && u.name != null) {
                list.add(u);
            }
        }
        list.sort((a, b) -> a.cardTimes.size() != b.cardTimes.size() ? b.cardTimes.size() - a.cardTimes.size()
                : Long.compare(last(a), last(b)));
        return list;
    }

    private static long last(User u) {
        long t = 0;
        for (long v : u.cardTimes.values()) {
            t = Math.max(t, v);
        }
        return t;
    }

    // The TAPPP card service stand-in: every card is unpaid unless a test marked it paid.

    synchronized void markCardPaid(String pin, String denomination) {
        paidCards.put(pin, denomination);
    }

    /** Answers status, denomination: 15 duplicate request, 27 pin already used, 16 verified, 05 not paid. */
    synchronized String[] verifyCard(String requestId, String pin, String userId) {
        if (verifications.containsKey(requestId)) {
            return new String[] {"15", null};
        }
        if (acceptedPins.containsKey(pin)) {
            return new String[] {"27", null};
        }
        String denomination = paidCards.get(pin);
        if (denomination == null) {
            return new String[] {"05", null};
        }
        verifications.put(requestId, new String[] {pin, userId});
        return new String[] {"16", denomination};
    }

    /** Accepts a verified request once: status 00, else 27. */
    synchronized String acceptCard(String requestId, String acceptanceValue) {
        String[] v = verifications.get(requestId);
        if (v == null || !"00".equals(acceptanceValue) || acceptedPins.containsKey(v[0])) {
            return "27";
        }
        acceptedPins.put(v[0], v[1]);
        return "00";
    }

    /** A pin pays for one purchase, by the user whose card service request accepted it. */
    synchronized boolean redeemPin(String pin, String uid) {
        if (pin == null || !uid.equals(acceptedPins.get(pin)) || redeemedPins.contains(pin)) {
            return false;
        }
        redeemedPins.add(pin);
        return true;
    }
}
