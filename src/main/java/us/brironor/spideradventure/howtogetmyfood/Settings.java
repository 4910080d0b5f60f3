/*
 * Global switches for music, sound and vibration, with helpers that play the menu, win and lose
 * music and the game sounds only while their switch is on. Music and sounds are fetched from
 * NSManager by path.
 */
package us.brironor.spideradventure.howtogetmyfood;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * Saved settings, and the music and sounds that play only while they are on.
 */
public class Settings {
	public static boolean isMusic = true;
	public static boolean isSound = true;
	public static boolean isVibrate = true;
	public static Music gameMusic;

	/**
	 * Starts the menu music when music is on, and stops it when it is off.
	 */
	public static void playMainMusic() {
		Music music = NSManager.getMusic(NSManager.MUSIC_MAINMENU);
		if (isMusic) {
			music.setLooping(true);
			music.play();
		} else {
			// Stopping here lets a call made after the switch is turned off silence music that is
			// already playing.
			music.stop();
		}
	}

	/**
	 * Stops the menu music whatever the switch says.
	 */
	public static void stopMainMusic() {
		NSManager.getMusic(NSManager.MUSIC_MAINMENU).stop();
	}

	public static void playWinMusic() {
		playMusic(NSManager.MUSIC_WIN);
	}

	public static void playLoseMusic() {
		playMusic(NSManager.MUSIC_LOSE);
	}

	private static void playMusic(String path) {
		// Win and lose music is started without any looping being set here; with music off nothing
		// plays.
		if (isMusic) {
			NSManager.getMusic(path).play();
		}
	}

	public static void playButtonSound() {
		playSound(NSManager.SOUND_BUTTON);
	}

	public static void playShootSound() {
		playSound(NSManager.SOUND_SHOOT);
	}

	public static void playFlySound() {
		playSound(NSManager.SOUND_FLY);
	}

	public static void playFlyDead() {
		playSound(NSManager.SOUND_FLY_DEAD);
	}

	public static void playSpiderDeadSound() {
		playSound(NSManager.SOUND_SPIDER_DEAD);
	}

	public static void playSilkSound() {
		playSound(NSManager.SOUND_SILK);
	}

	public static void playContactSound() {
		playSound(NSManager.SOUND_CONTACT);
	}

	public static void playSilkBSound() {
		playSound(NSManager.SOUND_B);
	}

	public static void playCutSound() {
		playSound(NSManager.SOUND_CUT);
	}

	private static void playSound(String path) {
		if (isSound) {
			NSManager.getSound(path).play();
		}
	}

	/**
	 * The duration is in milliseconds and reaches Gdx.input.vibrate only when vibration is on.
	 */
	public static void vibrate(int milliseconds) {
		if (isVibrate) {
			Gdx.input.vibrate(milliseconds);
		}
	}
}
