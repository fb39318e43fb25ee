/*
 * Stand-in for the add.xnos ad SDK's preference saver, which cannot be had here.
 * The game's state lives in its SharedPreferences (PrefDAO), which commit every write,
 * so saving them all is a flush of nothing more.
 */
package add.xnos.util;

import android.content.Context;

public final class CaverPreferences {

	private CaverPreferences() {
	}

	public static void saveAll(Context context) {
	}
}
