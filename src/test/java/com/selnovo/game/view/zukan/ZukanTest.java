/*
 * Tests the catalogue tab: products are listed by number with a hidden name until invented, and
 * only invented entries open a popup with name, station, price and description that closes again.
 */
package com.selnovo.game.view.zukan;

import static org.junit.Assert.*;

import android.content.Context;

import com.selnovo.game.db.PrefDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.recipe.conbini.Game;

/**
 * 図鑑：全商品のリスト、発明済みの商品だけが名前を出してポップアップを開く
 */
@RunWith(RobolectricTestRunner.class)
public class ZukanTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void inventedProductsOpenTheirEntry() {
		PrefDAO.setEkibenCreated(c, 2, true);
		Game g = Game.start().tap("tab_zukan").idle(0.3);
		// Only product 2 is invented, so product 1 shows the hidden name.
		assertEquals("No. 1  ？？？？", g.texts().get(0));
		assertEquals("No. 2  親子丼", g.texts().get(1));

		g.tap("zukan_label", 1);
		assertNull("uninvented opens nothing", g.find("close_popup_button"));
		g.tap("zukan_label", 2);
		assertTrue(g.texts().containsAll(java.util.Arrays.asList("No. 2", "親子丼", "東京駅", "450円")));
		assertTrue(g.texts().contains("ふわふわのたまごがごはんに合う定番の丼。"));
		g.tap("close_popup_button").idle(0.5);
		assertNull(g.find("close_popup_button"));
	}
}
