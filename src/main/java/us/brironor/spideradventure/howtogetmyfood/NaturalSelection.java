/*
 * Top-level libGDX game that builds one instance of each screen up front, switches between them,
 * and forwards platform requests such as saving, dialogs and sharing to the IContact supplied by
 * the host. Every switch records a code in Attr.SCREEN_STATE: 1 main menu, 2 stage menu, 3 level
 * menu, 4 shop, 5 game, 6 gif. proccessKeyback reads that code to decide where the back key leads.
 * Most switches are posted with Gdx.app.postRunnable so they take effect on a later frame on the
 * render thread, while the game-screen switches happen immediately.
 */
package us.brironor.spideradventure.howtogetmyfood;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;
import us.brironor.spideradventure.howtogetmyfood.screens.GifScreen;
import us.brironor.spideradventure.howtogetmyfood.screens.Intro;
import us.brironor.spideradventure.howtogetmyfood.screens.LevelMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.MainMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.ShopMenu;
import us.brironor.spideradventure.howtogetmyfood.screens.SplashLogo;
import us.brironor.spideradventure.howtogetmyfood.screens.StageMenu;

public class NaturalSelection extends Game {

	/**
	 * Host bridge: every method below that is not a screen switch just delegates to it.
	 */
	private IContact iContact;

	/**
	 * Screen captured by pause and cleared by resume; create restores it only when called after a
	 * pause with no resume in between.
	 */
	private Screen saveScreen = null;
	private SplashLogo splashLogo;
	private MainMenu mainMenu;
	private StageMenu stageMenu;
	private LevelMenu levelMenu;
	private ShopMenu shopMenu;
	private GameScreen gameScreen;
	private Intro introScreen;
	private GifScreen gifScreen;

	public NaturalSelection(IContact iContact) {
		this.iContact = iContact;
		initScreen();
	}

	/**
	 * Each screen is built once here and later switches reuse these instances, except the game
	 * screen, which showGameScreen and showGameNormal replace.
	 */
	public void initScreen() {
		splashLogo = new SplashLogo(this);
		mainMenu = new MainMenu(this);
		stageMenu = new StageMenu(this);
		levelMenu = new LevelMenu(this);
		shopMenu = new ShopMenu(this);
		gameScreen = new GameScreen(this);
		introScreen = new Intro(this);
		gifScreen = new GifScreen(this);
	}

	public void create() {
		if (saveScreen != null) {
			setScreen(saveScreen);
		} else {
			setScreen(splashLogo);
		}
	}

	/**
	 * Both NSManager managers must have been created by load and loadMusic before this runs.
	 */
	@Override
	public void dispose() {
		// Hides the current screen, then frees every texture, font, music and sound.
		super.dispose();
		NSManager.assets.dispose();
		NSManager.msAssets.dispose();
	}

	@Override
	public void pause() {
		saveScreen = getScreen();
		super.pause();
	}

