/*
 * For an unknown name, findRegion's null is returned as is.
 */
package vn.sunnet.lib.bmspriter.libgdxrenderer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import vn.sunnet.lib.bmspriter.BMSRenderObjectProducer;

/**
 * Stand-in (stubs/) for the Spriter animation library: gives the atlas region named by an SCML
 * image.
 */
public class BMSLibgdxROP_TextureAtlas implements BMSRenderObjectProducer {
	private final TextureAtlas atlas;

	public BMSLibgdxROP_TextureAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	@Override
	public Object produce(String name) {
		return atlas.findRegion(name);
	}
}
