/*
 * BMSLibgdxRenderer casts each result to TextureRegion.
 */
package vn.sunnet.lib.bmspriter;

/**
 * Stand-in (stubs/) for the Spriter animation library: gives the object a renderer draws for an
 * SCML image name.
 */
public interface BMSRenderObjectProducer {
	Object produce(String name);
}
