/*
 * Sends GET and POST requests to a configurable base URL through libGDX networking and wraps each
 * reply in a Response. Results reach callbacks on the GL thread through postRunnable. Every
 * request passes through send, which turns network failure, cancellation or a thrown exception
 * into a null Response, so the endpoint wrappers treat null and a non-2xx status alike. Endpoint
 * methods build URL-encoded query or form strings with q and key, then decode the JSON or raw body
 * into Data, MapStats, int arrays, strings or ChallengeLink values. Fire-and-forget calls pass a
 * null callback, and the player's identity comes from Constants.user_id and Constants.player_key.
 */
package com.zalvevik.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.MapComments;
import com.zalvevik.progress.Progress;
import com.zalvevik.ui.ResultCard;


/** Thin HTTP client for the game's REST API. */
public final class Api {

    /**
     * Timeout in milliseconds for every request except shareLink, which passes its own 6000.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Base URL of the game's server; the gulel.api system property overrides it. */
    private static final String BASE = System.getProperty("gulel.api", "https://games.example/api/games/knockdown/rest/");

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private Api() {
    }

    /** Callback delivered on the libGDX (GL) thread. */
    public interface Callback<T> {
        /**
         * Most wrappers here call done with null to signal failure, so implementations must accept
         * null; uploadMap is the exception, where null means success.
         */
        void done(T value);
    }

