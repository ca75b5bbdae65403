/*
 * Keeps the player's progress in the shared libGDX Preferences, and each setter writes its key and
 * then flushes the whole store. Campaign stars, best times and the unlocked level are read once
 * into a lazily built Campaign cache. recordClear, recordSkip and mergeCloud update both the
 * stored key and that cache, so the two stay in step. migrate copies the old per-level keys into
 * the v2 keys and then drops the cache, so the next campaign read picks up the migrated values.
 * Daily, fail, flag and creator counters skip the cache and are read straight from the store on
 * each call.
 */
package com.zalvevik.progress;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonValue;
import com.zalvevik.ZBHelpers.PrefsLoader;

/**
 * Everything the player has earned, and the only place that reads or writes
 * it.
 */
public final class Progress {

    /**
     * The campaign cache arrays are sized from this value, while par(level) bounds itself by the
     * length of PAR.
     */
    public static final int LEVELS = 120;
    /**
     * Eight chapters of 15 levels cover exactly the 120 levels.
     */
    public static final int CHAPTER_SIZE = 15;

    /** Chapter names, indexed by chapter number. */
    public static final String[] CHAPTERS = {
            "First Shots",
            "Glass House",
            "Stone Yard",
            "Balloon Fair",
            "Tall Towers",
            "Tricky Builds",
            "Master Maps",
            "Grand Finale"
    };

    /** Par times in seconds, indexed by level - 1. */
    private static final float[] PAR = {
            11, 19.5f, 17, 10, 15, 17.5f, 17, 11.5f, 35, 14.5f,
            25, 13.5f, 14.5f, 19, 9, 5.5f, 18, 33.5f, 30.5f, 15.5f,
            20.5f, 10.5f, 14, 10.5f, 14, 20, 16, 8, 14.5f, 11.5f,
            11, 17.5f, 7, 16, 22, 17.5f, 24.5f, 21.5f, 16.5f, 23.5f,
            19, 20, 9.5f, 21, 25.5f, 25.5f, 47, 29.5f, 24, 38,
            27.5f, 24.5f, 22.5f, 13.5f, 23, 28, 26.5f, 23, 28.5f, 20,
            33, 17, 26, 30.5f, 42, 27, 30, 19, 22.5f, 8.5f,
            22, 19, 25, 33.5f, 30, 23.5f, 31.5f, 18.5f, 3.5f, 20.5f,
            55, 23, 34.5f, 17, 26, 27, 21, 20, 75.5f, 22.5f,
            9, 23.5f, 32.5f, 49, 51.5f, 42, 62.5f, 54, 54, 27,
            52, 13.5f, 40.5f, 13, 19.5f, 42.5f, 21, 50.5f, 26.5f, 47,
            23, 29.5f, 29, 23.5f, 14.5f, 21.5f, 16, 30.5f, 26.5f, 32.5f
    };

    private Progress() {}

    public static String playerName() {
        return prefs().getString("player_name", "");
    }

    public static void setPlayerName(String name) {
        prefs().putString("player_name", name == null ? "" : name);
        save();
    }

    public static int avatar() {
        return prefs().getInteger("player_avatar", 0);
    }

    public static void setAvatar(int avatar) {
        prefs().putInteger("player_avatar", avatar);
        save();
    }

    /**
     * Every read and write in this class goes through this one shared store.
     */
    private static Preferences prefs() {
        return PrefsLoader.prefs;
    }

    /**
     * flush persists every pending put, so one save can cover several writes.
     */
    private static void save() {
        prefs().flush();
    }

    // ---- campaign ----------------------------------------------------

    public static int chapters() {
        return CHAPTERS.length;
    }

    public static int chapterOf(int level) {
        // Integer division maps levels 1 to 15 to chapter 0 and level 16 to chapter 1. The clamp
        // keeps level 0 at chapter 0 and level 200 at chapter 7.
        return Math.max(0, Math.min(chapters() - 1, (level - 1) / CHAPTER_SIZE));
    }

    public static int firstLevel(int chapter) {
        return chapter * CHAPTER_SIZE + 1;
    }

    public static int lastLevel(int chapter) {
        // For chapter 7 this gives levels 106 to 120. The min only matters if the chapters ever
        // run past LEVELS.
        return Math.min(LEVELS, firstLevel(chapter) + CHAPTER_SIZE - 1);
    }

