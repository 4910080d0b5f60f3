/*
 * initialize fills the static application and current that step uses, so step works only after an
 * activity is initialized and drives the latest one. The listener must be a Game, because step
 * casts it to read the screen.
 */
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Properties;

/**
 * Stand-in (stubs/, test class path only) for libGDX's Android host, which needs a GL surface: a
 * Robolectric shadow of AndroidApplication whose initialize runs the game on libGDX's headless
 * backend. GL calls draw nothing, the app's own assets serve Gdx.files, the screen is 800 x 480,
 * input keeps the game's processor so a caller can deliver touches and keys, and a caller steps
 * frames of 1/60 s. The activity's pause, resume and destroy reach the game. Textures, Box2D, AssetManager
 * and actions run for real.
 */
@Implements(AndroidApplication.class)
public class ShadowAndroidApplication extends ShadowActivity {
	public static final float DELTA = 1 / 60f;
	private static HeadlessApplication application;
	private static ApplicationListener current;
	private static Screen shown;

	@RealObject
	private AndroidApplication realApplication;
	private ApplicationListener listener;
	private boolean firstResume = true;

	@Implementation
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) throws IOException {
		this.listener = current = listener;
		// The headless loop is left out: frames run only when step() is called.
		application = new HeadlessApplication(listener) {
			@Override
			protected void mainLoop() {
			}
		};
		// The game's debug lines would flood the output: errors only.
		application.setLogLevel(Application.LOG_ERROR);
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Shaders compile and link, and every object made gets the name 1.
						if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
							((IntBuffer) args[2]).put(0, 1);
						}
						Class<?> type = method.getReturnType();
						if (type == String.class || type == int.class) {
							return type == int.class ? (Object) 1 : "";
						}
						return type == void.class || !type.isPrimitive() ? null
								: java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
					}
				});
		MockGraphics graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 800;
			}

			@Override
			public int getHeight() {
				return 480;
			}

			@Override
			public float getDeltaTime() {
				return DELTA;
			}
		};
		graphics.setGL20(gl);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = graphics;
		Gdx.input = new MockInput() {
			private InputProcessor processor;

			@Override
			public void setInputProcessor(InputProcessor processor) {
				this.processor = processor;
			}

			@Override
			public InputProcessor getInputProcessor() {
				return processor;
			}
		};
		Properties testConfig = new Properties();
		testConfig.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		final File assets = new File(testConfig.getProperty("android_merged_assets"));
		final Files files = new HeadlessFiles();
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						if (method.getName().equals("internal")) {
							File file = new File((String) args[0]);
							return new HeadlessFileHandle(file.isAbsolute() ? file : new File(assets, file.getPath()),
									FileType.Internal);
						}
						return method.invoke(files, args);
					}
				});
		// Here create and resize run inside initialize, whereas libGDX's AndroidApplication calls
		// them later from its GL surface callbacks.
		listener.create();
		listener.resize(800, 480);
	}

	/**
	 * Runs frames of 1/60 s: the runnables posted to the game, then its render.
	 */
	public static void step(int frames) {
		for (int i = 0; i < frames; i++) {
			application.executeRunnables();
			((MockGraphics) Gdx.graphics).incrementFrameId();
			current.render();
			Screen screen = ((Game) current).getScreen();
			if (screen != shown) {
				shown = screen;
				System.out.println("[host] screen shown: " + screen.getClass().getSimpleName());
			}
		}
	}

	@Implementation
	protected void onResume() {
		reflector(ActivityReflector.class, realApplication).onResume();
		if (!firstResume) {
			listener.resume();
		}
		firstResume = false;
	}

	@Implementation
	protected void onPause() {
		reflector(ActivityReflector.class, realApplication).onPause();
		listener.pause();
	}

	@Implementation
	protected void onDestroy() {
		reflector(ActivityReflector.class, realApplication).onDestroy();
		listener.dispose();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onResume();

		@Direct
		void onPause();

		@Direct
		void onDestroy();
	}
}
