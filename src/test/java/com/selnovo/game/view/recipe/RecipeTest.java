/*
 * Tests the recipe tab. Station pages list their products and can be paged or picked from a
 * station list, locked stations cannot be picked until a ticket is bought from that list,
 * inventing a product walks ingredient choice, cooking choice and a result page, and findEkiben
 * matches a cooking choice plus ingredients regardless of order.
 */
package com.selnovo.game.view.recipe;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.TextView;

import com.selnovo.game.db.PrefDAO;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.recipe.conbini.Game;

/**
 * レシピタブ：駅ごとのレシピ（仕事9）と試作品開発（仕事10）
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void recipeTabListsStationProducts() {
		Game g = Game.start().tap("tab_recipe");
		assertTrue(g.texts().containsAll(Arrays.asList("東京駅", "おにぎり弁当", "親子丼", "だし巻きたまご")));
		g.tap("next_station_button");
		assertTrue(g.texts().containsAll(Arrays.asList("横浜駅", "野菜炒め", "肉じゃが")));
		g.tap("prev_station_button");
		assertTrue(g.texts().contains("東京駅"));
		g.tap("station_list_button");
		// The list marks the station currently shown.
		assertTrue(g.texts().contains("東京駅（表示中）"));
		g.tap("station_item", 2);
		// Picking a reachable station closes the list and shows its products.
		assertNull(g.find("station_item"));
		assertTrue(g.texts().contains("野菜炒め"));
	}

	@Test
	public void onlyReachableStationsUntilTicketBought() {
		Game g = Game.start().tap("tab_recipe").tap("next_station_button").tap("next_station_button");
		// Two forward taps still show the second station, because the third is locked.
		assertTrue(g.texts().contains("横浜駅"));
		g.tap("station_list_button");
		assertTrue(g.texts().contains("名古屋駅（切符が必要）"));
		g.tap("station_item", 3);
		// Tapping a locked station leaves the list open.
		assertNotNull(g.find("station_item"));
		// 駅一覧から切符売り場で名古屋行きを買う
		g.tap("kippu_button").tap("button", 1).dialog("はい").tap("exit_button");
		assertTrue(PrefDAO.hasTicket(c, 1));
		g.tap("next_station_button").tap("next_station_button");
		assertTrue(g.texts().containsAll(Arrays.asList("名古屋駅", "ポテトフライ")));
		g.tap("station_list_button");
		assertTrue(g.texts().contains("大阪駅（切符が必要）"));
	}

	@Test
	public void inventProductThroughTheSteps() {
		// Exactly one product's ingredients: two of id 1 and one of id 5.
		PrefDAO.setSyokuzaiAmount(c, 1, 2);
		PrefDAO.setSyokuzaiAmount(c, 5, 1);
		Game g = Game.start().tap("tab_recipe").tap("background_recipe", 1);
		// ごはん、ごはん、キャベツ → そのまま ＝ おにぎり弁当
		g.tap("background_listview", 1).tap("background_listview", 1).tap("background_listview", 2);
		g.tap("kaihatsu_next_button").tap("cook_button1");
		assertEquals("おにぎり弁当", ((TextView) g.find("result_name_label")).getText().toString());
		assertTrue(PrefDAO.isEkibenCreated(c, 1));
		// もう一度：足りない食材では失敗
		g.tap("kaihatsu_retry_button").tap("background_listview", 1).tap("kaihatsu_next_button").tap("cook_button1");
		assertTrue(g.texts().contains("開発に失敗しました…\n食材と調理方法を見直してみましょう。"));
		g.tap("kaihatsu_back_button");
		assertNull(g.find("kaihatsu_back_button"));
		assertTrue(g.texts().contains("東京駅"));
	}

	@Test
	public void recipeMatchesIngredientsAsMultisetAndCooking() {
		// After the context come the cooking choice and the ingredient ids; 0 is an empty slot,
		// order is ignored, and 0 is returned when nothing matches.
		assertEquals(1, KaihatsuSelectCookView.findEkiben(c, 1, 1, 1, 5));
		assertEquals(1, KaihatsuSelectCookView.findEkiben(c, 1, 5, 0, 1, 1));
		// One id 1 short of the recipe.
		assertEquals(0, KaihatsuSelectCookView.findEkiben(c, 1, 1, 5, 0));
		assertEquals(0, KaihatsuSelectCookView.findEkiben(c, 1, 1, 5, 5));
		assertEquals(0, KaihatsuSelectCookView.findEkiben(c, 2, 1, 1, 5));
		// Product 9 uses cooking 3 with two of id 2.
		assertEquals(9, KaihatsuSelectCookView.findEkiben(c, 3, 2, 2, 0));
		assertEquals(0, KaihatsuSelectCookView.findEkiben(c, 3, 2, 0, 0));
	}
}
