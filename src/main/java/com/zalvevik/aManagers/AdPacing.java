package com.zalvevik.aManagers;

import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.progress.Progress;
import com.spells.spellgame.managers.ListenerManager;

/** When to fire the interstitial.
 *  Fires only when BOTH: cooldown elapsed AND runsFinished() >= MIN_RUNS. */
public final class AdPacing {
    /**
     * 3 * 60 * 1000 = 180000 ms must pass between two shows.
     */
    private static final long COOLDOWN_MS = 3 * 60 * 1000L; // 3 min
    private static final int MIN_RUNS = 6;                  // never before this many finished runs

    /**
     * This is set when the class loads, so the first ad also waits a full cooldown after startup.
     */
    private static long lastShown = System.currentTimeMillis();

    private AdPacing() {}

    /** Call whenever a run is left. No ad is shown when skipped is true. */
    public static void onRunLeft(boolean skipped) {
        if (skipped) return;
        if (Progress.runsFinished() < MIN_RUNS) return;
        long now = System.currentTimeMillis();
        // This is a wall-clock check, so a clock set backwards delays the next ad.
        if (now - lastShown < COOLDOWN_MS) return;
        lastShown = now; // cooldown applies even if the show fails to load
        ListenerManager m = MainGame.listenerManager;
        if (m != null) m.call(ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD);
    }
}
