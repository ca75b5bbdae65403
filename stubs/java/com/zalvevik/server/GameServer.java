// Stand-in for the game's server: keeps in memory what the game sends (maps, plays, wins, likes,
// comments, times, scores, names, links, accounts) and answers every endpoint net/Api calls.
package com.zalvevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Endpoints are the last path segment, so any base path works. Requests run one at a time. */
public class GameServer implements HttpHandler {
    private static final int PAGE = 20, BEST = 5, TOP = 50;
    /** Link codes count up from "1000000" in base 36: always seven characters. */
    private static final long CODE0 = 2176782336L;
    private static final Pattern LEVEL = Pattern.compile("\\[(\\d+),([-\\d.Ee]+),(\\d+)]");

    private static final class GameMap {
        String id, user, data;
        int tries, plays, othersPlays, allWins;
        final Set<String> won = new HashSet<>(), liked = new HashSet<>(), disliked = new HashSet<>(), reported = new HashSet<>();
        /** Per player: the latest comment phrase, and the best time in hundredths. */
        final Map<String, Integer> comments = new HashMap<>(), times = new HashMap<>();
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    /** Oldest first. */
    private final List<GameMap> maps = new ArrayList<>();
    /** player -> key; a deleted player keeps "" so its old key is refused. */
    private final Map<String, String> keys = new HashMap<>(), names = new HashMap<>(), accounts = new HashMap<>();
    /** player -> level -> {seconds, stars}. */
    private final Map<String, TreeMap<Integer, float[]>> levels = new HashMap<>();
    private final Map<String, Integer> unlocked = new HashMap<>(), opens = new HashMap<>();
    private final List<Map<String, String>> links = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server on http://127.0.0.1:" + s.getAddress().getPort() + "/");
    }

