/*
 * Plays levels through the real screens and Box2D world and checks the outcome in static game
 * state and saved preferences. Most tests start at the main menu, open a level with playLevel, and
 * then either shoot flies with eatFly or move a hazard body onto the spider with setTransform so
 * that they touch in the next world step. Frame counts stand for time: the tests treat 60 frames
 * as a second, so step(600) covers the ten seconds of the energy drink.
 */
package us.brironor.spideradventure.howtogetmyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.RayCastCallback;

import org.junit.Test;

import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;
import us.brironor.spideradventure.howtogetmyfood.screens.MainMenu;

public class GameplayTest extends GameTestBase {

	@Test
	public void levelStartsAndAShotFlyIsReeledInAndEaten() {
		startToMainMenu();
		GameScreen screen = playLevel(1);
		assertEquals(0, Attr.GAME_STATE);
		assertEquals(5, Attr.SCREEN_STATE);
		// Level 1 holds two flies (user data 5) and one map body (user data 1).
		assertEquals(2, bodies(screen, 5).size);
		assertEquals(1, bodies(screen, 1).size);

		assertTrue(eatFly(screen));
		// One fly eaten leaves one and scores 100.
		assertEquals(1, PlayerManager.FLY_REMAIN);
		assertEquals(100, PlayerManager.SCORE);
	}

	@Test
	public void eatingEveryFlyWinsAndSavesStarsScoreCoinsAndNextLevel() {
		startToMainMenu();
		GameScreen screen = playLevel(1);
		// Saved level equals the level played, so winning raises it, and the LEVEL preference of 2
		// shows that.
		PlayerManager.LEVEL_INDEX_SAVED = 1;
		eatAllFlies(screen);
		assertEquals(3, Attr.GAME_STATE);
		assertEquals(3, PlayerManager.STAR);
		int score = PlayerManager.SCORE;
		assertTrue(score > 200);
		// The saved coins are the starting 3000 plus the level's score.
		assertEquals(3000 + score, Params.preferences.getInt("MONEY", 0));
		// The keys carry the level index: STAR1 and SCORE1 belong to level 1.
		assertEquals("3", Params.preferences.getString("STAR1", ""));
		assertEquals(score, Params.preferences.getInt("SCORE1", 0));
		assertEquals(2, Params.preferences.getInt("LEVEL", 0));

		// Next, from the end panel, opens the shop for the next level.
		step(40);
		// The 40 frames before this let the end panel appear before the tap.
		tap(400, 410);
		step(2);
		assertEquals(4, Attr.SCREEN_STATE);
		assertEquals(2, PlayerManager.LEVEL_INDEX);
	}

	@Test
	public void payStarsAndComboRules() {
		startToMainMenu();
		GameScreen screen = playLevel(1);
		PlayerManager.LEVEL_INDEX_SAVED = 1;
		assertTrue(eatFly(screen));
		// The first kill has no earlier kill to form a combo with.
		assertEquals(0, PlayerManager.BONUS);
		assertTrue(eatFly(screen));
		// A second kill within 5 s is a combo.
		assertEquals(1, PlayerManager.BONUS);
		int firstScore = PlayerManager.SCORE;
		// Eating both flies wins level 1, and the score is paid into the coins.
		assertEquals(3000 + firstScore, MoneyManager.MONEY);

		// A replay pays 100, keeps the level reached and the best score, and overwrites the stars.
		step(40);
		// (300, 410) on the end panel asks to replay, and yes returns to the shop.
		tap(300, 410);
		answerYes();
		assertEquals(4, Attr.SCREEN_STATE);
		tap(740, 420);
		screen = (GameScreen) game.getScreen();
		// About 25 seconds pass before the first kill, and the 1200 frames before the second, well
		// over 5 s, break the combo.
		step(1500);
		assertTrue(eatFly(screen));
		step(1200);
		assertTrue(eatFly(screen));
		assertEquals(0, PlayerManager.BONUS);
		// About 45 seconds used by the win give one star.
		assertEquals(1, PlayerManager.STAR);
		assertEquals(3100 + firstScore, MoneyManager.MONEY);
		assertEquals(2, PlayerManager.LEVEL_INDEX_SAVED);
		assertEquals("1", PlayerManager.STARS.get(1));
		assertEquals(firstScore, (int) PlayerManager.SCORES.get(1));

		// 21 to 40 seconds used give 2 stars.
		step(40);
		tap(300, 410);
		answerYes();
		tap(740, 420);
		screen = (GameScreen) game.getScreen();
		// About 25 seconds pass before the flies are eaten, inside the two-star range.
		step(1500);
		eatAllFlies(screen);
		assertEquals(2, PlayerManager.STAR);
		assertEquals("2", Params.preferences.getString("STAR1", ""));
	}

