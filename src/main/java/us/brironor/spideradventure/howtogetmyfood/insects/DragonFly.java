/*
 * Dragonfly enemy: a gravity-free circle steered round a path about its start point, drawn with
 * its fly animation.
 */
package us.brironor.spideradventure.howtogetmyfood.insects;

import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;

import us.brironor.spideradventure.howtogetmyfood.screens.GameScreen;
import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxRenderer;

/**
 * A dragonfly (user data 7, density 11 + index) that flies wide loops about its place; the silk
 * that catches it is dragged along.
 */
public class DragonFly extends Insect {
	private BMSSCMLFile.Animation animation;

	public DragonFly(World world, Stage stage, float x, float y, int index, GameScreen gameScreen) {
		super(world, BodyType.DynamicBody, x, y, 0.2f, 11 + index, 7);
		body.setGravityScale(0);
	}

	public void setAnimations(BMSSCMLFile file, BMSRenderObjectProducer producer) {
		this.producer = producer;
		animation = file.getAnimation("dragonfly", "fly");
	}

	public void update(float delta) {
		if (tick(delta)) {
			// The y term runs twice as fast as the x term, so the target traces a figure eight 3 m
			// wide and 1.2 m tall. At time 0 the target is home itself.
			flyTo(1.5f * (float) Math.sin(time / 1200), 0.6f * (float) Math.sin(time / 600));
		}
	}

	public void render(BMSLibgdxRenderer renderer) {
		draw(renderer, animation);
	}
}
