/*
 * Drives the town tab through the Game helper. The first test buys ticket 1 from the map with a
 * yes/no dialog; the second checks refusals for an ingredient at the carry limit, a second-tier
 * goods item bought before its predecessor, and a purchase the money cannot cover.
 */
package com.selnovo.game.view.machi;

import static org.junit.Assert.*;

import android.content.Context;

import com.selnovo.game.db.PrefDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.recipe.conbini.Game;

/**
 * 街：地図 → 店舗入口 → 商品リストでの購入と、購入の決まりごと
 */
@RunWith(RobolectricTestRunner.class)
public class MachiTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void buyTicketFromTownMap() {
		Game g = Game.start().tap("tab_machi");
		assertNotNull(g.find("machi_btn_ichiba"));
		g.tap("machi_btn_kippu");
		assertTrue(g.texts().contains("3,000 円"));
		assertTrue(g.texts().get(1).startsWith("切符売り場です。"));
		g.tap("enter_button");
		assertTrue("money shown on entering", g.texts().contains("3,000 円"));
		assertTrue(g.texts().contains("名古屋行きの切符"));

		g.tap("button");
		assertEquals("名古屋行きの切符を2,000円で購入しますか？", g.dialogMessage());
		g.dialog("いいえ");
		// Declining leaves the starting 3000; accepting takes the 2000 price, leaving 1000 shown
		// on screen.
		assertEquals(3000, PrefDAO.getMoney(c));
		g.tap("button").dialog("はい");
		assertEquals(1000, PrefDAO.getMoney(c));
		assertTrue(PrefDAO.hasTicket(c, 1));
		assertTrue(g.texts().contains("1,000 円"));

		g.tap("exit_button");
		// Leaving the shop removes its exit button and returns to the map.
		assertNull(g.find("exit_button"));
		assertNotNull(g.find("machi_btn_kippu"));
	}

	@Test
	public void purchaseRulesAndRefusals() {
		int max = c.getResources().getInteger(c.getResources().getIdentifier("PICKED_ITEM_MAX", "integer", c.getPackageName()));
		// Starting one below the limit makes the first buy reach it exactly and the second one be
		// refused.
		PrefDAO.setSyokuzaiAmount(c, 1, max - 1);
		Game g = Game.start().tap("tab_machi");

		// 食材はすぐに買え、PICKED_ITEM_MAX個で断られる
		g.tap("machi_btn_ichiba").tap("enter_button").tap("button");
		// Ingredients are bought without a confirmation dialog; 3000 down to 2950 shows a price of
		// 50.
		assertNull(g.dialogMessage());
		assertEquals(max, PrefDAO.getSyokuzaiAmount(c, 1));
		assertEquals(2950, PrefDAO.getMoney(c));
		g.tap("button");
		assertEquals("食材は一度に" + max + "個までしか持てません。", g.dialogMessage());
		g.dialog("OK");
		assertEquals(max, PrefDAO.getSyokuzaiAmount(c, 1));
		assertEquals(2950, PrefDAO.getMoney(c));

		// 「２」の雑貨は一つ前の雑貨を持つまで買えない
		g.tap("exit_button").tap("machi_btn_zakka").tap("enter_button");
		g.tap("button", 4);
		assertEquals("陳列棚を持っていないと購入できません。", g.dialogMessage());
		g.dialog("OK");
		// Buying item 3 and then item 4 costs 2500 together, taking 2950 down to 450.
		g.tap("button", 3).dialog("はい").tap("button", 4).dialog("はい");
		assertTrue(PrefDAO.hasZakka(c, 4));
		assertEquals(450, PrefDAO.getMoney(c));

		// 所持金が足りない
		g.tap("button", 1).dialog("はい");
		// The refusal comes after confirming, and no money moves.
		assertEquals("所持金が足りません。", g.dialogMessage());
		assertFalse(PrefDAO.hasZakka(c, 1));
		assertEquals(450, PrefDAO.getMoney(c));
	}
}
