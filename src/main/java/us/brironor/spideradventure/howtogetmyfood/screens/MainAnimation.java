/*
 * Adds a shadow image and an invisible spider actor to the given stage, and draws two sprite-sheet
 * animations itself with the caller's batch. A forever action moves the actor along the spider's
 * path; update copies the actor's position into spiderX and spiderY, and render draws the spider
 * frame there and the fly at a fixed spot. Both animations run on one clock, stateTime, which the
 * action's reset step zeroes once per cycle.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import us.brironor.spideradventure.howtogetmyfood.NSManager;

/**
 * Draws a looping fly animation at a fixed spot and a spider that drops in, pauses, dashes right,
 * then jumps back up. Each frame, call update() after the stage has acted, then render().
 */
public class MainAnimation {
	private TextureRegion flyRegion;
	private TextureRegion spiderRegion;
	private Stage stage;
	/**
	 * Draws nothing; it exists so scene2d actions can move the spider's coordinates.
	 */
	private Actor spiderActor;
	private float spiderX = 600;
	private float spiderY = 500;
	/**
	 * Set by the action's reset step during stage.act and consumed by the next render; it is the
	 * only link between the action and the clock.
	 */
	private boolean isReset = false;
	private float stateTime = 0;

	public MainAnimation(Stage stage) {
		this.stage = stage;
		Texture shadowTexture = NSManager
				.getTexture(NSManager.SHADOW);
		Image image = new Image(shadowTexture);
		image.setSize(163, 57);
		image.setPosition(610, -10);
		stage.addActor(image);

		TextureRegion[][] flyFrames = TextureRegion.split(
				NSManager.getTexture(NSManager.FLY_MAIN), 186,
				190);
		// 20 frames from a 4x5 grid of 186x190 cells; the sheet must hold at least that grid.
		TextureRegion[] flyRegions = new TextureRegion[20];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				// Row i, column j becomes frame i * 5 + j, so frames run left to right, top row
				// first.
				flyRegions[i * 5 + j] = new TextureRegion(flyFrames[i][j]);
			}
		}
		// At 0.3 s a frame, the 20 fly frames loop every 6 s.
		flyAnimation = new Animation<TextureRegion>(0.3f, flyRegions);

		TextureRegion[][] spiderFrames = TextureRegion.split(
				NSManager.getTexture(NSManager.SPIDER_MAIN),
				200, 250);
		// 15 frames from a 3x5 grid of 200x250 cells.
		TextureRegion[] spiderRegions = new TextureRegion[15];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 5; j++) {
				spiderRegions[i * 5 + j] = spiderFrames[i][j];
			}
		}
		// At 0.2 s a frame, the 15 spider frames loop every 3 s.
		spiderAnimation = new Animation<TextureRegion>(0.2f, spiderRegions);

		spiderActor = new Actor();
		spiderActor.setPosition(spiderX, spiderY);
		stage.addActor(spiderActor);

		// One cycle: drop to (600,180) in 0.5 s, wait 2 s, jump to 820, wait 1.5 s, jump to -200,
		// reset to (600,500), wait 3 s. That is 7.2 s per loop.
		spiderActor.addAction(Actions.forever(Actions.sequence(Actions.moveTo(
				600, 180, 0.5f), Actions.delay(2.0f), Actions.moveTo(820, 180,
				0.1f), Actions.delay(1.5f),
				Actions.moveTo(-200, 180, 0.1f), new Action() {
					@Override
					public boolean act(float delta) {
						spiderActor.setPosition(600, 500);
						// Restarts the shared animation clock, so both animations begin from frame
						// 0 each cycle.
						isReset = true;
						return true;
					}
				}, Actions.delay(3))));
	}

	private Animation<TextureRegion> flyAnimation;
	private Animation<TextureRegion> spiderAnimation;

	public void update() {
		// render() draws from these copies, so without update() the spider stays at its start
		// position.
		spiderX = spiderActor.getX();
		spiderY = spiderActor.getY();
	}

	public void render(SpriteBatch batch, float delta) {
		// Example: stateTime 2.5 picks fly frame 8 (2.5 / 0.3 rounded down) and spider frame 12
		// (2.5 / 0.2).
		stateTime += delta;
		// Cleared after adding delta, so the frame after a reset draws from time 0.
		if (isReset) {
			stateTime = 0;
			isReset = false;
		}
		flyRegion = flyAnimation.getKeyFrame(stateTime, true);
		// Fly is drawn first, so the spider overlaps it.
		batch.draw(flyRegion, 614, 10, 186, 190);
		spiderRegion = spiderAnimation.getKeyFrame(stateTime, true);
		// The spider is drawn at the last copied position, so its place only changes after update
		// has run.
		batch.draw(spiderRegion, spiderX, spiderY, 200, 250);
	}

	public void dispose() {

	}
}
