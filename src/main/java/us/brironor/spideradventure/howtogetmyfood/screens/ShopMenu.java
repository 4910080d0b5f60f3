/*
 * Runs the shop screen. show() sets up an 800x480 camera, batch and stage, then init() loads the
 * font and shop regions, adds back and play buttons, and adds three item images, cost labels and
 * buy buttons, one per column. render() draws the background, a toast strip, three tables with
 * headings, the title and the coin count in one batch pass, then draws the stage over them.
 * Pressing an item sets toastIndex so its toast shows until release; a buy button compares
 * MoneyManager.MONEY with the price and opens game.showDialog, and only the dialog's yes() spends
 * coins and marks Attr.ITEMS_BUY.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import us.brironor.spideradventure.howtogetmyfood.Attr;
import us.brironor.spideradventure.howtogetmyfood.IRequestHandler;
import us.brironor.spideradventure.howtogetmyfood.MoneyManager;
import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;
import us.brironor.spideradventure.howtogetmyfood.PlayerManager;
import us.brironor.spideradventure.howtogetmyfood.Settings;

public class ShopMenu implements Screen {

	private SpriteBatch spriteBatch;
	private Texture bgTexture;
	private OrthographicCamera camera;
	private Stage stage;
	private TextureRegion tableRegion, textRegions[], nameRegion, toastRegions[];
	private BitmapFont textBitmapFont;
	/**
	 * 0 shows the default toast; 1 to 3 show the toast of the item being pressed.
	 */
	private int toastIndex = 0;
	/**
	 * Pixel widths of the three heading regions, used to centre each heading over its table: x =
	 * 20 + i*258 + 122 - w/2, e.g. i = 1 gives 278 + 122 - 127.5 = 272.5.
	 */
	private float textWidths[] = new float[] {
			175,
			255,
			240
	};
	private NaturalSelection game;

	public ShopMenu(NaturalSelection game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		spriteBatch.setProjectionMatrix(camera.combined);

		// The toast is drawn before the tables. Indexes 0 and 1 are drawn 420 wide at x 190 and
		// indexes 2 and 3 are drawn 600 wide at x 100, so both are centred on x 400 (190 + 210,
		// 100 + 300).
		spriteBatch.begin();

		// Render bg
		spriteBatch.draw(bgTexture, 0, 0, 800, 480);

		// Render toast
		spriteBatch.draw(toastRegions[toastIndex], toastIndex < 2 ? 190 : 100, 5, toastIndex < 2 ? 420 : 600, 80);

		// Render item tables and box texts
		for (int i = 0; i < 3; i++) {
			// Tables are 243 wide with a 258 step, starting at x 20, 278 and 536; the 122 offset
			// used for headings and items is about half a table's width.
			spriteBatch.draw(tableRegion, 20 + i * 258, 150, 243, 241);
			spriteBatch.draw(textRegions[i], 20 + i * 258 + 122 - textWidths[i] / 2, 350);
		}

		// Name
		spriteBatch.draw(nameRegion, 340.5f, 422, 119, 48);

		// Money
		textBitmapFont.draw(spriteBatch, MoneyManager.MONEY + "x", 38, 448);

		spriteBatch.end();

		// The stage draws after the batch ends, so the buttons sit over the tables and text.
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		// Camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);
		// setToOrtho already centres the camera at (400, 240); this line sets the same point
		// again.
		camera.position.set(400, 240, 0);

		// Sprite Batch
		spriteBatch = new SpriteBatch();

		stage = new Stage(new StretchViewport(800, 480, camera));

		init();

		Gdx.input.setInputProcessor(stage);
	}

	private void init() {
		// Font
		textBitmapFont = NSManager.getBitmapFont(NSManager.FONT_A);
		// Scales the font to 40/60, about 0.67 of its size.
		textBitmapFont.getData().setScale(40 / 60f, 40 / 60f);

		// Bg
		bgTexture = NSManager.getTexture(NSManager.BG_STAGE);

		// Back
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

				game.showLevelMenu();

				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Play
		final TextureRegionDrawable playRegionUp = new TextureRegionDrawable(buttonAtlas.findRegion("play_up"));
		final TextureRegionDrawable playRegionDown = new TextureRegionDrawable(buttonAtlas.findRegion("play_down"));
		final Image playImage = new Image(playRegionUp);
		playImage.setSize(100, 100);
		playImage.setPosition(690, 10);
		playImage.setOrigin(50, 50);
		stage.addActor(playImage);
		playImage.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return true;

				playImage.setScale(0.9f);

				Settings.playButtonSound();

				playImage.setDrawable(playRegionDown);

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;

				playImage.setScale(1);
				playImage.setDrawable(playRegionUp);

				// Integer division maps five levels to each stage, e.g. level 12 gives stage 2,
				// before the game screen opens.
				PlayerManager.STAGE_INDEX = PlayerManager.LEVEL_INDEX / 5;
				game.showGameScreen();

				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Shop
		TextureAtlas shopAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_SHOP);
		tableRegion = shopAtlas.findRegion("bang");
		textRegions = new TextureRegion[3];
		for (int i = 0; i < 3; i++) {
			textRegions[i] = shopAtlas.findRegion("text" + (i + 1));
		}

		nameRegion = shopAtlas.findRegion("cuahang");
		TextureRegion buyRegion = shopAtlas.findRegion("nutmua");

		// Toasts
		toastRegions = new TextureRegion[4];

		toastRegions[0] = shopAtlas.findRegion("toast");
		toastRegions[1] = shopAtlas.findRegion("toast1");
		toastRegions[2] = shopAtlas.findRegion("toast2");
		toastRegions[3] = shopAtlas.findRegion("toast3");

		// Item button
		float[] itemWidth = new float[] {
			98,
			152,
			125
		};

		float[] itemHeight = new float[] {
			152,
			135,
			138
		};

		for (int i = 0; i < 3; i++) {
			// 1-based to match the atlas names ("item1", "cost1") and toastIndex; the price and
			// text arrays are read with index - 1.
			final int index = i + 1;
			
			final TextureRegionDrawable itemRegion_down = new TextureRegionDrawable(shopAtlas.findRegion("item" + index + "_down"));
			final TextureRegionDrawable itemRegion_up = new TextureRegionDrawable(shopAtlas.findRegion("item" + index + "_up"));
			// Starts on the _down region; a press swaps to _up and a release swaps back.
			final Image itemImage = new Image(itemRegion_down);
			itemImage.setSize(itemWidth[i], itemHeight[i]);
			// Centred in its table, e.g. item 1: 20 + 122 - 49 = 93.
			itemImage.setPosition(20 + i * 258 + 122 - itemWidth[i] / 2, 190);
			stage.addActor(itemImage);

			itemImage.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return true;
					
					itemImage.setDrawable(itemRegion_up);
					
					Settings.playButtonSound();
					
					// Shows toastRegions[index] while held; item 1 uses the 420-wide layout, items
					// 2 and 3 the 600-wide one.
					toastIndex = index;

					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return;
					itemImage.setDrawable(itemRegion_down);
					toastIndex = 0;

					super.touchUp(event, x, y, pointer, button);
				}
			});

			// Cost image
			TextureRegion costRegion = shopAtlas.findRegion("cost" + index);
			Image costImage = new Image(costRegion);
			costImage.setPosition(20 + i * 258 + 100, 190);
			stage.addActor(costImage);

			// Prices and dialog texts
			final int[] costs = new int[] {
				3000,
				2500,
				4500
			};

			// Both arrays are read with index - 1, e.g. item 3 costs 4500 and is labelled "Energy
			// drinks (4500 coins)".
			final String[] ques = new String[] {
				"Hourglass (3000 coins)",
				"Magical smoke (2500 coins)",
				"Energy drinks (4500 coins)"
			};

			final Image buyImage = new Image(buyRegion);
			// Buy buttons step 257 apart from x 70 (70, 327, 584).
			buyImage.setPosition(20 + 50 + i * 257, 128);
			buyImage.setOrigin(71, 62);
			stage.addActor(buyImage);

			buyImage.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return true;
					
					buyImage.setScale(0.9f, 0.9f);
					
					Settings.playButtonSound();
					
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return;
					
					buyImage.setScale(1);
					
					// Uses >=, so an exact balance can buy: 3000 coins buys item 1 and leaves 0.
					if (MoneyManager.MONEY >= costs[index - 1]) {
						// Enough coins
						game.showDialog(new IRequestHandler() {
							@Override
							public void yes() {
								// Runs only when the dialog is confirmed: the button is greyed and
								// stops taking touches, so the item cannot be bought twice while
								// this screen stays open.
								buyImage.setTouchable(Touchable.disabled);
								buyImage.setColor(0.3f, 0.3f, 0.3f, 1);
								Attr.ITEMS_BUY[index - 1] = true;
								MoneyManager.MONEY -= costs[index - 1];
								
								// Called after the deduction, so the reduced balance is what gets
								// saved.
								game.saveMoney();
							}
							
							@Override
							public void no() {
								
							}
						}, "Buy item", ques[index - 1], "Buy", "Cancel");
					} else {
						// Not enough coins
						game.showDialog(new IRequestHandler() {
							@Override
							public void yes() {
								
							}
							
							@Override
							public void no() {
								
							}
						}, "Check coins", "Not enough " + costs[index - 1] + " coins", "Close", null);
					}

					super.touchUp(event, x, y, pointer, button);
				}
			});
		}
		
		// Runs on every show(). The buy buttons above are always rebuilt enabled, whatever
		// Attr.ITEMS_BUY held before.
		Attr.resetItems();

		// gameMusic is null-checked before stop(); stopMainMusic is then called unconditionally,
		// so both tracks are asked to stop on entry.
		if (Settings.gameMusic != null)
			Settings.gameMusic.stop();
		Settings.stopMainMusic();
	}

	@Override
	public void hide() {
		// Only objects created in show() are disposed; the background, font and atlases come from
		// NSManager getters and are left alone.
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
