/*
 * Shows the five levels of the current stage as cards with their one-based number and saved stars.
 * A card is open when its level index is at most LEVEL_INDEX_SAVED: tapping an open card sets
 * PlayerManager.LEVEL_INDEX and opens the shop, while a locked one raises a one-button dialog. The
 * card stage and the batch for the title are made in show and disposed in hide. Each frame, render
 * draws the stage first and the stage title over it.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import us.brironor.spideradventure.howtogetmyfood.IRequestHandler;
import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;
import us.brironor.spideradventure.howtogetmyfood.PlayerManager;
import us.brironor.spideradventure.howtogetmyfood.Settings;

/**
 * Level select: the five level cards of PlayerManager.STAGE_INDEX. An open card leads to the
 * shop, a locked one shows a dialog.
 */
public class LevelMenu implements Screen {
	private NaturalSelection game;
	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;
	private Stage stage;
	/**
	 * Taken from NSManager in init and never disposed by this screen.
	 */
	private BitmapFont titleFont;

	public LevelMenu(NaturalSelection game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		stage.act();
		stage.draw();

		spriteBatch.begin();
		// Shown one-based: STAGE_INDEX 0 reads "Stage 1".
		titleFont.draw(spriteBatch, "Stage " + (PlayerManager.STAGE_INDEX + 1), 330, 456);
		spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera(800, 480);
		camera.position.set(400, 240, 0);
		spriteBatch = new SpriteBatch();
		stage = new Stage(new StretchViewport(800, 480, camera));
		init();
		Gdx.input.setInputProcessor(stage);
	}

	private void init() {
		// These loads must come before the loop, which reads STARS and LEVEL_INDEX_SAVED.
		game.loadStars();
		game.loadLevel();

		stage.addActor(new Image(NSManager.getTexture(NSManager.BG_LEVEL)));

		TextureAtlas stageAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_STAGE_MENU);
		Label.LabelStyle labelStyle = new Label.LabelStyle(NSManager.getBitmapFont(NSManager.FONT_B), null);
		for (int i = 0; i < 5; i++) {
			// Example: STAGE_INDEX 2 gives level indexes 10 to 14, labelled 11 to 15.
			final int levelIndex = PlayerManager.STAGE_INDEX * 5 + i;
			// Levels up to and including the saved one are playable, so with LEVEL_INDEX_SAVED 0
			// only the first card of stage 1 opens.
			final boolean open = levelIndex <= PlayerManager.LEVEL_INDEX_SAVED;
			final Image cardImage = new Image(stageAtlas.findRegion(open ? "stage" : "stage_locked"));
			// Cards 130 wide, 150 apart from x 40.
			cardImage.setSize(130, 150);
			cardImage.setPosition(40 + i * 150, 170);
			// Origin at the card's centre, so the press scale shrinks it in place.
			cardImage.setOrigin(65, 75);
			stage.addActor(cardImage);

			Label levelLabel = new Label("" + (levelIndex + 1), labelStyle);
			// Centred on the card: 40 + i * 150 plus half of 130 is 105 + i * 150, less half the
			// label's width.
			levelLabel.setPosition(105 + i * 150 - levelLabel.getPrefWidth() / 2, 290);
			// Labels ignore touches, so a tap on the number or the stars still reaches the card
			// beneath.
			levelLabel.setTouchable(Touchable.disabled);
			stage.addActor(levelLabel);

			// STARS must hold an entry for every index up to STAGE_INDEX * 5 + 4, or get throws
			// while the screen is built.
			Label starLabel = new Label("Stars " + PlayerManager.STARS.get(levelIndex), labelStyle);
			starLabel.setPosition(105 + i * 150 - starLabel.getPrefWidth() / 2, 180);
			starLabel.setTouchable(Touchable.disabled);
			stage.addActor(starLabel);

			cardImage.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Only the first pointer presses a card; other fingers are consumed and change
					// nothing.
					if (pointer > 0)
						return true;

					cardImage.setScale(0.9f);

					Settings.playButtonSound();

					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return;

					cardImage.setScale(1);

					// open and levelIndex were fixed when the card was built, so progress that
					// changes while the screen is up does not reach them.
					if (open) {
						PlayerManager.LEVEL_INDEX = levelIndex;
						game.showShopMenu();
					} else {
						// A locked card leaves this screen in place and only raises the dialog.
						showDialog();
					}

					super.touchUp(event, x, y, pointer, button);
				}
			});
		}

		TextureAtlas buttonAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_BUTTONS);
		final Image backImage = new Image(buttonAtlas.findRegion("back"));
		backImage.setPosition(10, 10);
		backImage.setOrigin(30, 30);
		stage.addActor(backImage);
		backImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return true;

				backImage.setScale(0.9f);

				Settings.playButtonSound();

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;

				backImage.setScale(1);

				// Back goes one level up, to the stage list, not to the main menu.
				game.showStageMenu();

				super.touchUp(event, x, y, pointer, button);
			}
		});

		titleFont = NSManager.getBitmapFont(NSManager.FONT_A);
		// Shared font: set the scale here, as other screens change it.
		titleFont.getData().setScale(0.5f, 0.5f);
	}

	/**
	 * Both answers do nothing: the dialog only informs, and the screen stays as it is.
	 */
	private void showDialog() {
		game.showDialog(new IRequestHandler() {
			@Override
			public void yes() {
			}

			@Override
			public void no() {
			}
		}, "Locked", "This level is locked.\nPlease choose other level!", "OK", null);
	}

	@Override
	public void hide() {
		// Both are made again in show; titleFont is not disposed here.
		spriteBatch.dispose();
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
