package jp.recipe.conbini;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of the game under Robolectric: starts MainActivity on a 640x960 screen, lets
 * MediaPlayer play the raw files, and taps, waits and answers dialogs as a player would.
 */
public final class Game {

	private final ActivityController<MainActivity> mController;

	private Game(ActivityController<MainActivity> controller) {
		mController = controller;
	}

	/** Starts the game and runs the clock past the splash, up to the home screen. */
	public static Game start() {
		// Every raw sound is one second long media, so MediaPlayer.create gives a player.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() takes the activity through create, start, resume and visible in one call.
		Game game = new Game(Robolectric.buildActivity(MainActivity.class).setup());
		// The wait is capped at 15 seconds of real time. If home never shows, start still returns,
		// and the first tap or find fails instead.
		long end = System.currentTimeMillis() + 15000;
		while (game.find("container_home_group") == null && System.currentTimeMillis() < end) {
			game.idle(0.1);
		}
		return game;
	}

	public MainActivity activity() {
		return mController.get();
	}

	/** Runs the main thread for the given seconds of real time, and the fake clock with it. */
	public Game idle(double seconds) {
		// The loop is do-while, so even idle(0) sleeps and advances the clock by at least one
		// short step.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			long before = System.currentTimeMillis();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller.
				Thread.currentThread().interrupt();
			}
			// The fake clock moves by the real time that actually passed, including any overshoot
			// of the 10 ms sleep, so timers fire about when they would on a device.
			shadowOf(Looper.getMainLooper()).idleFor(System.currentTimeMillis() - before, TimeUnit.MILLISECONDS);
		} while (System.currentTimeMillis() < end);
		// Runs whatever is already due without moving the clock further.
		ShadowLooper.idleMainLooper();
		return this;
	}

	/** The view of that id name, or null. */
	public View find(String idName) {
		return find(idName, 1);
	}

	/** The n-th shown view (1-based) of that id name, or null. */
	public View find(String idName, int n) {
		// An unknown name gives 0. collect matches nothing for 0, so find returns null rather than
		// matching views that have no id.
		int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
		List<View> found = new ArrayList<View>();
		collect(activity().getWindow().getDecorView(), id, found);
		// Views are counted depth-first in drawing order. An n outside 1..size gives null.
		return (n >= 1 && n <= found.size()) ? found.get(n - 1) : null;
	}

	private static void collect(View view, int id, List<View> found) {
		// A hidden group cuts off its whole subtree, since none of its children is shown either.
		if (!view.isShown()) {
			return;
		}
		if (id != 0 && view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	public Game tap(String idName) {
		return tap(idName, 1);
	}

	/** Taps the n-th shown view (1-based) of that id name. */
	public Game tap(String idName, int n) {
		View view = find(idName, n);
		if (view == null) {
			throw new AssertionError("no shown view " + idName + "#" + n);
		}
		view.performClick();
		// The short idle lets work posted by the click handler run before the next step.
		return idle(0.05);
	}

	/** Presses the shown dialog's button that has this label. */
	public Game dialog(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the most recent dialog is looked at. An older one still on screen behind it is not.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				// This is an exact match of the whole label.
				if (button != null && label.contentEquals(button.getText())) {
					button.performClick();
					return idle(0.05);
				}
			}
		}
		throw new AssertionError("no shown dialog button " + label);
	}

	/** The message of the shown dialog, or null. */
	public String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			return (message == null) ? null : message.getText().toString();
		}
		return null;
	}

	/** The visible texts of the screen, in drawing order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collectTexts(activity().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews are left out of the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** Writes a PNG of the screen. */
	public void screenshot(File file) throws IOException {
		View root = activity().getWindow().getDecorView();
		// createBitmap throws for a zero width or height, which a window that was never laid out
		// has, so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
	}
}