    /** A chapter opens once you reach its first level. */
    public static boolean isChapterOpen(int chapter) {
        return isUnlocked(firstLevel(chapter));
    }

    public static int chapterStars(int chapter) {
        int total = 0;
        for (int l = firstLevel(chapter); l <= lastLevel(chapter); l++) total += stars(l);
        return total;
    }

    /**
     * For example, 17.004 seconds rounds to 1700 and par 17 rounds to 1700, so the time counts as
     * under par.
     */
    public static boolean underPar(float seconds, float par) {
        // Compare in whole centiseconds, so a float rounding error never
        // puts a time that equals par over it.
        return Math.round(seconds * 100) <= Math.round(par * 100);
    }

    /** The par time of a level in seconds, or -1 when there is none. */
    public static float par(int level) {
        if (level >= 1 && level <= PAR.length) return PAR[level - 1];
        return -1;
    }

    /** One star for a clear, plus one for each bonus. */
    public static int stars(boolean firstBonus, boolean secondBonus) {
        // The result is always 1 to 3, because a clear alone is worth one star.
        return (firstBonus ? 1 : 0) + 1 + (secondBonus ? 1 : 0);
    }

    /**
     * Built on first use and set back to null by migrate, so the cache is then reloaded from the
     * store.
     */
    private static Progress.Campaign campaign;

    private static Progress.Campaign campaign() {
        if (campaign == null) campaign = new Progress.Campaign(prefs());
        return campaign;
    }

    /**
     * These v2 keys are the ones migrate fills from the old starsLevel and runtimeLevel keys.
     */
    private static String starsKey(int level) {
        return "v2_stars_" + level;
    }

    private static String timeKey(int level) {
        return "v2_time_" + level;
    }

    public static int stars(int level) {
        // The cache arrays are indexed by the level number itself, leaving slot 0 unused, so this
        // range check keeps reads in bounds.
        return level < 1 || level > LEVELS ? 0 : campaign().stars[level];
    }

    public static float bestTime(int level) {
        // -1 means no recorded time, and the same sentinel is what Campaign loads for a missing
        // key.
        return level < 1 || level > LEVELS ? -1 : campaign().times[level];
    }

    public static int totalStars() {
        int total = 0;
        for (int l = 1; l <= LEVELS; l++) total += stars(l);
        return total;
    }

    public static boolean isCleared(int level) {
        return stars(level) > 0;
    }

    public static int clearedCount() {
        int count = 0;
        for (int l = 1; l <= LEVELS; l++) if (isCleared(l)) count++;
        return count;
    }

    public static boolean allCleared() {
        for (int l = 1; l <= LEVELS; l++) if (!isCleared(l)) return false;
        return true;
    }

    public static boolean tutorialDone() {
        return prefs().getBoolean("tutorial_done", false);
    }

    public static void setTutorialDone() {
        prefs().putBoolean("tutorial_done", true);
        save();
    }

    /** Highest level the player may play, from 1. Never less than 1. */
    public static int unlocked() {
        // Clamped so a stored value that is too low or too high still gives a playable level.
        return Math.max(1, Math.min(LEVELS, campaign().unlocked));
    }

    public static boolean isUnlocked(int level) {
        // Any level at or below 1 counts as unlocked, because unlocked() never returns less than
        // 1.
        return level <= unlocked();
    }

    /**
     * The level to offer as "continue": the first unlocked one not yet
     * cleared, else the one after the highest unlocked, clamped into the
     * campaign.
     */
    public static int continueLevel() {
        // For example, with 5 unlocked and levels 1 to 5 cleared, the result is 6. With all 120
        // cleared it stays at 120.
        int top = Progress.unlocked();
        for (int l = 1; l <= top; l++) if (!isCleared(l)) return l;
        return Math.min(top + 1, LEVELS);
    }

    /**
     * Records a clear of {@code level}, keeping the best stars and time and
     * unlocking the next level. Returns the stars the level had before.
     */
    public static int recordClear(int level, int earned, float seconds) {
        // level must be 1 to LEVELS, because the cache arrays below are indexed by it directly.
        Preferences p = prefs();
        Campaign c = campaign();
        int before = stars(level);
        if (earned > before) {
            p.putInteger(starsKey(level), earned);
            c.stars[level] = earned;
        }
        float best = bestTime(level);
        // The time is kept on its own terms, so a faster run with fewer stars still replaces the
        // best time.
        if (best < 0 || seconds < best) {
            p.putFloat(timeKey(level), seconds);
            c.times[level] = seconds;
        }
        int next = level + 1;
        // Unlocking only moves forward, and clearing the last level unlocks nothing.
        if (next <= LEVELS && c.unlocked < next) {
            p.putInteger("v2_unlocked", next);
            c.unlocked = next;
        }
        // One flush covers the stars, time and unlock writes above.
        save();
        return before;
    }

