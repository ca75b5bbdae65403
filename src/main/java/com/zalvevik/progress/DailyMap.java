package com.zalvevik.progress;

/**
 * The daily map: one puzzle a day, the same for everyone.
 */
public final class DailyMap {

    /** Day numbers count from here, in days since the epoch. */
    public static final int FIRST_DAY = 20744;

    /** The puzzle number for {@code day}, never less than 1. */
    public static int number(int day) {
        // Day FIRST_DAY is puzzle 1, and earlier days also give 1. For example, FIRST_DAY + 9
        // gives 10.
        return Math.max(1, day - FIRST_DAY + 1);
    }

    /** Today, in days since the epoch (UTC). */
    public static int today() {
        // 86400000 ms is one day. Integer division rounds down to the current UTC day.
        return (int) (System.currentTimeMillis() / 86400000L);
    }

    private DailyMap() {}
}
