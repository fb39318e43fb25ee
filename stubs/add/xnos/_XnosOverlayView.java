/*
 * Stand-in for the overlay view of the add.xnos ad SDK, which cannot be had here.
 * It only keeps the scene and tweet id that the game hands it; nothing is shown.
 */
package add.xnos;

public final class _XnosOverlayView {

	private static int sScene = -1;
	private static int sTweetId = 0;

	private _XnosOverlayView() {
	}

	public static void setScene(int scene) {
		sScene = scene;
	}

	public static void setTweetId(int tweetId) {
		sTweetId = tweetId;
	}
}
