package com.zalvevik.progress;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;

import java.net.URLDecoder;

/**
 * A challenge to beat a time on a puzzle, carried in a link.
 *
 * Format: ?c=<kind>.<id>.<centiseconds>&n=<name>
 *     plus &m=<map id>&u=<user id> for a map challenge. Links of an
 *     unknown kind are ignored.
 */
public final class ChallengeLink {
    /** The classic course: id is the level number. */
    public static final char LEVEL = 'l';
    /** Today's shared puzzle: id is the day number. */
    public static final char DAILY = 'd';
    /** A creator map, identified by {@link #mapId} and {@link #mapUser}. */
    public static final char MAP = 'm';
    public char kind;
    public int id;
    public int centis;
    public String name = "";
    /** The map behind a {@link #MAP} challenge, plus whose it is. */
    public String mapId = "", mapUser = "";
    /** The challenge currently being played, if any. */
    public static ChallengeLink active;

    /** Keeps the printable characters, at most {@code maxChars} of them, trimmed. */
    private static String clean(String s, int maxChars) {
        StringBuilder out = new StringBuilder();
        // Stops once maxChars characters are kept and trims afterwards, so the result can be
        // shorter. Control characters and DEL are dropped, so "  Bob\n" gives "Bob".
        for (int i = 0; i < s.length() && out.length() < maxChars; i++) {
            char c = s.charAt(i);
            if (c < 32 || c == 127) continue;
            out.append(c);
        }
        return out.toString().trim();
    }

    public static ChallengeLink level(int level, float seconds, String name) {
        ChallengeLink c = new ChallengeLink();
        c.kind = LEVEL;
        c.id = level;
        // Rounds to whole centiseconds: 31.204 seconds becomes 3120.
        c.centis = Math.round(seconds * 100);
        c.name = name;
        return c;
    }

    public static ChallengeLink daily(int day, float seconds, String name) {
        ChallengeLink c = level(day, seconds, name);
        c.kind = DAILY;
        return c;
    }

    /** A challenge for someone else's map. */
    public static ChallengeLink map(String mapId, String userId, float seconds, String name) {
        // Map challenges always carry id 0. The map is identified only by mapId and mapUser.
        ChallengeLink c = level(0, seconds, name);
        c.kind = MAP;
        c.mapId = mapId;
        c.mapUser = userId;
        return c;
    }

    /** The active challenge when it is for the run in {@code gw}, else null. */
    public static ChallengeLink forRun(GameWorld gw) {
        return (active != null && active.matches(gw)) ? active : null;
    }

    public float seconds() {
        return centis / 100f;
    }

    /** The name used in a sentence: never blank. */
    public String nameInSentence() {
        // Lowercase fallback for use mid-sentence. A real name is shortened to 12 characters.
        if (name == null || name.length() == 0) return "your friend";
        return shortName();
    }

    public String displayName() {
        if (name == null || name.length() == 0) return "Your friend";
        return name;
    }

    private static final String BASE = "https://gamestudio.example/play/gulelcraft/";

    public String url() {
        // For example, level 23 in 31.2 seconds by Ana gives BASE + "?c=l.23.3120&n=Ana".
        StringBuilder u = new StringBuilder(BASE).append("?c=").append(kind).append('.').append(id).append('.').append(centis);
        if (kind == MAP) u.append("&m=").append(Constants.encode(mapId)).append("&u=").append(Constants.encode(mapUser));
        if (name != null && name.length() > 0) u.append("&n=").append(Constants.encode(name));
        return u.toString();
    }

    /**
     * The code out of a short link like {@code gamestudio.example/g/abc1234},
     * or null when the text is not one.
     */
    public static String shortCode(String url) {
        if (url == null) return null;
        int at = url.indexOf("gamestudio.example/g/");
        if (at < 0) return null;
        String tail = url.substring(at + "gamestudio.example/g/".length());
        int end = 0;
        while (end < tail.length() && Character.isLetterOrDigit(tail.charAt(end))) end++;
        // Reading stops at the first character that is not a letter or digit. Lowercasing makes
        // codes case-insensitive.
        String code = tail.substring(0, end).toLowerCase();
        // Only seven-character codes count.
        return code.length() == 7 ? code : null;
    }

    public boolean matches(GameWorld g) {
        if (kind == LEVEL) return g.isLevelMode() && g.current_levelNo == id;
        if (kind == DAILY) return g.isDaily() && g.dailyDay == id;
        // A map matches on both the map id and its creator's id.
        if (!g.isMapPlayMode() || g.isDaily() || g.mapData == null) return false;
        return mapId.equals(g.mapData.map_id) && mapUser.equals(g.mapData.user_id);
    }

    /** The display name cut to at most 12 characters. */
    public String shortName() {
        String n = displayName();
        // The trim removes a space left at the cut.
        return n.length() > 12 ? n.substring(0, 12).trim() : n;
    }

    public static ChallengeLink parse(String query) {
        if (query == null) return null;
        // Accept a bare query ("c=l.23.3120") or a full URL.
        int q = query.indexOf('?');
        if (q >= 0) query = query.substring(q + 1);

        String c = param(query, "c");
        if (c == null) return null;
        // Parts after the third are ignored, so "l.23.3120.x" still parses.
        String[] parts = c.split("\\.");
        if (parts.length < 3 || parts[0].length() != 1) return null;

        ChallengeLink out = new ChallengeLink();
        out.kind = parts[0].charAt(0);
        try {
            out.id = Integer.parseInt(parts[1]);
            out.centis = Integer.parseInt(parts[2]);
        }
        catch (NumberFormatException e) {
            return null;
        }
        // Clamp the time into zero to one hour.
        if (out.centis < 0 || out.centis > 60 * 60 * 100) out.centis = Math.max(0, Math.min(out.centis, 360000));
        String n = param(query, "n");
        // The name is URL-decoded first, then cut to 24 printable characters.
        out.name = n == null ? "" : clean(n, 24);

        if (out.kind == LEVEL) {
            if (out.id < 1 || out.id > Progress.LEVELS) return null;
        }
        else if (out.kind == DAILY) {
            // Nothing to range-check for a day.
        }
        else if (out.kind == MAP) {
            out.mapId = param(query, "m");
            out.mapUser = param(query, "u");
            // Both the map id and its creator id are required, so a map link without either is
            // rejected.
            if (out.mapId == null || out.mapUser == null || out.mapId.length() == 0 || out.mapUser.length() == 0)
                return null;
        }
        else {
            return null; // unknown kind
        }
        return out;
    }

    private static String param(String query, String key) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // The first pair with the key wins. Pairs without '=' or with an empty key are
            // skipped.
            if (eq > 0 && pair.substring(0, eq).equals(key)) return decode(pair.substring(eq + 1));
        }
        return null;
    }

    /** URL-decodes {@code s}, or returns it unchanged when it cannot be decoded. */
    private static String decode(String s) {
        try {
            // URLDecoder turns '+' into a space. A malformed escape such as "%zz" throws, which
            // returns the raw text.
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (Exception e) {
            return s;
        }
    }
}
