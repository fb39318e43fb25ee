/*
 * Tests the shop home screen and the stories through the Game helper, usually starting after the
 * prologue is read. They cover sale slots that pay out once their time has passed, story level
 * rises and the new-story popup, making products from held ingredients within slot limits set by
 * goods, the story list and playback, and the level rules in StoryMainCSV.
 */
package com.selnovo.game.view.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.StoryMainCSV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.recipe.conbini.Game;

/**
 * 店と物語：販売、レベルと新しい物語、商品作成、物語一覧、物語
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private final Context c = RuntimeEnvironment.getApplication();

	/** プロローグを読んだ後から始める */
	private Game start() {
		// Level 0 with story 0 read skips the prologue, so the home screen shows at once.
		PrefDAO.setStoryLevel(c, 0);
		PrefDAO.setStoryRead(c, 0, true);
		return Game.start();
	}

	private String text(Game g, String id) {
		return ((TextView) g.find(id)).getText().toString();
	}

	private Object bitmap(Game g, String id) {
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) g.find(id)).getDrawable()).getBitmap();
	}

	private void sell(Game g, int money) {
		// Polls up to 100 times, idling 0.2 each, until money reaches the target; a sale that
		// never lands ends the loop quietly and the later assertions catch it.
		for (int i = 0; i < 100 && PrefDAO.getMoney(c) != money; i++) {
			g.idle(0.2);
		}
	}

	@Test
	public void sellsAfterSoldTimeAndDecodesSlots() {
		long old = System.currentTimeMillis() - 11000;
		// A slot value packs a start time in milliseconds times 1000 plus a product id; 11 seconds
		// back makes these two sell, while the drink 60 seconds ahead does not.
		PrefDAO.setSalingBento(c, 0, old * 1000 + 1);	// おにぎり弁当 300
		PrefDAO.setSalingHot(c, 3, old * 1000 + 2);	// 親子丼 450
		PrefDAO.setSalingDrink(c, 1, (System.currentTimeMillis() + 60000) * 1000 + 7);	// まだ売れない
		Game g = start();
		assertEquals("3,000円", text(g, "money_label"));
		assertEquals("500", text(g, "total_earnings_label"));
		assertEquals("1", text(g, "recipe_achievement_label"));
		// 300 + 450 added to the starting 3000 gives 3750.
		sell(g, 3750);
		assertEquals(750, PrefDAO.getUriage(c));
		// Sold slots return to -1 while the future slot keeps its value.
		assertEquals(-1L, PrefDAO.getSalingBento(c, 0));
		assertEquals(-1L, PrefDAO.getSalingHot(c, 3));
		assertTrue(PrefDAO.getSalingDrink(c, 1) > 0);
		g.idle(1);
		// After the screen refreshes, money shows the new total and the pending label drops to 0.
		assertEquals("3,750円", text(g, "money_label"));
		assertEquals("0", text(g, "total_earnings_label"));
	}

	@Test
	public void prologueThenNewStoryPopup() {
		Game g = Game.start();
		g.tap("skip_serif_button");
		// Skipping the prologue marks story 0 read and lands on the home screen.
		assertNotNull(g.find("make_button"));
		assertTrue(PrefDAO.isStoryRead(c, 0));
		// 売れて1話の条件に届く
		PrefDAO.setEkibenCreated(c, 1, true);
		PrefDAO.setUriage(c, 200);
		long old = System.currentTimeMillis() - 11000;
		PrefDAO.setSalingBento(c, 0, old * 1000 + 1);
		sell(g, 3300);
		assertEquals(1, PrefDAO.getStoryLevel(c));
		assertTrue(g.texts().contains("はじめての商品"));
		g.tap("close_popup_button").idle(0.5);
		assertNull(g.find("read_story_button"));
		// Three products and 2700 in sales plus another 300 reach the next story, which then opens
		// from the read button.
		PrefDAO.setEkibenCreated(c, 2, true);
		PrefDAO.setEkibenCreated(c, 3, true);
		PrefDAO.setUriage(c, 2700);
		PrefDAO.setSalingBento(c, 0, old * 1000 + 1);
		sell(g, 3600);
		g.tap("read_story_button").idle(1.5);
		assertEquals("お店の評判が広まってきた。", text(g, "serif_label"));
	}

	@Test
	public void makesAndRefuses() {
		// Product 1 needs two of id 1 and one of id 5.
		PrefDAO.setEkibenCreated(c, 1, true);	// ごはん+ごはん+キャベツ、そのまま
		PrefDAO.setSyokuzaiAmount(c, 1, 2);
		PrefDAO.setSyokuzaiAmount(c, 5, 2);
		Game g = start().tap("make_button");
		assertTrue(g.texts().contains("おにぎり弁当"));
		assertEquals("2", text(g, "capacity_label"));
		g.tap("button");
		long slot = PrefDAO.getSalingBento(c, 0);
		// The product id sits in the last three digits and the start time in milliseconds above
		// them.
		assertEquals(1, slot % 1000);
		assertTrue(Math.abs(slot / 1000 - System.currentTimeMillis()) < 60000);
		assertEquals(0, PrefDAO.getSyokuzaiAmount(c, 1));
		assertEquals(1, PrefDAO.getSyokuzaiAmount(c, 5));
		assertEquals("1", text(g, "capacity_label"));
		// Refusals leave the stock and the next slot unchanged.
		PrefDAO.setSyokuzaiAmount(c, 1, 1);	// ごはんは二つ要る
		g.tap("button");
		assertEquals("食材が足りません。", g.dialogMessage());
		g.dialog("OK");
		assertEquals(1, PrefDAO.getSyokuzaiAmount(c, 1));
		assertEquals(-1L, PrefDAO.getSalingBento(c, 1));
		PrefDAO.setSyokuzaiAmount(c, 1, 4);
		// The first tap fills the last free slot using two of id 1, 4 down to 2; the second finds
		// no free slot.
		g.tap("button").tap("button");
		assertEquals("これ以上商品を並べられません。\n商品が売れるまでお待ちください。", g.dialogMessage());
		g.dialog("OK");
		assertEquals(2, PrefDAO.getSyokuzaiAmount(c, 1));
		g.tap("prev_button");
		// The previous shelf has no product to make.
		assertTrue(g.find("no_item_label") != null && g.find("button") == null);
		g.tap("next_button").tap("exit_button");
		assertNotNull(g.find("make_button"));
		// The made product's image shows on the home shelf.
		assertNotNull(bitmap(g, "bento_2"));
	}

	@Test
	public void storyListShowsStates() {
		PrefDAO.setEkibenCreated(c, 1, true);
		PrefDAO.setUriage(c, 500);
		PrefDAO.setStoryLevel(c, 1);
		Game g = start().tap("story_board");
		// The list shows story 1's title and a hidden title for the next story.
		assertTrue(g.texts().containsAll(java.util.Arrays.asList("0", "第1話", "はじめての商品", "『？？？？』")));
		assertNotNull(bitmap(g, "icon"));
		// The locked story does not play; its button starts another activity instead.
		g.tap("background_listview", 2).tap("shimai_button");
		assertNull(g.find("skip_serif_button"));
		assertNotNull(shadowOf(g.activity()).getNextStartedActivity());
		g.tap("background_listview", 1);
		assertNotNull(g.find("skip_serif_button"));
	}

	@Test
	public void storyPlaysAndEndsOnList() {
		// Level 1 with product 1 made makes story 1 playable from the list.
		PrefDAO.setBootCount(c, 1);
		PrefDAO.setEkibenCreated(c, 1, true);
		PrefDAO.setUriage(c, 500);
		PrefDAO.setStoryLevel(c, 1);
		Game g = start().tap("story_board").tap("background_listview", 1);
		assertEquals("あかり", text(g, "name_label"));
		g.tap("textbox_serif").idle(0.1);
		assertEquals("はじめての商品が売れました！", text(g, "serif_label"));
		g.tap("textbox_serif");
		assertEquals("お客さん", text(g, "name_label"));
		g.idle(1).tap("background_story").idle(1).tap("background_story");
		// A frame with no speaker hides the name box.
		assertNull(g.find("textbox_name"));	// 名前のないコマ
		View voice = g.activity().findViewById(c.getResources().getIdentifier("sound_button", "id", c.getPackageName()));
		// The voice button turns sound off, stored as 0.
		voice.performClick();
		assertEquals(0, PrefDAO.getSoundPref(c));
		g.tap("skip_serif_button");
		assertTrue(PrefDAO.isStoryRead(c, 1));
		assertTrue(g.texts().contains("33"));
		// The icon shows no bitmap once the story is read.
		assertNull(bitmap(g, "icon"));	// 既読
		g.tap("close_story_button");
		assertNotNull(g.find("make_button"));
	}

	@Test
	public void slotLimitsFromGoods() {
		Game g = start().tap("make_button");
		// Base capacities are 2 on the first shelf and 3 on the next; goods 2 raises the first to
		// 4, and goods 1 makes the previous shelf 9.
		assertEquals("2", text(g, "capacity_label"));
		g.tap("next_button");
		assertEquals("3", text(g, "capacity_label"));
		PrefDAO.setHasZakka(c, 2, true);
		g.tap("exit_button").tap("make_button");
		assertEquals("4", text(g, "capacity_label"));
		PrefDAO.setHasZakka(c, 1, true);
		g.tap("exit_button").tap("make_button").tap("prev_button");
		assertEquals("9", text(g, "capacity_label"));
	}

	@Test
	public void levelCheckReachesEveryLevel() {
		StoryMainCSV m = StoryMainCSV.getInstance(c);
		// Level 1 stays next while product 1 is not made, whatever the sales.
		assertEquals(1, m.getNextLevel(c));
		PrefDAO.setUriage(c, 10000);
		assertEquals(1, m.getNextLevel(c));
		for (int i = 1; i <= 6; i++) {
			PrefDAO.setEkibenCreated(c, i, true);
		}
		// With six products and 10000 in sales, -1 means no level is waiting.
		assertEquals(-1, m.getNextLevel(c));
		PrefDAO.setStoryLevel(c, 2);
		PrefDAO.setStoryRead(c, 0, true);
		// Starting at level 2 with the rules met, startup raises the level to 3 and shows that
		// story's popup.
		Game g = Game.start();
		assertEquals(3, PrefDAO.getStoryLevel(c));
		assertTrue(g.texts().contains("みんなのお店"));
	}
}
