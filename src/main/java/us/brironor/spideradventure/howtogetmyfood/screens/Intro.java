/*
 * Shows one full-screen picture whose asset path must be set with setPath before the screen is
 * shown, and hands over to normal play on the first touch anywhere. show creates the texture,
 * camera and batch, and hide disposes the texture and batch, so each showing loads the picture
 * again.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;

/**
 * Full-screen intro picture of a level. Any touch starts play. The texture is not preloaded, so
 * it is created on show and disposed on hide.
 */
public class Intro implements Screen {
	private NaturalSelection game;
	private String path;
	private Texture texture;
	private OrthographicCamera camera;
	private SpriteBatch spriteBatch;

	public Intro(NaturalSelection game) {
		this.game = game;
	}

	/**
	 * Read only in show, so a new path takes effect at the next show.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.begin();
		// Stretched to the 800 by 480 world the camera spans, whatever the picture's own size.
		spriteBatch.draw(texture, 0, 0, 800, 480);
		spriteBatch.end();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		texture = NSManager.createTexture(game, path);
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);
		spriteBatch = new SpriteBatch();
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Any pointer or button starts play at once; no release is awaited.
				game.showGameNormal();
				return true;
			}
		});
	}

	@Override
	public void hide() {
		// Texture and batch are made again in show, so they must be freed on every hide.
		texture.dispose();
		spriteBatch.dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
