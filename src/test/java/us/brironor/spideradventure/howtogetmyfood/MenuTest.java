/*
 * Drives the menus with taps in screen pixels and the back key. Each test checks the screen shown,
 * Attr.SCREEN_STATE, saved preferences, toasts or the newest Android dialog. Dialog titles are
 * read through Robolectric's ShadowAlertDialog, using the local shadowOf helper.
 */
package us.brironor.spideradventure.howtogetmyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;
import us.brironor.spideradventure.howtogetmyfood.screens.GifScreen;
import us.brironor.spideradventure.howtogetmyfood.screens.Intro;
import us.brironor.spideradventure.howtogetmyfood.screens.LevelMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.MainMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.ShopMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.StageMenu;

public class MenuTest extends GameTestBase {

	private String latestDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(android.app.AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}

	@Test
	public void settingsAreToggledSavedOnCloseAndRestoredOnANewStart() {
		startToMainMenu();
		// (105, 440) opens settings, (625, 245) toggles music and (400, 398) closes the panel.
		tap(105, 440);
		step(20);
		tap(625, 245);
		assertFalse(Settings.isMusic);
		// The toggle changes Settings.isMusic at once, but the preference is only written on
		// close.
		assertTrue(Params.preferences.getBoolean(Params.KEY_MUSIC, true));
		tap(400, 398);
		assertFalse(Params.preferences.getBoolean(Params.KEY_MUSIC, true));

		// A full teardown and a new activity read the settings back; setting isMusic to true first
		// proves that the value restored is the saved false.
		controller.pause().stop().destroy();
		Settings.isMusic = true;
		startToMainMenu();
		assertFalse(Settings.isMusic);
		assertTrue(Settings.isSound);
	}

	@Test
	public void achievementsEarnFromSavedProgressSaveAndGoBack() {
		PlayerManager.ACHI_CLOCK = 1;
		startToMainMenu();
		PlayerManager.ACHI_CLOCK = 1;
		// With one clock saved, slot 10's rule is met, while slot 0 needs a saved level of at
		// least 1 and stays locked.
		game.saveAchiCounter();
		// (40, 440) opens achievements from the main menu and is the back button on GifScreen.
		tap(40, 440);
		stepUntil(GifScreen.class, 5);
		assertEquals(6, Attr.SCREEN_STATE);
		assertTrue(PlayerManager.ACHI_REC[10]);
		assertFalse(PlayerManager.ACHI_REC[0]);
		assertTrue(Params.preferences.getBoolean("ACHI_REC10", false));
		// Toast numbers are one-based: slot 10 reads "Achievement 11".
		assertEquals("Achievement 11 unlocked!", ShadowToast.getTextOfLatestToast());

		tap(40, 440);
		stepUntil(MainMenu.class, 5);
	}

	@Test
	public void stageSelectOpensAnOpenStageAndRefusesALockedOne() throws Exception {
		startToMainMenu();
		Stage menuStage = (Stage) fieldOf(game.getScreen(), "stage");
		// (400, 335) on the main menu opens stage select.
		tap(400, 335);
		stepUntil(StageMenu.class, 5);
		// Leaving the main menu frees what its show made.
		assertEquals(0, menuStage.getActors().size);
		// (400, 209) taps the centred stage card.
		tap(400, 209);
		stepUntil(LevelMenu.class, 5);
		assertEquals(0, PlayerManager.STAGE_INDEX);
		// Back from the level list returns to stage select.
		tap(40, 440);
		stepUntil(StageMenu.class, 5);

		// A drag to the left, even one that starts on the open centred card, snaps the next card to
		// the centre; it is locked.
		Gdx.input.getInputProcessor().touchDown(400, 209, 0, 0);
		Gdx.input.getInputProcessor().touchDragged(0, 209, 0);
		Gdx.input.getInputProcessor().touchUp(0, 209, 0, 0);
		step(20);
		assertTrue(game.getScreen() instanceof StageMenu);
		tap(400, 209);
		assertEquals("Locked", latestDialogTitle());
		// The locked stage only raises a dialog, so the screen state stays 2.
		assertEquals(2, Attr.SCREEN_STATE);
	}

	@Test
	public void levelMenuOpensTheShopForAnOpenLevelOnly() throws Exception {
		startToMainMenu();
		game.showLevelMenu();
		stepUntil(LevelMenu.class, 5);
		// (255, 235) is the second card, locked with nothing saved; (105, 235) is the open first
		// card.
		tap(255, 235);
		assertEquals("Locked", latestDialogTitle());
		assertEquals(3, Attr.SCREEN_STATE);
		tap(105, 235);
		stepUntil(ShopMenu.class, 5);
		assertEquals(0, PlayerManager.LEVEL_INDEX);
		Stage shopStage = (Stage) fieldOf(game.getScreen(), "stage");
		tap(40, 440);
		stepUntil(LevelMenu.class, 5);
		// The shop's stage is emptied when the shop is left.
		assertEquals(0, shopStage.getActors().size);
	}

	@Test
	public void shopTakesTheCostAndSavesOrRefusesWithoutTheCoins() {
		startToMainMenu();
		game.showShopMenu();
		stepUntil(ShopMenu.class, 5);
		// (398, 330) buys item 1, leaving 500 of the 3000 coins; item 0 at (141, 330) then costs
		// more than 500 and is refused.
		tap(398, 330);
		assertEquals("Buy item", latestDialogTitle());
		answerYes();
		assertEquals(500, MoneyManager.MONEY);
		assertEquals(500, Params.preferences.getInt(Params.MONEY_NAME, 0));
		assertTrue(Attr.ITEMS_BUY[1]);

		tap(141, 330);
		assertEquals("Check coins", latestDialogTitle());
		answerYes();
		assertEquals(500, MoneyManager.MONEY);
		assertFalse(Attr.ITEMS_BUY[0]);
	}

	@Test
	public void playOnTheFirstLevelShowsItsIntroThenATapStartsPlay() {
		startToMainMenu();
		game.showShopMenu();
		stepUntil(ShopMenu.class, 5);
		tap(740, 420);
		// Level 0 has an intro, so play goes through Intro first.
		assertTrue(game.getScreen() instanceof Intro);
		tap(400, 240);
		assertTrue(game.getScreen() instanceof GameScreen);
		assertEquals(5, Attr.SCREEN_STATE);
	}

	@Test
	public void backKeyStepsBackFromEveryScreen() {
		startToMainMenu();
		game.showShopMenu();
		step(2);
		// Back walks from the shop to the level list, then to stage select, then to the main menu;
		// on the achievements screen it does nothing.
		activity.onBackPressed();
		stepUntil(LevelMenu.class, 5);
		activity.onBackPressed();
		stepUntil(StageMenu.class, 5);
		activity.onBackPressed();
		stepUntil(MainMenu.class, 5);
		game.showGif();
		step(2);
		activity.onBackPressed();
		step(3);
		assertTrue(game.getScreen() instanceof GifScreen);

		playLevel(1);
		// In play, back pauses the game (state 1) and asks before exiting.
		activity.onBackPressed();
		step(2);
		assertEquals(1, Attr.GAME_STATE);
		assertEquals("Exit", latestDialogTitle());
		answerYes();
		stepUntil(MainMenu.class, 5);
	}
}
