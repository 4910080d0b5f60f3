/*
 * Builds the achievements screen each time it is shown: it reloads saved achievements, level and
 * stars, then marks, saves and toasts every slot that isEarned now meets and that was not yet
 * recorded. After that it lays out the 15 atlas images, dimmed while unearned, and a back button
 * to the main menu. isEarned reads only static PlayerManager fields, so the loads in init must run
 * before it. The stage is made in show and disposed in hide, so every visit rebuilds the screen
 * from saved state.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;
import us.brironor.spideradventure.howtogetmyfood.PlayerManager;
import us.brironor.spideradventure.howtogetmyfood.Settings;

/**
 * Achievements: unlocks newly earned ones from saved progress, then shows the 15 slots, greyed
 * while not earned.
 */
public class GifScreen implements Screen {
	private NaturalSelection game;
	private OrthographicCamera camera;
	/**
	 * Created in show and disposed in hide; render uses it, so render must only run between the
	 * two.
	 */
	private Stage stage;

	public GifScreen(NaturalSelection game) {
		this.game = game;
	}

	/**
	 * 0-4 levels reached, 5-9 total stars, 10-12 one item counter each, 13 counters' sum, 14 every
	 * counter.
	 */
	static boolean isEarned(int index) {
		int c = PlayerManager.ACHI_CLOCK, s = PlayerManager.ACHI_SMOKE, w = PlayerManager.ACHI_WATER;
		if (index < 5)
			return PlayerManager.LEVEL_INDEX_SAVED >= new int[] { 1, 5, 10, 25, 49 }[index];
		if (index < 10) {
			int stars = 0;
			// Each STARS entry is parsed as an int, so a non-numeric entry throws
			// NumberFormatException; entries "3", "2" and "0" sum to 5, short of the 10 that index
			// 5 needs.
			for (String star : PlayerManager.STARS)
				stars += Integer.parseInt(star);
			return stars >= new int[] { 10, 30, 60, 100, 150 }[index - 5];
		}
		if (index < 13)
			return new int[] { c, s, w }[index - 10] >= 1;
		if (index == 13)
			return c + s + w >= 10;
		// Index 14, and any index above it, falls through to here and needs every counter at 5 or
		// more.
		return c >= 5 && s >= 5 && w >= 5;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera(800, 480);
		camera.position.set(400, 240, 0);
		stage = new Stage(new StretchViewport(800, 480, camera));
		init();
		Gdx.input.setInputProcessor(stage);
	}

	private void init() {
		game.loadAchi();
		game.loadLevel();
		game.loadStars();

		stage.addActor(new Image(NSManager.getTexture(NSManager.BG_STAGE)));

		for (int i = 0; i < 15; i++) {
			// Checking ACHI_REC first keeps a slot earned on an earlier visit from being saved and
			// toasted again.
			if (!PlayerManager.ACHI_REC[i] && isEarned(i)) {
				PlayerManager.ACHI_REC[i] = true;
				game.saveAchiAtIndex(i);
				game.showToast("Achievement " + (i + 1) + " unlocked!", 1);
			}
		}

		TextureAtlas achiAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_ACHI);
		for (int i = 0; i < 15; i++) {
			Image achiImage = new Image(achiAtlas.findRegion("achi" + (i + 1)));
			// Five 145 px columns from x 45, three 120 px rows from y 330.
			achiImage.setPosition(45 + (i % 5) * 145, 330 - (i / 5) * 120);
			// Slots unlocked by the loop above are already true, so they draw in full colour on
			// this same visit.
			if (!PlayerManager.ACHI_REC[i])
				achiImage.setColor(0.3f, 0.3f, 0.3f, 1);
			stage.addActor(achiImage);
		}

		TextureAtlas buttonAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_BUTTONS);
		final Image backImage = new Image(buttonAtlas.findRegion("back"));
		backImage.setPosition(10, 10);
		backImage.setOrigin(30, 30);
		stage.addActor(backImage);
		backImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer presses the button; other fingers are consumed with true
				// and change nothing.
				if (pointer > 0)
					return true;

				// Shrinks around the origin set above as press feedback; touchUp restores scale 1.
				backImage.setScale(0.9f);

				Settings.playButtonSound();

				// Returning the ClickListener result lets it track the press, so the touchUp below
				// is delivered.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;

				backImage.setScale(1);

				// Leaves on release wherever the finger lifts, since touchUp does not check
				// whether it is still over the button.
				game.showMainMenu();

				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	@Override
	public void hide() {
		// The stage is freed here rather than in dispose, because show makes a new one on each
		// visit.
		stage.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
