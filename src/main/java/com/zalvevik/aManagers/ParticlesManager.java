/*
 * Owns three particle effects loaded from the glass, stone and fruit break files, and forwards
 * update, draw, reset and dispose to all three in the same order.
 */
package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameObjects.ParticleEffects;

public class ParticlesManager {

    /**
     * These fields are static so that getFruitParticles works without an instance, but they stay
     * null until a constructor has run, and each new instance replaces them.
     */
    public static ParticleEffects glass_particles,stone_particles,fruit_particles;

    public ParticlesManager() {

        glass_particles = new ParticleEffects("glass_break.p");
        stone_particles = new ParticleEffects("stone_break.p");
        fruit_particles = new ParticleEffects("fruits_break.p");

    }

    public static ParticleEffects getFruitParticles() {
        return fruit_particles;
    }

    public void dispose(){

        glass_particles.dispose();
        stone_particles.dispose();
        fruit_particles.dispose();
    }

    public void draw(SpriteBatch batch) {

        glass_particles.draw(batch);
        stone_particles.draw(batch);
        fruit_particles.draw(batch);
    }

    public ParticleEffects getGlassParticles() {
        return glass_particles;
    }

    public ParticleEffects getStoneParticles() {
        return stone_particles;
    }

    public void reset() {

        glass_particles.reset();
        stone_particles.reset();
        fruit_particles.reset();
    }

    public void update(float dt) {
        glass_particles.update(dt);
        stone_particles.update(dt);
        fruit_particles.update(dt);
    }
}