	@Test
	public void beeTouchingTheSpiderLoses() {
		startToMainMenu();
		GameScreen screen = playLevel(3);
		Body bee = bodies(screen, 6).first();
		// Moving the bee onto the spider makes them touch in the next world step.
		bee.setTransform(screen.getSpider().getPosition(), 0);
		step(2);
		// 4 is also the game state the time-out test ends in.
		assertEquals(4, Attr.GAME_STATE);
		assertEquals(1, screen.getSpider().getState());
	}

	@Test
	public void eWaterTouchingTheSpiderLosesAndGoesOut() {
		startToMainMenu();
		GameScreen screen = playLevel(30);
		Body spider = screen.getSpider().getBody(), eWater = bodies(screen, 10).first();
		// Box2D names the body with the lower proxy first: switched off and on in this order, the
		// e-water takes the spider's proxy and is fixture A of their contact.
		spider.setActive(false);
		eWater.setActive(false);
		spider.setActive(true);
		eWater.setActive(true);
		eWater.setTransform(spider.getPosition(), 0);
		step(3);
		assertEquals(4, Attr.GAME_STATE);
		assertEquals(1, screen.getSpider().getState());
		// The e-water body is switched off once it has hit the spider.
		assertFalse(eWater.isActive());
	}

	@Test
	public void silkMovesToWhereTheRayMeetsTheMap() throws Exception {
		startToMainMenu();
		GameScreen screen = playLevel(1);
		Vector2 point = new Vector2(3, 4.5f);
		((RayCastCallback) fieldOf(screen, "callback")).reportRayFixture(bodies(screen, 1).first().getFixtureList().first(), point,
				new Vector2(0, -1), 0.9f);
		// Box2D hands the same vector to the next fixture of the cast.
		point.set(3.5f, 3.9f);
		// The silk must end at (3, 4.5), not at the later (3.5, 3.9), so the callback has to copy
		// the point rather than keep the vector.
		step(1);
		assertEquals(3, screen.getSpider().getSilkPosition().x, 0.01f);
		assertEquals(4.5f, screen.getSpider().getSilkPosition().y, 0.01f);
	}

	@Test
	public void endPanelSharesTheTotalScoreAndAsksBeforeTheMenu() {
		startToMainMenu();
		// Saved scores of 500 and 700 total 1200, which the shared text must contain; the lost run
		// on level 3 adds nothing.
		PlayerManager.SCORES.set(0, 500);
		PlayerManager.SCORES.set(2, 700);
		GameScreen screen = playLevel(3);
		bodies(screen, 6).first().setTransform(screen.getSpider().getPosition(), 0);
		step(40);
		// (760, 40) is the share button, and yes starts a chooser that wraps the share intent.
		tap(760, 40);
		answerYes();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("1200"));

