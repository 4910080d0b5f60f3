/*
 * Lets the player pick one of ten stages from a horizontal carousel of cards and then opens that
 * stage's level menu. init builds each card (frame, thumbnail or locked image, star string) at
 * fixed absolute x positions inside a Table that a stage-wide listener drags sideways. On release,
 * the card under or next to the screen centre is chosen, and replacePosition slides the table to
 * centre it, sets currentIndex, swaps the title image and sums the stage score. render then draws
 * that score, saved progress and a page marker. Tapping the centred card opens the level menu when
 * it is unlocked and a notice dialog otherwise.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import us.brironor.spideradventure.howtogetmyfood.IRequestHandler;
import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;
import us.brironor.spideradventure.howtogetmyfood.PlayerManager;
import us.brironor.spideradventure.howtogetmyfood.Settings;

public class StageMenu implements Screen {
	private NaturalSelection game;

	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;
	private Stage stage;
	private TextureAtlas stageAtlas;
	/**
	 * True while the current touch has moved the carousel; the card listeners read it to tell a
	 * tap from a drag, and it is cleared on release.
	 */
	private boolean isDragged;
	private List<Image> stageImages;
	/**
	 * Index 0 to 9 of the centred card; render uses it to pick from pageTexts.
	 */
	private int currentIndex = 0;
	private BitmapFont scoreBitmapFont;
	private BitmapFont pageBitmapFont;
	private int score;
	private List<Image> thumbnailImages;
    private Image stageLabel;

	public StageMenu(NaturalSelection game) {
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
		scoreBitmapFont.draw(spriteBatch, "Score " + score, 10, 456);
		scoreBitmapFont.draw(spriteBatch,
				(PlayerManager.LEVEL_INDEX_SAVED + 1) + "/50", 700, 456);
		pageBitmapFont.draw(spriteBatch, pageTexts[currentIndex], 260, 64);
		spriteBatch.end();
	}

	/**
	 * One string per stage with a single 1 at that stage's position, used as the page marker.
	 */
	private static final String[] pageTexts = { "1000000000", "0100000000",
			"0010000000", "0001000000", "0000100000", "0000010000",
			"0000001000", "0000000100", "0000000010", "0000000001" };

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
		// Input goes to the stage only after init has attached the drag, card and back listeners.
		Gdx.input.setInputProcessor(stage);
	}

	private void init() {
        game.loadStars();
        game.loadScores();
        game.loadLevel();

		final Texture bgTexture = NSManager.getTexture(NSManager.BG_STAGE);
		final Image bgImage = new Image(bgTexture);
		stage.addActor(bgImage);

		final Table table = new Table();
		table.setSize(800, 480);

		// Drags the whole carousel horizontally with the first pointer only; other pointers are
		// swallowed so a second finger does not move the table.
		stage.addListener(new ClickListener() {
			private float oldX = 0;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return true;
				}
				oldX = x;
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (pointer > 0) {
					return;
				}
				// Moves by the change since the last event, e.g. going from x 500 to 470 shifts
				// the table 30 px left.
				table.setX(table.getX() + (x - oldX));
				oldX = x;
				isDragged = true;
				super.touchDragged(event, x, y, pointer);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return;
				}
				if (isDragged) {
					// snap to the stage under the screen centre, or the nearest one
					int index = -1;
					// First choice is a card whose 319 px span covers x 400; with the table at x
					// -300, card 1 spans 320 to 639, so index 1 is chosen.
					for (int i = 0; i < 10; i++) {
						float imgX = stageImages.get(i).getX();
						if (table.getX() + imgX < 400
								&& table.getX() + imgX + 319 > 400) {
							index = i;
							break;
						}
					}
					// The centre falls in the 60 px gap between two cards, and the left card of
					// the pair is taken.
					if (index == -1) {
						for (int i = 0; i < 9; i++) {
							if (stageImages.get(i).getX() + table.getX() + 319 < 400
									&& stageImages.get(i + 1).getX()
											+ table.getX() > 400) {
								index = i;
								break;
							}
						}
					}
					// The centre lies past either end: the first card is taken if every card is to
					// its right, otherwise the last.
					if (index == -1) {
						if (stageImages.get(0).getX() + table.getX() > 400) {
							index = 0;
						} else {
							index = 9;
						}
					}
					replacePosition(table, index);
				}
				isDragged = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});

		stageImages = new ArrayList<Image>();
		thumbnailImages = new ArrayList<Image>();
		stageAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_STAGE_MENU);
		// Children keep the absolute positions set below instead of being arranged by the table's
		// cells.
		table.setLayoutEnabled(false);

		TextureRegion stageRegion = stageAtlas.findRegion("stage");
		TextureRegion stageRegionLocked = stageAtlas.findRegion("stage_locked");
        BitmapFont starFont = NSManager.getBitmapFont(NSManager.FONT_B);
		Label.LabelStyle labelStyle = new Label.LabelStyle(starFont, null);
		for (int i = 0; i < 10; i++) {
			final Image stageImage = new Image(stageRegion);
			// Cards repeat every 379 px (319 wide plus a 60 px gap); the thumbnails and star
			// labels below use the same pitch, offset by 26 and 57 px.
			stageImage.setX(241 + i * 319 + i * 60);
			stageImage.setY(86);
			final Image thumbnailImage;
			// Each stage covers five levels, so stage i opens once the saved level index reaches
			// 5*i; with index 12, stages 0 to 2 are open.
			if (i > PlayerManager.LEVEL_INDEX_SAVED / 5) {
				thumbnailImage = new Image(stageRegionLocked);
				thumbnailImage.setX(267 + i * 267 + i * 112);
				thumbnailImage.setY(185);
			} else {
				TextureRegion region = stageAtlas.findRegion((i + 1) + "_stage");
				thumbnailImage = new Image(region);
				thumbnailImage.setSize(267, 172);
				thumbnailImage.setX(267 + i * 267 + i * 112);
				thumbnailImage.setY(185);
			}

			String starString = "";
			// Joins the star entries of the stage's five levels, i*5 through i*5+4.
			for (int j = 0; j < 5; j++) {
				starString += PlayerManager.STARS.get(i * 5 + j);
			}
			Label starLabel = new Label(starString, labelStyle);
			starLabel.setX(298 + i * 37 * 5 + i * 194);
			starLabel.setY(121);

			table.addActor(stageImage);
			table.addActor(thumbnailImage);
			thumbnailImages.add(thumbnailImage);
			stageImages.add(stageImage);
			table.add(starLabel);

			thumbnailImage.addListener(new ClickListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// A release that ends a drag is ignored. It reaches this card before the
					// stage's listener clears isDragged. Only the centred card reacts; others must
					// be dragged in first.
					if (!isDragged) {
						int index = stageImages.indexOf(stageImage);
						if (index == currentIndex) {
							if (index <= PlayerManager.LEVEL_INDEX_SAVED / 5) {
								PlayerManager.STAGE_INDEX = index;
                                Settings.playButtonSound();
								game.showLevelMenu();
							} else {
								showDialog();
							}
						}
					}

					super.touchUp(event, x, y, pointer, button);
				}
			});
		}
		stage.addActor(table);

        TextureAtlas buttonAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_BUTTONS);
        TextureRegion backRegion = buttonAtlas.findRegion("back");
        final Image backImage = new Image(backRegion);
        backImage.setPosition(10, 10);
        // Scaling to 0.9 on press and back to 1 on release pivots on this point.
        backImage.setOrigin(30, 30);
        stage.addActor(backImage);
        backImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return true;
                }
                backImage.setScale(0.9f);
                Settings.playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return;
                }
                backImage.setScale(1);
                game.showMainMenu();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        TextureAtlas.AtlasRegion regionLabel = stageAtlas.findRegion("text_stage1");
        stageLabel = new Image(new TextureRegionDrawable(regionLabel));
        stageLabel.setSize(regionLabel.packedWidth, regionLabel.packedHeight);
        stageLabel.setPosition(400 - regionLabel.packedWidth / 2, 480 - regionLabel.packedHeight - 30);
        stage.addActor(stageLabel);

		scoreBitmapFont = NSManager.getBitmapFont(NSManager.FONT_A);
		scoreBitmapFont.getData().setScale(0.5f, 0.5f);

		pageBitmapFont = NSManager.getBitmapFont(NSManager.FONT_C);

		replacePosition(table, PlayerManager.STAGE_INDEX);
	}

	/**
	 * Centres the chosen card and refreshes the state shown for it; stage_index must be 0 to 9,
	 * since it indexes stageImages, pageTexts and the five-level score block.
	 */
	private void replacePosition(Table table, int stage_index) {
		currentIndex = stage_index;
		// 159 is about half the 319 px card width, so deltaX is how far the card's centre sits
		// right of x 400; for index 1 with the table at 0 it is 620 + 159 - 400 = 379, and the
		// table slides 379 px left over 0.1 s.
		float deltaX = stageImages.get(stage_index).getX() + table.getX()
				+ 159 - 400;
		table.addAction(Actions.moveBy(-deltaX, 0, 0.1f));

        // The title image is centred horizontally and placed 30 px below the top edge.
        TextureAtlas.AtlasRegion regionLabel = stageAtlas.findRegion("text_stage" + (stage_index + 1));
        stageLabel.setDrawable(new TextureRegionDrawable(regionLabel));
        stageLabel.setSize(regionLabel.packedWidth, regionLabel.packedHeight);
        stageLabel.setPosition(400 - regionLabel.packedWidth / 2, 480 - regionLabel.packedHeight - 30);

		// The stage score is the sum of its five level scores, and render displays it.
		score = 0;
		for (int i = 0; i < 5; i++) {
			score += PlayerManager.SCORES.get(stage_index * 5 + i);
		}
	}

	private void showDialog() {
		// Both callbacks do nothing, so the dialog only informs, and closing it leaves the menu as
		// it was.
		game.showDialog(new IRequestHandler() {
			@Override
			public void yes() {
			}

			@Override
			public void no() {
			}
        }, "Locked", "This stage is locked.\nPlease choose other stage!", "OK", null);
	}

	@Override
	public void hide() {
		// Only objects this screen created are disposed here; the atlases and fonts come from
		// NSManager.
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
