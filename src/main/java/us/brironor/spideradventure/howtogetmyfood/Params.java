/*
 * Persists money, sound settings, per-level stars and scores, the saved level index and
 * achievements in a private SharedPreferences store named DATA, copying values to and from static
 * fields of MoneyManager, Settings and PlayerManager. loadSunnetParam must run first, since every
 * other method reads the preferences field it sets. Per-item keys are a prefix plus the index,
 * such as STAR7 or ACHI_REC3. Writes use commit, which blocks until the data is stored.
 */
package us.brironor.spideradventure.howtogetmyfood;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.List;

public class Params {

	public static SharedPreferences preferences;

	public static final String PACKAGE_NAME = "us.brironor.spideradventure.howtogetmyfood";

	public static final String SMS_EXTRA_CODE = "studio_naturalselection";
	public static final String DEFAULT_PREFIX_NUMBER = "6711";
	public static final String DEFAULT_MESSAGE_CODE = "ADN";

	public static final String MONEY_NAME = "MONEY";
	public static final String DEFAULT_MESSAGE_CODE_LEVEL_2 = "CCSTYDSTF";
	public static final int DEFAULT_WEB_MONEY = 15000;

	public static final String KEY_MUSIC = "MUSIC";
	public static final String KEY_SOUND = "SOUND";
	public static final String KEY_VIBRATE = "VIBRATE";
	public static final String SETTING = "SETTING";

	public static final String STAR = "STAR";
	public static final String SCORE = "SCORE";

	public static final String LEVEL = "LEVEL";

	public static final String ACHI = "ACHI";
	public static final String ACHI_REC = "ACHI_REC";
	public static final String ACHI_COUNTER = "ACHI_COUNTER";
	public static final String KEY_STAR = "STAR";
	public static final String KEY_SCORE = "SCORE";

	// Opens the shared preferences store
	public static void loadSunnetParam(MainActivity activity) {
		preferences = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
	}

	// Save and load for My Project
	public static void loadMyParam(MainActivity activity) {
		loadMoney(activity);
		loadSetting(activity);

		// The star and score lists get 50 slots each only when empty. loadStars and loadScores use
		// set, which needs every slot to exist already.
		if (PlayerManager.STARS.size() == 0) {
			for (int i = 0; i < 50; i++) {
				PlayerManager.STARS.add("0");
				PlayerManager.SCORES.add(0);
			}
		}
		loadStars(activity);
		loadScores(activity);
		// A new array clears the achievement flags before loading, so keys absent from storage
		// read as false.
		PlayerManager.ACHI_REC = new boolean[15];
		loadAchi(activity);
		loadAchiCounter(activity);
	}

	public static void loadMoney(Context context) {
		try {
			// A missing key yields the 3000 default. An exception, such as the key holding a
			// non-int value, instead stores the current in-memory amount.
			MoneyManager.MONEY = preferences.getInt(MONEY_NAME, 3000);
		} catch (Exception e) {
			saveMoney(context);
		}
	}