	@Override
	public void resume() {
		saveScreen = null;
		super.resume();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	/**
	 * The platform call runs at once, before the posted runnable changes the screen on a later
	 * frame.
	 */
	public void showMainMenu() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Attr.SCREEN_STATE = 1;
				setScreen(mainMenu);
			}
		});
		iContact.showMainMenu();
	}

	public void showStageMenu() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Attr.SCREEN_STATE = 2;
				setScreen(stageMenu);
			}
		});
		iContact.showStageMenu();
	}

	public void showLevelMenu() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Attr.SCREEN_STATE = 3;
				setScreen(levelMenu);
			}
		});
	}

	public void showShopMenu() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Attr.SCREEN_STATE = 4;
				setScreen(shopMenu);
			}
		});
	}

	/**
	 * Levels 0, 3, 12, 20, 25, 30 and 40 show the intro screen first, so LEVEL_INDEX 12 shows
	 * INTRO_3. Those branches leave SCREEN_STATE unchanged, so the back key still follows the
	 * previous screen. Any other level goes straight to the game.
	 */
	public void showGameScreen() {
		switch (PlayerManager.LEVEL_INDEX) {
		case 0:
			introScreen.setPath(NSManager.INTRO_1);
			setScreen(introScreen);
			break;
		case 3:
			introScreen.setPath(NSManager.INTRO_2);
			setScreen(introScreen);
			break;
		case 12:
			introScreen.setPath(NSManager.INTRO_3);
			setScreen(introScreen);
			break;
		case 20:
			introScreen.setPath(NSManager.INTRO_4);
			setScreen(introScreen);
			break;
		case 25:
			introScreen.setPath(NSManager.INTRO_5);
			setScreen(introScreen);
			break;
		case 30:
			introScreen.setPath(NSManager.INTRO_6);
			setScreen(introScreen);
			break;
		case 40:
			introScreen.setPath(NSManager.INTRO_7);
			setScreen(introScreen);
			break;
		default:
			// Whenever a game screen already exists it is replaced by a new instance, so each
			// entry starts from a freshly constructed screen.
			if (gameScreen != null) {
				gameScreen = new GameScreen(this);
			}
			Attr.SCREEN_STATE = 5;
			setScreen(gameScreen);
			break;
		}
	}

	/**
	 * Same as the default branch of showGameScreen, without the intro check.
	 */
	public void showGameNormal() {
		if (gameScreen != null) {
			gameScreen = new GameScreen(this);
		}
		Attr.SCREEN_STATE = 5;
		setScreen(gameScreen);
		Gdx.app.log("ShowGameNormal", "Clicked");
	}

	public void showGif() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Attr.SCREEN_STATE = 6;
				setScreen(gifScreen);
			}
		});
	}

	// Call method from activity
	public void loadStars() {
		iContact.getStars();
	}

	public void loadScores() {
		iContact.getScores();
	}

	public void loadLevel() {
		iContact.loadLevel();
	}

	public void saveMoney() {
		iContact.saveMoney();
	}

	public void saveSetting() {
		iContact.saveSetting();
	}

	public void showATI() {
		iContact.showATI();
	}

	public void hideATI() {
		iContact.hideATI();
	}

	public void showExit() {
		iContact.showExit();
	}

	public void showInfo() {
		iContact.showInfo();
	}

	public void showDownload() {
		iContact.showDownload();
	}

	public void showShare() {
		iContact.showShare();
	}

	public void showHighScore() {
		iContact.showHighScore();
	}

	public void resumePause() {
		iContact.pauseResume();
	}

	public void initGameScreen() {
		iContact.initGameScreen();
	}

	public void showPause() {
		iContact.pause();
	}

	public void showSuccess() {
		iContact.success();
	}

	public void showFail() {
		iContact.fail();
	}

	public void showDefaultPayment(String text) {
		iContact.showBuyDefault(text);
	}

	public void showDialog(IRequestHandler requestHandler, String dialogTitle, String dialogMessage, String btnYesText, String btnNoText) {
		iContact.showDialog(requestHandler, dialogTitle, dialogMessage, btnYesText, btnNoText);
	}

	public void sendScore(int score) {
		iContact.sendScore(score);
	}

	public void saveLevel() {
		iContact.saveLevel();
	}

	public void loadAchi() {
		iContact.loadAchi();
	}

	public void saveAchiAtIndex(int index) {
		iContact.saveAchiAtIndex(index);
	}

	public void saveAchiCounter() {
		iContact.saveAchiCounter();
	}

	public void saveScoreAtIndex(int index) {
		iContact.saveScoreAtIndex(index);
	}

	public void saveStarAtIndex(int index) {
		iContact.saveStarAtIndex(index);
	}

	public void showToast(String message, int toast_time) {
		iContact.showToast(message, toast_time);
	}

	public void shareFacebook(int score) {
		iContact.shareFacebook(score);
	}

	/**
	 * Codes outside 1 to 6 are ignored. In state 5 the game screen handles the key itself, and in
	 * state 6 the gif screen is posted again.
	 */
	public void proccessKeyback() {
		switch (Attr.SCREEN_STATE) {
		case 1:
			showExit();
			break;
		case 2:
			showMainMenu();
			break;
		case 3:
			showStageMenu();
			break;
		case 4:
			showLevelMenu();
			break;
		case 5:
			gameScreen.proccessKeyback();
			break;
		case 6:
			showGif();
			break;
		}
	}
}
