/*
 * Finds the rigid body by name and subtracts its origin from each vertex and circle centre before
 * scaling. It creates one fixture per shape and throws when the name is absent.
 */
package aurelienribon.bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Stand-in (stubs/) for the Physics Body Editor loader, written for this game: reads the editor's
 * JSON export (rigid bodies by name, each with polygons and circles in units of the body's width)
 * and adds a named body's fixtures to a Box2D body, scaled.
 */
public class BodyEditorLoader {
	private final JsonValue rigidBodies;

	public BodyEditorLoader(FileHandle file) {
		rigidBodies = new JsonReader().parse(file).get("rigidBodies");
	}

	public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
		for (JsonValue rigidBody : rigidBodies) {
			if (!name.equals(rigidBody.getString("name"))) {
				continue;
			}
			JsonValue origin = rigidBody.get("origin");
			float ox = origin.getFloat("x"), oy = origin.getFloat("y");
			for (JsonValue polygon : rigidBody.get("polygons")) {
				float[] vertices = new float[polygon.size * 2];
				int i = 0;
				for (JsonValue point : polygon) {
					vertices[i++] = (point.getFloat("x") - ox) * scale;
					vertices[i++] = (point.getFloat("y") - oy) * scale;
				}
				PolygonShape shape = new PolygonShape();
				shape.set(vertices);
				attach(body, fixtureDef, shape);
			}
			for (JsonValue circle : rigidBody.get("circles")) {
				CircleShape shape = new CircleShape();
				shape.setPosition(shape.getPosition().set((circle.getFloat("cx") - ox) * scale,
						(circle.getFloat("cy") - oy) * scale));
				shape.setRadius(circle.getFloat("r") * scale);
				attach(body, fixtureDef, shape);
			}
			return;
		}
		throw new GdxRuntimeException("Name '" + name + "' was not found.");
	}

	private void attach(Body body, FixtureDef fixtureDef, Shape shape) {
		fixtureDef.shape = shape;
		body.createFixture(fixtureDef);
		shape.dispose();
	}
}
