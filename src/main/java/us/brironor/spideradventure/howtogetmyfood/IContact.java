/*
 * Calls the game makes into the host platform: menu and ad moments, loading and saving progress,
 * dialogs, toasts, sharing, scores and coin purchase, all carried out by MainActivity.
 */
package us.brironor.spideradventure.howtogetmyfood;

/**
 * Platform calls that NaturalSelection forwards to the activity.
 */
public interface IContact {
	void showMainMenu();

	void showStageMenu();

	void getStars();

	void getScores();

	void loadLevel();

	void saveMoney();

	void saveSetting();

	void showATI();

	void hideATI();

	void showExit();

	void showInfo();

	void showDownload();

	void showShare();

	void showHighScore();

	void pauseResume();

	void initGameScreen();

	void pause();

	void success();

	void fail();

	void showBuyDefault(String text);

	/**
	 * The answer arrives through requestHandler, and MainActivity shows no second button when
	 * btnNoText is null.
	 */
	void showDialog(IRequestHandler requestHandler, String dialogTitle, String dialogMessage, String btnYesText, String btnNoText);

	void sendScore(int score);

	void saveLevel();

	void loadAchi();

	void saveAchiAtIndex(int index);

	void saveAchiCounter();

	void saveScoreAtIndex(int index);

	void saveStarAtIndex(int index);

	/**
	 * toast_time is passed on as the toast's duration.
	 */
	void showToast(String message, int toast_time);

	void shareFacebook(int score);
}
