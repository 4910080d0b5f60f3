/*
 * Runs one level of the spider game: it builds a Box2D world and insect set from PlayerManager
 * level data, steps and draws them each frame, and turns taps into silk shots. Attr.GAME_STATE is
 * shared by every part and gates physics, input, ray casting and contacts: 0 while playing, 1
 * after pauseGame, 3 after winGame and 4 after gameOver. Ray-cast hits and beginContact decide
 * which body is hooked (jointBody), which fly dies, and when the level is won or lost. Any move of
 * a body found during the step is posted to run after it. show() must run before render, because
 * it creates the world, stage, timer and insects that render reads.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import aurelienribon.bodyeditor.BodyEditorLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import us.brironor.spideradventure.howtogetmyfood.Attr;
import us.brironor.spideradventure.howtogetmyfood.IRequestHandler;
import us.brironor.spideradventure.howtogetmyfood.MoneyManager;
import us.brironor.spideradventure.howtogetmyfood.MyTimer;
import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;
import us.brironor.spideradventure.howtogetmyfood.PlayerManager;
import us.brironor.spideradventure.howtogetmyfood.Settings;
import us.brironor.spideradventure.howtogetmyfood.insects.Adhesive;
import us.brironor.spideradventure.howtogetmyfood.insects.Bee;
import us.brironor.spideradventure.howtogetmyfood.insects.Beetle;
import us.brironor.spideradventure.howtogetmyfood.insects.DragonFly;
import us.brironor.spideradventure.howtogetmyfood.insects.EWater;
import us.brironor.spideradventure.howtogetmyfood.insects.Fly;
import us.brironor.spideradventure.howtogetmyfood.insects.FlySick;
import us.brironor.spideradventure.howtogetmyfood.insects.Spider;

import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxROP_TextureAtlas;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxRenderer;

/**
 * Screen for one level: show() builds the world, insects and HUD, render() steps and draws them,
 * and the listeners below apply the game rules.
 */
public class GameScreen implements Screen {

	private NaturalSelection game;
	// OBJECTS
	private SpriteBatch spriteBatch;
	/**
	 * Stays null until the final-level win background is shown; render draws it last, above every
	 * other layer.
	 */
	private Stage winStage = null;
	/**
	 * camera works in 800x480 pixels for sprites and the stage; worldCamera works in 8x4.8 Box2D
	 * units, so 100 pixels equal one world unit.
	 */
	private OrthographicCamera camera, worldCamera;
	private Texture bgTexture, mapTexture;
	/**
	 * sleepScale is shared by the pause, win and lose overlays. Stage actions grow it by 0.05 per
	 * act, so an overlay reaches full size after 20 frames; resumeGame shrinks it the same way.
	 */
	private float stateTime, sleepScale = 0;
	private Stage stage;
	// BOX STUFF
	private World world;
	private Box2DDebugRenderer debugRender;
	// INSECTS //
	private BMSLibgdxRenderer bmsLibgdxRenderer;
	private Spider spider;
	private Fly[] flies;
	private Bee[] bees;
	private Beetle[] beetles;
	private DragonFly[] dragonFlys;
	private Adhesive[] adhesives;
	private EWater[] eWaters;
	private FlySick flySick;
	/**
	 * Body the silk is pinned to each frame. It is set by ray-cast and bullet hits and cleared
	 * when the bullet hits the map or a hooked fly is revived.
	 */
	private Body jointBody;
	// OTHER
	private InputMultiplexer inputMultiplexer;
	private TextureAtlas buttonAtlas;
	private Image boomImage;
	private MyTimer myTimer;
	private BitmapFont timeBitmapFont, starBitmapFont;

	private Image exitImage;
	private Image[] buttonImages, itemImages, killImages;
	private Animation<TextureRegion> loseAnimation, winAnimation, sleepAnimation;
	/**
	 * Screen size in pixels, stored by resize and used by the touch handler to convert touches
	 * into world units.
	 */
	private float WScreen, HScreen;
	/**
	 * Money reward for a win: winGame sets -1 for a newly reached level, which calculateResult
	 * replaces with the score, and 100 for a replayed level.
	 */
	private int bonus;
	private TextureRegion pauseRegion;
	/**
	 * Cleared on each shot so that ray-cast hits on flies play the fly sound only once per shot.
	 */
	private boolean isPlaySoundFly;

	public GameScreen(NaturalSelection game) {
		this.game = game;
	}

