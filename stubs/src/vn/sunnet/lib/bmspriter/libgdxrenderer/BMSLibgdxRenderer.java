/*
 * Each key's offset is scaled, mirrored and rotated about x, y, and its pivot becomes the draw
 * origin.
 */
package vn.sunnet.lib.bmspriter.libgdxrenderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;
import vn.sunnet.lib.bmspriter.BMSSCMLFile;

/**
 * Stand-in (stubs/) for the Spriter animation library: draws an entity's animation, as it is at a
 * time, with a SpriteBatch that the caller has begun.
 */
public class BMSLibgdxRenderer {
	private final SpriteBatch batch;
	private final Array<BMSSCMLFile.Key> keys = new Array<BMSSCMLFile.Key>();

	public BMSLibgdxRenderer(SpriteBatch batch) {
		this.batch = batch;
	}

	/**
	 * Draws the animation at time (milliseconds) with its origin at x, y (pixels), scaled, turned
	 * by angle (degrees) and mirrored when flipX is set.
	 */
	public void draw(BMSSCMLFile.Animation animation, BMSRenderObjectProducer producer, float time,
			float x, float y, float scale, float angle, boolean flipX) {
		float flip = flipX ? -1 : 1;
		float cos = MathUtils.cosDeg(angle), sin = MathUtils.sinDeg(angle);
		for (BMSSCMLFile.Key key : animation.getKeys(time, keys)) {
			TextureRegion region = (TextureRegion) producer.produce(key.image);
			float width = region.getRegionWidth() * key.scaleX * scale;
			float height = region.getRegionHeight() * key.scaleY * scale;
			float px = key.x * scale * flip, py = key.y * scale;
			float originX = width * key.pivotX, originY = height * key.pivotY;
			// flipX draws with x scale -1 and negates the key's own angle.
			batch.draw(region, x + px * cos - py * sin - originX, y + px * sin + py * cos - originY,
					originX, originY, width, height, flip, 1, angle + key.angle * flip);
		}
	}
}
