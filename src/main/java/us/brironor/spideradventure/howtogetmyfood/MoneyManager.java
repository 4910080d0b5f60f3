/*
 * Global coin count: MainActivity adds bought coins to MONEY and saves it.
 */
package us.brironor.spideradventure.howtogetmyfood;

/**
 * The player's coins, loaded and saved through Params.
 */
public class MoneyManager {
	public static int MONEY;
	public static boolean SUB_MONEY;
}
