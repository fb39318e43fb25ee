/*
 * Stand-in for the add.xnos ad SDK's sister-apps page, which cannot be had here.
 * It opens the store's search for the app's publisher in whatever handles the link.
 */
package add.xnos.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class NetworkActivity {

	private NetworkActivity() {
	}

	public static void call(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:" + activity.getPackageName())));
		} catch (Exception e) {
		}
	}
}
