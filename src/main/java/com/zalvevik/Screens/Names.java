package com.zalvevik.Screens;

import com.zalvevik.ZBHelpers.PrefsLoader;

/**
 * Player names: up to sixteen letters, digits, spaces and a small set of joining
 * marks. Everything else is dropped on the player's own device before anything is sent.
 */
public final class Names {

	public static final int MAX = 16;

	private Names() {}

	/** The name as it would be accepted, or an empty string if nothing usable remains. */
	public static String clean(String raw) {
		if (raw == null) return "";
		StringBuilder sb = new StringBuilder();
		// Stops once 16 characters are kept, before trimming, so leading spaces count toward the
		// limit and the result can be shorter.
		for (int i = 0; i < raw.length() && sb.length() < MAX; i++) {
			char c = raw.charAt(i);
			// ASCII only; accented letters and other scripts are dropped.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
				|| c == ' ' || c == '_' || c == '-' || c == '.')
				sb.append(c);
		}
		// Collapse runs of spaces and trim the ends.
		return sb.toString().trim().replaceAll(" +", " ");
	}

	/**
	 * Something presentable drawn from the legacy free-text name field: kept only if
	 * it survives cleaning, and only the first name part plus an initial is used when
	 * it has more than one part.
	 */
	public static String legacy() {
		String oldName = clean(PrefsLoader.prefs.getString("username", ""));
		String[] parts = oldName.split(" ");
		// E.g. "Ab Cd Ef" becomes "Ab E."; the last part gives only its initial.
		if (parts.length >= 2 && parts[0].length() > 0 && parts[parts.length - 1].length() > 0)
			return clean(parts[0] + " " + parts[parts.length - 1].charAt(0) + ".");
		// A single part shorter than 2 characters gives an empty string.
		return oldName.length() >= 2 ? oldName : "";
	}
}
