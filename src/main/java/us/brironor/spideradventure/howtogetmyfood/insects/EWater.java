/*
 * Glue that draws the electric-water texture and carries user data 10; otherwise it behaves
 * exactly as an Adhesive.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;

import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;

/**
 * Electric water (user data 10, density 14 + index): it kills the spider and holds the first other
 * body it touches, as an adhesive does.
 */
public class EWater extends Adhesive {

	public EWater(World world, Stage stage, float x, float y, int index, GameScreen gameScreen) {
		// All body and joint behaviour comes from the Adhesive constructor it calls.
		super(world, x, y, 14 + index, 10, NSManager.EWATER);
	}
}
