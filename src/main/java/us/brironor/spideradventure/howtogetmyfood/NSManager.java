/*
 * Registers every texture, atlas, font, animation file, music track and sound effect the game uses
 * with two libGDX AssetManagers: one for graphics and fonts, one for audio. The managers then hand
 * out loaded assets by path. loadMusic and load only create the managers and queue work. update
 * must then be called repeatedly until it returns true, and only after that may the getters be
 * used. The path constants double as lookup keys, so a getter must receive the same string that
 * was queued.
 */
package us.brironor.spideradventure.howtogetmyfood;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import vn.sunnet.lib.bmspriter.BMSSCMLFile;
import vn.sunnet.lib.bmspriter.libgdxrenderer.BMSLibgdxSCMLAssetLoader;

public class NSManager {

	/**
	 * Graphics and fonts manager, created by load. It is null until then, so update, getProgress
	 * and the graphics getters fail before load runs.
	 */
	public static AssetManager assets = null;
	/**
	 * Audio manager, created by loadMusic. It is null until then, and both update and the audio
	 * getters depend on it.
	 */
	public static AssetManager msAssets = null;

	/**
	 * Music
	 */
	public final static String MUSIC_MAINMENU = "music/mainmenu.mp3";
	/**
	 * Prefix only: loadMusic appends a number from 1 to 10 and the extension, so the third track
	 * is "music/game3.mp3".
	 */
	public final static String MUSIC_GAME = "music/game";
	public final static String MUSIC_WIN = "music/win.mp3";
	public final static String MUSIC_LOSE = "music/lose.mp3";

	/**
	 * Sound
	 */
	public final static String SOUND_BUTTON = "music/button.mp3";
	public final static String SOUND_SHOOT = "music/shoot.mp3";
	public final static String SOUND_FLY = "music/silk_fly.mp3";
	public final static String SOUND_FLY_DEAD = "music/fly_dead.mp3";
	public final static String SOUND_SPIDER_DEAD = "music/spider_dead.mp3";
	public final static String SOUND_SILK = "music/silk.mp3";
	public final static String SOUND_CONTACT = "music/silk_contact.mp3";
	public final static String SOUND_B = "music/silk_b.mp3";
	public final static String SOUND_TICTAC = "music/tictac.mp3";
	public final static String SOUND_CUT = "music/cut.mp3";
	public final static String SOUND_DRAGON = "music/chuonchuon.mp3";

	/**
	 * Images
	 */
	public final static String SHARE = "images/share.png";
	public final static String SPIDER_MAIN = "images/insects/main/spider_main.png";
	public final static String BEE_MAIN = "images/insects/main/bee_main.png";
	public final static String FLY_MAIN = "images/insects/main/fly_main.png";
	public final static String KHOI = "images/insects/main/khoi.png";
	public final static String XOET = "images/insects/main/xoet.png";
	public final static String SHADOW = "images/insects/main/shadow.png";
	public final static String BG_MAIN = "images/menu/bg_main.jpg";
	public final static String BG_BLUR = "images/menu/bg_blur.png";
	public final static String BG_STAGE = "images/menu/bg_stage.jpg";
	public final static String BG_LEVEL = "images/menu/bg_level.png";
	public final static String ATLAS_BUTTONS = "images/buttons/buttons.atlas";
	public final static String ATLAS_SETTING = "images/setting/setting.atlas";
	public final static String ATLAS_STAGE_MENU = "images/menu/stage/stage_menu.atlas";
	public final static String ATLAS_SHOP = "images/menu/shop/shop.atlas";
	public final static String ATLAS_ITEMS = "images/menu/items.atlas";
	public final static String ATLAS_ACHI = "images/menu/achi/achiv.atlas";
	public final static String ATLAS_INSECTS = "images/insects/insects.atlas";
	public final static String SCML_INSECTS = "images/insects/insects.scml";
	public final static String ROPE = "images/insects/rope.png";
	public final static String SPIDER_WIN = "images/insects/win.png";
	public final static String SPIDER_SLEEP = "images/insects/sleep.png";
	public final static String SPIDER_LOSE = "images/insects/lose.png";
	public final static String BOOM = "images/insects/boom.png";
	public final static String SMOKER_SPIDER = "images/insects/khoi.png";
	public final static String KILL_ONE = "images/kill/kill1.png";
	public final static String KILL_TWO = "images/kill/kill2.png";
	public final static String KILL_THREE = "images/kill/kill3.png";
	public final static String TOAST_ITEM = "images/intros/toast_item.png";
	public final static String ADHESIVE = "images/insects/adhesive.png";
	public final static String EWATER = "images/insects/shock.png";