    /** Starts a server with empty state on 127.0.0.1; port 0 picks a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new GameServer());
        s.start();
        return s;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> p = form(x.getRequestURI().getRawQuery());
        p.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String key = p.getOrDefault("key", x.getRequestHeaders().getFirst("X-Player-Key"));
        String who = p.containsKey("player_id") ? p.get("player_id") : p.get("user_id");
        int status = 200;
        String body;
        try {
            // A keyed request must carry the key its player was first seen with.
            if (key != null && who != null && !key.equals(keys.computeIfAbsent(who, k -> key))) throw new Fail(403);
            body = answer(path.substring(path.lastIndexOf('/') + 1), p, who == null ? "" : who).toString();
        } catch (Fail f) {
            status = f.status;
            body = "{}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(status, out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    private CharSequence answer(String ep, Map<String, String> p, String me) {
        String user = p.getOrDefault("user_id", "");
        switch (ep) {
            case "fetchDailyMap":
                if (maps.isEmpty()) throw new Fail(404);
                return obj("map", mapJson(maps.get(Math.floorMod(num(p.get("day")), maps.size())), me, true));
            case "fetchMap":
                return find(p).data;
            case "saveScore":
                named(me, p.get("name"));
                better(me, num(p.get("level_no")), Float.parseFloat(p.getOrDefault("level_score", "0")), num(p.get("stars")));
                return ok();
            case "saveMap": {
                String id = p.getOrDefault("map_id", "").trim(), data = p.getOrDefault("data", "");
                if (id.isEmpty() || data.isEmpty()) throw new Fail(400);
                if (get(id, user) != null) throw new Fail(409);
                GameMap m = new GameMap();
                m.id = id;
                m.user = user;
                m.data = data;
                m.tries = Math.max(1, num(p.get("tries")));
                m.allWins = 1; // the creator cleared it before uploading
                maps.add(m);
                named(user, p.get("name"));
                return ok();
            }
            case "deleteMap":
                maps.remove(find(p));
                return ok();
            case "fetchFeaturedMaps": {
                List<GameMap> l = newest(m -> true);
                l.sort(Comparator.comparingInt((GameMap m) -> m.disliked.size() + m.reported.size() - m.liked.size())
                        .thenComparingInt(m -> -m.plays));
                return page(l, p, me);
            }
            case "fetchNewMapsNew":
                return page(newest(m -> true), p, me);
            case "fetchNotWonMaps":
                return page(newest(m -> !m.won.contains(me) && !m.user.equals(me)), p, me);
            case "searchMapsNew": {
                String t = p.getOrDefault("search_term", "").toLowerCase();
                return page(newest(m -> m.user.equals(p.get("search_term")) || m.id.toLowerCase().contains(t)
                        || names.getOrDefault(m.user, "").toLowerCase().contains(t)), p, me);
            }
            case "mapCard": {
                GameMap m = find(p);
                List<String> ranked = ranked(m.times);
                StringBuilder best = new StringBuilder("[");
                for (int i = 0; i < Math.min(BEST, ranked.size()); i++) {
                    String pl = ranked.get(i);
                    best.append(i > 0 ? "," : "").append(obj("name", names.getOrDefault(pl, "Player"),
                            "centis", m.times.get(pl), "me", pl.equals(me)));
                }
                int n = 0;
                for (int c : m.comments.values()) n = Math.max(n, c + 1);
                int[] counts = new int[n];
                for (int c : m.comments.values()) if (c >= 0) counts[c]++;
                return obj("map", mapJson(m, me, false), "best", best.append("]"), "mine", m.times.getOrDefault(me, 0),
                        "rank", ranked.indexOf(me) + 1, "times", ranked.size(),
                        "comments", new StringBuilder(Arrays.toString(counts).replace(" ", "")),
                        "my_comment", m.comments.getOrDefault(me, -1));
            }
            case "saveMapPlay": {
                GameMap m = find(p);
                m.plays++;
                m.tries++;
                if (!m.user.equals(me)) m.othersPlays++;
                return ok();
            }
            case "wonMap": {
                GameMap m = find(p);
                m.allWins++;
                m.won.add(me);
                return ok();
            }
            case "likeMap":
                find(p).liked.add(me);
                return ok();
            case "dislikeMap":
                find(p).disliked.add(me);
                return ok();
            case "reportMap":
                find(p).reported.add(me);
                return ok();
            case "commentMap":
                find(p).comments.put(me, num(p.get("comment")));
                return ok();
            case "saveMapTime": {
                GameMap m = find(p);
                int centis = num(p.get("centis"));
                Integer old = m.times.get(me);
                boolean improved = old == null || centis < old;
                if (improved) m.times.put(me, centis);
                List<String> ranked = ranked(m.times);
                return obj("best", m.times.get(me), "rank", ranked.indexOf(me) + 1, "of", ranked.size(), "improved", improved);
            }
            case "fetchGlobalLeaderboard": {
                int level = num(p.get("level_no"));
                List<String> l = new ArrayList<>();
                levels.forEach((pl, lv) -> { if (lv.containsKey(level)) l.add(pl); });
                l.sort(Comparator.comparingDouble(pl -> levels.get(pl).get(level)[0]));
                StringBuilder a = new StringBuilder("[");
                for (int i = 0; i < Math.min(TOP, l.size()); i++) {
                    float[] r = levels.get(l.get(i)).get(level);
                    a.append(i > 0 ? "," : "").append(obj("name", names.getOrDefault(l.get(i), ""), "runtime", r[0], "stars", (int) r[1]));
                }
                return obj("scores", a.append("]"));
            }
            case "fetchTopPlayers": {
                Map<String, int[]> board = new HashMap<>(); // player -> {stars, maps won}
                levels.forEach((pl, lv) -> lv.values().forEach(r -> board.computeIfAbsent(pl, k -> new int[2])[0] += (int) r[1]));
                for (GameMap m : maps) for (String pl : m.won) board.computeIfAbsent(pl, k -> new int[2])[1]++;
                List<String> l = new ArrayList<>(board.keySet());
                l.sort(Comparator.comparingInt((String pl) -> -board.get(pl)[0]).thenComparingInt(pl -> -board.get(pl)[1]));
                StringBuilder a = new StringBuilder("[");
                for (int i = 0; i < Math.min(TOP, l.size()); i++) {
                    String pl = l.get(i);
                    a.append(i > 0 ? "," : "").append(obj("name", names.getOrDefault(pl, "Player"),
                            "stars", board.get(pl)[0], "maps_won", board.get(pl)[1], "me", pl.equals(me)));
                }
                return obj("players", a.append("]"), "me", obj("rank", l.indexOf(me) + 1, "of", l.size()));
            }
            case "setProfile":
                named(me, p.get("name"));
                return ok();
            case "myAlias":
                return obj("alias", names.getOrDefault(me, ""));
            case "creatorStats": {
                int n = 0, plays = 0, comments = 0;
                for (GameMap m : maps) {
                    if (!m.user.equals(user)) continue;
                    n++;
                    plays += m.othersPlays;
                    comments += m.comments.size();
                }
                return obj("maps", n, "plays", plays, "comments", comments, "opens", opens.getOrDefault(user, 0));
            }
            case "shareLink":
                links.add(p);
                return obj("url", "https://gamestudio.example/g/" + Long.toString(CODE0 + links.size() - 1, 36));
            case "resolveLink": {
                long i = Long.parseLong(p.getOrDefault("code", "0"), 36) - CODE0;
                if (i < 0 || i >= links.size()) throw new Fail(404);
                Map<String, String> l = links.get((int) i);
                opens.merge(l.get("player_id"), 1, Integer::sum);
                return obj("kind", l.get("kind"), "id", num(l.get("id")), "centis", num(l.get("centis")),
                        "name", l.getOrDefault("name", ""), "map_id", l.getOrDefault("map_id", ""), "user_id", l.getOrDefault("user_id", ""));
            }
            case "signInOptions":
                return obj("facebook", true);
            case "login": {
                String token = p.getOrDefault("token", "");
                // Stands in for asking the provider whose token it is: its tokens are the user id, a
                // '.', and a secret, and anything else is refused.
                int dot = token.indexOf('.');
                if (dot <= 0) throw new Fail(401);
                String providerUser = token.substring(0, dot);
                // The provider's user names the account; its first player owns it.
                String owner = accounts.putIfAbsent(p.get("provider") + ":" + providerUser, me);
                boolean restored = owner != null;
                if (owner == null) owner = me;
                int movedMaps = 0, movedLevels = merge(owner, p);
                if (restored && !owner.equals(me)) {
                    for (GameMap m : maps)
                        if (m.user.equals(me) && get(m.id, owner) == null) {
                            m.user = owner;
                            movedMaps++;
                        }
                } else movedLevels = 0;
                if (!names.containsKey(owner)) named(owner, p.get("name"));
                return obj("ok", true, "player_id", owner, "key", owner.equals(me) ? "" : keys.get(owner), "pic", providerUser,
                        "name", names.getOrDefault(owner, ""), "unlocked", unlocked.getOrDefault(owner, 1),
                        "levels", levelsJson(owner), "attached", obj("maps", movedMaps, "levels", movedLevels), "restored", restored);
            }
            case "logout":
                return ok(); // the account stays linked; only the phone forgets it
            case "sync":
                merge(me, p);
                return obj("linked", accounts.containsValue(me), "levels", levelsJson(me),
                        "unlocked", unlocked.getOrDefault(me, 1), "name", names.getOrDefault(me, ""));
            case "deleteAccount":
                maps.removeIf(m -> m.user.equals(me));
                for (GameMap m : maps) m.times.remove(me);
                names.remove(me);
                levels.remove(me);
                unlocked.remove(me);
                accounts.values().removeIf(me::equals);
                keys.put(me, "");
                return ok();
            default:
                throw new Fail(404);
        }
    }

    // -- state helpers ------------------------------------------------------

    private GameMap get(String id, String user) {
        for (GameMap m : maps) if (m.id.equals(id) && m.user.equals(user)) return m;
        return null;
    }

    private GameMap find(Map<String, String> p) {
        GameMap m = get(p.get("map_id"), p.get("user_id"));
        if (m == null) throw new Fail(404);
        return m;
    }

    private List<GameMap> newest(Predicate<GameMap> keep) {
        List<GameMap> l = new ArrayList<>();
        for (int i = maps.size() - 1; i >= 0; i--) if (keep.test(maps.get(i))) l.add(maps.get(i));
        return l;
    }

    /** Players by best time, fastest first. */
    private static List<String> ranked(Map<String, Integer> times) {
        List<String> l = new ArrayList<>(times.keySet());
        l.sort(Comparator.comparingInt(times::get));
        return l;
    }