		// (500, 410) asks before leaving: the game state stays 4 until yes, and then the main menu
		// shows.
		tap(500, 410);
		assertEquals(4, Attr.GAME_STATE);
		answerYes();
		stepUntil(MainMenu.class, 5);
	}

	@Test
	public void beetleRevivesADeadFly() {
		startToMainMenu();
		GameScreen screen = playLevel(12);
		// The bee is switched off so it cannot end the run.
		bodies(screen, 6).first().setActive(false);
		assertTrue(eatFly(screen));
		int remain = PlayerManager.FLY_REMAIN;
		Body deadFly = null;
		for (Body fly : bodies(screen, 5)) {
			// The eaten fly is the one whose gravity is back on.
			if (fly.getGravityScale() == 1) {
				deadFly = fly;
			}
		}
		// Moving it onto the beetle (user data 8) revives it: one more fly remains, the score is
		// back at 0, and its gravity scale returns to 0.
		deadFly.setTransform(bodies(screen, 8).first().getPosition(), 0);
		step(2);
		assertEquals(remain + 1, PlayerManager.FLY_REMAIN);
		assertEquals(0, PlayerManager.SCORE);
		assertEquals(0, deadFly.getGravityScale(), 0);
		// The silk lets the revived fly go: without a new shot it is not eaten again.
		step(240);
		assertEquals(remain + 1, PlayerManager.FLY_REMAIN);
		assertEquals(0, PlayerManager.SCORE);
	}

	@Test
	public void adhesiveHoldsTheFirstBodyItTouches() {
		startToMainMenu();
		GameScreen screen = playLevel(25);
		// Level 25 has an adhesive (user data 9).
		Body adhesive = bodies(screen, 9).first();
		Body bee = bodies(screen, 6).first();
		bee.setTransform(adhesive.getPosition(), 0);
		step(3);
		assertEquals(1, bee.getJointList().size);
		// The joint's other end is the adhesive, which shows the bee is stuck to it.
		assertEquals(adhesive, bee.getJointList().first().other);
	}

	@Test
	public void everyLevelStartsWithNothingTouchingTheSpiderOrTheGlue() {
		startToMainMenu();
		// Levels 0 to 49 in turn, each watched for 120 frames.
		for (int level = 0; level < 50; level++) {
			GameScreen screen = playLevel(level);
			Body spider = screen.getSpider().getBody();
			for (int frame = 0; frame < 120; frame++) {
				step(1);
				for (Contact contact : spider.getWorld().getContactList()) {
					assertFalse("level " + level, contact.isTouching()
							&& (contact.getFixtureA().getBody() == spider || contact.getFixtureB().getBody() == spider));
				}
			}
			// User data 9 and 10, adhesive and e-water, must start with no joints.
			for (int userData = 9; userData <= 10; userData++) {
				for (Body glue : bodies(screen, userData)) {
					assertEquals("level " + level, 0, glue.getJointList().size);
				}
			}
		}
	}

	@Test
	public void runningOutOfTimeLoses() {
		startToMainMenu();
		playLevel(1);
		// The level is still running after 3500 frames and has ended, lost, 200 frames later.
		step(3500);
		assertEquals(0, Attr.GAME_STATE);
		step(200);
		assertEquals(4, Attr.GAME_STATE);
	}

	@Test
	public void pauseResumeAndABoughtItemUsedFromThePausePanel() {
		startToMainMenu();
		PlayerManager.LEVEL_INDEX = 1;
		game.showShopMenu();
		step(2);
		// (141, 330) buys item 0, which takes all 3000 starting coins.
		tap(141, 330);
		answerYes();
		assertEquals(0, MoneyManager.MONEY);
		tap(740, 420);
		GameScreen screen = (GameScreen) game.getScreen();

		// (773, 27) is the pause button; (400, 410) on the pause panel resumes.
		tap(773, 27);
		assertEquals(1, Attr.GAME_STATE);
		step(40);
		tap(400, 410);
		assertEquals(0, Attr.GAME_STATE);

		tap(773, 27);
		step(40);
		// (165, 135) on the pause panel uses item 0 and adds 1 to the saved ACHI_COUNTER0.
		tap(165, 135);
		answerYes();
		assertEquals(0, Attr.GAME_STATE);
		assertTrue(Attr.ITEMS_USING[0]);
		assertEquals(1, Params.preferences.getInt("ACHI_COUNTER0", 0));
		// The hourglass holds the enemies for 5 seconds of play, whatever the pauses.
		for (int i = 0; i < 2; i++) {
			step(100);
			tap(773, 27);
			step(40);
			tap(400, 410);
		}
		// Only frames of play count, so the item runs out within the last 20 frames and not during
		// the paused ones.
		step(82);
		assertTrue(Attr.ITEMS_USING[0]);
		step(20);
		assertFalse(Attr.ITEMS_USING[0]);
		assertEquals(0, screen.getSpider().getState());
	}

	@Test
	public void energyDrinkMakesTheSpiderImmuneForTenSeconds() {
		startToMainMenu();
		MoneyManager.MONEY = 4500;
		PlayerManager.LEVEL_INDEX = 3;
		game.showShopMenu();
		step(2);
		// With 4500 coins, (655, 330) buys item 2.
		tap(655, 330);
		answerYes();
		tap(740, 420);
		tap(400, 240);
		GameScreen screen = (GameScreen) game.getScreen();
		tap(773, 27);
		step(40);
		// (565, 135) uses it, and the spider's state becomes 3 while it is immune.
		tap(565, 135);
		answerYes();
		assertEquals(3, screen.getSpider().getState());

		Body bee = bodies(screen, 6).first();
		bee.setTransform(screen.getSpider().getPosition(), 0);
		step(2);
		// The bee's touch does not end the game while the spider is immune.
		assertEquals(0, Attr.GAME_STATE);
		step(600);
		assertEquals(0, screen.getSpider().getState());
		// After 600 more frames the spider is back in state 0 and the item is no longer in use.
		assertFalse(Attr.ITEMS_USING[2]);
	}

	@Test
	public void winningTheLastLevelShowsTheFinalPicture() throws Exception {
		startToMainMenu();
		// The saved level is set to 49 so the last level can be played and won.
		PlayerManager.LEVEL_INDEX_SAVED = 49;
		GameScreen screen = playLevel(49);
		// User data 6 to 11 are switched off so no hazard can end the run.
		for (int userData = 6; userData <= 11; userData++) {
			for (Body hazard : bodies(screen, userData)) {
				hazard.setActive(false);
			}
		}
		eatAllFlies(screen);
		step(30);
		// winStage is filled once the last level is won.
		assertNotNull(fieldOf(screen, "winStage"));
	}
}
