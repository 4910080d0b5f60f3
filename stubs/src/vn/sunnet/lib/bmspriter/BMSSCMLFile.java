/*
 * Files are indexed as folder:file, with pivot defaults 0 and 1 that a key's object may override.
 * Animations are kept under entity/name, and getAnimation throws for a pair never loaded.
 */
package vn.sunnet.lib.bmspriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * Stand-in (stubs/) for the Spriter animation library, written for this game: a loaded SCML file.
 * It reads the folders' files (image name and pivot) and each entity's animations (length,
 * looping) with their timelines of timed keys; every timeline shows the image of its last key at
 * or before the time.
 */
public class BMSSCMLFile {
	private final ObjectMap<String, Animation> animations = new ObjectMap<String, Animation>();

	public BMSSCMLFile(FileHandle file) {
		Element root = new XmlReader().parse(file);
		ObjectMap<String, Key> files = new ObjectMap<String, Key>();
		for (Element folder : root.getChildrenByName("folder")) {
			for (Element f : folder.getChildrenByName("file")) {
				Key key = new Key();
				key.image = f.get("name");
				key.pivotX = f.getFloat("pivot_x", 0);
				key.pivotY = f.getFloat("pivot_y", 1);
				files.put(folder.get("id") + ":" + f.get("id"), key);
			}
		}
		for (Element entity : root.getChildrenByName("entity")) {
			for (Element a : entity.getChildrenByName("animation")) {
				Animation animation = new Animation(a.getFloat("length"), a.getBoolean("looping", true));
				for (Element timeline : a.getChildrenByName("timeline")) {
					Array<Key> keys = new Array<Key>();
					for (Element k : timeline.getChildrenByName("key")) {
						Element object = k.getChildByName("object");
						Key image = files.get(object.get("folder") + ":" + object.get("file"));
						Key key = new Key();
						key.time = k.getFloat("time", 0);
						key.image = image.image;
						key.x = object.getFloat("x", 0);
						key.y = object.getFloat("y", 0);
						key.angle = object.getFloat("angle", 0);
						key.scaleX = object.getFloat("scale_x", 1);
						key.scaleY = object.getFloat("scale_y", 1);
						key.pivotX = object.getFloat("pivot_x", image.pivotX);
						key.pivotY = object.getFloat("pivot_y", image.pivotY);
						keys.add(key);
					}
					animation.timelines.add(keys);
				}
				animations.put(entity.get("name") + "/" + a.get("name"), animation);
			}
		}
	}

	public Animation getAnimation(String entity, String name) {
		Animation animation = animations.get(entity + "/" + name);
		if (animation == null) {
			throw new GdxRuntimeException("No animation " + name + " in entity " + entity);
		}
		return animation;
	}

	public static class Animation {
		public final float length;
		public final boolean looping;
		private final Array<Array<Key>> timelines = new Array<Array<Key>>();

		Animation(float length, boolean looping) {
			this.length = length;
			this.looping = looping;
		}

		/**
		 * The key each timeline shows at time (milliseconds): looping animations wrap, the others
		 * hold their last key.
		 */
		public Array<Key> getKeys(float time, Array<Key> out) {
			// For example, with length 1000, time 2500 gives 500 when looping and 1000 when not.
			float t = looping ? time % length : Math.min(time, length);
			out.clear();
			for (Array<Key> keys : timelines) {
				// Before the first key's time, the first key is still shown.
				Key shown = keys.first();
				for (Key key : keys) {
					if (key.time <= t) {
						shown = key;
					}
				}
				out.add(shown);
			}
			return out;
		}
	}

	/**
	 * An object at a key: image name, position in pixels, angle in degrees, scale and pivot.
	 */
	public static class Key {
		public String image;
		public float time, x, y, angle, scaleX, scaleY, pivotX, pivotY;
	}
}