    /** Skipping a level unlocks just the next one. */
    public static void recordSkip(int level) {
        int next = level + 1;
        // Writes and flushes only when the unlock actually moves forward.
        if (next <= LEVELS && campaign().unlocked < next) {
            prefs().putInteger("v2_unlocked", next);
            campaign().unlocked = next;
            save();
        }
    }

    public static int fails(int level) {
        return prefs().getInteger("v2_fails_" + level, 0);
    }

    public static void countFail(int level) {
        // Read, increment and write, which gives 1 on the first failure.
        prefs().putInteger("v2_fails_" + level, fails(level) + 1);
        save();
    }

    public static void clearFails(int level) {
        prefs().remove("v2_fails_" + level);
        save();
    }

    public static int runsFinished() {
        return prefs().getInteger("runs_finished", 0);
    }

    public static void countRunFinished() {
        prefs().putInteger("runs_finished", runsFinished() + 1);
        save();
    }

    // ---- cloud -------------------------------------------------------

    /** The cleared levels as JSON: [[level,time,stars],...]. */
    public static String cloudLevels() {
        StringBuilder out = new StringBuilder("[");
        Campaign c = campaign();
        for (int l = 1; l <= LEVELS; l++) {
            // Skips levels that lack stars or a positive time, because mergeCloud would reject
            // those entries anyway. The output looks like [[1,10.5,3],[4,12.0,2]].
            if (c.stars[l] <= 0 || c.times[l] <= 0) continue;
            if (out.length() > 1) out.append(',');
            out.append('[').append(l).append(',').append(c.times[l]).append(',').append(c.stars[l]).append(']');
        }
        return out.append(']').toString();
    }

    /**
     * Merges cloud progress in the form written by {@link #cloudLevels()},
     * keeping the better of each star count and time. Returns whether
     * anything changed.
     */
    public static boolean mergeCloud(int unlocked, JsonValue levels) {
        Preferences p = prefs();
        Campaign c = campaign();
        boolean changed = false;
        // A null levels array means no entries, but the unlocked value passed in is still merged
        // below.
        for (JsonValue e = levels == null ? null : levels.child; e != null; e = e.next) {
            if (e.size < 3) continue;
            int level = e.getInt(0);
            float time = e.getFloat(1);
            // Stars are capped at 3, and entries with under 1 star, no time or an out-of-range
            // level are skipped.
            int earned = Math.min(3, e.getInt(2));
            if (level < 1 || level > LEVELS || earned < 1 || time <= 0) continue;
            if (earned > c.stars[level]) {
                p.putInteger(starsKey(level), earned);
                c.stars[level] = earned;
                changed = true;
            }
            float best = c.times[level];
            if (best < 0 || time < best) {
                p.putFloat(timeKey(level), time);
                c.times[level] = time;
                changed = true;
            }
            // Each accepted cloud level also unlocks the level after it. For example, an unlocked
            // value of 5 with a cloud clear of level 9 gives 10.
            unlocked = Math.max(unlocked, level + 1);
        }
        int top = Math.min(LEVELS, unlocked);
        if (top > c.unlocked) {
            p.putInteger("v2_unlocked", top);
            c.unlocked = top;
            changed = true;
        }
        if (changed) {
            // A merge that changed anything marks the tutorial done, so restored progress does not
            // replay it.
            p.putBoolean("tutorial_done", true);
            save();
        }
        return changed;
    }

