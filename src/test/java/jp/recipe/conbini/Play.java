package jp.recipe.conbini;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: plays the game as a player would, with the steps given in -Dsteps
 * (separated by spaces): a view id name taps it, name#N taps the N-th shown one,
 * wait:S runs S seconds, dialog:LABEL presses the shown dialog's button.
 * After each step it prints the screen's texts; at the end a PNG of the screen goes to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Game game = Game.start();
		print("start", game);
		// With no property or only blanks, there are no steps, and only the start screen is
		// printed.
		String steps = System.getProperty("steps", "").trim();
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			// The prefixes are checked before '#', so "dialog:A#2" presses a button labelled
			// "A#2".
			if (step.startsWith("wait:")) {
				game.idle(Double.parseDouble(step.substring(5)));
			} else if (step.startsWith("dialog:")) {
				game.dialog(step.substring(7));
			} else if (step.contains("#")) {
				// "tab_recipe#2" taps the second shown tab_recipe. Anything other than a number
				// after '#' throws NumberFormatException.
				game.tap(step.substring(0, step.indexOf('#')), Integer.parseInt(step.substring(step.indexOf('#') + 1)));
			} else {
				game.tap(step);
			}
			print(step, game);
		}
		// This path is relative to the working directory.
		File png = new File("target/screen.png");
		game.screenshot(png);
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static void print(String step, Game game) {
		System.out.println("== " + step);
		System.out.println("texts: " + game.texts());
		String message = game.dialogMessage();
		if (message != null) {
			System.out.println("dialog: " + message);
		}
	}
}
