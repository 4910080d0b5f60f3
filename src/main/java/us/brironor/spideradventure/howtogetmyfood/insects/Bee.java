/*
 * Bee enemy: a dynamic circle that ignores gravity and is steered back and forth along x about its
 * start point, drawn with its fly animation.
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
 * A bee (user data 6, density 10 + index) that patrols a metre either side of its place; touching
 * the spider kills it.
 */
public class Bee extends Insect {
	private BMSSCMLFile.Animation animation;

	public Bee(World world, Stage stage, float x, float y, int index, GameScreen gameScreen) {
		super(world, BodyType.DynamicBody, x, y, 0.2f, 10 + index, 6);
		body.setGravityScale(0);
	}

	public void setAnimations(BMSSCMLFile file, BMSRenderObjectProducer producer) {
		this.producer = producer;
		animation = file.getAnimation("bee", "fly");
	}

	public void update(float delta) {
		if (tick(delta)) {
			// sin(time / 1000) moves the target from 1 m left of home to 1 m right of it. One full
			// swing takes 2π × 1000 ms, about 6.3 s.
			flyTo((float) Math.sin(time / 1000), 0);
		}
	}

	public void render(BMSLibgdxRenderer renderer, float delta) {
		draw(renderer, animation);
	}
}
