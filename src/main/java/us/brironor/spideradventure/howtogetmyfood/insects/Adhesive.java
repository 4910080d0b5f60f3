/*
 * Fixed round glue sensor, which is also the base of EWater. It draws its texture, and createJoint
 * welds a body to it after the physics step. The sticky flag lets the caller record that it
 * already holds a body.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Stage;

import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;

/**
 * A fixed drop of glue (user data 9, density 13 + index) that holds the first body it touches.
 */
public class Adhesive extends Insect {
	private final Texture texture;
	private boolean sticky;

	public Adhesive(World world, Stage stage, float x, float y, int index, GameScreen gameScreen) {
		// Density 13 + index and user data 9 are what mark this body as an adhesive.
		this(world, x, y, 13 + index, 9, NSManager.ADHESIVE);
	}

	Adhesive(World world, float x, float y, float density, int userData, String image) {
		super(world, BodyType.StaticBody, x, y, 0.3f, density, userData);
		// As a sensor it reports contacts but never pushes bodies.
		body.getFixtureList().first().setSensor(true);
		texture = NSManager.getTexture(image);
	}

	public boolean getSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	/**
	 * Welds other to this body after the physics step, since the world is locked during contacts.
	 */
	public void createJoint(final Body other) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				WeldJointDef jointDef = new WeldJointDef();
				// The weld is anchored at the other body's current place, so that body stays where
				// it touched the glue.
				jointDef.initialize(body, other, other.getPosition());
				world.createJoint(jointDef);
			}
		});
	}

	public void render(SpriteBatch batch, float delta) {
		// Metres times 100 give pixels, and the 60 x 60 image is centred on the body.
		batch.draw(texture, body.getPosition().x * 100 - 30, body.getPosition().y * 100 - 30, 60, 60);
	}
}
