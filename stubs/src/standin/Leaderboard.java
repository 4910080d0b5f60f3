/*
 * best returns the highest score sent, or 0.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the online leaderboard, a sign-in service: keeps the scores sent on this
 * device.
 */
public class Leaderboard {
	public final List<Integer> scores = new ArrayList<Integer>();

	public void submit(int score) {
		scores.add(score);
	}

	public int best() {
		int best = 0;
		for (int score : scores) {
			best = Math.max(best, score);
		}
		return best;
	}
}
