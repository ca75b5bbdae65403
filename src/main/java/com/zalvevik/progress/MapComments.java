package com.zalvevik.progress;

/**
 * The preset phrases a player can leave as a comment on a map. Comments
 * refer to a phrase by its index in {@link #PHRASES}.
 */
public final class MapComments {

    public static final String[] PHRASES = {
            "Loved it!",
            "Clever build",
            "So hard!",
            "Too easy",
            "Just right",
            "Pure chaos",
            "One more go!",
            "Made my day",
    };

    /** Whether each phrase counts as a like. Index-aligned with PHRASES. */
    private static final boolean[] LIKES = { true, true, false, false, true, false, true, true };

    public static boolean valid(int i) {
        return i >= 0 && i < PHRASES.length;
    }

    /** An index out of range is not a like. */
    public static boolean isLike(int i) {
        return valid(i) && LIKES[i];
    }

    /** "Loved it! x4   Too easy x1": at most {@code max} phrases, most counted first. */
    public static String top(int[] counts, int max) {
        if (counts == null) return "";
        StringBuilder out = new StringBuilder();
        boolean[] used = new boolean[PHRASES.length];
        for (int n = 0; n < max; n++) {
            int best = -1;
            // counts may be shorter than PHRASES. Zero counts are never shown, ties go to the
            // lower index, and a max of 0 or less gives "".
            for (int i = 0; i < PHRASES.length && i < counts.length; i++) {
                if (!used[i] && counts[i] > 0 && (best < 0 || counts[i] > counts[best])) best = i;
            }
            if (best < 0) break;
            used[best] = true;
            if (out.length() > 0) out.append("   ");
            out.append(PHRASES[best]).append(" x").append(counts[best]);
        }
        return out.toString();
    }

    private MapComments() {}
}