    private void named(String player, String name) {
        if (name != null && !name.trim().isEmpty()) names.put(player, name.trim());
    }

    /** Keeps the best time and stars of a level; true when either improved. */
    private boolean better(String player, int level, float time, int stars) {
        float[] r = levels.computeIfAbsent(player, k -> new TreeMap<>()).computeIfAbsent(level, k -> new float[]{0, 0});
        boolean faster = time > 0 && (r[0] <= 0 || time < r[0]), changed = faster || stars > r[1];
        if (faster) r[0] = time;
        r[1] = Math.max(r[1], stars);
        return changed;
    }

    /** Merges the "levels" and "unlocked" a phone sent; gives the count of levels improved. */
    private int merge(String player, Map<String, String> p) {
        int n = 0;
        Matcher mt = LEVEL.matcher(p.getOrDefault("levels", ""));
        while (mt.find()) if (better(player, Integer.parseInt(mt.group(1)), Float.parseFloat(mt.group(2)), Integer.parseInt(mt.group(3)))) n++;
        unlocked.merge(player, Math.max(1, num(p.get("unlocked"))), Math::max);
        return n;
    }

    // -- JSON and forms -----------------------------------------------------

    private StringBuilder mapJson(GameMap m, String me, boolean withData) {
        return obj("map_id", m.id, "user_id", m.user, "fb_name", names.getOrDefault(m.user, ""), "plays", m.plays,
                "wins", m.won.size(), "tries", m.tries, "all_wins", m.allWins, "likes", m.liked.size(),
                "dislikes", m.disliked.size(), "reports", m.reported.size(), "won", m.won.contains(me) ? 1 : 0,
                "liked", m.liked.contains(me) ? 1 : 0, "disliked", m.disliked.contains(me) ? 1 : 0,
                "data", withData ? m.data : "");
    }

