/*
 * Stand-in for the app's server (backend replacement in stubs/backend): answers every endpoint
 * the app calls under server_url, the TAPPP card service under tapp_url, the video player's match
 * feeds under /feeds/, and any /pages/<name> and /images/<name>, on the host and port that
 * src/main/res/values/settings.xml names. Answers are computed from stubs/backend/data.json and
 * from what clients send. Start it standalone with main(), or from a test with start().
 */
package com.prisario.livsports.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {

    /** NewsItem and ArticleItem dateTime: UTC. */
    static final DateTimeFormatter ARTICLE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    /** MatchItem and ScheduleItem dateTime: the match's wall-clock time here. */
    static final DateTimeFormatter SCHEDULE_TIME = DateTimeFormatter.ofPattern("MMddyyyyHHmmss").withZone(ZoneId.systemDefault());
    /** The scores request's date. */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("ddMMyyyy");
    static final Duration MATCH_LENGTH = Duration.ofMinutes(105);

    private static BackendServer running;

    final Store store;
    final String base;
    private final MatchFeeds feeds;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(String host, int port) throws IOException {
        store = new Store(Path.of("stubs/backend/data.json"));
        base = "http://" + host + ":" + port + "/";
        feeds = new MatchFeeds(this);
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Runs the server until the process ends; the first argument, if any, is the port. */
    public static void main(String[] args) throws Exception {
        System.out.println("Backend replacement listening at " + start(args.length > 0 ? Integer.parseInt(args[0]) : -1));
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM and answers its base URL, e.g. http://127.0.0.1:18080/. */
    public static String start() throws IOException {
        return start(-1);
    }

    /** Test hook of the TAPPP card service stand-in: the card with this pin counts as paid. */
    public static void markTapppCardPaid(String pin, String denomination) throws IOException {
        Method shared = shared("markTapppCardPaid", String.class, String.class);
        if (shared != null) {
            call(shared, pin, denomination);
            return;
        }
        start();
        running.store.markCardPaid(pin, denomination);
    }

    private static synchronized String start(int port) throws IOException {
        Method shared = shared("start");
        if (shared != null) {
            return (String) call(shared);
        }
        if (running == null) {
            Matcher m = Pattern.compile("name=\"server_url\">([^<]+)<")
                    .matcher(Files.readString(Path.of("src/main/res/values/settings.xml")));
            if (!m.find()) {
                throw new IOException("settings.xml names no server_url");
            }
            URI url = URI.create(m.group(1).trim());
            running = new BackendServer(url.getHost(), port > 0 ? port : url.getPort());
        }
        return running.base;
    }

    /**
     * Robolectric loads test code in its own class loader, one per sandbox; the one server of a
     * JVM is the copy that the system class loader holds, whichever sandbox asks for it.
     */
    private static Method shared(String name, Class<?>... types) {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass(BackendServer.class.getName());
            return c == BackendServer.class ? null : c.getMethod(name, types);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Object call(Method m, Object... args) throws IOException {
        try {
            return m.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
    }

    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            if (path.startsWith("/pages/")) {
                type = "text/html; charset=utf-8";
                out = page(path.substring(7)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/images/")) {
                type = "image/png";
                out = image(path.substring(8));
            } else {
                Object answer = path.startsWith("/feeds/") ? feeds.answer(path.substring(7), q)
                        : path.startsWith("/tappp/") ? tappp(ex.getRequestMethod() + " " + path.substring(7), json(body))
                        : path.startsWith("/api/") ? api(ex.getRequestMethod() + " " + path.substring(5), q, json(body))
                        : null;
                if (answer == null) {
                    status = 404;
                    answer = fail("404", "No such endpoint: " + ex.getRequestMethod() + " " + path);
                }
                out = gson.toJson(answer).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = gson.toJson(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The request body, or its "data" object when it has one. */
    private static JsonObject json(String body) {
        JsonElement e = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
        JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        return o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return map("result", true, "data", data);
    }

    static Map<String, Object> fail(String code, String msg) {
        return map("result", false, "error", List.of(map("code", code, "msg", msg)));
    }

    // The app's server (server_url)

    private Object api(String call, Map<String, String> q, JsonObject d) {
        String uid = q.get("uid");
        switch (call) {
            case "POST user/signin": {
                Store.User u = store.userByEmail(str(d, "email"));
                if (u == null || u.password == null || !u.password.equals(str(d, "password"))) {
                    return fail("401", "Wrong email or password");
                }
                return session(u);
            }
            case "POST user/signup": {
                if (empty(str(d, "name")) || empty(str(d, "email")) || empty(str(d, "password"))) {
                    return fail("400", "Name, email and password are needed");
                }
                if (store.userByEmail(str(d, "email")) != null) {
                    return fail("409", "This email is already registered");
                }
                return session(store.addUser(str(d, "name"), str(d, "email"), str(d, "password")));
            }
            case "POST user/login/facebook":
                return empty(str(d, "fbuid")) ? fail("400", "No Facebook user") : session(store.socialUser(str(d, "fbuid"), null));
            case "POST user/login/googleplus":
                return empty(str(d, "token")) ? fail("400", "No Google+ token") : session(store.socialUser(null, str(d, "token")));
            case "POST user/forgotpassword":
                return store.userByEmail(str(d, "email")) == null ? fail("404", "No account with this email")
                        : map("result", true);
            case "GET user/mysports":
                return mySports(store.state(uid));
            case "POST user/mysports/update": {
                Store.User u = store.user(empty(uid) ? str(d, "sessionId") : uid);
                return u == null || (u.email == null && u.fbuid == null && u.gplusToken == null)
                        ? fail("404", "Unknown user") : updateMySports(u, d);
            }
            case "GET sports":
                return sports(store.state(uid));
            case "GET user/settings":
                return settings(store.state(uid));
            case "POST user/settings/update": {
                Store.User u = store.state(str(d, "uid"));
                u.settings = store.data.defaultSettings.deepCopy();
                for (String part : new String[] {"settings", "alerts"}) {
                    if (d.has(part) && d.get(part).isJsonObject()) {
                        u.settings.add(part, d.get(part).deepCopy());
                    }
                }
                return settings(u);
            }
            case "GET news":
                return news(q);
            case "GET search":
                return search(q);
            case "GET scores":
                return scores(q);
            case "GET overview":
                return overview(q);
            case "GET videos":
                return videos(q);
            case "GET standings/options":
            case "GET schedule/options":
                return options(call.startsWith("GET schedule"), q.get("tournamentId"));
            case "GET standings":
                return standings(q.get("tournamentId"), q.get("optionId"));
            case "GET schedule":
                return schedule(q.get("tournamentId"), q.get("optionId"));
            case "GET forceupgrade": {
                Map<String, Object> v = store.data.forceUpgrade.get(q.get("deviceType"));
                return v == null ? map("result", false) : ok(v);
            }
            case "GET home/tabs":
                return homeTabs(q);
            case "GET engagements": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> e : store.data.engagements) {
                    Map<String, Object> item = new LinkedHashMap<>(e);
                    item.put("thumbnailURL", "{base}images/engagement-" + e.get("id") + ".png");
                    list.add(item);
                }
                return ok(map("engagements", list));
            }
            case "GET pehchaankaun/cards":
                return cards(store.state(uid), false);
            case "GET pehchaankaun/mycards":
                return cards(store.state(uid), true);
            case "POST pehchaankaun/answer":
                return answerCard(store.state(empty(uid) ? str(d, "uid") : uid), str(d, "cardId"), str(d, "answerId"));
            case "GET gameleaders":
                return gameLeaders(q);
            case "GET packages/tournament":
                return tournamentPackages(q.get("sportId"), store.state(uid));
            case "GET packages/team":
                return teamPackages(q.get("sportId"), store.state(uid));
            case "POST purchase":
                return purchase(d);
            case "GET user/purchases": {
                Store.User u = store.user(uid);
                return u == null || (u.email == null && u.fbuid == null && u.gplusToken == null)
                        ? fail("404", "Unknown user") : map("result", true, "data", map("purchases", u.purchases));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> session(Store.User u) {
        return ok(map("uid", u.uid, "sessionName", store.newSession(u)));
    }

    private Map<String, Object> settings(Store.User u) {
        return map("result", true, "data", u.settings != null ? u.settings : store.data.defaultSettings);
    }

    // Sports and what a user follows

    private Map<String, Object> sports(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Store.Sport s : store.data.sports) {
            List<Object> tournaments = new ArrayList<>();
            for (Store.Tournament t : s.tournaments) {
                tournaments.add(map("id", t.id, "title", t.title, "mobileText", t.mobileText, "mobileLink", t.mobileLink,
                        "flagURL", flag("tournament", t.id), "fav", u.tournaments.contains(t.id)));
            }
            List<Object> teams = new ArrayList<>();
            for (Store.Team t : s.teams) {
                teams.add(map("id", t.id, "name", t.name, "flagURL", flag("team", t.id), "fav", u.teams.contains(t.id)));
            }
            list.add(map("id", s.id, "name", s.name, "imageURL", flag("sport", s.id), "fav", u.sports.contains(s.id),
                    "tournaments", tournaments, "teams", teams));
        }
        return ok(map("sports", list));
    }

    private Map<String, Object> mySports(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Store.Sport s : store.data.sports) {
            if (!u.sports.contains(s.id)) {
                continue;
            }
            List<Object> tournaments = new ArrayList<>();
            for (Store.Tournament t : s.tournaments) {
                if (u.tournaments.contains(t.id)) {
                    tournaments.add(map("id", t.id, "title", t.title, "flagURL", flag("tournament", t.id)));
                }
            }
            List<Object> teams = new ArrayList<>();
            for (Store.Team t : s.teams) {
                if (u.teams.contains(t.id)) {
                    teams.add(map("id", t.id, "name", t.name, "flagURL", flag("team", t.id)));
                }
            }
            list.add(map("id", s.id, "name", s.name, "imageURL", flag("sport", s.id), "teams", teams, "tournaments", tournaments));
        }
        return ok(map("sports", list));
    }

    /** The body names the whole followed set, as UpdateMySports builds it. */
    private Map<String, Object> updateMySports(Store.User u, JsonObject d) {
        u.sports = ids(d, "sportsFollowed");
        u.tournaments = ids(d, "tournamentsFollowed");
        u.teams = ids(d, "teamsFollowed");
        return mySports(u);
    }

    private static Set<String> ids(JsonObject d, String key) {
        Set<String> ids = new LinkedHashSet<>();
        JsonArray a = d.has(key) && d.get(key).isJsonArray() ? d.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : a) {
            if (e.isJsonObject() && str(e.getAsJsonObject(), "id") != null) {
                ids.add(str(e.getAsJsonObject(), "id"));
            }
        }
        return ids;
    }

    static String flag(String kind, String id) {
        return "{base}images/" + kind + "-" + id + ".png";
    }

    // Matches, news and videos

    /** 0 upcoming, 1 live, 2 finished at that instant. */
    static int status(Store.Match m, Instant t) {
        return t.isBefore(m.kickoff) ? 0 : t.isBefore(m.kickoff.plus(MATCH_LENGTH)) ? 1 : 2;
    }

    /** A team's goals at that instant; null before kickoff. */
    String score(Store.Match m, int team, Instant t) {
        if (status(m, t) == 0) {
            return null;
        }
        if (m.feed == null) {
            return m.score == null ? "0" : String.valueOf(m.score[team - 1]);
        }
        int goals = 0;
        for (Store.Event g : m.feed.goals) {
            goals += g.team == team && !MatchFeeds.at(m, g.minute).isAfter(t) ? 1 : 0;
        }
        return String.valueOf(goals);
    }

    private boolean inScope(Store.Match m, Map<String, String> q) {
        Store.Sport s = store.sportOfTournament(m.tournament);
        return (empty(q.get("tournamentId")) || q.get("tournamentId").equals(m.tournament))
                && (empty(q.get("sportId")) || s != null && q.get("sportId").equals(s.id));
    }

    private boolean inScope(String tournamentId, Map<String, String> q) {
        Store.Sport s = store.sportOfTournament(tournamentId);
        return (empty(q.get("tournamentId")) || q.get("tournamentId").equals(tournamentId))
                && (empty(q.get("sportId")) || s != null && q.get("sportId").equals(s.id));
    }

    private String groupName(Store.Match m) {
        String g = store.group(m.tournament, m.team1);
        return g != null && "Group Stage".equalsIgnoreCase(m.stage) ? g : m.stage;
    }

    private Map<String, Object> team(String id, String score) {
        Store.Team t = store.team(id);
        return map("id", t.id, "name", t.name, "flagURL", flag("team", t.id), "score", score);
    }

    private String title(Store.Match m) {
        return store.team(m.team1).name + " vs " + store.team(m.team2).name;
    }

    /** Whether a video shows at that instant: live while its match is, replays and highlights after it. */
    private boolean shows(Store.Video v, Instant t) {
        int status = status(store.match(v.match), t);
        switch (v.category) {
            case "live":
                return status == 1;
            case "replay":
            case "highlights":
                return status == 2;
            default:
                return true;
        }
    }

    private boolean readyToWatch(Store.Video v, Store.User u) {
        Store.Match m = store.match(v.match);
        return v.free || owns(u, "tournament:" + m.tournament) || owns(u, "team:" + m.team1) || owns(u, "team:" + m.team2);
    }

    private static boolean owns(Store.User u, String covers) {
        for (Map<String, String> p : u.purchases) {
            if (covers.equals(p.get("covers"))) {
                return true;
            }
        }
        return false;
    }

    private String packageOf(Store.Video v) {
        for (Store.TourPackage p : store.data.tournamentPackages) {
            if (p.tournament.equals(store.match(v.match).tournament)) {
                return p.id;
            }
        }
        return null;
    }

    private Map<String, Object> videoItem(Store.Video v, Store.User u) {
        return map("id", v.id, "title", v.title, "thumbnailURL", "{base}images/video-" + v.id + ".png", "desc", v.desc,
                "videoId", "video-" + v.id, "category", v.category, "matchId", v.match,
                "readyToWatch", readyToWatch(v, u), "purchaseId", v.free ? null : packageOf(v));
    }

    private Map<String, Object> videoArticle(Store.Video v, Store.User u) {
        Map<String, Object> a = videoItem(v, u);
        a.remove("category");
        a.remove("matchId");
        a.put("dateTime", ARTICLE_TIME.format(store.match(v.match).kickoff));
        a.put("type", "video");
        return a;
    }

    private Instant newsTime(Store.News n) {
        return store.started.minus(Duration.ofHours(n.hoursAgo));
    }

    private Map<String, Object> newsItem(Store.News n, boolean article) {
        Map<String, Object> a = map("id", n.id, "title", n.title, "thumbnailURL", "{base}images/news-" + n.id + ".png",
                "desc", n.desc, "dateTime", ARTICLE_TIME.format(newsTime(n)), "newsURL", "{base}pages/news-" + n.id);
        if (article) {
            a.put("type", "article");
        }
        return a;
    }

    private Map<String, Object> matchItem(Store.Match m, Store.User u, String videoCategory, Instant now) {
        List<Object> videos = new ArrayList<>();
        for (Store.Video v : store.data.videos) {
            if (v.match.equals(m.id) && shows(v, now) && (videoCategory == null || videoCategory.equals(v.category))) {
                videos.add(videoItem(v, u));
            }
        }
        Store.Sport s = store.sportOfTournament(m.tournament);
        return map("id", m.id, "title", title(m), "thumbnailURL", "{base}images/match-" + m.id + ".png",
                "dateTime", SCHEDULE_TIME.format(m.kickoff), "league", store.tournament(m.tournament).title,
                "tournamentId", m.tournament, "sportId", s.id, "code", m.id,
                "matchCentreURLPhone", "{base}pages/match-centre-" + m.id,
                "team1", team(m.team1, score(m, 1, now)), "team2", team(m.team2, score(m, 2, now)), "videos", videos);
    }

    private List<Store.Match> matches(Map<String, String> q) {
        List<Store.Match> list = new ArrayList<>();
        for (Store.Match m : store.data.matches) {
            if (inScope(m, q)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing(m -> m.kickoff));
        return list;
    }

    /** One page of the stories: limit of them (20 when not given) from start on, and how many there are in all. */
    private Map<String, Object> news(Map<String, String> q) {
        List<Object> list = new ArrayList<>();
        for (Store.News n : sortedNews()) {
            if (inScope(n.tournament, q) && (empty(q.get("categoryId")) || q.get("categoryId").equalsIgnoreCase(n.category))) {
                list.add(newsItem(n, false));
            }
        }
        int start = Math.min(list.size(), Math.max(0, parseInt(q.get("start"), 0)));
        int end = Math.min(list.size(), start + Math.max(0, parseInt(q.get("limit"), 20)));
        return ok(map("categoryId", q.get("categoryId"), "totalNoOfNews", list.size(), "news", list.subList(start, end)));
    }

    private List<Store.News> sortedNews() {
        List<Store.News> list = new ArrayList<>(store.data.news);
        list.sort(Comparator.comparingInt(n -> n.hoursAgo));
        return list;
    }

    /** News and videos in scope, newest first. */
    private List<Object> articles(Map<String, String> q, Store.User u, Instant now, String searchText) {
        List<Object[]> dated = new ArrayList<>();
        String text = searchText == null ? null : searchText.trim().toLowerCase(Locale.ROOT);
        for (Store.News n : store.data.news) {
            if (inScope(n.tournament, q) && (text == null || n.title.toLowerCase(Locale.ROOT).contains(text))) {
                dated.add(new Object[] {newsTime(n), newsItem(n, true)});
            }
        }
        for (Store.Video v : store.data.videos) {
            Store.Match m = store.match(v.match);
            if (inScope(m, q) && shows(v, now) && (text == null || v.title.toLowerCase(Locale.ROOT).contains(text))) {
                dated.add(new Object[] {m.kickoff, videoArticle(v, u)});
            }
        }
        dated.sort((a, b) -> ((Instant) b[0]).compareTo((Instant) a[0]));
        List<Object> list = new ArrayList<>();
        for (Object[] a : dated) {
            list.add(a[1]);
        }
        return list;
    }

    private Map<String, Object> search(Map<String, String> q) {
        String text = q.getOrDefault("searchText", "");
        if (text.isBlank()) {
            return fail("400", "Please enter a word to search for");
        }
        List<Object> list = articles(map1("sportId", q.get("sportId")), store.state(q.get("uid")), Instant.now(), text);
        return ok(map("searchText", text, "totalNoOfArticles", list.size(), "articles", list));
    }

    private static Map<String, String> map1(String key, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private Map<String, Object> scores(Map<String, String> q) {
        LocalDate day;
        try {
            day = LocalDate.parse(q.getOrDefault("date", ""), DAY);
        } catch (RuntimeException e) {
            return fail("400", "No valid date (ddMMyyyy)");
        }
        Instant now = Instant.now();
        List<Object> list = new ArrayList<>();
        for (Store.Match m : matches(q)) {
            if (status(m, now) > 0 && m.kickoff.atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                list.add(map("id", m.id, "title", title(m), "dateTime", ARTICLE_TIME.format(m.kickoff),
                        "team1", team(m.team1, score(m, 1, now)), "team2", team(m.team2, score(m, 2, now)),
                        "groupName", groupName(m)));
            }
        }
        return ok(map("date", q.get("date"), "matchResults", list));
    }

    private Map<String, Object> overview(Map<String, String> q) {
        Store.User u = store.state(q.get("uid"));
        Instant now = Instant.now();
        String category = q.getOrDefault("categoryId", "featured").toLowerCase(Locale.ROOT);
        if (category.equals("live")) {
            category = "current";
        }
        List<Object> matches = new ArrayList<>();
        List<Object> articles = new ArrayList<>();
        for (Store.Match m : matches(q)) {
            int status = status(m, now);
            boolean wanted = category.equals("current") ? status == 1 : category.equals("upcoming") ? status == 0
                    : category.equals("concluded") ? status == 2 : status == 1 || m.featured && status == 0;
            if (wanted) {
                matches.add(matchItem(m, u, null, now));
                if (!category.equals("featured")) {
                    for (Store.Video v : store.data.videos) {
                        if (v.match.equals(m.id) && shows(v, now)) {
                            articles.add(videoArticle(v, u));
                        }
                    }
                }
            }
        }
        if (category.equals("featured")) {
            articles = articles(q, u, now, null);
        }
        String tournamentId = q.get("tournamentId");
        int news = -1;
        int videos = -1;
        if (!empty(tournamentId)) {
            news = 0;
            videos = 0;
            for (Store.News n : store.data.news) {
                news += n.tournament.equals(tournamentId) ? 1 : 0;
            }
            for (Store.Video v : store.data.videos) {
                videos += store.match(v.match).tournament.equals(tournamentId) && shows(v, now) ? 1 : 0;
            }
        }
        return ok(map("categoryId", category, "statsUrl", empty(tournamentId) ? null : "{base}pages/stats-" + tournamentId,
                "totalNoOfArticles", articles.size(), "numberOfNews", news, "numberOfVideos", videos,
                "articles", articles, "matches", matches));
    }

    private Map<String, Object> videos(Map<String, String> q) {
        Store.User u = store.state(q.get("uid"));
        Instant now = Instant.now();
        String category = q.get("categoryId");
        List<Object> list = new ArrayList<>();
        for (Store.Match m : matches(q)) {
            Map<String, Object> item = matchItem(m, u, category, now);
            if (!((List<?>) item.get("videos")).isEmpty()) {
                list.add(item);
            }
        }
        if ("replay".equals(category) || "highlights".equals(category)) {
            Collections.reverse(list);
        }
        return ok(map("categoryId", category, "totalNoOfMatches", list.size(), "matches", list));
    }

    private Map<String, Object> homeTabs(Map<String, String> q) {
        boolean live = false;
        for (Store.Match m : matches(q)) {
            live |= status(m, Instant.now()) == 1;
        }
        List<Object> tabs = new ArrayList<>();
        for (Map<String, String> tab : store.data.homeTabs) {
            if (live || !"Live".equals(tab.get("type"))) {
                tabs.add(tab);
            }
        }
        return map("data", map("matches", tabs));
    }

    // Tournament pages: drop-down options, schedule, standings

    private Map<String, Object> options(boolean schedule, String tournamentId) {
        if (store.tournament(tournamentId) == null) {
            return fail("404", "Unknown tournament");
        }
        Set<String> titles = new LinkedHashSet<>();
        Set<String> groups = store.data.groups.getOrDefault(tournamentId, Map.of()).keySet();
        if (schedule) {
            for (Store.Match m : matches(map1("tournamentId", tournamentId))) {
                titles.add(m.stage);
                if ("Group Stage".equalsIgnoreCase(m.stage)) {
                    titles.addAll(groups);
                }
            }
        } else if (groups.isEmpty()) {
            titles.add("Overall");
        } else {
            titles.add("Group Stage");
            titles.addAll(groups);
        }
        List<Object> options = new ArrayList<>();
        for (String title : titles) {
            options.add(map("id", title.toLowerCase(Locale.ROOT).replace(' ', '-'), "title", title));
        }
        return ok(map("options", options));
    }

    /**
     * An option that names a stage or a group picks its matches; any other (Full Schedule) all. The
     * app asks for its full schedule, and for its schedule by group, by the group stage's title:
     * that answer holds every match, each under its group or stage.
     */
    private Map<String, Object> schedule(String tournamentId, String optionId) {
        if (store.tournament(tournamentId) == null) {
            return fail("404", "Unknown tournament");
        }
        List<Store.Match> all = matches(map1("tournamentId", tournamentId));
        List<Store.Match> picked = new ArrayList<>();
        for (Store.Match m : all) {
            if (optionId != null && (optionId.equalsIgnoreCase(m.stage) || optionId.equalsIgnoreCase(groupName(m)))) {
                picked.add(m);
            }
        }
        if (picked.isEmpty() || "Group Stage".equalsIgnoreCase(optionId)) {
            picked = all;
        }
        List<Object> fixtures = new ArrayList<>();
        for (Store.Match m : picked) {
            Map<String, Object> t1 = team(m.team1, null);
            Map<String, Object> t2 = team(m.team2, null);
            t1.remove("score");
            t2.remove("score");
            fixtures.add(map("id", m.id, "title", title(m),
                    "date", DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneId.systemDefault()).format(m.kickoff),
                    "dateTime", SCHEDULE_TIME.format(m.kickoff), "isReminderSet", false,
                    "team1", t1, "team2", t2, "groupName", groupName(m)));
        }
        return ok(map("optionId", optionId, "fixtures", fixtures));
    }

    /** The table from the finished matches (of the group stage, where there are groups). */
    private Map<String, Object> standings(String tournamentId, String optionId) {
        if (store.tournament(tournamentId) == null) {
            return fail("404", "Unknown tournament");
        }
        boolean grouped = store.data.groups.containsKey(tournamentId);
        Map<String, int[]> rows = new LinkedHashMap<>();
        Instant now = Instant.now();
        for (Store.Match m : matches(map1("tournamentId", tournamentId))) {
            rows.computeIfAbsent(m.team1, k -> new int[6]);
            rows.computeIfAbsent(m.team2, k -> new int[6]);
            if (status(m, now) == 2 && (!grouped || "Group Stage".equalsIgnoreCase(m.stage))) {
                int g1 = Integer.parseInt(score(m, 1, now));
                int g2 = Integer.parseInt(score(m, 2, now));
                result(rows.get(m.team1), g1, g2);
                result(rows.get(m.team2), g2, g1);
            }
        }
        List<Map<String, Object>> table = new ArrayList<>();
        boolean oneGroup = false;
        for (String g : store.data.groups.getOrDefault(tournamentId, Map.of()).keySet()) {
            oneGroup |= g.equalsIgnoreCase(optionId);
        }
        for (Map.Entry<String, int[]> e : rows.entrySet()) {
            String group = store.group(tournamentId, e.getKey());
            if (grouped && group == null || oneGroup && !optionId.equalsIgnoreCase(group)) {
                continue;
            }
            int[] r = e.getValue();
            Map<String, Object> t = team(e.getKey(), null);
            t.remove("score");
            table.add(map("team", t, "pld", s(r[0] + r[1] + r[2]), "won", s(r[0]), "drawn", s(r[1]), "lost", s(r[2]),
                    "gf", s(r[3]), "ga", s(r[4]), "gd", s(r[3] - r[4]), "pts", s(r[5]), "groupName", group));
        }
        table.sort(Comparator.comparing((Map<String, Object> t) -> String.valueOf(t.get("groupName")))
                .thenComparing(t -> -Integer.parseInt((String) t.get("pts")))
                .thenComparing(t -> -Integer.parseInt((String) t.get("gd")))
                .thenComparing(t -> -Integer.parseInt((String) t.get("gf"))));
        return ok(map("optionId", optionId, "teamStandings", table));
    }

    /** won, drawn, lost, for, against, points. */
    private static void result(int[] r, int goalsFor, int goalsAgainst) {
        r[goalsFor > goalsAgainst ? 0 : goalsFor == goalsAgainst ? 1 : 2]++;
        r[3] += goalsFor;
        r[4] += goalsAgainst;
        r[5] += goalsFor > goalsAgainst ? 3 : goalsFor == goalsAgainst ? 1 : 0;
    }

    private static String s(int i) {
        return String.valueOf(i);
    }

    // Pehchaan Kaun

    private Map<String, Object> cards(Store.User u, boolean won) {
        List<Object> list = new ArrayList<>();
        for (Store.Card c : store.data.cards) {
            if (u.cardTimes.containsKey(c.id) != won) {
                continue;
            }
            Store.Team t = store.team(c.team);
            Map<String, Object> card = map("id", c.id, "playerImgURL", "{base}images/player-" + c.id + ".png",
                    "playerName", c.name, "playerAppearance", c.appearances, "playerAge", c.age,
                    "playerTeam", map("id", t.id, "name", t.name, "flagURL", flag("team", t.id)),
                    "playerClub", c.club, "playerPosition", c.position, "playerGoals", c.goals,
                    "playerMaskImgURL", "{base}images/mask-" + c.id + ".png");
            if (won) {
                card.put("answer", c.name);
            } else {
                List<Object> options = new ArrayList<>();
                for (int i = 0; i < c.options.size(); i++) {
                    options.add(map("id", c.id + "-" + i, "text", c.options.get(i),
                            "isCorrect", c.options.get(i).equals(c.name) ? "Yes" : "No"));
                }
                card.put("answerOptions", options);
            }
            list.add(card);
        }
        return ok(map("cards", list));
    }

    private Map<String, Object> answerCard(Store.User u, String cardId, String answerId) {
        Store.Card c = store.card(cardId);
        if (c == null) {
            return fail("404", "Unknown card");
        }
        String correct = c.id + "-" + c.options.indexOf(c.name);
        if (!correct.equals(answerId)) {
            return fail("400", "That is not the right answer");
        }
        u.cardTimes.putIfAbsent(c.id, Instant.now().toEpochMilli());
        return map("result", true);
    }

    private Map<String, Object> gameLeaders(Map<String, String> q) {
        int offset = Math.max(0, parseInt(q.get("offset"), 0));
        int max = Math.max(0, parseInt(q.get("max"), 10));
        List<Store.User> leaders = store.leaders();
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(leaders.size(), offset + max); i++) {
            Store.User u = leaders.get(i);
            String lastCard = null;
            for (String id : u.cardTimes.keySet()) {
                lastCard = id;
            }
            page.add(map("uid", u.uid, "name", u.name, "profileImgURL", "{base}images/user-" + u.uid + ".png",
                    "totalCards", s(u.cardTimes.size()), "lastCardImgURL", "{base}images/player-" + lastCard + ".png",
                    "rank", s(i + 1)));
        }
        return ok(map("leaders", page));
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // Packages and purchases

    private Map<String, Object> tournamentPackages(String sportId, Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Store.TourPackage p : store.data.tournamentPackages) {
            Store.Tournament t = store.tournament(p.tournament);
            if (empty(sportId) || sportId.equals(store.sportOfTournament(p.tournament).id)) {
                list.add(map("id", p.id, "tournament", map("id", t.id, "title", t.title, "flagURL", flag("tournament", t.id),
                                "fav", u.tournaments.contains(t.id)),
                        "name", p.name, "description", p.description, "currency", p.currency, "amount", p.amount,
                        "discountedAmount", p.discountedAmount,
                        "discountEndDate", LocalDate.now().plusDays(p.discountDays).format(DAY),
                        "bgImageURL", "{base}images/package-" + p.id + ".png", "productId", p.productId,
                        "purchased", owns(u, "tournament:" + t.id)));
            }
        }
        return ok(map("packages", list));
    }

    private Map<String, Object> teamPackages(String sportId, Store.User u) {
        Map<String, Object> settings = store.data.teamPackage;
        List<Object> list = new ArrayList<>();
        int bought = 0;
        for (Store.Sport s : store.data.sports) {
            for (Store.Team t : empty(sportId) || sportId.equals(s.id) ? s.teams : List.<Store.Team>of()) {
                boolean purchased = owns(u, "team:" + t.id);
                bought += purchased ? 1 : 0;
                list.add(map("id", "team-package-" + t.id,
                        "team", map("id", t.id, "name", t.name, "flagURL", flag("team", t.id), "code", t.code),
                        "purchased", purchased, "productId", settings.get("productIdPrefix") + t.code.toLowerCase(Locale.ROOT)));
            }
        }
        return ok(map("noOfTeamPkgsPurchased", bought, "currency", settings.get("currency"),
                "perTeamPkgCost", ((Number) settings.get("perTeamPkgCost")).intValue(), "teamPackages", list,
                "bgImageURL", "{base}images/team-packages.png"));
    }

    /**
     * Records a purchase. A TAPPP card pays only when the card service stand-in accepted its pin
     * for this user; an app-store purchase is recorded as posted (the device's billing stand-in
     * is what decides it was paid).
     */
    private Map<String, Object> purchase(JsonObject d) {
        Store.User u = store.user(str(d, "uid"));
        if (u == null || u.email == null && u.fbuid == null && u.gplusToken == null) {
            return fail("401", "Please log in to buy a package");
        }
        List<String[]> items = new ArrayList<>();
        JsonArray teamIds = d.has("teamIds") && d.get("teamIds").isJsonArray() ? d.getAsJsonArray("teamIds") : new JsonArray();
        for (JsonElement code : teamIds) {
            Store.Team t = store.team(code.getAsString());
            if (t == null) {
                return fail("404", "Unknown team " + code.getAsString());
            }
            items.add(new String[] {"team:" + t.id, "Team", "Team package: " + t.name,
                    String.valueOf(store.data.teamPackage.get("currency"))});
        }
        if (items.isEmpty()) {
            for (Store.TourPackage p : store.data.tournamentPackages) {
                if (p.productId.equals(str(d, "productId"))) {
                    items.add(new String[] {"tournament:" + p.tournament, "Tournament", p.name, p.currency});
                }
            }
        }
        if (items.isEmpty()) {
            return fail("404", "Unknown product");
        }
        for (String[] item : items) {
            if (owns(u, item[0])) {
                return fail("409", item[2] + " is already bought");
            }
        }
        boolean tappp = "TAPPP Cards".equalsIgnoreCase(str(d, "paymentType"));
        if (tappp && !store.redeemPin(str(d, "tapppPin"), u.uid)) {
            return fail("402", "The TAPPP card has not paid for this");
        }
        String amount = str(d, "totalAmountPaid");
        for (String[] item : items) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("id", "p" + (u.purchases.size() + 1));
            p.put("type", item[1]);
            p.put("name", item[2]);
            p.put("amount", items.size() > 1 && amount != null ? s(parseInt(amount, 0) / items.size()) : amount);
            p.put("currency", item[3]);
            p.put("status", tappp ? "Paid by TAPPP card" : "Paid by app store");
            p.put("covers", item[0]);
            u.purchases.add(p);
        }
        return map("result", true);
    }

    // The TAPPP card service (tapp_url)

    private Object tappp(String call, JsonObject d) {
        String now = ARTICLE_TIME.format(Instant.now());
        switch (call) {
            case "POST verify": {
                String[] v = store.verifyCard(str(d, "requestId"), str(d, "pin"), str(d, "userId"));
                String message = v[0].equals("16") ? "Verified" : v[0].equals("27") ? "Card already used"
                        : v[0].equals("15") ? "Duplicate request id" : "Card not paid";
                return map("status", v[0], "requestId", str(d, "requestId"), "denomination", v[1],
                        "currency", str(d, "currency"), "country", str(d, "country"), "verifiedOn", now, "message", message);
            }
            case "POST accept": {
                String status = store.acceptCard(str(d, "requestId"), str(d, "acceptanceValue"));
                return map("dateTime", now, "status", status, "message", status.equals("00") ? "Accepted" : "Not accepted");
            }
            default:
                return null;
        }
    }

    // Pages and images

    private String page(String name) {
        String title = name.replace('-', ' ').replace('_', ' ').trim();
        String text = "";
        for (Store.News n : store.data.news) {
            if (name.equals("news-" + n.id)) {
                title = n.title;
                text = n.desc;
            }
        }
        title = title.isEmpty() ? "Page" : Character.toUpperCase(title.charAt(0)) + title.substring(1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain placeholder picture: one solid colour that tells one name from another. */
    private static byte[] image(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
