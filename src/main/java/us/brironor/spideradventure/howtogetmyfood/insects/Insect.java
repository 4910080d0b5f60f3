/*
 * Package base class for the bodies in a level. createBody makes a fixed-rotation circle with a
 * density and an integer user data. Subclasses steer the body toward its home point with flyTo,
 * advance their animation clock with tick, and draw at 100 pixels per metre.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;

import us.brironor.spideradventure.howtogetmyfood.Attr;
import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxRenderer;

/**
 * A body in the level with its user data and a round fixture whose density carries its index. Units
 * are metres; times are milliseconds.
 */
abstract class Insect {
	protected final World world;
	protected final Body body;
	/**
	 * The start position, from which every movement offset is measured.
	 */
	protected final Vector2 home;
	protected boolean jointed;
	protected float time;
	protected BMSRenderObjectProducer producer;

	Insect(World world, BodyType type, float x, float y, float radius, float density, int userData) {
		this.world = world;
		body = createBody(world, type, x, y, radius, density, userData);
		home = new Vector2(x, y);
	}

	static Body createBody(World world, BodyType type, float x, float y, float radius, float density, int userData) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = type;
		bodyDef.position.set(x, y);
		bodyDef.fixedRotation = true;
		Body body = world.createBody(bodyDef);
		CircleShape shape = new CircleShape();
		shape.setRadius(radius);
		body.createFixture(shape, density);
		// Box2D copies the shape into the fixture, so the shape can be freed right away.
		shape.dispose();
		body.setUserData(userData);
		return body;
	}

	public Body getBody() {
		return body;
	}

	public boolean getJointed() {
		return jointed;
	}

	public void setJointed(boolean jointed) {
		this.jointed = jointed;
	}

	/**
	 * Advances the clock that moves and animates an enemy, unless the hourglass freezes it.
	 */
	protected boolean tick(float delta) {
		if (Attr.ITEMS_USING[0]) {
			// Under the hourglass, hovering bodies stop dead, while bodies with gravity keep their
			// vertical speed and so still fall.
			body.setLinearVelocity(0, body.getGravityScale() == 0 ? 0 : body.getLinearVelocity().y);
			return false;
		}
		time += delta;
		return true;
	}

	/**
	 * Flies toward home plus the offset (metres).
	 */
	protected void flyTo(float dx, float dy) {
		Vector2 position = body.getPosition();
		// Speed is three times the gap, so a body 0.5 m from its target moves at 1.5 m/s and slows
		// as it closes in.
		body.setLinearVelocity((home.x + dx - position.x) * 3, (home.y + dy - position.y) * 3);
	}

	protected void draw(BMSLibgdxRenderer renderer, BMSSCMLFile.Animation animation) {
		Vector2 position = body.getPosition();
		// Metres times 100 give pixels, and the sprite is flipped while the body moves left.
		renderer.draw(animation, producer, time, position.x * 100, position.y * 100, 1, 0,
				body.getLinearVelocity().x < 0);
	}
}
