/*
 * Shows a logo while game assets load in the background, then switches to the main menu. show
 * builds an 800x480 camera, batch and stage, then calls init, which starts loading through
 * NSManager and queues the logo animation. Each render frame draws the loading percentage,
 * advances the stage and polls NSManager.update. The screen leaves only when loading is reported
 * done and the logo animation has set isMoved, so whichever of the two finishes last triggers the
 * switch.
 */
package us.brironor.spideradventure.howtogetmyfood.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import us.brironor.spideradventure.howtogetmyfood.NSManager;
import us.brironor.spideradventure.howtogetmyfood.NaturalSelection;

public class SplashLogo implements Screen {
    public NaturalSelection game;

    private BitmapFont loadBitmapFont;
    private OrthographicCamera camera;
    private SpriteBatch spriteBatch;
    private float loading;
    private Stage stage;
    private Texture logoTexture;
    /**
     * Set by the last action of the logo sequence; cleared just before showMainMenu so later
     * frames cannot call it a second time.
     */
    private boolean isMoved;

    public SplashLogo(NaturalSelection game) {
        this.game = game;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        // Shows the value read on the previous frame, since loading is only updated further down
        // in render.
        loadBitmapFont.draw(spriteBatch,
                "Loading " + (int) loading + "%", 15, 68);
        spriteBatch.end();

        stage.act();
        stage.draw();

        loading = NSManager.getProgress();
        // A true result is treated as loading finished, and the shown figure is pinned to 100 even
        // if getProgress returned less.
        if (NSManager.update()) {
            loading = 100;
            if (isMoved) {
                isMoved = false;
                game.showMainMenu();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    private void init() {
        NSManager.load(game);
        NSManager.loadMusic();
        logoTexture = new Texture(Gdx.files.internal(NSManager.LOGO));
        logoTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Image logoImage = new Image(logoTexture);
        logoImage.setPosition(121.5f, 119.5f);
        stage.addActor(logoImage);
        Color logoColor = logoImage.getColor();
        // Starts fully transparent so the alpha action queued below fades it in.
        logoImage.setColor(logoColor.r, logoColor.g, logoColor.b, 0);
        loadBitmapFont = new BitmapFont(Gdx.files.internal(NSManager.FONT_A),
                Gdx.files.internal(NSManager.FONT_A_IMAGE), false);
        loadBitmapFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // Fades in over 3 seconds, then rises from y 119.5 to 229 over 1.5 seconds with an elastic
        // overshoot; the final action returns true so it runs once and marks the animation
        // finished.
        logoImage.addAction(Actions.sequence(Actions.alpha(1, 3), Actions.moveTo(121.5f, 229, 1.5f, Interpolation.elasticOut), new Action() {
            @Override
            public boolean act(float delta) {
                isMoved = true;
                return true;
            }
        }));
    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 800, 480);
        camera.position.set(400, 240, 0);
        spriteBatch = new SpriteBatch();
        stage = new Stage(new StretchViewport(800, 480, camera));
        init();
    }

    @Override
    public void hide() {
        logoTexture.dispose();
        loadBitmapFont.dispose();
        spriteBatch.dispose();
        stage.dispose();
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
