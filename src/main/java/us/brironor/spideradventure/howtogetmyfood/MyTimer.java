/*
 * Level clock that reposts itself on the render thread every frame until it is stopped or the time
 * is up. Only while GAME_STATE is 0 does it count the 60 seconds down, count the time since the
 * last kill up, and count each active item's time down. An item is ended when its time runs out,
 * and GameScreen.gameOver is called when the level time reaches zero.
 */
package us.brironor.spideradventure.howtogetmyfood;

import com.badlogic.gdx.Gdx;

import us.brironor.spideradventure.howtogetmyfood.insects.Spider;
import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;

/**
 * The level clock. It runs once a frame on the render thread (it posts itself again each frame) and
 * counts only while playing: 60 seconds down, the seconds since the last kill, and each item's time.
 */
public class MyTimer implements Runnable {
	private final GameScreen gameScreen;
	private float time = 60;
	/**
	 * Starts past the 5-second combo window, so the first kill is not a combo.
	 */
	private float counter = 6;
	private final float[] itemTimes = new float[3];
	private boolean running = true;

	public MyTimer(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		Gdx.app.postRunnable(this);
	}

	@Override
	public void run() {
		// Returning without posting ends the chain; stopTimer and dispose both lead here.
		if (!running) {
			return;
		}
		// When the game is paused or ended the timer still reposts, so the clock resumes on the
		// next playing frame.
		if (Attr.GAME_STATE == 0) {
			float delta = Gdx.graphics.getDeltaTime();
			time -= delta;
			counter += delta;
			for (int i = 0; i < 3; i++) {
				if (itemTimes[i] > 0) {
					itemTimes[i] -= delta;
					if (itemTimes[i] <= 0) {
						endItem(i);
					}
				}
			}
			// At zero the time is clamped and gameOver is called just once, because the clock no
			// longer posts itself.
			if (time <= 0) {
				time = 0;
				gameScreen.gameOver();
				return;
			}
		}
		Gdx.app.postRunnable(this);
	}

	private void endItem(int index) {
		Attr.ITEMS_USING[index] = false;
		Spider spider = gameScreen.getSpider();
		// Smoke (item 1) is spider state 2 and the energy drink (item 2) state 3.
		if (index > 0 && spider.getState() == index + 1) {
			spider.setState(0);
		}
	}

	/**
	 * Whole seconds left, rounded up.
	 */
	public int getTime() {
		return (int) Math.ceil(time);
	}

	public int getCounter() {
		return (int) counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public void setTimeItem0(int seconds) {
		startItem(0, seconds);
	}

	public void setTimeItem1(int seconds) {
		startItem(1, seconds);
		// The smoke also puts the spider into state 2 at every call, including each resume.
		gameScreen.getSpider().setState(2);
	}

	public void setTimeItem2(int seconds) {
		startItem(2, seconds);
	}

	/**
	 * Starts the item's clock. A call while it runs (each resume) leaves its time as it is, so the
	 * item ends on time across pauses.
	 */
	private void startItem(int index, int seconds) {
		if (itemTimes[index] <= 0) {
			itemTimes[index] = seconds;
		}
	}

	public void stopTimer() {
		running = false;
	}

	public void dispose() {
		running = false;
	}
}
