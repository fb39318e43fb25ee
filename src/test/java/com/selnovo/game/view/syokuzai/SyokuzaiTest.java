/*
 * Tests the ingredient tab. A field harvest adds three random ingredients and logs them, and
 * another harvest waits for the growing time. The harvest list shows the newest first, the held
 * list opens a per-item popup, and over many harvests the draws follow their weights while stock
 * stops at the carry limit.
 */
package com.selnovo.game.view.syokuzai;

import static org.junit.Assert.*;

import android.content.Context;

import com.selnovo.game.db.PrefDAO;
import com.selnovo.game.db.csv.SyokuzaiCSV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.recipe.conbini.Game;

/**
 * 食材：畑の収穫 → 収穫物リスト → 手持ちリストとポップアップ、収穫の決まりごと
 */
@RunWith(RobolectricTestRunner.class)
public class SyokuzaiTest {

	private final Context c = RuntimeEnvironment.getApplication();

	private int amount(int id) {
		return PrefDAO.getSyokuzaiAmount(c, id);
	}

	/** 育つ時間からsec秒過ぎた時刻を始まりにする */
	private void grown(int sec) {
		// Reads the growing time in seconds from an integer resource and backdates the last start
		// by that plus sec, so a negative sec means not yet grown.
		int evo = c.getResources().getInteger(c.getResources().getIdentifier("SYOKUZAI_EVO_TIME", "integer", c.getPackageName()));
		PrefDAO.setLastEvoStartTime(c, System.currentTimeMillis() - (evo + sec) * 1000L);
	}

	@Test
	public void harvestThenListsAndPopup() {
		Game g = Game.start().tap("tab_syokuzai");
		g.tap("field_button");
		List<Integer> got = PrefDAO.getLatestSyukakuList(c);
		// A fresh game harvests at once: three entries logged and three units added across ids 1
		// to 8.
		assertEquals(3, got.size());
		int total = 0;
		for (int id = 1; id <= 8; id++) total += amount(id);
		assertEquals(3, total);
		g.tap("field_button");
		assertEquals("no second harvest before the growing time", 3, PrefDAO.getLatestSyukakuList(c).size());
		assertTrue(g.texts().get(0).startsWith("次の収穫まで あと"));

		g.tap("syukaku_list_button").idle(0.3);
		List<String> names = new ArrayList<String>();
		for (int id : got) names.add(SyokuzaiCSV.getInstance(c).get(id).getName());
		// The list shows the newest harvest first, so the names are reversed before comparing.
		Collections.reverse(names);
		List<String> shown = new ArrayList<String>(g.texts());
		// retainAll keeps only harvested names, in screen order.
		shown.retainAll(names);
		assertEquals("newest first", names, shown);
		g.tap("close_button");
		assertNull(g.find("listview_syukaku"));

		g.tap("temochi_list_button").idle(0.3);
		// The first held row is taken to be the lowest harvested id.
		int first = Collections.min(got);
		assertTrue(g.texts().contains("所持 x " + amount(first)));
		g.tap("background_listview");
		assertTrue(g.texts().contains("所持数 " + amount(first) + "個"));
		g.tap("close_popup_button").idle(0.5);
		assertNull(g.find("popup_amount_label"));
		g.tap("close_button");
		assertNotNull(g.find("field_button"));
	}

	@Test
	public void harvestWaitsForTheGrowingTime() {
		Game g = Game.start().tap("tab_syokuzai");
		// Two seconds short of grown, nothing is harvested.
		grown(-2);
		g.tap("field_button");
		assertEquals(0, PrefDAO.getLatestSyukakuList(c).size());
		grown(0);
		long before = System.currentTimeMillis();
		g.tap("field_button");
		assertEquals(3, PrefDAO.getLatestSyukakuList(c).size());
		// A harvest restarts the growing clock at the tap.
		assertTrue(PrefDAO.getLastEvoStartTime(c) >= before);
	}

	@Test
	public void harvestFollowsWeightsAndStopsAtMax() {
		Game g = Game.start().tap("tab_syokuzai");
		int max = c.getResources().getInteger(c.getResources().getIdentifier("PICKED_ITEM_MAX", "integer", c.getPackageName()));
		// Every ingredient is at the limit, so harvests add no stock and only the draws are
		// counted.
		for (int id = 1; id <= 8; id++) PrefDAO.setSyokuzaiAmount(c, id, max);
		int[] count = new int[9];
		for (int i = 0; i < 200; i++) {
			grown(1);
			g.find("field_button").performClick();
			List<Integer> l = PrefDAO.getLatestSyukakuList(c);
			// The last three log entries are this round's draws.
			for (int id : l.subList(l.size() - 3, l.size())) count[id]++;
		}
		for (int id = 1; id <= 8; id++) assertEquals(max, amount(id));
		// After 600 draws the log holds only the latest 30 entries.
		assertEquals(30, PrefDAO.getLatestSyukakuList(c).size());
		// 重み 30 > 20 > 8
		assertTrue(count[1] > count[2] && count[2] > count[4]);
		// Low-weight ids still come up within 600 draws.
		assertTrue(count[3] > 0 && count[8] > 0);
	}
}
