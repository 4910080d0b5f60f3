/*
 * Starts the game to its main menu and checks that NSManager.update returns true, SCREEN_STATE is
 * 1 and coins start at 3000, then prints the coin and settings values.
 */
package us.brironor.spideradventure.howtogetmyfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startShowsSplashThenMainMenuWithAssetsLoaded() {
		startToMainMenu();
		assertTrue(NSManager.update());
		assertEquals(1, Attr.SCREEN_STATE);
		assertEquals(3000, MoneyManager.MONEY);
		System.out.println("Main menu shown: coins " + MoneyManager.MONEY + ", music " + Settings.isMusic + ", sound "
				+ Settings.isSound + ", vibrate " + Settings.isVibrate);
	}
}
