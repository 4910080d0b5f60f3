/*
 * The fly the spider hunts: a gravity-free circle hovering about its start point. Its dead flag
 * picks the dead or the flying animation. setState turns gravity on when the fly is eaten and
 * marks it free when it is revived, and the next setJointed(false) clears that flag again.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;

import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxRenderer;

/**
 * The food (user data 5, density 8 + index). It hovers about its place; eaten (state 2) it falls as
 * a dead fly until a beetle revives it (state 0) and it flies back, free of the silk.
 */
public class Fly extends Insect {
	private boolean dead, free;
	private BMSSCMLFile.Animation flyAnimation, deadAnimation;

	public Fly(World world, Stage stage, float x, float y, int index) {
		super(world, BodyType.DynamicBody, x, y, 0.2f, 8 + index, 5);
		body.setGravityScale(0);
	}

	public void setAnimations(BMSSCMLFile file, BMSRenderObjectProducer producer) {
		this.producer = producer;
		flyAnimation = file.getAnimation("fly", "fly");
		deadAnimation = file.getAnimation("fly", "dead");
	}

	public boolean getDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

	/**
	 * True from a revival until the next shot: the silk has let the fly go and its line does not
	 * catch it again.
	 */
	public boolean getFree() {
		return free;
	}

	/**
	 * Each shot releases every fly, which ends a revived fly's freedom.
	 */
	@Override
	public void setJointed(boolean jointed) {
		super.setJointed(jointed);
		// setJointed(true) keeps free as it was, while setJointed(false) clears it.
		free = free && jointed;
	}

	/**
	 * 0 alive (revived), 2 eaten.
	 */
	public void setState(int state) {
		// Only the eaten state falls; every other state hovers without gravity.
		body.setGravityScale(state == 2 ? 1 : 0);
		if (state == 0) {
			jointed = false;
			free = true;
		}
	}

	public void update(float delta) {
		// The clock runs even while dead, so the dead animation keeps playing.
		time += delta;
		if (!dead) {
			// A small hover, 0.15 m sideways and 0.1 m up and down, at different periods so the
			// path is not a straight line.
			flyTo(0.15f * (float) Math.sin(time / 400), 0.1f * (float) Math.sin(time / 300));
		}
	}

	public void render(BMSLibgdxRenderer renderer, float delta) {
		draw(renderer, dead ? deadAnimation : flyAnimation);
	}
}
