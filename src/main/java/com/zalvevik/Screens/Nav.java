package com.zalvevik.Screens;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.AdPacing;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapConstants;
import com.zalvevik.mapStore.MapEditor;
import com.zalvevik.mapStore.MapScreen;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.DailyMap;
import com.zalvevik.progress.Progress;


/**
 * Shared wiring between screens: where a run leads and what its title says.
 */
public final class Nav {

	private Nav() {}

	/**
	 * Where leaving a run goes: the chapter for campaign levels, the editor for a map
	 * being tested, the menu for a daily run, the store otherwise.
	 * A finished run (cleared or game over) is reported to the ad pacing first.
	 */
	public static void leaveRun(GameWorld gw) {
		// Cleared on every exit, finished or not, so a challenge applies to one run only.
		ChallengeLink.active = null;
		// Campaign levels 1 to 5 count as short runs.
		boolean shortLevel = gw.isLevelMode() && gw.current_levelNo <= 5;
		// Only cleared or lost runs are reported; quitting mid-run is not.
		if (gw.resultCleared || gw.isGameOver()) AdPacing.onRunLeft(shortLevel);
		// Math.max keeps a level number below 1 from picking a chapter from it.
		if (gw.isLevelMode()) Nav.toLevels(Math.max(1, gw.current_levelNo));
		else if (gw.isMapTestMode()) Nav.toEditor();
		else if (gw.isDaily()) Nav.toMenu();
		else Nav.toStore();
	}

	/** The run's title. */
	public static String runTitle(GameWorld gw) {
		if (gw.isDaily()) return "Daily map #" + DailyMap.number(gw.dailyDay);
		if (gw.isLevelMode()) {
			int no = Math.max(1, gw.current_levelNo);
			// The chapter name comes from CHAPTERS at the index chapterOf gives for the level.
			return "Level " + no + "  -  " + Progress.CHAPTERS[Progress.chapterOf(no)];
		}
		if (gw.isMapTestMode()) return "Testing your map";
		Data mapData = gw.mapData;
		if (mapData == null) return "";
		boolean ownMap = Constants.user_id.equals(mapData.user_id);
		return gw.mapData.map_id + (ownMap ? " (your map)" : " by " + MapScreen.creatorName(gw.mapData));
	}

	public static void toMenu() { Constants.goToScreen(new MainScreen()); }

	/**
	 * Reuses the shared MapConstants.mapScreen instance instead of building a new store.
	 */
	public static void toStore() { Constants.goToScreen(MapConstants.mapScreen); }

	public static void toEditor() { Constants.goToScreen(new MapEditor()); }

	public static void toLevels(int focusLevel) {
		Constants.goToScreen(new ChapterScreen(Progress.chapterOf(focusLevel)));
	}
}
