/*
 * Static store of saved progress (stars, scores, achievements, level) and of the current level's
 * insect counts and start positions. initInsects fills the counts and arrays from LEVEL_INDEX, and
 * must run before anything reads them.
 */
package us.brironor.spideradventure.howtogetmyfood;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved progress (loaded and saved through Params) and the insects of the level being played.
 * Positions are in pixels of the 800 x 480 level.
 */
public class PlayerManager {
	public static List<String> STARS = new ArrayList<String>();
	public static List<Integer> SCORES = new ArrayList<Integer>();
	public static boolean[] ACHI_REC = new boolean[15];
	public static int ACHI_CLOCK, ACHI_SMOKE, ACHI_WATER;
	public static int LEVEL_INDEX, LEVEL_INDEX_SAVED, STAGE_INDEX;

	public static int STAR, SCORE, BONUS, FLY_REMAIN;
	public static int FLY_NUMBER, BEE_NUMBER, BEETLES_NUMBER, DRAGONFLY_NUMBER, ADHESIVES_NUMBER,
			EWATER_NUMBER, FLYSICK_NUMBER;
	public static float[] FLIES_X, FLIES_Y, BEES_X, BEES_Y, BEETLES_X, BEETLES_Y, DRAGONFLY_X,
			DRAGONFLY_Y, ADHESIVESX, ADHESIVESY, EWATERX, EWATERY;
	public static float FLY_SICK_X, FLY_SICK_Y;

	/**
	 * Level data for LEVEL_INDEX 0 to 49. The counts grow with the level, and each kind first
	 * appears on a level that shows its intro: bee 3, beetle 12, dragonfly 20, adhesive 25, e-water
	 * 30, sick fly 40. No path crosses another, the spider's start or its silk: the beetle walks
	 * the floor and bees patrol low; above them the flies and the sick fly hover in nine places on
	 * one side of the spider, with room for it between them, and on the other side the adhesive
	 * and the e-water sit under the dragonfly's loops.
	 */
	public static void initInsects() {
		int level = LEVEL_INDEX;
		// Level 0 has 2 flies and level 49 has 6. Bees start at 1 on level 3 and become 2 from
		// level 25.
		FLY_NUMBER = 2 + level / 10;
		BEE_NUMBER = level >= 3 ? 1 + level / 25 : 0;
		BEETLES_NUMBER = level >= 12 ? 1 : 0;
		DRAGONFLY_NUMBER = level >= 20 ? 1 : 0;
		ADHESIVES_NUMBER = level >= 25 ? 1 : 0;
		EWATER_NUMBER = level >= 30 ? 1 : 0;
		FLYSICK_NUMBER = level >= 40 ? 1 : 0;
		FLY_REMAIN = FLY_NUMBER;

		// Even levels put the flies at x 480 and the other side at x 0; odd levels use 80 and 400.
		int side = level % 2 == 0 ? 480 : 80, other = 480 - side;
		FLIES_X = new float[FLY_NUMBER];
		FLIES_Y = new float[FLY_NUMBER];
		for (int i = 0; i < FLY_NUMBER; i++) {
			// (i + level) % 3 picks one of three columns 120 apart, and % 9 / 3 picks one of three
			// rows 105 apart. On level 0 the two flies sit at (480, 200) and (600, 200).
			FLIES_X[i] = side + (i + level) % 3 * 120;
			FLIES_Y[i] = 200 + (i + level) % 9 / 3 * 105;
		}
		BEES_X = new float[BEE_NUMBER];
		BEES_Y = new float[BEE_NUMBER];
		for (int i = 0; i < BEE_NUMBER; i++) {
			// On level 3 the one bee starts at x 150 + 210 = 360, y 100.
			BEES_X[i] = 150 + (i * 300 + level * 70) % 500;
			BEES_Y[i] = 100 + i * 45;
		}
		BEETLES_X = new float[] { 100 + level * 90 % 600 };
		BEETLES_Y = new float[] { 55 };
		DRAGONFLY_X = new float[] { other + 200 };
		DRAGONFLY_Y = new float[] { 320 };
		ADHESIVESX = new float[] { other + 60 + level * 70 % 150 };
		ADHESIVESY = new float[] { 200 };
		EWATERX = new float[] { other + 210 + level * 70 % 150 };
		EWATERY = new float[] { 200 };
		// The sick fly takes the slot after the last fly: the same formula, with index FLY_NUMBER.
		FLY_SICK_X = side + (FLY_NUMBER + level) % 3 * 120;
		FLY_SICK_Y = 200 + (FLY_NUMBER + level) % 9 / 3 * 105;
	}
}
