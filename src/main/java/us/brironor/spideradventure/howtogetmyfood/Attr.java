/*
 * Global flags the screens and the level read and write: the current screen and game state, a
 * click flag, and bought and in-use flags for the three items.
 */
package us.brironor.spideradventure.howtogetmyfood;

/**
 * Shared state. SCREEN_STATE: 1 main, 2 stage, 3 level, 4 shop, 5 game, 6 gif. GAME_STATE: 0
 * playing, 1 paused, 3 won, 4 lost. Items: 0 hourglass, 1 smoke, 2 energy drink.
 */
public class Attr {
	public static int SCREEN_STATE;
	public static int GAME_STATE;
	public static boolean isClicked;
	public static boolean[] ITEMS_BUY = new boolean[3];
	public static boolean[] ITEMS_USING = new boolean[3];

	public static void resetItems() {
		for (int i = 0; i < 3; i++) {
			ITEMS_BUY[i] = false;
			ITEMS_USING[i] = false;
		}
	}
}