	public static void saveMoney(Context context) {
		try {
			Editor editor = preferences.edit();
			editor.putInt(MONEY_NAME, MoneyManager.MONEY);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static void loadSetting(Context context) {
		try {
			Settings.isMusic = preferences.getBoolean(KEY_MUSIC, true);
			Settings.isSound = preferences.getBoolean(KEY_SOUND, true);
			Settings.isVibrate = preferences.getBoolean(KEY_VIBRATE, true);
		} catch (Exception e) {
			saveSetting(context);
		}
	}

	public static void saveSetting(Context context) {
		try {
			Editor editor = preferences.edit();
			editor.putBoolean(KEY_MUSIC, Settings.isMusic);
			editor.putBoolean(KEY_SOUND, Settings.isSound);
			editor.putBoolean(KEY_VIBRATE, Settings.isVibrate);
			editor.commit();
		} catch (Exception e) {
		}
	}

	// Load and save stars
	public static void loadStars(Context context) {
		// If key i cannot be read, slots before i keep their loaded values and slots from i on
		// keep their in-memory values, then all 50 are written back. For example, a failure at i =
		// 5 loads only slots 0 to 4.
		for (int i = 0; i < 50; i++) {
			try {
				PlayerManager.STARS.set(i, preferences.getString(STAR + i, "0"));
			} catch (Exception e) {
				saveStars(context);
				break;
			}
		}
	}

	public static void saveStars(Context context) {
		Editor editor = preferences.edit();
		for (int i = 0; i < 50; i++) {
			editor.putString(STAR + i, PlayerManager.STARS.get(i));
		}
		editor.commit();
	}

	/**
	 * index must lie in 0 to 49 or the list lookup throws. Apart from saveMoney and saveSetting,
	 * the save methods catch nothing.
	 */
	public static void saveStarAtIndex(Context context, int index) {
		Editor editor = preferences.edit();
		editor.putString(STAR + index, PlayerManager.STARS.get(index));
		editor.commit();
	}

	// Load and save Scores
	public static List<Integer> loadScores(Context context) {
		// Fills PlayerManager.SCORES in place and returns that same list, not a copy.
		for (int i = 0; i < 50; i++) {
			try {
				PlayerManager.SCORES.set(i, preferences.getInt(SCORE + i, 0));
			} catch (Exception e) {
				saveScores(context);
				break;
			}
		}
		return PlayerManager.SCORES;
	}

	public static void saveScores(Context context) {
		Editor editor = preferences.edit();
		for (int i = 0; i < 50; i++) {
			editor.putInt(SCORE + i, PlayerManager.SCORES.get(i));
		}
		editor.commit();
	}

	public static void saveLevel(Context context) {
		Editor editor = preferences.edit();
		editor.putInt(LEVEL, PlayerManager.LEVEL_INDEX_SAVED);
		editor.commit();
	}

	public static void saveScoreAtIndex(Context context, int index) {
		Editor editor = preferences.edit();
		editor.putInt(SCORE + index, PlayerManager.SCORES.get(index));
		editor.commit();
	}

	/**
	 * loadMyParam does not call this, so the saved level must be loaded separately. A missing key
	 * gives level 0.
	 */
	public static void loadLevel(Context context) {
		try {
			PlayerManager.LEVEL_INDEX_SAVED = preferences.getInt(LEVEL, 0);
		} catch (Exception e) {
			saveLevel(context);
		}
	}

	// Save and load Achievements
	public static void loadAchi(Context context) {
		// The 15 iterations match the array size set in loadMyParam, so that method must have
		// created the array first.
		for (int i = 0; i < 15; i++) {
			try {
				PlayerManager.ACHI_REC[i] = preferences.getBoolean(ACHI_REC + i, false);
			} catch (Exception e) {
				saveAchi(context);
				break;
			}
		}
	}

	public static void saveAchi(Context context) {
		Editor editor = preferences.edit();
		for (int i = 0; i < 15; i++) {
			editor.putBoolean(ACHI_REC + i, PlayerManager.ACHI_REC[i]);
		}
		editor.commit();
	}

	public static void saveAchiAtIndex(Context context, int index) {
		Editor editor = preferences.edit();
		editor.putBoolean(ACHI_REC + index, PlayerManager.ACHI_REC[index]);
		editor.commit();
	}

	// Save and load achi counter
	public static void saveAchiCounter(Context context) {
		// The three counters use the fixed keys ACHI_COUNTER0, ACHI_COUNTER1 and ACHI_COUNTER2,
		// which loadAchiCounter reads back in the same order.
		Editor editor = preferences.edit();
		editor.putInt(ACHI_COUNTER + 0, PlayerManager.ACHI_CLOCK);
		editor.putInt(ACHI_COUNTER + 1, PlayerManager.ACHI_SMOKE);
		editor.putInt(ACHI_COUNTER + 2, PlayerManager.ACHI_WATER);
		editor.commit();
	}

	public static void loadAchiCounter(Context context) {
		try {
			PlayerManager.ACHI_CLOCK = preferences.getInt(ACHI_COUNTER + 0, 0);
			PlayerManager.ACHI_SMOKE = preferences.getInt(ACHI_COUNTER + 1, 0);
			PlayerManager.ACHI_WATER = preferences.getInt(ACHI_COUNTER + 2, 0);
		} catch (Exception e) {
			saveAchiCounter(context);
		}
	}
}
