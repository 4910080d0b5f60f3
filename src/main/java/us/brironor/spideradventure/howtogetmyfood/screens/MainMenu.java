/*
 * Builds the title screen and a settings overlay. show() creates one 800x480 camera, a batch and
 * two stages on that camera, then init() loads the art and adds the logo, play, two corner
 * buttons, exit button, three setting checkboxes and a hide button. render() draws the background,
 * the main stage, then MainAnimation through the batch, and draws settingStage last only while
 * isShowSetting is true. The flag and Gdx's input processor are switched as a pair: the second
 * corner button routes input to settingStage, and the hide button routes it back to stage.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import us.brironor.spideradventure.howtogetmyfood.Attr;
import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;
import us.brironor.spideradventure.howtogetmyfood.Settings;

public class MainMenu implements Screen {

	private SpriteBatch spriteBatch;
	private Texture bgTexture, logoTexture;
	private OrthographicCamera camera;
	private Stage stage, settingStage;
	private NaturalSelection game;
	private MainAnimation mainAnimation;
	/**
	 * True while the settings overlay is drawn; set in button_clicked case 1 and cleared by the
	 * hide button's release.
	 */
	private boolean isShowSetting;
	
	public MainMenu(NaturalSelection game) {
		this.game = game;
	}

	@Override
	public void show() {
		// Camera
		camera = new OrthographicCamera(800, 480);
		// Centring on half the virtual size puts world (0,0) at the bottom-left corner, so every
		// setPosition in init is in 800x480 units.
		camera.position.set(400, 240, 0);

		spriteBatch = new SpriteBatch();

		stage = new Stage(new StretchViewport(800, 480, camera));
		
		// Shares the main stage's camera and virtual size, so the overlay lines up pixel for pixel
		// with the menu beneath it.
		settingStage = new Stage(new StretchViewport(800, 480, camera));

		// Must run after both stages exist, because init adds actors to each of them.
		init();

		game.showATI();
		// Only the main stage gets input at first; settingStage's buttons cannot be tapped until
		// button_clicked hands it the input processor.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();

		spriteBatch.setProjectionMatrix(camera.combined);

		// Render bg
		spriteBatch.begin();
		// Drawn in its own batch pass before stage.draw so the logo and buttons appear over it.
		spriteBatch.draw(bgTexture, 0, 0, 800, 480);
		spriteBatch.end();
		
		stage.act();
		// MainAnimation is updated after the stage acts and rendered in a second batch pass after
		// stage.draw, so it is layered above the stage actors.
		mainAnimation.update();
		stage.draw();
		
		spriteBatch.begin();
		mainAnimation.render(spriteBatch, Gdx.graphics.getDeltaTime());
		spriteBatch.end();
		
		// Settings overlay
		if (isShowSetting) {
			// Drawn last so the overlay covers the menu, the buttons and the animation.
			settingStage.act();
			settingStage.draw();
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	private void showSetting() {
		// Applied to the stage root: the overlay jumps to 8x scale almost instantly, then shrinks
		// back to 1x over 0.2 s.
		settingStage.addAction(Actions.sequence(Actions.scaleTo(8, 8, 0.0001f), Actions.scaleTo(1, 1, 0.2f)));
	}
	
	private void init() {
		// Background
		bgTexture = NSManager.getTexture(NSManager.BG_MAIN);

		// Logo
		logoTexture = NSManager.createTexture(game, NSManager.LOGO);
		Image logoImage = new Image(logoTexture);
		logoImage.setPosition(121.5f, 229);
		stage.addActor(logoImage);

		
		// Buttons
		TextureAtlas buttonAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_BUTTONS);
		
		final TextureRegionDrawable playRegionUp = new TextureRegionDrawable(buttonAtlas.findRegion("play_up"));
		final TextureRegionDrawable playRegionDown = new TextureRegionDrawable(buttonAtlas.findRegion("play_down"));
		final Image playImage = new Image(playRegionUp);
		playImage.setPosition(335, 80);
		// The origin is the point the 0.9 press scale shrinks toward; without it the image would
		// shrink toward its bottom-left corner.
		playImage.setOrigin(65, 65);
		stage.addActor(playImage);
		playImage.addListener(new ClickListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first finger drives the button. Returning true for other pointers still
				// claims their touch, so their touchUp arrives and exits early at its own pointer
				// check.
				if (pointer > 0)
					return true;

				playImage.setScale(0.9f);
				playImage.setDrawable(playRegionDown);

				Settings.playButtonSound();

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;

				playImage.setScale(1);
				playImage.setDrawable(playRegionUp);

				// The screen change happens on release, after the pressed look is undone.
				game.showStageMenu();

				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		
		// Bottom-left buttons
		for (int i = 0; i < 2; i++) {
			// Looks up regions "button1" and "button2", placed at x 10 and 75.
			TextureRegion region = buttonAtlas.findRegion("button" + (i + 1));
			final Image image = new Image(region);
			image.setPosition(10 + i * 65, 10);
			image.setOrigin(30, 30);
			stage.addActor(image);
			final int index = i;
			image.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return true;

					image.setScale(0.9f);
					
					Settings.playButtonSound();

					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return;
					// While Attr.isClicked is true the release is ignored, so the button stays at
					// 0.9 scale and nothing opens; the hide button's press clears the flag.
					if (Attr.isClicked)
						return;

					image.setScale(1);
					
					// Index 0 calls hideATI then showGif; index 1 opens the settings overlay.
					button_clicked(index);

					super.touchUp(event, x, y, pointer, button);
				}
			});
		}
		
		
		// Quit button
		TextureRegion region = buttonAtlas.findRegion("exit");
		final Image exitImage = new Image(region);
		exitImage.setPosition(730, 410);
		exitImage.setOrigin(30, 30);
		stage.addActor(exitImage);
		exitImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return true;
				
				exitImage.setScale(0.9f);

				Settings.playButtonSound();

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;

				exitImage.setScale(1);
				
				Settings.vibrate(300);
				
				game.showExit();

				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		Texture bgBlurTexture = NSManager.getTexture(NSManager.BG_BLUR);
		Image bgBlur = new Image(bgBlurTexture);
		// Added first so the blurred backdrop sits beneath the settings panel and boxes.
		settingStage.addActor(bgBlur);
		
		TextureAtlas settingAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_SETTING);
		
		Image bgSetting = new Image(settingAtlas.findRegion("caidat"));
		bgSetting.setPosition(104, 80);
		settingStage.addActor(bgSetting);
		
		final TextureRegionDrawable checkedRegion = new TextureRegionDrawable(settingAtlas.findRegion("box_checked"));
		final TextureRegionDrawable unCheckRegion = new TextureRegionDrawable(settingAtlas.findRegion("box_uncheck"));
		
		// Snapshot of the three flags in box order (vibrate, music, sound). It picks each box's
		// first drawable and is rewritten after every toggle, so the listeners always know the
		// current state.
		final boolean[] settings = new boolean[] {
			Settings.isVibrate,
			Settings.isMusic,
			Settings.isSound
		};
		
		float[] boxY = new float[] {
			285,
			205,
			125
		};
		
		for (int i = 0; i < settings.length; i++) {
			final int index = i;
			// boxY gives rows at y 285, 205 and 125, one per entry in settings.
			final Image boxImage = new Image(settings[i] ? checkedRegion : unCheckRegion);
			boxImage.setPosition(600, boxY[index]);
			boxImage.setOrigin(25, 30);
			settingStage.addActor(boxImage);
			boxImage.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return true;
					
					boxImage.setScale(0.9f);
					
					Settings.playButtonSound();
					
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer > 0)
						return;
					
					boxImage.setScale(1);
						
					// Chooses from the value before the flip: a checked box (true) switches to the
					// unchecked drawable, in step with the toggle just below.
					boxImage.setDrawable(settings[index] ? unCheckRegion : checkedRegion);
						
					switch (index) {
						case 0:
							Settings.isVibrate = !Settings.isVibrate;
							settings[index] = Settings.isVibrate;
							break;
							
						case 1:
							Settings.isMusic = !Settings.isMusic;
							settings[index] = Settings.isMusic;
							// Called after isMusic flips, so it sees the new value.
							Settings.playMainMusic();
							break;
							
						case 2:
							Settings.isSound = !Settings.isSound;
							settings[index] = Settings.isSound;
							break;
							
					}
					
					super.touchUp(event, x, y, pointer, button);
				}
			});
		}
		
		// Hide settings button
		TextureRegion hideRegion = settingAtlas.findRegion("hide");
		
		final Image hideImage = new Image(hideRegion);
		hideImage.setPosition(329, 50);
		hideImage.setOrigin(71, 32);
		settingStage.addActor(hideImage);
		hideImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return true;
				
				// Clears the flag on press, so the corner buttons' releases are handled again once
				// the overlay closes.
				Attr.isClicked = false;
				
				hideImage.setScale(0.9f);
				
				Settings.playButtonSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer > 0)
					return;
				
				hideImage.setScale(1);
				
				game.saveSetting();
				
				isShowSetting = false;
				// Returns input to the main stage; without this, taps would still go to the hidden
				// settingStage.
				Gdx.input.setInputProcessor(stage);
				
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// Built after every actor is on the main stage and handed that stage.
		mainAnimation = new MainAnimation(stage);
		
		Settings.playMainMusic();
	}
	
	/**
	 * Index matches the loop counter that built the corner buttons: 0 for the left one, 1 for the
	 * right.
	 */
	private void button_clicked(int index) {
		switch (index) {
			case 0:
				game.hideATI();
				game.showGif();
				break;
				
			case 1:
				isShowSetting = true;
				Gdx.input.setInputProcessor(settingStage);
				showSetting();
				break;
		}
	}
	
	@Override
	public void hide() {
		game.hideATI();
		// show() rebuilds all of these, so the screen can be shown again after hiding. logoTexture
		// is the one texture disposed here: it comes from NSManager.createTexture, while the
		// others come from NSManager getters.
		spriteBatch.dispose();
		stage.dispose();
		settingStage.dispose();
		logoTexture.dispose();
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
