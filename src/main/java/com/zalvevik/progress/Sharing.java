/*
 * Builds the text for sharing a map, the player's own map or a finished run, and passes it with a
 * ChallengeLink to share(). share() asks the server for a link and, when the callback returns,
 * hands the text with that link appended to the platform share sheet. The static busy flag lets
 * only one share request run at a time. For the player's own map, a missing link switches to the
 * general game share.
 */
package com.zalvevik.progress;

import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.mapStore.Data;
import com.zalvevik.net.Api;
import com.zalvevik.platform.Platform;
import com.zalvevik.ui.ResultCard;

/** Builds the share texts and hands them, with a challenge link, to the platform's share sheet. */
public final class Sharing {
	
	/**
	 * Set before the link request and cleared only in its callback; while it is set, share()
	 * returns without doing anything.
	 */
	private static boolean busy;

	private Sharing() {}

	// one share at a time; falls back to the plain challenge link when no link comes back
	private static void share(final String text, final ChallengeLink fallback, final boolean ownMap) {
		if (busy) return;
		busy = true;
		Platform.get().logEvent("share", "kind", fallback.kind + "");
		Api.shareLink(fallback, new Api.Callback<String>() {
			@Override public void done (String url) {
				busy = false;
				// A null url means no link came back: for the player's own map the general game
				// share is used, and otherwise the link built locally from the ChallengeLink.
				if (url == null) {
					if (ownMap) {
						shareGame();
						return;
					}
					url = fallback.url();
				}
				// Every caller's text ends in "? ", "! " or ". ", so the appended url follows a
				// space.
				Platform.get().share(text + url, url);
			}
		});
	}

	/** no specific level. */
	public static void shareGame () {
		String url = "https://play.example/slingshot/";
		Platform.get().share("Knock down towers with a slingshot and build your own levels in Gulel Craft! " + url, url);
	}

	/**
	 * myBestCentis is in hundredths of a second, so 1234 is shown as 12.34 seconds; zero or less
	 * means there is no best, and the time is left out. m.user_id must be non-null, because equals
	 * is called on it.
	 */
	public static void shareMap (Data m, int myBestCentis) {
		boolean mine = m.user_id.equals(Constants.user_id);
		String text;
		if (mine) {
			text = "I built a Gulel Craft level: \"" + m.map_id + "\"."
				+ (myBestCentis > 0 ? " My best is " + ResultCard.seconds(myBestCentis / 100f) + ". Can you beat it? " : " Can you knock it all down? ");
		} else if (myBestCentis > 0) {
			text = "My best on \"" + m.map_id + "\" in Gulel Craft is " + ResultCard.seconds(myBestCentis / 100f) + ". Can you beat it? ";
		} else {
			text = "Can you knock down \"" + m.map_id + "\" in Gulel Craft? ";
		}
		// Passing mine as ownMap lets a missing link on the player's own map fall back to
		// shareGame().
		share(text, ChallengeLink.map(m.map_id, m.user_id, myBestCentis / 100f, Progress.playerName()), mine);
	}

	/**
	 * Takes seconds directly, not hundredths as shareMap does, and always counts as the player's
	 * own map.
	 */
	public static void shareOwnMap (String name, float myBestSeconds) {
		share("I built a Gulel Craft level: \"" + name + "\"."
			+ (myBestSeconds > 0 ? " I knocked it down in " + ResultCard.seconds(myBestSeconds) + ". Can you beat me? " : " Can you knock it all down? "),
			ChallengeLink.map(name, Constants.user_id, myBestSeconds, Progress.playerName()), true);
	}

	/** Shares the finished run: daily map, level, or community map. */
	public static void shareRun (GameWorld w) {
		String name = Progress.playerName();
		String timeStr = ResultCard.seconds(w.resultTime);
		// Checks daily mode first, then level mode; any other run is treated as a community map
		// read from w.mapData.
		if (w.isDaily()) {
			share("I cleared today's Gulel Craft daily map in " + timeStr + ". Can you beat me? ",
				ChallengeLink.daily(w.dailyDay, w.resultTime, name), false);
		} else if (w.isLevelMode()) {
			share("I cleared Gulel Craft level " + w.current_levelNo + " in " + timeStr + " with "
				+ w.stonesUsed + (w.stonesUsed == 1 ? " stone" : " stones") + ". Your turn! ",
				ChallengeLink.level(w.current_levelNo, w.resultTime, name), false);
		} else {
			// Decides both the sentence and whether a missing link falls back to the general game
			// share.
			boolean mine = w.mapData.user_id.equals(Constants.user_id);
			String text = mine ? "I built \"" + w.mapData.map_id + "\" in Gulel Craft and knocked it down in "
				: "I knocked down \"" + w.mapData.map_id + "\" in Gulel Craft in ";
			share(text + timeStr + ". Try it! ",
				ChallengeLink.map(w.mapData.map_id, w.mapData.user_id, w.resultTime, name), mine);
		}
	}
}