	/**
	 * Logo
	 */
	public final static String LOGO = "images/menu/logo.png";

	/**
	 * These end mid-name with no extension, so they work only as prefixes that must be completed
	 * before use.
	 */
	public final static String BG_GAME_NHOE = "images/maps/bgs/bg_";
	public final static String BG_STAGE_NET = "images/maps/bgs/bg_stage_";
	public final static String WIN = "images/menu/win.jpg";

	/**
	 * Fonts
	 **/
	public static final String FONT_A = "fonts/font_a_1.fnt";
	public static final String FONT_A_IMAGE = "fonts/font_a_1.png";
	public static final String FONT_B = "fonts/font_b.fnt";
	public static final String FONT_C = "fonts/font_c.fnt";

	/**
	 * Maps and Levels
	 */
	public final static String MAP = "images/maps/levels/Level ";

	public final static String INTRO_1 = "images/intros/intro1.jpg";
	public final static String INTRO_2 = "images/intros/intro2.jpg";
	public final static String INTRO_3 = "images/intros/intro3.jpg";
	public final static String INTRO_4 = "images/intros/intro4.jpg";
	public final static String INTRO_5 = "images/intros/intro5.jpg";
	public final static String INTRO_6 = "images/intros/intro6.jpg";
	public final static String INTRO_7 = "images/intros/intro7.jpg";

	/**
	 * Each call builds a new audio manager and queues the menu, win and lose tracks and ten
	 * numbered game tracks as streamed Music, and the short effects as Sound. It must run before
	 * update, getMusic or getSound.
	 */
	public static void loadMusic() {
		msAssets = new AssetManager();
		msAssets.load(MUSIC_MAINMENU, Music.class);
		// i runs from 0 to 9 and i + 1 gives track numbers 1 to 10, so an eleventh track file
		// would need this bound raised.
		for (int i = 0; i < 10; i++) {
			msAssets.load(MUSIC_GAME + (i + 1) + ".mp3", Music.class);
		}
		msAssets.load(MUSIC_WIN, Music.class);
		msAssets.load(MUSIC_LOSE, Music.class);
		msAssets.load(SOUND_BUTTON, Sound.class);
		msAssets.load(SOUND_SHOOT, Sound.class);
		msAssets.load(SOUND_FLY, Sound.class);
		msAssets.load(SOUND_FLY_DEAD, Sound.class);
		msAssets.load(SOUND_SPIDER_DEAD, Sound.class);
		msAssets.load(SOUND_SILK, Sound.class);
		msAssets.load(SOUND_CONTACT, Sound.class);
		msAssets.load(SOUND_B, Sound.class);
		msAssets.load(SOUND_TICTAC, Sound.class);
		msAssets.load(SOUND_CUT, Sound.class);
		msAssets.load(SOUND_DRAGON, Sound.class);
	}

