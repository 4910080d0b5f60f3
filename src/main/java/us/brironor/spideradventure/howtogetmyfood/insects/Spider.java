/*
 * The player's spider: a kinematic silk anchor, a dynamic spider body held to it by a rope joint,
 * and a sensor bullet. The caller moves the silk and sets shooted and jointFly. updateRope then
 * resets the rope length after a shot and reels the spider up while an insect is held. Once the
 * rope is removed on death, the rope methods do nothing.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import us.brironor.spideradventure.howtogetmyfood.NSManager;
import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxRenderer;

/**
 * The spider (user data 2) hangs by a rope from the silk end, which GameScreen moves, and shoots a
 * bullet (user data 3) that passes through what it touches. State: 0 normal, 1 dead, 2 smoke, 3
 * energy drink.
 */
public class Spider {
	/**
	 * Metres per second by which the rope shortens while reeling in.
	 */
	private static final float REEL_SPEED = 3;

	private final World world;
	private final Body body, silk, bullet;
	private RopeJoint rope;
	/**
	 * Where the silk was at the last updateRope, used to tell when the silk has moved.
	 */
	private final Vector2 lastSilk = new Vector2();
	private boolean shooted, jointFly, attach;
	private int state;
	private float time;
	private BMSRenderObjectProducer producer;
	private BMSSCMLFile.Animation normalAnimation, deadAnimation, powerAnimation;
	private final Texture ropeTexture, smokeTexture;

	public Spider(World world) {
		this.world = world;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.KinematicBody;
		// The silk starts at (4, 4.5) m, which is 400 x 450 pixels.
		bodyDef.position.set(4, 4.5f);
		silk = world.createBody(bodyDef);
		lastSilk.set(silk.getPosition());

		// The spider starts 1.2 m under the silk, the rope's full length, so the rope begins taut.
		body = Insect.createBody(world, BodyType.DynamicBody, 4, 3.3f, 0.25f, 1, 2);
		// Kept awake, since moving the silk or reeling in does not wake it.
		body.setSleepingAllowed(false);
		bullet = Insect.createBody(world, BodyType.DynamicBody, 4, 3.3f, 0.05f, 0.1f, 3);
		// Continuous collision, so a fast shot does not skip through thin bodies.
		bullet.setBullet(true);
		bullet.setGravityScale(0);
		bullet.getFixtureList().first().setSensor(true);
		// The spider and its bullet never collide.
		for (Fixture fixture : new Fixture[] { body.getFixtureList().first(), bullet.getFixtureList().first() }) {
			Filter filter = fixture.getFilterData();
			// In Box2D, fixtures that share a negative group index never collide, whatever their
			// category and mask bits.
			filter.groupIndex = -1;
			fixture.setFilterData(filter);
		}

		RopeJointDef ropeDef = new RopeJointDef();
		ropeDef.bodyA = silk;
		ropeDef.bodyB = body;
		ropeDef.localAnchorA.setZero();
		ropeDef.localAnchorB.setZero();
		ropeDef.maxLength = 1.2f;
		// The only rope; deleteJoint destroys it and sets it to null.
		rope = (RopeJoint) world.createJoint(ropeDef);

		ropeTexture = NSManager.getTexture(NSManager.ROPE);
		smokeTexture = NSManager.getTexture(NSManager.SMOKER_SPIDER);
	}

	public void setAnimations(BMSSCMLFile file, BMSRenderObjectProducer producer) {
		this.producer = producer;
		normalAnimation = file.getAnimation("spider", "normal");
		deadAnimation = file.getAnimation("spider", "dead");
		powerAnimation = file.getAnimation("spider", "power");
	}

	/**
	 * After a shot the rope takes the length to the silk's new place; while the silk holds an insect
	 * it reels the spider in.
	 */
	public void updateRope() {
		if (rope == null) {
			return;
		}
		float distance = silk.getPosition().dst(body.getPosition());
		// attach is set when a shot ends. The rope is reset only once the silk has moved, and then
		// to the current gap, so the spider hangs at its new distance instead of its old length.
		if (attach && !lastSilk.equals(silk.getPosition())) {
			attach = false;
			rope.setMaxLength(distance);
		}
		if (jointFly) {
			// Shortens the rope by REEL_SPEED times the frame time, starting from the smaller of
			// its length and the gap, and never below 0.1 m. With length 1.2, gap 1.0 and a 1/60 s
			// frame, it becomes 1.0 - 0.05 = 0.95.
			rope.setMaxLength(Math.max(0.1f, Math.min(rope.getMaxLength(), distance) - REEL_SPEED * Gdx.graphics.getDeltaTime()));
		}
		// Recorded on every call, so the next call sees only movement since this one.
		lastSilk.set(silk.getPosition());
	}

	public void updateSpider(float delta) {
		time += delta;
	}

	public void drawRope(SpriteBatch batch) {
		if (rope == null) {
			return;
		}
		Vector2 from = body.getPosition(), to = silk.getPosition();
		float angle = MathUtils.atan2(to.y - from.y, to.x - from.x) * MathUtils.radiansToDegrees;
		// The texture is stretched from the spider to the silk, 3 pixels thick, and rotated about
		// its left middle point by the angle between them.
		batch.draw(ropeTexture, from.x * 100, from.y * 100 - 1.5f, 0, 1.5f, from.dst(to) * 100, 3, 1, 1, angle, 0, 0,
				ropeTexture.getWidth(), ropeTexture.getHeight(), false, false);
	}

	/**
	 * Smoke hides the spider in a cloud.
	 */
	public void render(BMSLibgdxRenderer renderer, SpriteBatch batch) {
		Vector2 position = body.getPosition();
		if (state == 2) {
			batch.draw(smokeTexture, position.x * 100 - 40, position.y * 100 - 40, 80, 80);
			return;
		}
		// state 1 shows the dead animation, state 3 the power animation, and any other state the
		// normal one.
		renderer.draw(state == 1 ? deadAnimation : state == 3 ? powerAnimation : normalAnimation, producer, time,
				position.x * 100, position.y * 100, 1, 0, false);
	}

	/**
	 * The dead spider drops off the silk, after the physics step.
	 */
	public void deleteJoint() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (rope != null) {
					world.destroyJoint(rope);
					// Set to null so that updateRope, drawRope and a second call all skip it.
					rope = null;
				}
			}
		});
	}

	public Body getBody() {
		return body;
	}

	public Body getSilk() {
		return silk;
	}

	public Body getBullet() {
		return bullet;
	}

	public Vector2 getPosition() {
		return body.getPosition();
	}

	public Vector2 getSilkPosition() {
		return silk.getPosition();
	}

	/**
	 * A copy, since a posted runnable reads it after the step.
	 */
	public Vector2 getBulletPosition() {
		return bullet.getPosition().cpy();
	}

	public boolean getShooted() {
		return shooted;
	}

	public void setShooted(boolean shooted) {
		// Only a change from true to false, the end of a shot, arms attach.
		if (this.shooted && !shooted) {
			attach = true;
		}
		this.shooted = shooted;
	}

	public void setJointFly(boolean jointFly) {
		this.jointFly = jointFly;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
