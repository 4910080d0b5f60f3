/*
 * Sick fly: a gravity-free circle with density 1 and user data 11 that hovers about its start
 * point and is drawn with its own animation.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;

import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxRenderer;

/**
 * A sick fly (user data 11) that hovers like a fly; caught and touched, it kills the spider.
 */
public class FlySick extends Insect {
	private BMSSCMLFile.Animation animation;

	public FlySick(World world, Stage stage, float x, float y) {
		super(world, BodyType.DynamicBody, x, y, 0.2f, 1, 11);
		body.setGravityScale(0);
	}

	public void setAnimations(BMSSCMLFile file, BMSRenderObjectProducer producer) {
		this.producer = producer;
		animation = file.getAnimation("flysick", "fly");
	}

	public void update(float delta) {
		if (tick(delta)) {
			// The same offsets as a fly, 0.15 m and 0.1 m, on shorter periods so it jitters
			// faster. The hourglass stops it through tick.
			flyTo(0.15f * (float) Math.sin(time / 350), 0.1f * (float) Math.sin(time / 250));
		}
	}

	public void render(BMSLibgdxRenderer renderer) {
		draw(renderer, animation);
	}
}
