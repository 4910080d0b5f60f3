/*
 * Beetle enemy that keeps gravity, so it stays on the ground. It is steered along x about its
 * start point while its walk animation plays.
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
 * A beetle (user data 8, density 12 + index) that walks to and fro on the ground; touching a dead
 * fly revives it.
 */
public class Beetle extends Insect {
	private BMSSCMLFile.Animation animation;

	public Beetle(World world, Stage stage, float x, float y, int index, GameScreen gameScreen) {
		super(world, BodyType.DynamicBody, x, y, 0.2f, 12 + index, 8);
	}

	public void setAnimations(BMSSCMLFile file, BMSRenderObjectProducer producer) {
		this.producer = producer;
		animation = file.getAnimation("beetle", "walk");
	}

	public void update(float delta) {
		if (tick(delta)) {
			// The target moves up to 1.5 m either side of home, one full cycle every 2π × 1500 ms,
			// about 9.4 s.
			float x = home.x + 1.5f * (float) Math.sin(time / 1500);
			// Only x is driven, at three times the gap, so gravity still sets the vertical speed.
			body.setLinearVelocity((x - body.getPosition().x) * 3, body.getLinearVelocity().y);
		}
	}

	public void render(BMSLibgdxRenderer renderer) {
		draw(renderer, animation);
	}
}