	/**
	 * Creates a fresh graphics manager and queues every image, atlas, font and the animation file.
	 * None of them can be fetched until update reports completion.
	 */
	public static void load(NaturalSelection game) {
		assets = new AssetManager();
		assets.load(BG_MAIN, Texture.class);
		assets.load(BG_BLUR, Texture.class);
		assets.load(SPIDER_MAIN, Texture.class);
		assets.load(BEE_MAIN, Texture.class);
		assets.load(FLY_MAIN, Texture.class);
		assets.load(KHOI, Texture.class);
		assets.load(XOET, Texture.class);
		assets.load(SHADOW, Texture.class);
		assets.load(BG_STAGE, Texture.class);
		assets.load(BG_LEVEL, Texture.class);
		assets.load(SHARE, Texture.class);
		assets.load(ATLAS_BUTTONS, TextureAtlas.class);
		assets.load(ATLAS_SETTING, TextureAtlas.class);
		assets.load(ATLAS_STAGE_MENU, TextureAtlas.class);
		assets.load(ATLAS_SHOP, TextureAtlas.class);
		assets.load(ATLAS_ITEMS, TextureAtlas.class);
		assets.load(ATLAS_ACHI, TextureAtlas.class);
		assets.load(ATLAS_INSECTS, TextureAtlas.class);
		// AssetManager has no built-in loader for BMSSCMLFile, so this registration must come
		// before the next line's load call, which would otherwise be rejected for lacking a
		// loader.
		assets.setLoader(BMSSCMLFile.class, new BMSLibgdxSCMLAssetLoader());
		assets.load(SCML_INSECTS, BMSSCMLFile.class);
		assets.load(ROPE, Texture.class);
		assets.load(SPIDER_WIN, Texture.class);
		assets.load(SPIDER_SLEEP, Texture.class);
		assets.load(SPIDER_LOSE, Texture.class);
		assets.load(BOOM, Texture.class);
		assets.load(SMOKER_SPIDER, Texture.class);
		assets.load(KILL_ONE, Texture.class);
		assets.load(KILL_TWO, Texture.class);
		assets.load(KILL_THREE, Texture.class);
		assets.load(TOAST_ITEM, Texture.class);
		assets.load(ADHESIVE, Texture.class);
		assets.load(EWATER, Texture.class);
		// libGDX's font loader queues the page textures a .fnt file refers to as dependencies, so
		// they need no load call of their own.
		assets.load(FONT_A, BitmapFont.class);
		assets.load(FONT_B, BitmapFont.class);
		assets.load(FONT_C, BitmapFont.class);
	}

	/**
	 * Scales the graphics manager's 0 to 1 fraction to a percentage, so 0.25 becomes 25. Audio
	 * progress is not included.
	 */
	public static float getProgress() {
		return assets.getProgress() * 100;
	}

	/**
	 * The && short-circuits: msAssets.update() runs only once assets.update() has returned true,
	 * so audio loading advances only after all graphics finish. The result is true only when both
	 * queues are done.
	 */
	public static boolean update() {
		return assets.update() && msAssets.update();
	}

	/**
	 * Throws if the path was not queued or has not finished loading. The linear filter is
	 * reapplied on every call so the texture is smoothed when scaled.
	 */
	public static Texture getTexture(String path) {
		Texture tx = NSManager.assets.get(path, Texture.class);
		tx.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return tx;
	}

	/**
	 * Loads straight from the file and bypasses both managers, so the caller owns the returned
	 * texture and must dispose it; disposing assets or msAssets does not free it.
	 */
	public static Texture createTexture(NaturalSelection game, String path) {
		Texture tx = new Texture(path);
		tx.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return tx;
	}

	public static TextureAtlas getTextureAtlas(String path) {
		return NSManager.assets.get(path, TextureAtlas.class);
	}

	/**
	 * The filter is set on the texture behind the font's first region, so glyphs drawn at a scaled
	 * size are smoothed.
	 */
	public static BitmapFont getBitmapFont(String path) {
		BitmapFont font = NSManager.assets.get(path, BitmapFont.class);
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return font;
	}

	public static BMSSCMLFile getBMSSCMLFile(String path) {
		return NSManager.assets.get(path, BMSSCMLFile.class);
	}

	/**
	 * Music and Sound come from msAssets, not assets. The manager hands back the same instance for
	 * a path, so playback changes made through one caller are seen by all others.
	 */
	public static Music getMusic(String path) {
		return msAssets.get(path, Music.class);
	}

	public static Sound getSound(String path) {
		return msAssets.get(path, Sound.class);
	}
}
