/*
 * Logs each call; show and hide set visible.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the ad service: shows nothing real and records what it was asked (banner
 * shown or hidden, and the game's ad moments).
 */
public class AdBanner {
	public final List<String> asked = new ArrayList<String>();
	public boolean visible;

	public void show() {
		visible = true;
		asked.add("show");
	}

	public void hide() {
		visible = false;
		asked.add("hide");
	}

	public void moment(String name) {
		asked.add(name);
	}
}