	/**
	 * Per-frame order: step physics, update insects, draw the background, silk, map, insects and
	 * HUD, pin the silk to jointBody, draw the overlays and stage, then ray-cast the silk.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Physics is frozen only while paused (state 1). In the win and lose states the world
		// keeps stepping, so bodies settle behind the overlay.
		if (Attr.GAME_STATE != 1) {
			// Uses a fixed 1/60 s step whatever the real frame time, with 6 velocity and 2
			// position iterations.
			world.step(1 / 60f, 6, 2);
			debugRender.render(world, worldCamera.combined);
			worldCamera.update();
		}

		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);

		// Update spider
		spider.updateRope();
		// Insect updates take milliseconds, hence the factor of 1000; a 16 ms frame passes 16.
		spider.updateSpider(Gdx.graphics.getDeltaTime() * 1000);

		// Each insect array is created only when its count is above zero, so a loop bounded by
		// that count never touches a missing array.
		for (int i = 0; i < PlayerManager.FLY_NUMBER; i++) {
			flies[i].update(Gdx.graphics.getDeltaTime() * 1000);
		}

		for (int i = 0; i < PlayerManager.BEE_NUMBER; i++) {
			bees[i].update(Gdx.graphics.getDeltaTime() * 1000);
		}

		for (int i = 0; i < PlayerManager.BEETLES_NUMBER; i++) {
			beetles[i].update(Gdx.graphics.getDeltaTime() * 1000);
		}
		for (int i = 0; i < PlayerManager.DRAGONFLY_NUMBER; i++) {
			dragonFlys[i].update(Gdx.graphics.getDeltaTime() * 1000);
		}

		if (PlayerManager.FLYSICK_NUMBER > 0) {
			flySick.update(Gdx.graphics.getDeltaTime() * 1000);
		}

		// Draw Map and Insects
		spriteBatch.begin();
		// Draw BG
		spriteBatch.draw(bgTexture, 0, 0, 800, 480);

		// The silk is drawn between the background and the map texture, so map art covers the
		// parts of the rope that pass behind it.
		spider.drawRope(spriteBatch);
		// Draw Map
		spriteBatch.draw(mapTexture, 0, 0, 800, 480);

		// Draw Spider
		spider.render(bmsLibgdxRenderer, spriteBatch);
		// Draw insects
		for (int i = 0; i < PlayerManager.FLY_NUMBER; i++) {
			flies[i].render(bmsLibgdxRenderer, Gdx.graphics.getDeltaTime());
		}

		for (int i = 0; i < PlayerManager.BEE_NUMBER; i++) {
			bees[i].render(bmsLibgdxRenderer, Gdx.graphics.getDeltaTime());
		}

		for (int i = 0; i < PlayerManager.BEETLES_NUMBER; i++) {
			beetles[i].render(bmsLibgdxRenderer);
		}
		for (int i = 0; i < PlayerManager.DRAGONFLY_NUMBER; i++) {
			dragonFlys[i].render(bmsLibgdxRenderer);
		}

		for (int i = 0; i < PlayerManager.ADHESIVES_NUMBER; i++) {
			adhesives[i].render(spriteBatch, Gdx.graphics.getDeltaTime());
		}

		for (int i = 0; i < PlayerManager.EWATER_NUMBER; i++) {
			eWaters[i].render(spriteBatch, Gdx.graphics.getDeltaTime());
		}

		if (PlayerManager.FLYSICK_NUMBER > 0) {
			flySick.render(bmsLibgdxRenderer);
		}
		// RENDER LEVEL
		if (myTimer.getTime() < 10) {
			timeBitmapFont.setColor(Color.RED);
		}
		timeBitmapFont.draw(spriteBatch, myTimer.getTime() + "", 5, 480);
		timeBitmapFont.setColor(1, 1, 1, 1);
		// LEVEL_INDEX is zero-based; index 0 shows as 1/50.
		timeBitmapFont.draw(spriteBatch, (PlayerManager.LEVEL_INDEX + 1) + "/50", 5, 450);

		// Counter at 5 or below means a kill combo can still continue (see the spider-fly
		// contact). For example, counter 2 shows 3 in cyan.
		if (myTimer.getCounter() <= 5) {
			timeBitmapFont.setColor(Color.CYAN);
			timeBitmapFont.draw(spriteBatch, (5 - myTimer.getCounter()) + "", 5, 420);
			timeBitmapFont.setColor(1, 1, 1, 1);
		}
		spriteBatch.end();

		// Runs after the world step and outside the batch, so the silk follows the hooked body's
		// current position on every frame.
		if (jointBody != null) {
			spider.getSilk().setTransform(jointBody.getPosition().x,
					jointBody.getPosition().y, 0);
		}

		spriteBatch.begin();
		// Any state other than playing (0) dims the scene with the blurred pause picture.
		if (Attr.GAME_STATE != 0) {
			spriteBatch.draw(pauseRegion, 0, 0, 800, 480);
		}
		if (Attr.GAME_STATE == 1) {
			// The overlay is centred on x = 400: its left edge is 400 - 121*scale and its width is
			// 242*scale. At scale 0.5 it spans x 339.5 to 460.5 and is 121 pixels wide.
			spriteBatch.draw(
					sleepAnimation.getKeyFrame(stateTime, true),
					400 - 121 * sleepScale, 140 * sleepScale, 242 * sleepScale,
					250 * sleepScale);
		} else if (Attr.GAME_STATE == 3) {
			spriteBatch.draw(winAnimation.getKeyFrame(stateTime, true), 400
					- 138 * sleepScale, 140 * sleepScale, 276 * sleepScale,
					153 * sleepScale);
			// Draws the score above a line giving the bonus, centred in a 200-pixel box that
			// starts at x 320.
			timeBitmapFont.draw(spriteBatch, "Score : "
					+ PlayerManager.SCORE + "\n" + "+ " + (bonus) + "x", 320,
					450, 200, Align.center, false);
			starBitmapFont.draw(spriteBatch, PlayerManager.STAR + "", 385, 350);
		} else if (Attr.GAME_STATE == 4) {
			spriteBatch.draw(loseAnimation.getKeyFrame(stateTime, true), 400
					- 96 * sleepScale, 140 * sleepScale, 192 * sleepScale,
					155 * sleepScale);
		}
		spriteBatch.end();

		// Draw Stage
		stateTime += Gdx.graphics.getDeltaTime();

		stage.act();
		stage.draw();

		// Raycasting
		if (!spider.getShooted()) {
			world.rayCast(callback, spider.getPosition(),
					spider.getSilkPosition());
		}

		if (winStage != null) {
			winStage.act();
			winStage.draw();
		}
	}

	// Body user data: 1 map, 2 spider, 3 bullet, 5 fly, 6 bee, 7 dragonfly,
	// 8 beetle, 9 adhesive, 10 e-water, 11 sick fly
	private RayCastCallback callback = new RayCastCallback() {

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point,
				Vector2 normal, float fraction) {
			// Once the game is lost, hits are ignored. Returning -1 tells Box2D to skip this
			// fixture and keep reporting others.
			if (Attr.GAME_STATE == 4) {
				return -1;
			}
			// Box2D reuses point for every report of the cast, so the posted move keeps a copy.
			final Vector2 dstVect = point.cpy();
			// Bodies whose user data is not an Integer make the cast throw; the exception is
			// swallowed and they keep -1, so no branch matches.
			int userData = -1;
			try {
				userData = (Integer) fixture.getBody().getUserData();
			} catch (Exception e) {
			}

			try {
				// Raycasting Map
				if (userData == 1) {
					// Moving the silk body is deferred to the render thread, after the ray cast,
					// rather than done during the callback.
					Gdx.app.postRunnable(new Runnable() {

						@Override
						public void run() {
							synchronized (spider.getSilk()) {
								spider.getSilk().setTransform(dstVect.x,
										dstVect.y, 0);
								Gdx.app.log("RayCast", "Raycasting");
							}
						}
					});
				}
				if (userData == 5) {
					// A fly fixture's density encodes its index offset by 8; density 10 selects
					// flies[2].
					Fly fly = flies[(int) (fixture.getDensity() - 8)];
					// A fly flagged free cannot be hooked by the silk line.
					if (fly.getFree()) {
						return -1;
					}
					jointBody = fly.getBody();
					fly.setJointed(true);
					spider.setJointFly(true);
					if (!isPlaySoundFly && !fly.getDead()) {
						Settings.playFlySound();
						isPlaySoundFly = true;
					}
				}

				// JOINTED FLY SICK
				if (userData == 11) {
					jointBody = flySick.getBody();
					flySick.setJointed(true);
					if (!isPlaySoundFly) {
						Settings.playFlySound();
						isPlaySoundFly = true;
					}
				}

				// Jointed BEE
				if (userData == 6) {
					// Bees use an offset of 10, dragonflies 11, beetles 12, adhesives 13 and
					// e-water 14, matching the bullet-contact lookups below.
					Bee bee = bees[(int) (fixture.getDensity() - 10)];
					jointBody = bee.getBody();
					bee.setJointed(true);
				}
				// Jointed BEETLE
				if (userData == 8) {
					Beetle beetle = beetles[(int) (fixture.getDensity() - 12)];
					jointBody = beetle.getBody();
					beetle.setJointed(true);
				}

				// Jointed Dragon
				if (userData == 7) {
					DragonFly dragon = dragonFlys[(int) (fixture.getDensity() - 11)];
					jointBody = dragon.getBody();
					dragon.setJointed(true);
				}
				// Jointed Adhesive
				if (userData == 9) {
					Adhesive adhesive = adhesives[(int) (fixture.getDensity() - 13)];
					jointBody = adhesive.getBody();
					adhesive.setJointed(true);
				}

				// Jointed E Water
				if (userData == 10) {
					EWater eWater = eWaters[(int) (fixture.getDensity() - 14)];
					jointBody = eWater.getBody();
					eWater.setJointed(true);
				}

			} catch (Exception e) {
			}
			// Always -1, so the cast never stops early: each fixture on the ray is reported, and
			// the last one to match sets jointBody.
			return -1;
		}
	};

	@Override
	public void resize(int width, int height) {
		// Only records the size; the stage's StretchViewport keeps its own 800x480 layout.
		WScreen = width;
		HScreen = height;
	}

	@Override
	public void show() {
		// A timer left from an earlier show() is disposed before init creates a new one.
		if (myTimer != null) {
			myTimer.dispose();
		}
		worldCamera = new OrthographicCamera();
		// Shows 8x4.8 world units, which matches the 800x480 pixel camera at 100 pixels per unit.
		worldCamera.setToOrtho(false, 8, 4.8f);

		spriteBatch = new SpriteBatch();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);
		// The stage has to exist before init, because the insect constructors and the HUD images
		// add actors to it.
		stage = new Stage(new StretchViewport(800, 480, camera));
		// Create Insects
		bmsLibgdxRenderer = new BMSLibgdxRenderer(spriteBatch);

		// Builds the world, insects, HUD and timer, and sets the state to playing.
		init();

		// Set Music Game
		Settings.gameMusic = NSManager
				.getMusic(NSManager.MUSIC_GAME
						+ (PlayerManager.LEVEL_INDEX / 5 + 1)
						+ ".mp3");
		if (Settings.isMusic) {
			Settings.gameMusic.setLooping(true);
			Settings.gameMusic.play();
		}
		// The stage comes first, so taps on HUD buttons are handled before the shooting adapter
		// sees them.
		inputMultiplexer = new InputMultiplexer(stage, inputAdapter);
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Must follow init, since init replaces the world this listener is attached to.
		world.setContactListener(contactListener);
		
		// Shows the toast once if any of the three items has been bought.
		for (int i = 0; i < 3; i++) {
			if (Attr.ITEMS_BUY[i]) {
				showToastItem();
				break;
			}
		}
	}

	/**
	 * Order matters: createWorld supplies the world the insects are built in, initInsects sets the
	 * counts and positions createInsects reads, and buttonAtlas is loaded before createOther uses
	 * it.
	 */
	private void init() {
		createWorld();
		PlayerManager.STAR = 0;
		PlayerManager.SCORE = 0;
		PlayerManager.BONUS = 0;
		PlayerManager.initInsects();
		createInsects();

		buttonAtlas = NSManager.getTextureAtlas(NSManager.ATLAS_BUTTONS);
		TextureRegion exitRegion = buttonAtlas.findRegion("pause");
		exitImage = new Image(exitRegion);
		exitImage.setSize(50, 50);
		exitImage.setPosition(748, 428);
		stage.addActor(exitImage);

		exitImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// The exit button works only while playing; in other states the press does
				// nothing.
				if (Attr.GAME_STATE == 0) {
					exitImage.setScale(0.9f, 0.9f);
					Settings.playButtonSound();
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (Attr.GAME_STATE == 0) {
					pauseGame();
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});

		createOther();
		sleepScale = 0;
		timeBitmapFont = NSManager.getBitmapFont(NSManager.FONT_A);
		myTimer = new MyTimer(this);

		starBitmapFont = NSManager.getBitmapFont(NSManager.FONT_B);
		// Set last, after every object exists, so render, input and contacts treat the level as
		// running.
		Attr.GAME_STATE = 0;
	}

