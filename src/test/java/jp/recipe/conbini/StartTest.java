/*
 * Tests that drive the game through Game as a player would: the splash giving way to home, each
 * tab swapping the screen and loading its ad page, and when the review prompt appears. Each test
 * starts its own activities, but preferences persist between starts inside one test, and the
 * review test relies on that.
 */
package jp.recipe.conbini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.selnovo.game.db.PrefDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToHomeOnTheShopTab() {
		Game game = Game.start();
		assertNull(game.find("splash"));
		assertNotNull(game.find("container_shop"));
		assertEquals(1, PrefDAO.getBootCount(game.activity()));
		// the first start sets the harvest start time, so the first harvest comes at once
		assertTrue(PrefDAO.getLastEvoStartTime(game.activity()) > 0);
	}

	@Test
	public void eachTabReplacesTheScreenAndLoadsItsAdPage() {
		Game game = Game.start();
		// Each row holds a tab's id, a view that only its screen shows, and the ending of the ad
		// page URL the webview should load.
		String[][] tabs = { { "tab_syokuzai", "container_syokuzai", "ad01" }, { "tab_recipe", "listview_by_station", "ad02" },
				{ "tab_machi", "machi_btn_kippu", "ad04" }, { "tab_zukan", "listview_zukan", "ad05" }, { "tab_shop", "container_shop", "ad03" } };
		String last = null;
		for (String[] tab : tabs) {
			game.tap(tab[0]);
			assertNotNull(tab[0], game.find(tab[1]));
			if (last != null) {
				// The previous tab's view must be gone, so tabs replace screens rather than
				// stacking them.
				assertNull(tab[0], game.find(last));
			}
			last = tab[1];
			WebView web = (WebView) game.find("webview");
			assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(tab[2]));
		}
	}

	@Test
	public void reviewIsAskedOnTheThirdStartUntilNeverAgain() {
		Context context = RuntimeEnvironment.getApplication();
		// Each start raises the boot count by one, so this start counts as the second and the next
		// as the third.
		PrefDAO.setBootCount(context, 1);
		assertNull(Game.start().dialogMessage());

		Game third = Game.start();
		assertNotNull(third.dialogMessage());
		third.dialog("以後表示しない");
		assertFalse(PrefDAO.getAskReview(context));
		assertNull(Game.start().dialogMessage());
	}
}
