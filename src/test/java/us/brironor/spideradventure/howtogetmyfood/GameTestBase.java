package us.brironor.spideradventure.howtogetmyfood;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ShadowAndroidApplication;

/**
 * Starts MainActivity as Robolectric creates it, with the game on the host stand-in, and drives it
 * like a player: frames, touches in screen pixels, the back key and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected NaturalSelection game;

	@Before
	public void resetProgress() {
		PlayerManager.STARS.clear();
		PlayerManager.SCORES.clear();
		PlayerManager.LEVEL_INDEX = PlayerManager.STAGE_INDEX = 0;
		Attr.resetItems();
	}

	/**
	 * A new activity, run from the splash until the main menu shows.
	 */
	protected void startToMainMenu() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = (NaturalSelection) Gdx.app.getApplicationListener();
		stepUntil(us.brironor.spideradventure.howtogetmyfood.screens.MainMenu.class, 5000);
	}

	protected void step(int frames) {
		ShadowAndroidApplication.step(frames);
	}

	/**
	 * Steps frames until the screen shows, giving the asset loader's thread a millisecond each.
	 */
	protected void stepUntil(Class<? extends Screen> screen, int maxFrames) {
		for (int i = 0; i < maxFrames && !screen.isInstance(game.getScreen()); i++) {
			step(1);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("expected " + screen.getSimpleName() + " but was " + game.getScreen(), screen.isInstance(game.getScreen()));
	}

	/**
	 * A tap at x, y in screen pixels (origin top left), then frames for the screen to react.
	 */
	protected void tap(int x, int y) {
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
		step(2);
	}

	/**
	 * Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the newest dialog.
	 */
	protected AlertDialog answerDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		step(2);
		return dialog;
	}

	protected AlertDialog answerYes() {
		return answerDialog(DialogInterface.BUTTON_POSITIVE);
	}
}
