/*
 * Android activity that hosts the game and carries out its platform calls. onCreate loads saved
 * values into Params before it builds NaturalSelection, so the game starts with them. Calls that
 * touch Android views move to the UI thread with runOnUiThread. Every answer going back into the
 * game is posted to the render thread with Gdx.app.postRunnable, so game state is only changed
 * there.
 */
package us.brironor.spideradventure.howtogetmyfood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import standin.AdBanner;
import standin.Leaderboard;
import standin.SmsBilling;

/**
 * The launcher: opens the saved data, starts the game, and does the platform calls the game asks
 * for through IContact. Dialog answers and the back key run on the game's render thread.
 */
public class MainActivity extends AndroidApplication implements IContact {
	/**
	 * Store page of this package, used both by the download button and in shared text.
	 */
	static final String STORE_LINK = "https://play.google.com/store/apps/details?id=" + Params.PACKAGE_NAME;

	private NaturalSelection game;
	final AdBanner adBanner = new AdBanner();
	final Leaderboard leaderboard = new Leaderboard();
	final SmsBilling billing = new SmsBilling();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values are loaded before the game object exists, so its first screen already sees
		// them.
		Params.loadSunnetParam(this);
		Params.loadMyParam(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		game = new NaturalSelection(this);
		initialize(game, config);
	}

	@Override
	public void onBackPressed() {
		// The back key arrives on the UI thread; posting it lets proccessKeyback run between
		// frames on the render thread, alongside the rest of the game logic.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.proccessKeyback();
			}
		});
	}

	// Saved data
	@Override
	public void getStars() {
		Params.loadStars(this);
	}

	@Override
	public void getScores() {
		Params.loadScores(this);
	}

	@Override
	public void loadLevel() {
		Params.loadLevel(this);
	}

	@Override
	public void loadAchi() {
		Params.loadAchi(this);
	}

	@Override
	public void saveMoney() {
		Params.saveMoney(this);
	}

	@Override
	public void saveSetting() {
		Params.saveSetting(this);
	}

	@Override
	public void saveLevel() {
		Params.saveLevel(this);
	}

	@Override
	public void saveAchiCounter() {
		Params.saveAchiCounter(this);
	}

	@Override
	public void saveAchiAtIndex(int index) {
		Params.saveAchiAtIndex(this, index);
	}

	@Override
	public void saveScoreAtIndex(int index) {
		Params.saveScoreAtIndex(this, index);
	}

	@Override
	public void saveStarAtIndex(int index) {
		Params.saveStarAtIndex(this, index);
	}

	// Dialogs and messages
	@Override
	public void showDialog(final IRequestHandler requestHandler, final String dialogTitle, final String dialogMessage,
			final String btnYesText, final String btnNoText) {
		// This is called from the render thread, but an AlertDialog must be built and shown on the
		// UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so neither the back key nor a touch outside can dismiss it
				// without a button being pressed.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setTitle(dialogTitle)
						.setMessage(dialogMessage).setCancelable(false)
						.setPositiveButton(btnYesText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The click comes on the UI thread; the answer is posted so that
								// yes() runs on the render thread, as IRequestHandler promises.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										requestHandler.yes();
									}
								});
							}
						});
				// A null btnNoText gives a one-button dialog, which showMessage relies on.
				if (btnNoText != null) {
					builder.setNegativeButton(btnNoText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									requestHandler.no();
								}
							});
						}
					});
				}
				builder.show();
			}
		});
	}

	/**
	 * A dialog whose answer needs no action.
	 */
	private void showMessage(String title, String message) {
		// Both answers do nothing, so the dialog only informs.
		showDialog(new IRequestHandler() {
			@Override
			public void yes() {
			}

			@Override
			public void no() {
			}
		}, title, message, "OK", null);
	}

	@Override
	public void showExit() {
		showDialog(new IRequestHandler() {
			@Override
			public void yes() {
				// Runs on the render thread, and finish closes the activity.
				finish();
			}

			@Override
			public void no() {
			}
		}, "Exit", "Do you want to exit?", "Exit", "Cancel");
	}

	@Override
	public void showToast(final String message, final int toast_time) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// toast_time is handed to Toast as its duration, such as Toast.LENGTH_SHORT.
				Toast.makeText(MainActivity.this, message, toast_time).show();
			}
		});
	}

	@Override
	public void showInfo() {
		showMessage(getString(R.string.app_name),
				"Swing on your silk, catch the flies and eat them all before the time runs out. Beware of bees!");
	}

	@Override
	public void showDownload() {
		// ACTION_VIEW lets the system open the store page in whatever app handles it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)));
	}

	@Override
	public void showShare() {
		share(STORE_LINK);
	}

	@Override
	public void shareFacebook(int score) {
		// The score and the store page go into the same plain-text share that showShare uses.
		share("I scored " + score + " catching flies! " + STORE_LINK);
	}

	private void share(String text) {
		// A plain-text send through the system chooser, so the player picks the app.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "Share"));
	}

	// Leaderboard
	@Override
	public void sendScore(int score) {
		// The score goes to the leaderboard field, whose best value showHighScore shows.
		leaderboard.submit(score);
	}

	@Override
	public void showHighScore() {
		showMessage("High score", "Best score: " + leaderboard.best());
	}

	// Coins by SMS
	@Override
	public void showBuyDefault(String text) {
		showDialog(new IRequestHandler() {
			@Override
			public void yes() {
				// This runs on the render thread, so MONEY changes there. Coins are added only
				// when billing.send returns true; pressing Cancel does nothing.
				if (billing.send(Params.DEFAULT_PREFIX_NUMBER, Params.DEFAULT_MESSAGE_CODE + " " + Params.SMS_EXTRA_CODE)) {
					MoneyManager.MONEY += Params.DEFAULT_WEB_MONEY;
					// The new balance is saved at once, so it survives the app closing.
					saveMoney();
					showToast("+" + Params.DEFAULT_WEB_MONEY + " coins", Toast.LENGTH_SHORT);
				} else {
					showToast("The payment did not go through", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void no() {
			}
		}, "Buy coins", text, "Buy", "Cancel");
	}

	// Ads
	@Override
	public void showATI() {
		adBanner.show();
	}

	@Override
	public void hideATI() {
		adBanner.hide();
	}

	@Override
	public void showMainMenu() {
		// Each screen change and game event, from showMainMenu down to fail, reports a named
		// moment to the ad banner.
		adBanner.moment("mainMenu");
	}

	@Override
	public void showStageMenu() {
		adBanner.moment("stageMenu");
	}

	@Override
	public void initGameScreen() {
		adBanner.moment("gameScreen");
	}

	@Override
	public void pause() {
		adBanner.moment("pause");
	}

	@Override
	public void pauseResume() {
		adBanner.moment("resume");
	}

	@Override
	public void success() {
		adBanner.moment("success");
	}

	@Override
	public void fail() {
		adBanner.moment("fail");
	}
}
