package com.zalvevik.aManagers;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalvevik.GameObjects.ParticleEffects;

public class ParticlesManager {

    /**
     * These fields are static but set in the constructor. Each new instance replaces the effects
     * every static reader sees, and they stay null until one is built.
     */
    public static ParticleEffects glass_particlesManager,stone_particlesManager,fruit_particlesManager;

    public ParticlesManager() {

        glass_particlesManager = new ParticleEffects("glass_break.p");
        stone_particlesManager = new ParticleEffects("stone_break.p");
        fruit_particlesManager = new ParticleEffects("fruits_break.p");

    }

    public static ParticleEffects getFruit_particlesManager() {
        return fruit_particlesManager;
    }

    /**
     * This disposes the shared static effects. A new instance must be built before they are drawn
     * or updated again.
     */
    public void dispose(){

        glass_particlesManager.dispose();
        stone_particlesManager.dispose();
        fruit_particlesManager.dispose();
    }

    public void draw(SpriteBatch batch) {

        glass_particlesManager.draw(batch);
        stone_particlesManager.draw(batch);
        fruit_particlesManager.draw(batch);
    }

    public ParticleEffects getGlassParticlesManager() {
        return glass_particlesManager;
    }

    public ParticleEffects getStoneParticlesManager() {
        return stone_particlesManager;
    }

    public void reset() {

        glass_particlesManager.reset();
        stone_particlesManager.reset();
        fruit_particlesManager.reset();
    }

    public void update(float dt) {
        glass_particlesManager.update(dt);
        stone_particlesManager.update(dt);
        fruit_particlesManager.update(dt);
    }
}
