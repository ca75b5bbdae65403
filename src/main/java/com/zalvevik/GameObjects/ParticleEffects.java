/*
 * Plays many copies of one particle effect file. The prototype is loaded from effects/ with images
 * from the menu atlas, and copies come from a pool. setParticleEffect starts one at a point,
 * update advances the copies and returns finished ones to the pool, and draw renders the active
 * ones.
 */
package com.zalvevik.GameObjects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalvevik.ZBHelpers.AssetLoader;

public class ParticleEffects {

	private ParticleEffect prototype;
	private ParticleEffectPool pool;
	private Array<ParticleEffectPool.PooledEffect> effects;
	
	public ParticleEffects(String name) {
		initParticles(name);
	}
	
	public void dispose() { prototype.dispose(); }
	
	public void draw(SpriteBatch sb) {
		for(int i = 0; i < effects.size; i++) {
			effects.get(i).draw(sb);
		}
	}
	
	public void initParticles(String fileName) {
		prototype = new ParticleEffect();
		prototype.load(Gdx.files.internal
			("effects/" + fileName),
			AssetLoader.menu_atlas
		);
		prototype.start();
		
		// The pool starts empty and keeps at most 50 freed effects for reuse.
		pool = new ParticleEffectPool(prototype, 0, 50);
		effects = new Array<ParticleEffectPool.PooledEffect>();
	}
	
	public void reset() {
		for(int i = effects.size - 1; i >= 0; i--) {
			effects.get(i).free();
		}
		effects.clear();
	}
	
	public void setParticleEffect(float x, float y) {
		ParticleEffectPool.PooledEffect effect = pool.obtain();
		effect.setPosition(x, y);
		effects.add(effect);
	}
	
	public void update(float dt) {
		// Walking backward lets removeIndex drop finished effects without skipping the next one.
		for(int i = effects.size - 1 ; i >= 0; i--) {
			ParticleEffectPool.PooledEffect effect = effects.get(i);
			effect.update(dt);
			if(effect.isComplete()) {
				effect.free();
				effects.removeIndex(i);
			}
		}
	}
}