    /** HTTP response. body is never null. */
    public static final class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            // Turning a missing body into an empty string lets json() and callers' length checks
            // run without null tests.
            this.body = body == null ? "" : body;
        }

        /**
         * Any parse exception becomes a null return, so callers check for null instead of
         * catching.
         */
        public JsonValue json() {
            try {
                return new JsonReader().parse(body);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Only 2xx counts as success, e.g. 204 passes while 304 or 409 does not.
         */
        public boolean ok() {
            return status >= 200 && status < 300;
        }
    }

    // -- deliver a result on the GL thread ---------------------------------

    private static <T> void deliver(final Callback<T> cb, final T value) {
        // A null callback marks a fire-and-forget call, and nothing is posted.
        if (cb == null) return;
        // Posting to the application's runnable queue moves done off the network thread, so
        // callbacks may touch game and UI state.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                cb.done(value);
            }
        });
    }

    // -- core request helpers ----------------------------------------------

    public static String q(final String k, final String v) {
        // Only the value goes through Constants.encode; the key is used as given, so keys must
        // already be URL-safe.
        return k + "=" + Constants.encode(v);
    }

    /**
     * Authenticates GET calls by adding the player key as a query parameter; postKeyed sends it as
     * a header instead.
     */
    public static String key() {
        return q("key", Constants.player_key);
    }

    /**
     * Public entry point that applies the default TIMEOUT_MS.
     */
    public static void get(final String ep, final String query, final Callback<Response> cb) {
        get(ep, query, TIMEOUT_MS, cb);
    }

    private static void get(final String ep, final String query,
                            final int timeoutMs, final Callback<Response> cb) {
        // A null or empty query adds no question mark, e.g. get("x", "", cb) requests BASE
        // followed by x.
        String url = BASE + ep
                + ((query == null || query.length() == 0) ? "" : "?" + query);
        Net.HttpRequest req = new HttpRequestBuilder()
                .newRequest()
                .method(Net.HttpMethods.GET)
                .url(url)
                .timeout(timeoutMs)
                .build();
        send(req, cb);
    }

    /**
     * form must already be URL-encoded, as the q helper produces, because it is sent verbatim as
     * the request body.
     */
    public static void post(final String ep, final String form, final Callback<Response> cb) {
        Net.HttpRequest req = new HttpRequestBuilder()
                .newRequest()
                .method(Net.HttpMethods.POST)
                .url(BASE + ep)
                .timeout(TIMEOUT_MS)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .content(form)
                .build();
        send(req, cb);
    }

    /**
     * Same as post, except the player key travels in the X-Player-Key header rather than in the
     * form.
     */
    public static void postKeyed(final String ep, final String form, final Callback<Response> cb) {
        Net.HttpRequest req = new HttpRequestBuilder()
                .newRequest()
                .method(Net.HttpMethods.POST)
                .url(BASE + ep)
                .timeout(TIMEOUT_MS)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("X-Player-Key", Constants.player_key)
                .content(form)
                .build();
        send(req, cb);
    }

    /**
     * Every outcome, including an exception thrown while starting the request, goes through
     * deliver, so the callback runs on the GL thread.
     */
    private static void send(Net.HttpRequest req, final Callback<Response> cb) {
        try {
            Gdx.net.sendHttpRequest(req, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse res) {
                    // A Response is built for every status code, not just 2xx; callers decide
                    // success with ok().
                    Response r = new Response(res.getStatus().getStatusCode(),
                            res.getResultAsString());
                    deliver(cb, r);
                }

                @Override
                public void failed(Throwable t) {
                    // The Throwable is dropped, and failure reaches callers only as a null
                    // Response.
                    deliver(cb, null);
                }

                @Override
                public void cancelled() {
                    deliver(cb, null);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown synchronously by sendHttpRequest also become null, so callers of
            // send never see them.
            deliver(cb, null);
        }
    }

    // -- JSON -> Data -------------------------------------------------------

    /** Decode a JSON object into a Data map record. */
    public static Data toData(JsonValue v) {
        // Missing fields default to an empty string or 0, so the decoded Data holds no null
        // strings or absent counts.
        Data m = new Data();
        m.map_id = v.getString("map_id", "");
        m.user_id = v.getString("user_id", "");
        m.fbid = v.getString("fbid", "");
        m.fb_name = v.getString("fb_name", "");
        m.plays = v.getInt("plays", 0);
        m.wins = v.getInt("wins", 0);
        m.tries = v.getInt("tries", 0);
        m.all_wins = v.getInt("all_wins", 0);
        m.likes = v.getInt("likes", 0);
        m.dislikes = v.getInt("dislikes", 0);
        m.won = v.getInt("won", 0);
        m.liked = v.getInt("liked", 0);
        m.disliked = v.getInt("disliked", 0);
        m.p = v.getInt("p", 0);
        m.data = v.getString("data", "");
        return m;
    }

    // -- endpoints ----------------------------------------------------------

    /** Fetch the daily map for the given day. */
    public static void dailyMap(int day, final Callback<Data> cb) {
        // day is inserted as a plain integer; only player_id goes through encoding.
        String query = "day=" + day + "&" + q("player_id", Constants.user_id);
        get("fetchDailyMap", query, new Callback<Response>() {
            @Override
            public void done(Response res) {
                // A null Response, a non-2xx status, an unparsable body or a missing "map" entry
                // each deliver null. cb.done is called directly because this code already runs on
                // the GL thread.
                JsonValue obj = (res != null && res.ok()) ? res.json() : null;
                JsonValue m = (obj != null) ? obj.get("map") : null;
                cb.done((m != null) ? toData(m) : null);
            }
        });
    }

    /** Fetch a user's map by id; returns the Data, or null on failure. */
    public static void fetchMap(final String map_id, final String user_id, final Callback<Data> cb) {
        String query = new StringBuilder()
                .append(q("map_id", map_id)).append("&")
                .append(q("user_id", user_id))
                .toString();
        get("fetchMap", query, new Callback<Response>() {
            @Override
            public void done(Response res) {
                // A body shorter than two characters counts as failure. The body is stored raw as
                // the map data rather than parsed, and map_id and user_id come from the arguments,
                // not the server.
                if (res != null && res.ok() && res.body.length() >= 2) {
                    Data m = new Data();
                    m.map_id = map_id;
                    m.user_id = user_id;
                    m.data = res.body;
                    cb.done(m);
                } else {
                    cb.done(null);
                }
            }
        });
    }

    /** Fire-and-forget.*/
    public static void saveScore(int level_no, float score, int stars) {
        String fbid = "";
        // The float score is formatted by StringBuilder, e.g. 12.5f becomes 12.5. The null
        // callback means the server's reply is ignored.
        String query = new StringBuilder()
                .append("level_no=").append(level_no).append("&")
                .append("level_score=").append(score).append("&")
                .append("stars=").append(stars).append("&")
                .append("fbid=").append(fbid).append("&")
                .append(q("player_id", Constants.user_id)).append("&")
                .append(q("name", Progress.playerName())).append("&")
                .append(key())
                .toString();
        get("saveScore", query, null);
    }

    /** Fire-and-forget.*/
    public static void mapAction(String action, Data map) {
        // A null map is skipped silently. action is used directly as the endpoint name.
        if (map == null) return;
        String query = new StringBuilder()
                .append(q("map_id", map.map_id)).append("&")
                .append(q("user_id", map.user_id)).append("&")
                .append(q("player_id", Constants.user_id))
                .toString();
        get(action, query, null);
    }

    // -- Map stats + comments -----------------------------------------------

    /** Stats shown on a map card. */
    public static final class MapStats {
        /**
         * Decoded map record; null until mapCard fills it.
         */
        public Data map;
        /**
         * bestNames, bestCentis and bestMine are parallel arrays indexed together; they start
         * empty and mapCard gives them one shared length.
         */
        public String[] bestNames = new String[0];
        public int[] bestCentis = new int[0];
        public boolean[] bestMine = new boolean[0];
        public int mine, rank, times;
        /**
         * One count per known phrase, so the length is fixed by MapComments.PHRASES regardless of
         * what the server sends.
         */
        public final int[] comments = new int[MapComments.PHRASES.length];
        /**
         * -1 means the player has not left a comment.
         */
        public int myComment = -1;
    }

    /**
     * Shared query for map-scoped calls; map must be non-null because its fields are read
     * directly.
     */
    private static String mapQuery(Data map) {
        return q("map_id", map.map_id) + "&"
                + q("user_id", map.user_id) + "&"
                + q("player_id", Constants.user_id);
    }

    public static void mapCard(Data map, final Callback<MapStats> cb) {
        get("mapCard", mapQuery(map), new Callback<Response>() {
            @Override
            public void done(Response res) {
                JsonValue obj = (res != null && res.ok()) ? res.json() : null;
                JsonValue m = (obj != null) ? obj.get("map") : null;
                // The "map" entry must be a JSON object; anything else delivers null and no
                // partial stats.
                if (m == null || !m.isObject()) {
                    cb.done(null);
                    return;
                }
                MapStats s = new MapStats();
                s.map = toData(m);
                JsonValue best = obj.get("best");
                // A missing "best" array yields zero-length arrays, not null, so card code can
                // loop without checks.
                int bn = (best != null) ? best.size : 0;
                s.bestNames = new String[bn];
                s.bestCentis = new int[bn];
                s.bestMine = new boolean[bn];
                for (int i = 0; i < bn; i++) {
                    JsonValue b = best.get(i);
                    s.bestNames[i] = b.getString("name", "Player");
                    s.bestCentis[i] = b.getInt("centis", 0);
                    s.bestMine[i] = b.getBoolean("me", false);
                }
                s.mine = obj.getInt("mine", 0);
                s.rank = obj.getInt("rank", 0);
                s.times = obj.getInt("times", 0);
                // Per-phrase comment counts, capped to the known phrases.
                JsonValue counts = obj.get("comments");
                // Copies at most PHRASES.length entries. With 5 phrases, a server list of 7 keeps
                // the first 5, and a list of 3 leaves the last two counts at 0.
                for (int i = 0; counts != null && i < counts.size && i < s.comments.length; i++) {
                    s.comments[i] = counts.getInt(i);
                }
                // Defaults to -1 when absent, matching the "no comment" value set in MapStats.
                s.myComment = obj.getInt("my_comment", -1);
                cb.done(s);
            }
        });
    }

    /** Fire-and-forget. */
    public static void commentMap(Data map, int phrase) {
        get("commentMap", mapQuery(map) + "&comment=" + phrase + "&" + key(), null);
    }

    // -- Map times ----------------------------------------------------------

    public static void saveMapTime(Data map, int centis, final Callback<int[]> cb) {
        get("saveMapTime", mapQuery(map) + "&centis=" + centis + "&" + key(),
                new Callback<Response>() {
                    @Override
                    public void done(Response res) {
                        JsonValue obj = (res != null && res.ok()) ? res.json() : null;
                        // The result layout is {best, rank, of, improved as 1 or 0}, e.g.
                        // {"best":1234,"rank":2,"of":10,"improved":true} gives {1234, 2, 10, 1}.
                        cb.done((obj == null) ? null : new int[]{
                                obj.getInt("best", 0), obj.getInt("rank", 0),
                                obj.getInt("of", 0), obj.getBoolean("improved", false) ? 1 : 0});
                    }
                });
    }

    // -- Global leaderboard + identity --------------------------------------

    /** "Best time: ... by ..." preview of the top global time for a campaign level. */
    public static void levelBest(int level_no, final Callback<String> cb) {
        get("fetchGlobalLeaderboard", "level_no=" + level_no,
                new Callback<Response>() {
                    @Override
                    public void done(Response res) {
                        JsonValue obj = (res != null && res.ok()) ? res.json() : null;
                        JsonValue scores = (obj != null) ? obj.get("scores") : null;
                        // Only the first entry of "scores" is used, taken as the top time.
                        if (scores == null || scores.size == 0) {
                            cb.done(null);
                            return;
                        }
                        JsonValue top = scores.get(0);
                        float score = top.getFloat("runtime", -1);
                        String name = top.getString("name", "");
                        // A missing runtime defaults to -1, so missing, zero and negative times
                        // all deliver null.
                        if (score <= 0) {
                            cb.done(null);
                            return;
                        }
                        // An empty name or "0" is shown without a "by" part. Underscores become
                        // spaces, e.g. Top_Player gives " by Top Player".
                        String by = (name.length() > 0 && !name.equals("0"))
                                ? " by " + name.replace('_', ' ') : "";
                        cb.done("Best time: " + ResultCard.seconds(score) + by);
                    }
                });
    }

    /** Fire-and-forget. */
    public static void setProfile(String name) {
        get("setProfile",
                q("player_id", Constants.user_id) + "&"
                        + q("name", name) + "&" + key(), null);
    }

    /** The player's alias; null when none is assigned. */
    public static void myAlias(final Callback<String> cb) {
        get("myAlias", q("user_id", Constants.user_id) + "&" + key(),
                new Callback<Response>() {
                    @Override
                    public void done(Response res) {
                        JsonValue o = (res != null && res.ok()) ? res.json() : null;
                        String a = (o != null) ? o.getString("alias", "") : "";
                        // An empty or missing alias is reported as null, not as an empty string.
                        cb.done(a.length() > 0 ? a : null);
                    }
                });
    }

    // -- Build & publish ----------------------------------------------------

    /** Uploads a built map; delivers null on success or an error message. */
    public static void uploadMap(String map_id, String data, int tries, final Callback<String> cb) {
        // tries is clamped to at least 1, e.g. 0 or -3 is sent as 1. The key goes in the form body
        // because post, not postKeyed, is used.
        String form = new StringBuilder()
                .append(q("map_id", map_id)).append("&")
                .append(q("user_id", Constants.user_id)).append("&")
                .append(q("name", Progress.playerName())).append("&")
                .append("tries=").append(Math.max(1, tries)).append("&")
                .append(q("data", data)).append("&")
                .append(key())
                .toString();
        post("saveMap", form, new Callback<Response>() {
            @Override
            public void done(Response res) {
                // Null here signals success, the reverse of the other wrappers.
                if (res != null && res.ok()) {
                    cb.done(null);
                    return;
                }

                // A null Response and any status other than 409 or 400 share the connection
                // message; 409 means a name clash and 400 a rejected map.
                String msg;
                if (res == null) msg = "Upload failed. Check your connection and try again.";
                else if (res.status == 409) msg = "You already have a map with that name. Pick another name.";
                else if (res.status == 400) msg = "This map could not be uploaded. Try a different name.";
                else msg = "Upload failed. Check your connection and try again.";
                cb.done(msg);
            }
        });
    }

    // -- Challenge links ----------------------------------------------------

    public static void shareLink(ChallengeLink ref, final Callback<String> cb) {
        // kind chooses the identifying fields: MAP links send map_id and user_id, and any other
        // kind sends a numeric id. kind and centis go unencoded.
        StringBuilder query = new StringBuilder(q("player_id", Constants.user_id));
        query.append("&kind=").append(ref.kind);
        if (ref.kind == ChallengeLink.MAP) {
            query.append('&').append(q("map_id", ref.mapId));
            query.append('&').append(q("user_id", ref.mapUser));
        } else {
            query.append("&id=").append(ref.id);
        }
        query.append("&centis=").append(ref.centis);
        // A null name is sent as an empty value rather than as "null".
        query.append('&').append(q("name", ref.name != null ? ref.name : ""));
        query.append('&').append(key());
        get("shareLink", query.toString(), 6000, new Callback<Response>() {
            @Override
            public void done(Response res) {
                // This request uses a 6000 ms timeout instead of TIMEOUT_MS.
                JsonValue obj = (res != null && res.ok()) ? res.json() : null;
                String url = (obj != null) ? obj.getString("url", "") : "";
                cb.done(url.startsWith("https://") ? url : null);
            }
        });
    }

    public static void resolveLink(String code, final Callback<ChallengeLink> cb) {
        get("resolveLink", q("code", code), new Callback<Response>() {
            @Override
            public void done(Response res) {
                JsonValue obj = (res != null && res.ok()) ? res.json() : null;
                String kind = (obj != null) ? obj.getString("kind", "") : "";
                // kind must be exactly one character because it is stored as a char.
                if (kind.length() != 1) {
                    cb.done(null);
                    return;
                }
                ChallengeLink ref = new ChallengeLink();
                ref.kind = kind.charAt(0);
                ref.id = obj.getInt("id", 0);
                ref.centis = obj.getInt("centis", 0);
                ref.name = obj.getString("name", "");
                ref.mapId = obj.getString("map_id", "");
                ref.mapUser = obj.getString("user_id", "");
                // The decoded fields are turned into a URL with ref.url() and read back through
                // ChallengeLink.parse, so the caller receives whatever parse yields for that URL,
                // not ref itself.
                cb.done(ChallengeLink.parse(ref.url()));
            }
        });
    }
}