    private StringBuilder page(List<GameMap> l, Map<String, String> p, String me) {
        int from = (Math.max(1, num(p.get("page_no"))) - 1) * PAGE;
        StringBuilder a = new StringBuilder("[");
        for (int i = from; i < Math.min(l.size(), from + PAGE); i++) a.append(i > from ? "," : "").append(mapJson(l.get(i), me, false));
        return obj("maps", a.append("]"));
    }

    private StringBuilder levelsJson(String player) {
        StringBuilder a = new StringBuilder("[");
        levels.getOrDefault(player, new TreeMap<>()).forEach((l, r) ->
                a.append(a.length() > 1 ? "," : "").append('[').append(l).append(',').append(r[0]).append(',').append((int) r[1]).append(']'));
        return a.append(']');
    }

    private static StringBuilder ok() {
        return obj("ok", true);
    }

    /** A JSON object from key/value pairs: Strings are quoted, anything else goes in as written. */
    private static StringBuilder obj(Object... kv) {
        StringBuilder o = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            o.append(i > 0 ? "," : "").append(quote((String) kv[i])).append(':');
            o.append(kv[i + 1] instanceof String ? quote((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
        }
        return o.append('}');
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') q.append('\\').append(c);
            else if (c < 32) q.append(String.format("\\u%04x", (int) c));
            else q.append(c);
        }
        return q.append('"').toString();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        if (s == null) return p;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }
}
