/*
 * Gives each test a running game that it drives like a player. resetProgress clears static
 * progress and items before every test, and startToMainMenu builds MainActivity with Robolectric
 * and steps until the main menu shows. The helpers feed touches into Gdx's input processor, click
 * dialog buttons, find Box2D bodies by user data and read private fields. Steps advance frames
 * synchronously through ShadowAndroidApplication, so every helper returns with the game already
 * moved on. Touches use screen pixels with a top-left origin, and tapAt converts Box2D positions
 * at 100 pixels per metre.
 */
package us.brironor.spideradventure.howtogetmyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.util.Comparator;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ShadowAndroidApplication;
import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;
import us.brironor.spideradventure.howtogetmyfood.screens.Intro;
import us.brironor.spideradventure.howtogetmyfood.screens.MainMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.ShopMenu;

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
		// The chained assignment sets all three indexes back to 0.
		PlayerManager.LEVEL_INDEX = PlayerManager.STAGE_INDEX = PlayerManager.LEVEL_INDEX_SAVED = 0;
		// Bought and active items live in Attr and would otherwise carry over between tests.
		Attr.resetItems();
	}

	/**
	 * A new activity, run from the splash until the main menu shows.
	 */
	protected void startToMainMenu() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The game comes from Gdx's global application, which setup has started.
		game = (NaturalSelection) Gdx.app.getApplicationListener();
		// 5000 frames bound the splash and asset loading.
		stepUntil(MainMenu.class, 5000);
	}

	protected void step(int frames) {
		ShadowAndroidApplication.step(frames);
	}

	/**
	 * Steps frames until the screen shows, giving the asset loader's thread a millisecond each.
	 */
	protected void stepUntil(Class<? extends Screen> screen, int maxFrames) {
		// The loop stops as soon as the screen shows, so maxFrames is only an upper bound; the
		// tests pass 5 for switches that need no loading.
		for (int i = 0; i < maxFrames && !screen.isInstance(game.getScreen()); i++) {
			step(1);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// When the bound runs out, the test fails and names the screen that is showing instead.
		assertTrue("expected " + screen.getSimpleName() + " but was " + game.getScreen(), screen.isInstance(game.getScreen()));
	}

	/**
	 * A tap at x, y in screen pixels (origin top left), then frames for the screen to react.
	 */
	protected void tap(int x, int y) {
		// Press and release go in before any frame, so listeners see a quick tap at one point.
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
		// Two frames let the navigation or dialog triggered by the release take effect.
		step(2);
	}

	/**
	 * Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the newest dialog.
	 */
	protected AlertDialog answerDialog(int button) {
		// Takes the newest dialog, so an earlier one left open is ignored.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling the main looper runs the click's posted handling before the game's frames are
		// stepped.
		shadowOf(Looper.getMainLooper()).idle();
		step(2);
		return dialog;
	}

	protected AlertDialog answerYes() {
		return answerDialog(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Opens the shop for the level, taps its play button, and taps past the intro if one shows.
	 */
	protected GameScreen playLevel(int level) {
		PlayerManager.LEVEL_INDEX = level;
		game.showShopMenu();
		stepUntil(ShopMenu.class, 5);
		// (740, 420) is where the tests find the shop's play button.
		tap(740, 420);
		// Levels with an intro show Intro first, and a tap anywhere on it starts play.
		if (game.getScreen() instanceof Intro) {
			tap(400, 240);
		}
		stepUntil(GameScreen.class, 5);
		return (GameScreen) game.getScreen();
	}

	/**
	 * The bodies of the running level with this user data (1 map, 2 spider, 5 fly, 6 bee, ...), by
	 * index (fixture density), since the world lists them in no set order.
	 */
	protected Array<Body> bodies(GameScreen screen, int userData) {
		Array<Body> all = new Array<Body>(), found = new Array<Body>();
		screen.getSpider().getBody().getWorld().getBodies(all);
		for (Body body : all) {
			if (Integer.valueOf(userData).equals(body.getUserData())) {
				found.add(body);
			}
		}
		found.sort(new Comparator<Body>() {
			@Override
			public int compare(Body a, Body b) {
				// Sorting by the first fixture's density gives a repeatable order, so first()
				// picks the same body each run.
				return Float.compare(a.getFixtureList().first().getDensity(), b.getFixtureList().first().getDensity());
			}
		});
		return found;
	}

	/**
	 * The value of a private field of the game's own objects, such as a screen's stage.
	 */
	protected Object fieldOf(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	protected void tapAt(Body body) {
		// Metres become pixels at 100 per metre, and y is flipped against the 480-pixel screen: a
		// body at (3, 4.5) is tapped at (300, 30).
		tap((int) (body.getPosition().x * 100), (int) (480 - body.getPosition().y * 100));
	}

	/**
	 * Shoots at a living fly and steps until it is eaten and has dropped; false when none was eaten.
	 */
	protected boolean eatFly(GameScreen screen) {
		int remain = PlayerManager.FLY_REMAIN;
		for (Body fly : bodies(screen, 5)) {
			// Only flies with gravity scale 0 are shot; the tests treat scale 1 as a fly already
			// eaten.
			if (fly.getGravityScale() == 0) {
				tapAt(fly);
				// Up to 150 frames for the silk to reach the fly and reel it in.
				for (int i = 0; i < 150 && PlayerManager.FLY_REMAIN == remain; i++) {
					step(1);
				}
				if (PlayerManager.FLY_REMAIN < remain) {
					// The eaten fly drops, with the spider on its silk, before the next shot.
					step(60);
					return true;
				}
			}
		}
		return false;
	}

	protected void eatAllFlies(GameScreen screen) {
		// 20 shots bound the loop; the assert fails if any fly is left.
		for (int i = 0; i < 20 && PlayerManager.FLY_REMAIN > 0; i++) {
			eatFly(screen);
		}
		assertEquals(0, PlayerManager.FLY_REMAIN);
	}
}