	/**
	 * Builds hidden HUD parts: combo kill images, the pause/win/lose animations, item buttons and
	 * the reset/play/menu buttons. Each starts at scale 0 and is shown later by scale actions.
	 */
	private void createOther() {
		// KILLS
		Texture killTexture1 = NSManager.getTexture(NSManager.KILL_ONE);
		Texture killTexture2 = NSManager.getTexture(NSManager.KILL_TWO);
		Texture killTexture3 = NSManager.getTexture(NSManager.KILL_THREE);

		killTexture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		killTexture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		killTexture3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Kill images for combo levels 0 to 2 are indexed by PlayerManager.BONUS. Each origin lies
		// near the screen centre, so scaling grows and shrinks the image around that point.
		killImages = new Image[3];
		killImages[0] = new Image(killTexture1);
		killImages[0].setPosition(302, 145);
		killImages[0].setOrigin(98, 95);

		killImages[1] = new Image(killTexture2);
		killImages[1].setPosition(264, 129);
		killImages[1].setOrigin(136, 111);

		killImages[2] = new Image(killTexture3);
		killImages[2].setPosition(162, 120);
		killImages[2].setOrigin(238, 120);

		for (int i = 0; i < 3; i++) {
			killImages[i].setScale(0);
			stage.addActor(killImages[i]);
		}

		// ANIMATIONS
		// SLEEPING
		Texture sleepTexture = NSManager.getTexture(NSManager.SPIDER_SLEEP);
		sleepTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The sheet is cut into 242x250 cells; the first two rows of five give 10 frames, which at
		// 0.1 s make a 1 s loop.
		TextureRegion[][] textureRegionSleep = TextureRegion.split(
				sleepTexture, 242, 250);
		TextureRegion[] sleepFrames = new TextureRegion[10];
		int index = 0;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 5; j++) {
				sleepFrames[index++] = textureRegionSleep[i][j];
			}
		}
		sleepAnimation = new Animation<TextureRegion>(0.1f, sleepFrames);

		// WIN
		Texture winTexture = NSManager.getTexture(NSManager.SPIDER_WIN);
		winTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Cut into 276x153 cells; 4x4 frames at 0.05 s make a 0.8 s loop.
		TextureRegion[][] textureRegionWin = TextureRegion.split(winTexture,
				276, 153);
		TextureRegion[] winFrames = new TextureRegion[16];
		index = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				winFrames[index++] = textureRegionWin[i][j];
			}
		}
		winAnimation = new Animation<TextureRegion>(0.05f, winFrames);

		// LOSE
		Texture loseTexture = NSManager.getTexture(NSManager.SPIDER_LOSE);
		loseTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Cut into 192x155 cells; 4x4 frames at 0.1 s make a 1.6 s loop.
		TextureRegion[][] textureRegionLose = TextureRegion.split(loseTexture,
				192, 155);
		TextureRegion[] loseFrames = new TextureRegion[16];
		index = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				loseFrames[index++] = textureRegionLose[i][j];
			}
		}
		loseAnimation = new Animation<TextureRegion>(0.1f, loseFrames);
		//PauseResume
		Texture bgpause = NSManager.getTexture(NSManager.BG_BLUR);
		bgpause.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		pauseRegion = new TextureRegion(bgpause);
		
		//----- PAUSE
		TextureAtlas pauseAtlas = NSManager
				.getTextureAtlas(NSManager.ATLAS_ITEMS);
		TextureRegion[] itemRegions = new TextureRegion[3];
		for (int i = 0; i < 3; i++) {
			itemRegions[i] = pauseAtlas.findRegion("vatpham" + (i + 1));
		}

		// Index i of this text array, of itemRegions and of Attr.ITEMS_BUY / ITEMS_USING all refer
		// to the same item.
		final String[] itemTexts = new String[] {
				"Hourglass will paralyze enemies in 5 seconds",
				"Magical smoke help spider becomes invisible for 15 seconds",
				"Energy Drinks make the enemy can\u2019t attack spiders in 10 seconds" };
		itemImages = new Image[3];
		for (int i = 0; i < 3; i++) {
			final int itemIndex = i;
			final Image itemImage = new Image(itemRegions[i]);
			itemImage.setScale(0);
			// Items are placed 200 pixels apart, at x 100, 300 and 500.
			itemImage.setPosition(100 + 200 * i, 280);
			itemImage.setOrigin(65, 65);
			stage.addActor(itemImage);
			itemImage.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Only the first pointer presses the button; extra pointers are accepted
					// without any visual change.
					if (pointer > 0) {
						return true;
					}
					itemImage.setScale(0.9f);
					Settings.playButtonSound();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if (pointer > 0) {
						return;
					}
					itemImage.setScale(1f);
					game.showDialog(new IRequestHandler() {

						@Override
						public void yes() {
							// Checked again at confirm time, so an item already used cannot be
							// used twice. Confirming marks it in use, hides it and resumes the
							// game, and resumeGame starts its timer.
							if (Attr.ITEMS_BUY[itemIndex]) {
								Attr.ITEMS_USING[itemIndex] = true;
								Attr.ITEMS_BUY[itemIndex] = false;
								itemImage.setScale(0);
								resumeGame();
								if (itemIndex == 0) {
									PlayerManager.ACHI_CLOCK++;
								} else if (itemIndex == 1) {
									PlayerManager.ACHI_SMOKE++;
								} else if (itemIndex == 2) {
									PlayerManager.ACHI_WATER++;
								}
								game.saveAchiCounter();
							}
						}

						@Override
						public void no() {
						}
					}, "Item", itemTexts[itemIndex], "Use", "Cancel");

					super.touchUp(event, x, y, pointer, button);
				}
			});
			itemImages[i] = itemImage;
		}

		// PLAY / RESET / STOP
		buttonImages = new Image[3];
		buttonImages[0] = new Image(buttonAtlas.findRegion("reset"));
		buttonImages[1] = new Image(buttonAtlas.findRegion("play_up"));
		buttonImages[2] = new Image(buttonAtlas.findRegion("menu"));

		// Per-button positions: reset, play and menu.
		float[] bX = new float[] { 270, 335, 470 };
		float[] bY = new float[] { 40, 5, 40 };
		for (int i = 0; i < 3; i++) {
			final int buttonIndex = i;
			buttonImages[i].setScale(0);
			buttonImages[i].setPosition(bX[i], bY[i]);
			stage.addActor(buttonImages[i]);

			buttonImages[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					if (pointer > 0) {
						return true;
					}
					buttonImages[buttonIndex].setScale(0.9f);
					Settings.playButtonSound();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if (pointer > 0) {
						return;
					}
					buttonImages[buttonIndex].setScale(1f);

					switch (buttonIndex) {
					// Replaying resets items, stops the timer and goes back to the shop, setting
					// MoneyManager.SUB_MONEY.
					case 0: // Reset

						game.showDialog(new IRequestHandler() {
							@Override
							public void yes() {
								Attr.resetItems();
								myTimer.stopTimer();
								game.showShopMenu();
								MoneyManager.SUB_MONEY = true;
							}

							@Override
							public void no() {
							}
						}, "Replay", "Do you want to replay?", "Replay", "Cancel");
						break;
					case 1: // Play
						// Play resumes when paused; after a win it moves to the next level through
						// the shop. In other states it does nothing.
						if (Attr.GAME_STATE == 1) {
							resumeGame();
						} else if (Attr.GAME_STATE == 3) {
							Attr.resetItems();
							myTimer.stopTimer();
							PlayerManager.LEVEL_INDEX++;
							game.showShopMenu();
						}
						break;
					case 2: // Menu

						game.showDialog(new IRequestHandler() {
							@Override
							public void yes() {
								game.showMainMenu();
							}

							@Override
							public void no() {
							}
						}, "Exit", "Do you want to exit?", "Exit", "Cancel");
						break;
					default:
						break;
					}
					super.touchUp(event, x, y, pointer, button);
				}
			});

		}

		buttonImages[0].setOrigin(30, 30);
		buttonImages[1].setOrigin(65, 65);
		buttonImages[2].setOrigin(30, 30);
	}

	/**
	 * Ends the level as lost. State 4 makes the ray cast and beginContact ignore everything, and
	 * input is limited to the stage. It can be called from beginContact while the world is
	 * stepping.
	 */
	public void gameOver() {
		exitImage.setScale(0);
		// The listener at index 0 is the exit-button ClickListener added in init; removing it
		// leaves the hidden exit button without a handler.
		exitImage.removeListener(exitImage.getListeners().get(0));
		Attr.GAME_STATE = 4;
		if (Settings.isMusic) {
			Settings.gameMusic.stop();
			Settings.playLoseMusic();
		}
		MoneyManager.SUB_MONEY = true;
		sleepScale = 0;
		game.showFail();
		// The action completes (returns true) once sleepScale reaches 1; the lose overlay in
		// render grows along with it.
		stage.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (sleepScale >= 1) {
					return true;
				}
				sleepScale += 0.05f;
				return false;
			}
		});

		// Action
		buttonImages[0].addAction(Actions.scaleTo(1, 1, 0.5f));
		buttonImages[2].addAction(Actions.scaleTo(1, 1, 0.5f));
		final Image shareImage = new Image(
				NSManager.getTexture(NSManager.SHARE));
		shareImage.setPosition(730, 410);
		shareImage.setOrigin(30, 30);
		stage.addActor(shareImage);

		shareImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return true;
				}
				shareImage.setScale(0.9f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return;
				}
				shareImage.setScale(1f);
				game.showDialog(new IRequestHandler() {
					@Override
					public void yes() {
						// The shared score is the sum of the saved best scores of all 50 levels.
						int score = 0;
						for (int i = 0; i < 50; i++) {
							score += PlayerManager.SCORES.get(i);
						}
						game.shareFacebook(score);
					}

					@Override
					public void no() {
					}
				}, "Share", "Share your score on facebook?", "Yes", "No");

				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Replaces the multiplexer, so further touches reach only the stage and no longer shoot.
		Gdx.input.setInputProcessor(stage);
		myTimer.dispose();
	}

	/**
	 * Ends the level as won: it unlocks the next level when this is the furthest one reached,
	 * shows the overlay and buttons, and computes stars, score and money.
	 */
	private void winGame() {
		Attr.GAME_STATE = 3;
		if (Settings.isMusic) {
			Settings.gameMusic.stop();
			Settings.playWinMusic();
		}
		game.showSuccess();
		sleepScale = 0;
		stage.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (sleepScale >= 1) {
					// On the last level, once the overlay is full size, the win background opens
					// above everything.
					if (PlayerManager.LEVEL_INDEX == 49
							&& PlayerManager.LEVEL_INDEX_SAVED == 49) {
						showWinBackGround();
					}
					return true;
				}
				sleepScale += 0.05f;
				return false;
			}
		});

		// A new level is unlocked only when this is the furthest level and the saved index is
		// below 49. For example, saved 4 and index 4 becomes saved 5 with bonus set to the score;
		// replaying index 2 with saved 5 pays a flat 100.
		if (PlayerManager.LEVEL_INDEX >= PlayerManager.LEVEL_INDEX_SAVED
				&& PlayerManager.LEVEL_INDEX_SAVED < 49) {

			PlayerManager.LEVEL_INDEX_SAVED = PlayerManager.LEVEL_INDEX + 1;
			game.saveLevel();
			bonus = -1;
		} else {
			bonus = 100;
		}

		// Action
		buttonImages[0].addAction(Actions.scaleTo(1, 1, 0.5f));

		// After the last level there is no next level, so the play button stays hidden.
		if (PlayerManager.LEVEL_INDEX == PlayerManager.LEVEL_INDEX_SAVED
				&& PlayerManager.LEVEL_INDEX_SAVED == 49) {
			buttonImages[1].setScale(0);
		} else {
			buttonImages[1].addAction(Actions.scaleTo(1, 1, 0.5f));
		}
		buttonImages[2].addAction(Actions.scaleTo(1, 1, 0.5f));
		exitImage.setScale(0);

		// Must run after bonus is set, because calculateResult reads the -1 value.
		calculateResult();

		final Image shareImage = new Image(
				NSManager.getTexture(NSManager.SHARE));
		shareImage.setPosition(730, 410);
		shareImage.setOrigin(30, 30);
		stage.addActor(shareImage);

		shareImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return true;
				}
				shareImage.setScale(0.9f);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if (pointer > 0) {
					return;
				}
				shareImage.setScale(1f);
				game.showDialog(new IRequestHandler() {
					@Override
					public void yes() {
						int score = 0;
						for (int i = 0; i < 50; i++) {
							score += PlayerManager.SCORES.get(i);
						}
						game.shareFacebook(score);
					}

					@Override
					public void no() {
					}
				}, "Share", "Share your score on facebook", "Yes", "No");

				super.touchUp(event, x, y, pointer, button);
			}
		});

		// At saved level 49 the input processor is not changed here; on level 49 the win
		// background sets its own processor once it opens.
		if (PlayerManager.LEVEL_INDEX_SAVED != 49) {
			Gdx.input.setInputProcessor(stage);
		}
		
		if(myTimer != null) {
			myTimer.dispose();
		}
	}

	/**
	 * Shows a full-screen win picture on its own stage, with its own viewport, that takes over
	 * input until tapped.
	 */
	private void showWinBackGround() {
		winStage = new Stage(new StretchViewport(800, 480));
		Texture winTexture = new Texture(Gdx.files.internal(NSManager.WIN));
		winTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		final Image winImage = new Image(winTexture);
		winImage.setOrigin(400, 240);
		winImage.setScale(0);
		// Grows from 0 to full size while turning 1800 degrees (five turns) over 1 s.
		winImage.addAction(Actions.parallel(Actions.scaleTo(1, 1, 1),
				Actions.rotateBy(1800, 1)));
		winStage.addActor(winImage);

		winImage.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Shrinks and spins back out. The third action finishes on its first act, so input
				// goes back to the main stage as soon as the tap starts the shrink.
				winImage.addAction(Actions.parallel(Actions.scaleTo(0, 0, 1),
						Actions.rotateBy(1800, 1), new Action() {
							@Override
							public boolean act(float delta) {
								Gdx.input.setInputProcessor(stage);
								return true;
							}
						}));
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		Gdx.input.setInputProcessor(winStage);
	}

	/**
	 * Turns the timer value into stars, adds the time score, pays the bonus and saves the best
	 * score and the stars for this level.
	 */
	private void calculateResult() {
		int timeRemain = 60 - myTimer.getTime();
		// With getTime() of 50, timeRemain is 10 and the level gets 3 stars; 30 gives 2 stars and
		// 15 gives 1. Values at 0 or outside 1 to 60 leave STAR unchanged.
		if (0 < timeRemain && timeRemain <= 20) {
			PlayerManager.STAR = 3;
		} else if (20 < timeRemain && timeRemain <= 40) {
			PlayerManager.STAR = 2;
		} else if (40 < timeRemain && timeRemain <= 60) {
			PlayerManager.STAR = 1;
		}
		System.out.println("Sao : " + PlayerManager.STAR);
		// Adds 10 points per timer unit: getTime() of 30 adds 300.
		PlayerManager.SCORE += myTimer.getTime() * 10; // 1s = 10 Point

		// A -1 bonus means a newly reached level, whose reward equals the final score.
		if (bonus == -1) {
			bonus = PlayerManager.SCORE;
		}
		MoneyManager.MONEY += bonus;
		game.saveMoney();
		// MAX SCORE
		if (PlayerManager.SCORES.get(PlayerManager.LEVEL_INDEX) < PlayerManager.SCORE) {
			PlayerManager.SCORES.set(PlayerManager.LEVEL_INDEX,
					PlayerManager.SCORE);
			game.saveScoreAtIndex(PlayerManager.LEVEL_INDEX);
		}

		// Stars are overwritten on each win, even when lower than an earlier result.
		PlayerManager.STARS.set(PlayerManager.LEVEL_INDEX, PlayerManager.STAR
				+ "");
		game.saveStarAtIndex(PlayerManager.LEVEL_INDEX);

	}

	/**
	 * Enters the paused state: physics stops stepping, touches reach only the stage, and the
	 * overlay grows while the buttons and any owned items appear.
	 */
	protected void pauseGame() {
		game.showPause();
		Attr.GAME_STATE = 1;
		exitImage.setScale(0);
		Gdx.input.setInputProcessor(stage);
		if (Settings.isMusic) {
			Settings.gameMusic.pause();
		}
		sleepScale = 0;
		stage.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (sleepScale >= 1) {
					return true;
				}
				sleepScale += 0.05f;
				return false;
			}
		});

		// Items appear only if bought; all three buttons appear.
		for (int i = 0; i < 3; i++) {
			if (Attr.ITEMS_BUY[i]) {
				itemImages[i].addAction(Actions.scaleTo(1, 1, 0.5f));
			}
			buttonImages[i].addAction(Actions.scaleTo(1, 1, 0.5f));
		}
	}

	/**
	 * Returns to playing: the overlay shrinks from 1 to 0, the pause buttons hide, the multiplexer
	 * gets input back, and timers start for items in use.
	 */
	private void resumeGame() {
		game.resumePause();
		Attr.GAME_STATE = 0;
		if (Settings.isMusic) {
			Settings.gameMusic.play();
		}
		sleepScale = 1;
		stage.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (sleepScale <= 0) {
					return true;
				}
				sleepScale -= 0.05f;
				return false;
			}
		});

		for (int i = 0; i < 3; i++) {
			if (Attr.ITEMS_BUY[i]) {
				itemImages[i].addAction(Actions.scaleTo(0, 0, 0.5f));
			}
			buttonImages[i].addAction(Actions.scaleTo(0, 0, 0.2f));
		}
		exitImage.setScale(1);
		Gdx.input.setInputProcessor(inputMultiplexer);

		// Item 2 also sets spider state 3, which the bee, e-water and sick-fly contacts treat as
		// immune; its timer runs 10 units.
		if (Attr.ITEMS_USING[2]) {
			spider.setState(3);
			myTimer.setTimeItem2(10);
		}

		if (Attr.ITEMS_USING[0]) {
			myTimer.setTimeItem0(5);
		}

		if (Attr.ITEMS_USING[1]) {
			myTimer.setTimeItem1(15);
		}
	}

	/**
	 * Creates a new world with downward gravity and one static map body whose fixtures come from
	 * this level's body-editor file.
	 */
	private void createWorld() {
		world = new World(new Vector2(0, -9.81f), true);
		debugRender = new Box2DDebugRenderer();

		// Create Map
		BodyEditorLoader loader = new BodyEditorLoader(
				Gdx.files.internal("images/maps/levels/Level"
						+ (PlayerManager.LEVEL_INDEX + 1)));

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody; // Map is static
		Body body = world.createBody(bodyDef);
		// User data 1 marks the map for the ray cast and contact checks.
		body.setUserData(1);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.friction = 0.1f;
		// The final argument scales the normalized shape to 8 world units wide, the full width
		// seen by worldCamera.
		loader.attachFixture(body,
				"Level" + (PlayerManager.LEVEL_INDEX + 1), fixtureDef, 8);

		// The background is chosen by STAGE_INDEX, while the map picture and the collision shape
		// use LEVEL_INDEX.
		bgTexture = new Texture(Gdx.files.internal(NSManager.BG_GAME_NHOE
				+ (PlayerManager.STAGE_INDEX + 1) + ".jpg"));
		bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Map
		mapTexture = new Texture(Gdx.files.internal(NSManager.MAP
				+ (PlayerManager.LEVEL_INDEX + 1) + ".png"));
		mapTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	/**
	 * Builds the spider and each insect type from PlayerManager counts and pixel positions,
	 * sharing one atlas-backed producer and one SCML file for animations.
	 */
	private void createInsects() {

		TextureAtlas insectAtlas = NSManager
				.getTextureAtlas(NSManager.ATLAS_INSECTS);
		BMSRenderObjectProducer producer = new BMSLibgdxROP_TextureAtlas(
				insectAtlas);
		BMSSCMLFile bmsscmlFile = NSManager
				.getBMSSCMLFile(NSManager.SCML_INSECTS);
		spider = new Spider(world);
		spider.setAnimations(bmsscmlFile, producer);

		if (PlayerManager.FLY_NUMBER > 0) {
			flies = new Fly[PlayerManager.FLY_NUMBER];
			float[] fliesX = PlayerManager.FLIES_X;
			float[] fliesY = PlayerManager.FLIES_Y;
			// CREATE FLY
			for (int i = 0; i < PlayerManager.FLY_NUMBER; i++) {
				// Positions are stored in pixels; multiplying by 0.01 converts them to world
				// units, so 400 becomes 4.0. Contact lookups later read the fixture density minus
				// 8 as this array index.
				flies[i] = new Fly(world, stage, fliesX[i] * 0.01f,
						fliesY[i] * 0.01f, i);
				flies[i].setAnimations(bmsscmlFile, producer);
			}
		}

		if (PlayerManager.BEE_NUMBER > 0) {
			bees = new Bee[PlayerManager.BEE_NUMBER];
			float[] beesX = PlayerManager.BEES_X;
			float[] beesY = PlayerManager.BEES_Y;
			for (int i = 0; i < PlayerManager.BEE_NUMBER; i++) {
				bees[i] = new Bee(world, stage, beesX[i] * 0.01f,
						beesY[i] * 0.01f, i, this);
				bees[i].setAnimations(bmsscmlFile, producer);
			}
		}

		if (PlayerManager.BEETLES_NUMBER > 0) {
			beetles = new Beetle[PlayerManager.BEETLES_NUMBER];
			float[] beetleX = PlayerManager.BEETLES_X;
			float[] beetleY = PlayerManager.BEETLES_Y;
			for (int i = 0; i < PlayerManager.BEETLES_NUMBER; i++) {
				beetles[i] = new Beetle(world, stage, beetleX[i] * 0.01f,
						beetleY[i] * 0.01f, i, this);
				beetles[i].setAnimations(bmsscmlFile, producer);
			}
		}

		if (PlayerManager.DRAGONFLY_NUMBER > 0) {
			dragonFlys = new DragonFly[PlayerManager.DRAGONFLY_NUMBER];
			float[] dragonX = PlayerManager.DRAGONFLY_X;
			float[] dragonY = PlayerManager.DRAGONFLY_Y;

			for (int i = 0; i < PlayerManager.DRAGONFLY_NUMBER; i++) {
				dragonFlys[i] = new DragonFly(world, stage, dragonX[i] * 0.01f,
						dragonY[i] * 0.01f, i, this);
				dragonFlys[i].setAnimations(bmsscmlFile, producer);
			}
		}

		if (PlayerManager.ADHESIVES_NUMBER > 0) {
			adhesives = new Adhesive[PlayerManager.ADHESIVES_NUMBER];
			float[] adheX = PlayerManager.ADHESIVESX;
			float[] adheY = PlayerManager.ADHESIVESY;
			for (int i = 0; i < PlayerManager.ADHESIVES_NUMBER; i++) {
				adhesives[i] = new Adhesive(world, stage, adheX[i] * 0.01f,
						adheY[i] * 0.01f, i, this);
			}
		}

		if (PlayerManager.EWATER_NUMBER > 0) {
			eWaters = new EWater[PlayerManager.EWATER_NUMBER];
			float[] eWaterX = PlayerManager.EWATERX;
			float[] eWaterY = PlayerManager.EWATERY;

			for (int i = 0; i < PlayerManager.EWATER_NUMBER; i++) {
				eWaters[i] = new EWater(world, stage, eWaterX[i] * 0.01f,
						eWaterY[i] * 0.01f, i, this);
			}
		}

		if (PlayerManager.FLYSICK_NUMBER > 0) {
			flySick = new FlySick(world, stage,
					PlayerManager.FLY_SICK_X * 0.01f,
					PlayerManager.FLY_SICK_Y * 0.01f);
			flySick.setAnimations(bmsscmlFile, producer);
		}

		// Boom
		Texture boomTexture = NSManager.getTexture(NSManager.BOOM);
		// One boom image is reused for every explosion; showBoom moves it and replays its scale
		// animation.
		boomImage = new Image(boomTexture);
		boomImage.setOrigin(40, 40);
		boomImage.setScale(0);
		stage.addActor(boomImage);

		game.initGameScreen();
	}

	// CONTACT LISTENER
	private ContactListener contactListener = new ContactListener() {
		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {
		}

		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {
		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void beginContact(Contact contact) {

			if (Attr.GAME_STATE == 4) {
				return;
			}

			Body bodyA = contact.getFixtureA().getBody();
			Body bodyB = contact.getFixtureB().getBody();
			int type1, type2;

			// A body with null or non-Integer user data throws on the cast and keeps -1, so it
			// matches no branch.
			type1 = type2 = -1;
			try {
				type1 = (Integer) bodyA.getUserData();
			} catch (Exception e) {
				Gdx.app.log("BULLET", "Khong Phai bodyA");
			}

			try {
				type2 = (Integer) bodyB.getUserData();
			} catch (Exception e) {
				Gdx.app.log("BULLET", "Khong Phai bodyB");
			}

			// Bullet va Map

			if ((type1 == 1 && type2 == 3)
					|| (type2 == 1 && type1 == 3)) {
				// In spider state 2, bullet contacts are ignored, and so are contacts that arrive
				// when no shot is in flight.
				if (spider.getState() == 2) {
					return;
				}
				if (!spider.getShooted()) {
					return;
				}
				Settings.playContactSound();

				Gdx.app.log("ContactListener", "Bullet and Map");
				// The position is read now and the silk is moved after the step, because bodies
				// cannot be transformed while the world is locked.
				final Vector2 position = spider.getBulletPosition();
				// Hitting the map detaches the silk from any hooked body.
				jointBody = null;

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						synchronized (spider.getSilk()) {
							spider.setShooted(false);
							spider.getSilk().setTransform(position.x,
									position.y, 0);
						}
					}
				});
			}

			// Bullet va Fly
			if ((type1 == 3 && type2 == 5)
					|| (type2 == 3 && type1 == 5)) {
				if (spider.getState() == 2) {
					return;
				}

				Gdx.app.log("ContactListener", "Bullet anh Fly");

				if (!spider.getShooted()) {
					return;
				}

				spider.setShooted(false);
				float id;
				if (type1 == 5) { // contact.getFixtureA() la
									// con ruoi
					id = contact.getFixtureA().getDensity();
				} else { // contact.getFixtureB() la con Ruoi
					id = contact.getFixtureB().getDensity();
				}
				// Same density-minus-8 index as the ray cast: density 8 is flies[0].
				Fly fly = flies[(int) (id - 8)];
				fly.setJointed(true);
				jointBody = fly.getBody();
				spider.setJointFly(true);
				Settings.playSilkSound();
				if (!fly.getDead()) {
					Settings.playFlySound();
				}
			}

			// Bullet va Bee
			if ((type1 == 3 && type2 == 6)
					|| (type2 == 3 && type1 == 6)) {
				if (spider.getState() == 2) {
					return;
				}

				if (!spider.getShooted()) {
					return;
				}
				Settings.playSilkBSound();

				spider.setShooted(false);
				float id;

				if (type1 == 6) {
					id = contact.getFixtureA().getDensity();
				} else {
					id = contact.getFixtureB().getDensity();
				}

				Bee bee = bees[(int) (id - 10)];
				bee.setJointed(true);
				jointBody = bee.getBody();
			}

			// BULLET WITH BEETLE
			if ((type1 == 3 && type2 == 8)
					|| (type1 == 8 && type2 == 3)) {
				if (spider.getState() == 2) {
					return;
				}

				if (!spider.getShooted()) {
					return;
				}

				Settings.playSilkBSound();

				spider.setShooted(false);
				float id;
				if (type1 == 8) {
					id = contact.getFixtureA().getDensity();
				} else {
					id = contact.getFixtureB().getDensity();
				}
				Beetle beetle = beetles[(int) (id - 12)];
				beetle.setJointed(true);
				jointBody = beetle.getBody();
			}
			// BEETLE WITH FLY
			if ((type1 == 8 && type2 == 5)
					|| (type1 == 5 && type2 == 8)) {
				if (spider.getState() == 2) {
					return;
				}
				// A beetle only revives flies while the game is running.
				if (Attr.GAME_STATE != 0) {
					return;
				}

				float id;
				if (type1 == 5) {
					id = contact.getFixtureA().getDensity();
				} else {
					id = contact.getFixtureB().getDensity();
				}

				Fly fly = flies[(int) (id - 8)];
				// A dead fly touched by a beetle comes back: one more fly to catch and 100 points
				// taken off.
				if (fly.getDead()) {
					PlayerManager.FLY_REMAIN++;
					PlayerManager.SCORE -= 100;
					Settings.playCutSound();
					fly.setDead(false);
					fly.setState(0);
					// The silk lets the revived fly go, so the spider stops reeling toward it.
					if (jointBody == fly.getBody()) {
						jointBody = null;
						spider.setJointFly(false);
					}
				}
			}

			// DROGON WITH BULLET
			if ((type1 == 3 && type2 == 7)
					|| (type1 == 7 && type2 == 3)) {

				if (spider.getState() == 2) {
					return;
				}
				if (!spider.getShooted()) {
					return;
				}

				Settings.playSilkBSound();

				spider.setShooted(false);

				float id;
				if (type1 == 7) {
					id = contact.getFixtureA().getDensity();
				} else {
					id = contact.getFixtureB().getDensity();
				}

				DragonFly dragon = dragonFlys[(int) (id - 11)];
				dragon.setJointed(true);
				jointBody = dragon.getBody();
			}

			// Spider van Fly
			if ((type1 == 2 && type2 == 5)
					|| (type2 == 2 && type1 == 5)) {
				if (spider.getState() == 2) {
					return;
				}

				Gdx.app.log("ContactListener", "SPIDER_FLY");
				spider.setShooted(false);
				float id;
				if (type1 == 2) { // contact.getFixtureB()
									// la con ruoi
					id = contact.getFixtureB().getDensity();
				} else { // contact.getFixtureA() la con ruoi
					id = contact.getFixtureA().getDensity();
				}
				Fly fly = flies[(int) (id - 8)];
				// An con nhen thi cham vao con ruoi
				if (fly.getJointed() && !fly.getDead()) {
					fly.setDead(true);
					fly.setState(2);
					PlayerManager.FLY_REMAIN--;
					PlayerManager.SCORE += 100;
					if (Settings.isSound) {
						Settings.playFlyDead();
					}

					// World positions are multiplied by 100 to get the stage pixel coordinates of
					// the boom.
					showBoom(fly.getBody().getPosition().x * 100, fly.getBody()
							.getPosition().y * 100);

					Settings.vibrate(300);
					// A kill before the counter reaches 5 continues the combo, capped at 2. Three
					// fast kills in a row show images 1 and 2 and then 2 again; a slow kill resets
					// to image 0.
					if (myTimer.getCounter() < 5) {
						myTimer.setCounter(0);
						PlayerManager.BONUS++;
						if (PlayerManager.BONUS > 2) {
							PlayerManager.BONUS = 2;
						}
						killImages[PlayerManager.BONUS]
								.setScale(5);
						// Drops from scale 5 to 1 in 0.1 s, holds for 1 s, then shrinks away in
						// 0.3 s.
						killImages[PlayerManager.BONUS]
								.addAction(Actions.sequence(
										Actions.scaleTo(1, 1, 0.1f),
										Actions.scaleTo(1, 1, 1f),
										Actions.scaleTo(0, 0, 0.3f)));
					} else {
						myTimer.setCounter(0);
						PlayerManager.BONUS = 0;
						killImages[0].setScale(5);
						killImages[0].addAction(Actions.sequence(
								Actions.scaleTo(1, 1, 0.1f),
								Actions.scaleTo(1, 1, 1f),
								Actions.scaleTo(0, 0, 0.3f)));

					}
					// Winning is checked right after the last fly is eaten, inside this contact
					// callback.
					if (PlayerManager.FLY_REMAIN <= 0) {
						winGame();
					}
				}
			}

			// Spider bi chet khi cham Bee
			if (((type1 == 2 && type2 == 6)
					|| (type2 == 2 && type1 == 6))
					&& Attr.GAME_STATE == 0) {
				// Spider states 2 and 3 make the spider immune to bees.
				if (spider.getState() == 2 || spider.getState() == 3) {
					return;
				}

				spider.setState(1);
				spider.setShooted(false);
				spider.deleteJoint();
				Settings.playSpiderDeadSound();
				Settings.vibrate(300);
				showBoom(spider.getBody().getPosition().x * 100, spider
						.getBody().getPosition().y * 100);
				gameOver();
			}

			// ADHESIVE WITH BULLET
			if ((type1 == 9 && type2 == 3)
					|| (type2 == 9 && type1 == 3)) {
				if (spider.getState() == 2) {
					return;
				}
				if (!spider.getShooted()) {
					return;
				}
				Settings.playContactSound();

				spider.setShooted(false);
				float id;
				if (type1 == 9) {
					id = contact.getFixtureA().getDensity();
				} else {
					id = contact.getFixtureB().getDensity();
				}
				Adhesive adhesive = adhesives[(int) (id - 13)];
				adhesive.setJointed(true);
				jointBody = adhesive.getBody();
			}

			// E WATER WITH BULLET
			if ((type1 == 10 && type2 == 3)
					|| (type2 == 10 && type1 == 3)) {
				if (spider.getState() == 2) {
					return;
				}
				if (!spider.getShooted()) {
					return;
				}
				Settings.playContactSound();

				spider.setShooted(false);
				float id;
				if (type1 == 10) {
					id = contact.getFixtureA().getDensity();
				} else {
					id = contact.getFixtureB().getDensity();
				}
				EWater eWater = eWaters[(int) (id - 14)];
				eWater.setJointed(true);
				jointBody = eWater.getBody();
			}

			// ADHESIVE WITH ...
			if (type1 == 9
					&& (type2 == 2
							|| type2 == 5
							|| type2 == 6
							|| type2 == 8
							|| type2 == 7 || type2 == 11)) {
				// Handles only pairs with the adhesive as fixture A; the next block mirrors it for
				// fixture B. The sticky flag lets an adhesive attach only its first contact.
				Adhesive adhesive = adhesives[(int) (contact.getFixtureA()
						.getDensity() - 13)];
				if (!adhesive.getSticky()) {
					adhesive.setSticky(true);
					adhesive.createJoint(bodyB);
				}
			}

			// ... WITH ADHESIVE
			if (type2 == 9
					&& (type1 == 2
							|| type1 == 5
							|| type1 == 6
							|| type1 == 8
							|| type1 == 7 || type1 == 11)) {
				Adhesive adhesive = adhesives[(int) (contact.getFixtureB()
						.getDensity() - 13)];
				if (!adhesive.getSticky()) {
					adhesive.setSticky(true);
					adhesive.createJoint(bodyA);
				}
			}

			// E WATER WITH SPIDER
			if (((type1 == 10 && type2 == 2)
					|| (type1 == 2 && type2 == 10))
					&& Attr.GAME_STATE == 0) {
				if (spider.getState() == 2 || spider.getState() == 3) {
					return;
				}

				spider.setState(1);
				spider.setShooted(false);
				spider.deleteJoint();
				// Only fixture A's body is switched off here; when the e-water is fixture B
				// nothing is disabled.
				if (type1 == 10) {
					// The world is locked during beginContact, so the e-water is switched off
					// after the step.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							bodyA.setActive(false);
						}
					});
				}
				Settings.playSpiderDeadSound();
				Settings.vibrate(300);
				gameOver();
			}

			// KHI E WATER VA BEE,BEETLE,DRAGON,FLY,FLYSICK
			if (type1 == 10
					&& (type2 == 6
							|| type2 == 8
							|| type2 == 11
							|| type2 == 7 || type2 == 5)) {
				// E-water sticks to the first insect it touches, in the same way as an adhesive,
				// and is looked up with a density offset of 14.
				EWater eWater = eWaters[(int) (contact.getFixtureA()
						.getDensity() - 14)];
				if (!eWater.getSticky()) {
					eWater.setSticky(true);
					eWater.createJoint(bodyB);
				}
			}

			// K E WATER VA BEE,BEETLE,DRAGON,FLY,FLYSICK
			if (type2 == 10
					&& (type1 == 6
							|| type1 == 8
							|| type1 == 11
							|| type1 == 7 || type1 == 5)) {
				EWater eWater = eWaters[(int) (contact.getFixtureB()
						.getDensity() - 14)];
				if (!eWater.getSticky()) {
					eWater.setSticky(true);
					eWater.createJoint(bodyA);
				}
			}

			// Bullet va Fly Sick
			if ((type1 == 3 && type2 == 11)
					|| (type2 == 3 && type1 == 11)) {
				if (spider.getState() == 2) {
					return;
				}
				if (!spider.getShooted()) {
					return;
				}
				Settings.playSilkBSound();

				spider.setShooted(false);
				// There is a single sick fly, so no density index is needed.
				flySick.setJointed(true);
				jointBody = flySick.getBody();
			}

			// CON NHEN VA CON RUOI SICK
			if (((type1 == 2 && type2 == 11)
					|| (type1 == 11 && type2 == 2))
					&& Attr.GAME_STATE == 0
					&& spider.getState() != 2
					&& spider.getState() != 3
					&& flySick.getJointed()) {
				spider.setState(1);
				spider.setShooted(false);
				spider.deleteJoint();
				Settings.playSpiderDeadSound();
				Settings.vibrate(300);
				showBoom(spider.getBody().getPosition().x * 100, spider
						.getBody().getPosition().y * 100);
				gameOver();
			}

		}
	};

	public Spider getSpider() {
		return spider;
	}

	/**
	 * x and y are stage pixels; the 40-pixel offset puts the image's (40,40) origin on the given
	 * point.
	 */
	private void showBoom(float x, float y) {
		boomImage.setPosition(x - 40, y - 40);
		boomImage.setScale(1, 1);
		// The first step keeps scale 1 for 0.3 s, then the image vanishes in 0.1 s.
		boomImage.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f),
				Actions.scaleTo(0, 0, 0.1f)));
	}

	/**
	 * Lifecycle pause from the app. Pausing is posted to the render thread and happens only if the
	 * game is running.
	 */
	@Override
	public void pause() {
		if (Attr.GAME_STATE == 0) {
			Gdx.app.postRunnable(new Runnable() {
				
				@Override
				public void run() {
					pauseGame();
				}
			});
		}
	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {
		// Any exception from disposing the timer is swallowed.
		try {
			if (myTimer != null)
				myTimer.dispose();
		} catch (Exception e) {
		}
	}

	@Override
	public void dispose() {
		stage.dispose();
		spriteBatch.dispose();
	}

	/**
	 * Fires the silk bullet toward each touch while playing. In other states the touch is consumed
	 * and nothing happens.
	 */
	private InputAdapter inputAdapter = new InputAdapter() {
		@Override
		public boolean touchDown(final int screenX, final int screenY,
				int pointer, int button) {
			if (Attr.GAME_STATE != 0) {
				return true;
			}
			// Converts screen pixels to world units with Y flipped. On a 1600x960 screen, a touch
			// at (800, 240) gives (4.0, 3.6).
			float touchX = (screenX / WScreen) * 8;
			float touchY = ((HScreen - screenY) / HScreen) * 4.8f;
			isPlaySoundFly = false;
			// A new shot releases every hooked insect, so the previous hook no longer holds.
			spider.setShooted(true);
			// Active Flies
			for (int i = 0; i < PlayerManager.FLY_NUMBER; i++) {
				flies[i].setJointed(false);
			}
			// Active Bee
			for (int i = 0; i < PlayerManager.BEE_NUMBER; i++) {
				bees[i].setJointed(false);
			}
			// Active Beetle
			for (int i = 0; i < PlayerManager.BEETLES_NUMBER; i++) {
				beetles[i].setJointed(false);
			}
			// active dragon
			for (int i = 0; i < PlayerManager.DRAGONFLY_NUMBER; i++) {
				dragonFlys[i].setJointed(false);
			}

			// Active FlySick
			if (PlayerManager.FLYSICK_NUMBER > 0) {
				flySick.setJointed(false);
			}

			Gdx.app.log("Touched", touchX + " : " + touchY);

			Vector2 spiderPosition = spider.getPosition();
			Vector2 direction = new Vector2(touchX - spiderPosition.x, touchY
					- spiderPosition.y);
			float angle = direction.angle();
			double radians = (angle * Math.PI) / 180;
			Gdx.app.log("Angle", "Angle  :" + radians);
			spider.getBullet().setTransform(spiderPosition.x,
					spiderPosition.y, 0);
			// The direction vector sets only the angle; the speed stays at the length of (10,10),
			// about 14.14 units per second. A touch up and to the right at 45 degrees keeps
			// (10,10).
			Vector2 velocity = new Vector2(10, 10);
			velocity.setAngle(angle);

			spider.getBullet().setLinearVelocity(velocity);
			spider.setJointFly(false);
			Settings.playShootSound();
			return super.touchDown(screenX, screenY, pointer, button);
		}

	};

	/**
	 * Back-key handling: while playing it pauses first and then asks to exit; when paused, won or
	 * lost it only asks. In any other state it does nothing.
	 */
	public void proccessKeyback() {
		if (Attr.GAME_STATE == 0) {
			pauseGame();
			game.showDialog(new IRequestHandler() {
				@Override
				public void yes() {
					game.showMainMenu();
				}

				@Override
				public void no() {
				}
			}, "Exit", "Do you want to exit?", "Exit", "Cancel");
		} else if (Attr.GAME_STATE == 4
				|| Attr.GAME_STATE == 1
				|| Attr.GAME_STATE == 3) {
			game.showDialog(new IRequestHandler() {
				@Override
				public void yes() {
					game.showMainMenu();
				}

				@Override
				public void no() {
				}
			}, "Exit", "Do you want to exit?", "Exit", "Cancel");
		}
	}

	/**
	 * Shows a note that bought items exist: it pops in over 0.2 s, holds for 3 s and shrinks away
	 * in 0.1 s, staying on the stage at scale 0 afterwards.
	 */
	private void showToastItem() {
		Texture toastTexture = NSManager
				.getTexture(NSManager.TOAST_ITEM);
		final Image toastImage = new Image(toastTexture);
		toastImage.setPosition(360, 408);
		stage.addActor(toastImage);
		
		toastImage.setScale(0);
		toastImage.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f),
				Actions.scaleTo(1, 1, 3f), Actions.scaleTo(0, 0, 0.1f)));
	}
}
