/*
 * Robolectric tests of the data layer. They check that the CSV singletons load the expected row
 * counts and values without header rows, that each story sound is "0" or names a raw resource,
 * that FrequencyCSV maps a roll in [0, total) to an id by cumulative weight, that a fresh save has
 * the stated defaults, and that buying ticket 1 opens station 3.
 */
package com.selnovo.game.db;

import static org.junit.Assert.*;

import android.content.Context;

import com.selnovo.game.db.csv.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.myem.lib.Util;

/**
 * データ層の決まりごと：CSVの読み込み、新しいゲームの初期値、切符と駅
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void csvSkipsHeaderRows() {
		assertEquals(4, StationCSV.getInstance(c).getAll().size());
		assertEquals("東京駅", StationCSV.getInstance(c).getName(1));
		assertEquals(3, KippuCSV.getInstance(c).get(1).getStationId());
		assertEquals(8, SyokuzaiCSV.getInstance(c).getAll().size());
		assertEquals(4, ZakkaCSV.getInstance(c).getAll().size());
		assertTrue(ZakkaCSV.getInstance(c).get(4).getName().endsWith("２"));
		assertEquals(3, StoryMainCSV.getInstance(c).mMap.size());
		assertEquals(10, ProductCSV.getInstance(c).getAmount());
		assertEquals("[1, 1, 5]", ProductCSV.getInstance(c).getRecipeSyokuzai(1).toString());
		for (int i = 0; i <= 3; i++) {
			StoryCSV story = new StoryCSV(c, i);
			// A first key of 1 shows the header row was skipped rather than stored.
			assertEquals("no header row", 1, story.mMap.keyAt(0));
			for (int j = 0; j < story.mMap.size(); j++) {
				String sound = story.mMap.valueAt(j).getSound();
				assertTrue(sound, sound.equals("0") || Util.getId(c, sound, "raw") != 0);
			}
		}
	}

	@Test
	public void frequencyChoosesByWeight() {
		FrequencyCSV f = FrequencyCSV.getInstance(c);
		assertEquals(115, f.getTotal());
		// Rolls 0 to 29 give id 1, so id 1 weighs 30 and roll 30 starts id 2.
		assertEquals(1, f.choose(0));
		assertEquals(1, f.choose(29));
		assertEquals(2, f.choose(30));
		// The last roll, 114, maps to id 8; 115 falls outside and gives -1.
		assertEquals(8, f.choose(f.getTotal() - 1));
		assertEquals(-1, f.choose(f.getTotal()));
	}

	@Test
	public void newGameDefaults() {
		// -1 marks no story level yet and empty sale slots.
		assertEquals(-1, PrefDAO.getStoryLevel(c));
		assertEquals(-1L, PrefDAO.getSalingBento(c, 0));
		assertEquals(-1L, PrefDAO.getSalingDrink(c, 8));
		assertTrue(PrefDAO.getAskReview(c));
		assertEquals(3000, PrefDAO.getMoney(c));
	}

	@Test
	public void ticketOpensStation() {
		StationCSV s = StationCSV.getInstance(c);
		assertTrue(s.get(1).canGo() && s.get(2).canGo());
		assertFalse(s.get(3).canGo() || s.get(4).canGo());
		// Ticket 1 opens station 3 only; station 4 stays locked.
		PrefDAO.setHasTicket(c, 1, true);
		assertTrue(s.get(3).canGo());
		assertFalse(s.get(4).canGo());
	}
}
