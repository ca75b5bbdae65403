/*
 * Loads the game's textures, atlases, skin, fonts, music and sounds into public static fields that
 * other code reads directly, and releases them again in dispose. load must run once before any
 * field is used or dispose is called, because every field stays null until then. load ends by
 * opening the preferences store and initialising PrefsLoader. The class also holds a small
 * modular-exponent cipher, whose fixed key values live in shared static fields, and a generic
 * in-place array shuffle.
 */
package com.zalvevik.ZBHelpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class AssetLoader {
	
	
	public static Texture pattern_background,menu_background;
	public static Texture coming_soon;
	public static Texture logoTexture, dialog_background;
	public static TextureRegion logo;
	public static String CurrentMenu;
	public static TextureAtlas menu_atlas;
	public static TextureAtlas boxing_anim_atlas;
	public static Skin skin;
	public static Texture explostion_texture,balloon_texture,smoke_texture;
	public static TextureRegion[] explosion_regions,smoke_regions,balloon_regions;
	public static Music menuMusic;
	public static TextureAtlas char_anim_atlas;
	public static TextureAtlas gate_anim_atlas;
	public static BitmapFont shadow,whiteFont,font,font_white,font_black,font_label,font_display,font_display_small;
	
	

	// Sounds
	public static Sound canon_shoot_sound,click_sound;
	public static Sound gulel_stretch_sound,ball_hit_sound,gulel_shoot_sound,balloon_hit_sound,glass_break_sound;
	public static Sound level_cleared_sound,level_lost_sound;
	public static Sound mortar_shoot_sound,bomb_sound,bullet_hit_sound;
	public static Sound fruit_splash_sound;
	public static Sound coin, fall;

	 /**
	  * Key values shared by encrypt and decrypt; each call rewrites the first five before using
	  * them, so their earlier contents never matter.
	  */
	 static long primeP, primeQ, modulus, encryptExponent, decryptExponent, spareLongI,
	spareLongZ;
	/**
	 * Loads a generated font by base name, so "label-22" reads font/generated/label-22.fnt. Linear
	 * filtering smooths the glyph texture when it is scaled, and turning off integer positions
	 * lets text sit at fractional coordinates instead of whole pixels.
	 */
	private static BitmapFont displayFont(String assetName) {
		BitmapFont font = new BitmapFont(Gdx.files.internal("font/generated/" + assetName + ".fnt"), false);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.setUseIntegerPositions(false);
		return font;
	}
	/**
	 * Releases every texture, atlas, skin, font, music and sound that load creates. Calling it
	 * before load throws a NullPointerException on the first field, and afterwards the fields
	 * still point at the disposed objects.
	 */
	public static void dispose () {
		// We must dispose of the texture when we are finished.
		menu_background.dispose();
		pattern_background.dispose();
		coming_soon.dispose();
        menu_atlas.dispose();
        explostion_texture.dispose();
		smoke_texture.dispose();
		balloon_texture.dispose();
        char_anim_atlas.dispose();
        gate_anim_atlas.dispose();
        menuMusic.dispose();
        dialog_background.dispose();
        glass_break_sound.dispose();
        gulel_stretch_sound.dispose();
        gulel_shoot_sound.dispose();
		click_sound.dispose();
        ball_hit_sound.dispose();
        level_cleared_sound.dispose();
        balloon_hit_sound.dispose();
        level_lost_sound.dispose();
        bullet_hit_sound.dispose();
        bomb_sound.dispose();
        mortar_shoot_sound.dispose();
        canon_shoot_sound.dispose();
        fruit_splash_sound.dispose();
		coin.dispose();
		fall.dispose();
		logoTexture.dispose();
		boxing_anim_atlas.dispose();

		font_white.dispose();
		font_display.dispose();
		font_display_small.dispose();
		font_label.dispose();
		whiteFont.dispose();
		font_black.dispose();
        font.dispose();
        shadow.dispose();
		skin.dispose();

	}
	/**
	 * Sets the modulus to 31 × 37 = 1147 and the exponent to 7, then returns message^7 mod 1147
	 * through modexp. Because 7 × 463 = 3241 leaves 1 after division by 180, the least common
	 * multiple of 30 and 36, decrypt recovers any message from 0 to 1146.
	 */
	public static long encrypt(long message) {
		primeP = 31;
		primeQ = 37;
		modulus = primeP * primeQ;
		encryptExponent = 7;
		decryptExponent = 463;
		return AssetLoader.modexp(message, encryptExponent, modulus);
	}
	/**
	 * Uses the same key as encrypt but raises the cipher to 463, which undoes encrypt for values
	 * below 1147. Unlike encrypt, it needs an instance to call it.
	 */
	public long decrypt(long cipher) {
		primeP = 31;
		primeQ = 37;
		modulus = primeP * primeQ;
		encryptExponent = 7;
		decryptExponent = 463;
		return modexp(cipher, decryptExponent, modulus);
	}
	/**
	 * Order matters here: the skin is built from menu_atlas, so the atlas is created first. prefs
	 * is also assigned before PrefsLoader.initialize reads the stored skip time.
	 */
	public static void load(){
		font_display = displayFont("display-52");
		font_display_small = displayFont("display-30");
		font_label = displayFont("label-22");
		font_black=new BitmapFont(Gdx.files.internal("font/courier_new_black.fnt"), false);
		font_white=new BitmapFont(Gdx.files.internal("font/courier_new_white.fnt"), false);
		
		menuMusic = Gdx.audio.newMusic(Gdx.files.internal("sfx/loop.mp3"));
        menuMusic.setLooping(true);
		char_anim_atlas = new TextureAtlas(Gdx.files.internal("animations/char_anim.atlas"));
        gate_anim_atlas=new TextureAtlas(Gdx.files.internal("animations/gate_anim.atlas"));
		 boxing_anim_atlas=new TextureAtlas(Gdx.files.internal("animations/boxing.atlas"));



		menu_atlas = new TextureAtlas(Gdx.files.internal("ui/spritesheet.atlas"));
		skin = new Skin(Gdx.files.internal("ui/menuSkin.json"), AssetLoader.menu_atlas);
		logoTexture = new Texture(Gdx.files.internal("ui/logo.png"));
		
		logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		menu_background = new Texture(Gdx.files.internal("ui/menu_background.png"));
		menu_background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		dialog_background = new Texture(Gdx.files.internal("ui/dialog.png"));
		dialog_background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		pattern_background = new Texture(Gdx.files.internal("ui/background.png"));
		pattern_background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		coming_soon = new Texture(Gdx.files.internal("ui/coming_soon.png"));
		coming_soon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		
		// Takes the top-left 512 by 256 pixels of the logo image.
		logo = new TextureRegion(logoTexture,0,0, 512, 256);

        explosion_regions=new TextureRegion[16];

		balloon_texture=new Texture(Gdx.files.internal("animations/balloon_burst.png"));
        explostion_texture=new Texture(Gdx.files.internal("animations/explosion.png"));

		smoke_regions= new TextureRegion[10];
		smoke_texture = new Texture(Gdx.files.internal("animations/smoke.png"));

        int i=0;

		// Cuts the explosion sheet into a 4 by 4 grid of 64-pixel frames in row order; for
		// example, x = 1, y = 2 gives index 9 at pixel (64, 128).
		for (int y=0; y<4; y++) {
			for (int x=0; x<4; x++) {
				explosion_regions[i]=(new TextureRegion(explostion_texture,x*64,y*64,64,64));
				i++;
			}
		}

		i=0;
		// Ten 128-pixel square frames along the top row; frame 3 starts at x = 384.
		for (int x=0; x<10; x++) {
			smoke_regions[i]=(new TextureRegion(smoke_texture ,x*128,0,128,128));
			i++;
		}

		balloon_regions=new TextureRegion[5];

        i=0;
		// Five 59 by 68 frames side by side; frame 4 starts at x = 236.
		for (int x=0; x<5; x++) {
			balloon_regions[i]=(new TextureRegion(balloon_texture, x * 59, 0, 59, 68));
			i++;
		}


		// load sounds
		bomb_sound = Gdx.audio.newSound(Gdx.files.internal("data/bomb.mp3"));
		click_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/click.mp3"));
		level_cleared_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/level_completed.mp3"));

		fruit_splash_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/fruit_splash.mp3"));
		level_lost_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/levelLostSound.mp3"));
		gulel_stretch_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/gulel_stretch.mp3"));
		ball_hit_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/ball.mp3"));
		glass_break_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/glass1.mp3"));
		gulel_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/gulel_release.mp3"));
		balloon_hit_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/balloon.mp3"));
		mortar_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/mortar_shoot.mp3"));
		canon_shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/canon_shoot.mp3"));
		bullet_hit_sound = Gdx.audio.newSound(Gdx.files.internal("sfx/bullet_hit.mp3"));

		coin = Gdx.audio.newSound(Gdx.files.internal("data/coin.wav"));
		fall = Gdx.audio.newSound(Gdx.files.internal("data/fall.wav"));
        
		
		font = new BitmapFont(Gdx.files.internal("data/text.fnt"));
        // The negative y scale mirrors the glyphs vertically while shrinking them to a quarter of
        // their size; whiteFont below is shrunk to a tenth instead.
        font.getData().setScale(0.25f, -0.25f);

		whiteFont = new BitmapFont(Gdx.files.internal("data/whitetext.fnt"));
        whiteFont.getData().setScale(0.1f,-0.1f);
        
		shadow = new BitmapFont(Gdx.files.internal("data/shadow.fnt"));
        shadow.getData().setScale(0.25f,-0.25f);
		PrefsLoader.prefs = Gdx.app.getPreferences("KnockDown");
		PrefsLoader.initialize();
	}
	
	/**************************************************
     * Function: modexp                               *
     * Description: Performs modular exponentiation.  *
     **************************************************/
    public static long modexp(long x, long y, long p) {
            // Multiplies by x y times and reduces by p at each step, so result stays below p. For
            // example, x = 2, y = 3, p = 5 gives 2, then 4, then 8 % 5 = 3. The work grows
            // linearly with y, and a y of 0 or less returns 1.
            long result = 1;
            long count = 0 ;
            while( count < y ) {
                    result = (result * x) % p;
                    count++ ;
            }
            return result;
    }
    
	public static <E> void shuffleArray(E[] ar)
	{
		java.util.Random rnd = new java.util.Random();
		// Fisher–Yates shuffle in place: i walks down from the last index, and each slot swaps
		// with a random index from 0 to i. For length 3, i = 2 picks from 0..2, then i = 1 picks
		// from 0..1. Arrays of length 0 or 1 are left unchanged.
		for (int i = ar.length - 1; i > 0; i--)
		{
			int index = rnd.nextInt(i + 1);
			// Simple swap
			E a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}
}