    /** Moves progress from the old per-level keys to the v2 keys, once. */
    public static void migrate() {
        Preferences p = prefs();
        // The v2_migrated flag makes every later call return here without touching the store.
        if (p.getBoolean("v2_migrated", false)) return;
        int highest = 0;
        for (int l = 1; l <= LEVELS; l++) {
            // -1 marks a level with no old stars key.
            int old = p.getInteger("starsLevel" + l, -1);
            if (old < 0) continue;
            // Old star counts are forced into 1 to 3, so any stored old entry counts as a clear.
            p.putInteger(starsKey(l), Math.max(1, Math.min(3, old)));
            // 9999 means no old time was stored, and in that case no v2 time is written.
            float time = p.getFloat("runtimeLevel" + l, 9999f);
            if (time < 9999f) p.putFloat(timeKey(l), time);
            highest = l;
        }
        // For example, currentLevel 3 with old stars up to level 7 gives 8.
        int reached = Math.max(p.getInteger("currentLevel", 1), highest + 1);
        p.putInteger("v2_unlocked", Math.max(1, Math.min(reached, LEVELS)));
        // The tutorial counts as done when there was any old campaign progress or a won map.
        if (reached > 1 || p.getInteger("maps_won", 0) > 0) p.putBoolean("tutorial_done", true);
        p.putBoolean("v2_migrated", true);
        save();
        // Dropping the cache makes the next read load the values just written.
        campaign = null;
    }

    // ---- daily -------------------------------------------------------

    public static boolean playedDaily(int day) {
        return prefs().getBoolean("daily_played_" + day, false);
    }

    public static float dailyBest(int day) {
        return prefs().getFloat("daily_best_" + day, -1f);
    }

    /** The current streak, or 0 when the last daily played was before yesterday. */
    public static int dailyStreak(int today) {
        // With today 100, a last day of 99 or 100 keeps the streak, while 98 gives 0. The default
        // of -10 gives 0 for a player who has never played.
        if (prefs().getInteger("daily_last_day", -10) < today - 1) return 0;
        return prefs().getInteger("daily_streak", 0);
    }

    public static int bestDailyStreak() {
        return prefs().getInteger("daily_best_streak", 0);
    }

    /**
     * Records a daily played on {@code day}: the first play of a day extends
     * or restarts the streak, and a win keeps the best time. Returns whether
     * the time is a new best.
     */
    public static boolean recordDaily(int day, boolean won, float seconds) {
        Preferences p = prefs();
        boolean newBest = false;
        if (!playedDaily(day)) {
            // Playing day 50 after day 49 adds one to the streak, and any gap restarts it at 1.
            // Later plays on the same day skip this block.
            int streak = p.getInteger("daily_last_day", -10) == day - 1 ? p.getInteger("daily_streak", 0) + 1 : 1;
            p.putInteger("daily_streak", streak);
            p.putInteger("daily_last_day", day);
            if (streak > p.getInteger("daily_best_streak", 0)) p.putInteger("daily_best_streak", streak);
            p.putBoolean("daily_played_" + day, true);
        }
        // Only won runs compete for the best time, but any play counts toward the streak.
        if (won) {
            float best = dailyBest(day);
            if (best < 0 || seconds < best) {
                p.putFloat("daily_best_" + day, seconds);
                newBest = true;
            }
        }
        save();
        return newBest;
    }

    // ---- creator feedback --------------------------------------------

    public static int creatorCommentsSeen() {
        return prefs().getInteger("creator_comments_seen", 0);
    }

    public static int creatorOpensSeen() {
        return prefs().getInteger("creator_opens_seen", 0);
    }

    public static int creatorPlaysSeen() {
        // The -1 default tells a value that was never recorded apart from zero plays.
        return prefs().getInteger("creator_plays_seen", -1);
    }

    public static void setCreatorFeedbackSeen(int comments, int opens) {
        prefs().putInteger("creator_comments_seen", comments);
        prefs().putInteger("creator_opens_seen", opens);
        save();
    }

    public static void setCreatorPlaysSeen(int plays) {
        prefs().putInteger("creator_plays_seen", plays);
        save();
    }

    // ---- flags -------------------------------------------------------

    public static boolean flag(String name) {
        // Names get the flag_ prefix, so CrossPromo's promo_gulel is stored as flag_promo_gulel.
        return prefs().getBoolean("flag_" + name, false);
    }

    public static void setFlag(String name) {
        prefs().putBoolean("flag_" + name, true);
        save();
    }

    public static final class Campaign {
        /**
         * Length LEVELS + 1, so index l holds level l.
         */
        final int[] stars = new int[LEVELS + 1];
        final float[] times = new float[LEVELS + 1];
        int unlocked;

        public Campaign(Preferences p) {
            for (int l = 1; l <= LEVELS; l++) {
                stars[l] = p.getInteger(Progress.starsKey(l), 0);
                times[l] = p.getFloat(Progress.timeKey(l), -1f);
            }
            // A missing key means only level 1 is open.
            unlocked = p.getInteger("v2_unlocked", 1);
        }
    }
}
