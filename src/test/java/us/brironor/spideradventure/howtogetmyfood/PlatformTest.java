/*
 * Robolectric tests that drive the game through its Android activity. They cover progress
 * surviving a destroyed activity, dialog answers reaching an IRequestHandler, the exit prompt,
 * coin billing, and the share, store, toast, info and score calls. Results are read from
 * Robolectric shadows and from the recording fields of the activity's billing and ad objects.
 */
package us.brironor.spideradventure.howtogetmyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PlatformTest extends GameTestBase {

	@Test
	public void savedDataComesBackInANewActivity() {
		startToMainMenu();
		// The starting values are asserted first, so the values checked at the end can only come
		// from this test's saves.
		assertEquals(3000, MoneyManager.MONEY);
		assertEquals("0", PlayerManager.STARS.get(49));
		assertEquals(0, (int) PlayerManager.SCORES.get(49));
		assertFalse(PlayerManager.ACHI_REC[0]);

		MoneyManager.MONEY = 1234;
		Settings.isSound = false;
		PlayerManager.STARS.set(7, "2");
		PlayerManager.SCORES.set(7, 950);
		PlayerManager.LEVEL_INDEX_SAVED = 8;
		PlayerManager.ACHI_REC[3] = true;
		PlayerManager.ACHI_SMOKE = 4;
		activity.saveMoney();
		activity.saveSetting();
		activity.saveStarAtIndex(7);
		activity.saveScoreAtIndex(7);
		activity.saveLevel();
		activity.saveAchiAtIndex(3);
		activity.saveAchiCounter();
		// Pausing and destroying the activity also reach the game's listener, through the shadow's
		// onPause and onDestroy.
		controller.pause().stop().destroy();

		// Money, sound, saved level and smoke counter get other values here, so the checks below
		// pass only if loading restores the saved ones.
		MoneyManager.MONEY = 0;
		Settings.isSound = true;
		PlayerManager.LEVEL_INDEX_SAVED = PlayerManager.ACHI_SMOKE = 0;
		startToMainMenu();
		activity.loadLevel();
		assertEquals(1234, MoneyManager.MONEY);
		assertFalse(Settings.isSound);
		assertEquals("2", PlayerManager.STARS.get(7));
		assertEquals(950, (int) PlayerManager.SCORES.get(7));
		assertEquals(8, PlayerManager.LEVEL_INDEX_SAVED);
		assertTrue(PlayerManager.ACHI_REC[3]);
		assertEquals(4, PlayerManager.ACHI_SMOKE);
	}

	@Test
	public void dialogAnswersReachTheHandlerOnTheGameThread() {
		startToMainMenu();
		final StringBuilder answers = new StringBuilder();
		IRequestHandler handler = new IRequestHandler() {
			@Override
			public void yes() {
				answers.append("yes");
			}

			@Override
			public void no() {
				answers.append("no");
			}
		};
		game.showDialog(handler, "Title", "Message", "Yes", "No");
		// The result noyes shows that each answer calls its own handler method, in the order the
		// answers were given.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		game.showDialog(handler, "Title", "Message", "Yes", "No");
		answerYes();
		assertEquals("noyes", answers.toString());

		// A null negative label leaves the negative button hidden, which the GONE check below
		// confirms.
		game.showDialog(handler, "Title", "Message", "OK", null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void exitButtonAndBackKeyOnTheMainMenuAskThenClose() {
		startToMainMenu();
		// On the 800 x 480 screen, 760, 40 is near the top-right corner, and this tap opens the
		// Exit dialog.
		tap(760, 40);
		assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		// The back key goes through onBackPressed, and the dialog is answered only after two
		// frames have run.
		activity.onBackPressed();
		step(2);
		answerYes();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void coinOfferByBillingLeavesTheCoinsWhenUnpaid() {
		startToMainMenu();
		game.showDefaultPayment("Get 15000 coins");
		// Billing records the request but reports unpaid, so the 3000 coins stay and the failure
		// toast shows.
		answerYes();
		assertEquals(3000, MoneyManager.MONEY);
		assertEquals(1, activity.billing.requests.size());
		assertEquals("The payment did not go through", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void platformCallsShareToastAndAds() {
		startToMainMenu();
		assertTrue(activity.adBanner.visible);
		game.shareFacebook(4321);
		// The share intent is wrapped in a chooser, so the inner intent is read from EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("4321"));
		game.showDownload();
		assertEquals(MainActivity.STORE_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
		game.showToast("Hello", 0);
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		game.showInfo();
		assertEquals("Spider", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// With 700 as the only score sent, the high-score dialog reports 700.
		game.sendScore(700);
		game.showHighScore();
		assertEquals("Best score: 700", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
