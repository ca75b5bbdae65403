/*
 * Reacts to Box2D collisions by matching the game objects stored as body or fixture user data and
 * calling setAction or similar triggers on them. Every contact is checked from both sides: the
 * rules run with fixture B as self, then again with A as self unless the first pass reports the
 * pair as handled. Rules that return true stop that second pass; rules that don't return true let
 * later rules and the swapped pass also fire.
 */
package com.zalvevik.GameWorld;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.zalvevik.GameObjects.Balloon;
import com.zalvevik.GameObjects.Box;
import com.zalvevik.GameObjects.Egg;
import com.zalvevik.GameObjects.Glass;
import com.zalvevik.GameObjects.Ground;
import com.zalvevik.GameObjects.GulelStone;
import com.zalvevik.GameObjects.Mine;
import com.zalvevik.GameObjects.Pin;
import com.zalvevik.GameObjects.Stone;
import com.zalvevik.GameObjects.StoneBall;
import com.zalvevik.GameObjects.WheelAttack;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

public class MyContactListener implements ContactListener {
    GameWorld world;

    public MyContactListener(GameWorld world) {
        this.world = world;
    }

    private void endContact(Fixture other, Fixture self) {
    }

    @Override
    public void beginContact(Contact contact) {
        // Box2D gives fixtures in no fixed order, so rules written from self's point of view are
        // tried both ways round.
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();

        // The swapped pass runs only when the first one returns false, so a consumed pair cannot
        // trigger its rules twice.
        if (!beginContact(a, b)) {
            beginContact(b, a);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void endContact(Contact contact) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();

        endContact(a, b);
        endContact(b, a);
    }

    /**
     * self is the second argument; a true result means a rule consumed the pair.
     */
    private boolean beginContact(Fixture other, Fixture self) {
        // A slingshot stone hit anything other than the slingshot itself
        if (self.getBody().getUserData() instanceof GulelStone) {
            // A stone touching a body whose user data is the string "Gulel", in any case, is
            // ignored; anything else triggers it. This block never returns, so the rules below
            // still run for the same pair.
            if (!(other.getBody().getUserData() instanceof String) || !((String) other.getBody().getUserData()).equalsIgnoreCase("Gulel")) {
                GulelStone g = (GulelStone) self.getBody().getUserData();
                g.setAction();
                // soundCount caps the hit sound at the stone's first four contacts; the impact
                // feedback runs only for those hits, and only once the stone has been released.
                if (g.soundCount < 4) {
                    Constants.playSound(AssetLoader.ball_hit_sound, 1f);
                    g.soundCount++;
                    if (g.isReleased) world.feel.impact();
                }
            }
        }
        // Handle the stone collision with glass...
        if (self.getBody().getUserData() instanceof Glass && other.getBody().getUserData() instanceof GulelStone) {
            ((Glass) self.getBody().getUserData()).setAction();
            ((GulelStone) other.getBody().getUserData()).setAction();
            return true;
        }
        if (self.getBody().getUserData() instanceof Egg && other.getBody().getUserData() instanceof GulelStone) {
            // Only a released stone breaks an egg, but the pair counts as handled either way, so
            // the swapped pass is skipped.
            if (((GulelStone) other.getBody().getUserData()).isReleased) {
                ((GulelStone) other.getBody().getUserData()).setAction();
                ((Egg) self.getBody().getUserData()).setAction();
            }
            return true;
        }
        if (self.getBody().getUserData() instanceof Glass && other.getBody().getUserData() instanceof Ground) {
            ((Glass) self.getBody().getUserData()).setAction();
            return true;
        }
        // A mine is found here by the fixture's own user data string, not by the body's object,
        // and the rule doesn't return, so matching goes on.
        if (self.getUserData() != null && self.getUserData().equals("Mine") && other.getBody().getUserData() instanceof Glass) {
            ((Glass) other.getBody().getUserData()).setAction();
        }
        //-------------------------------------------------------------------------------

        // Handle stone collision with ground...
        if (self.getBody().getUserData() instanceof GulelStone && other.getBody().getUserData() instanceof Ground) {
            ((GulelStone) self.getBody().getUserData()).release_count = -10f;
            ((GulelStone) self.getBody().getUserData()).destroyStone = true;
            ((GulelStone) self.getBody().getUserData()).setActivated();
            return true;
        }
        if (self.getBody().getUserData() instanceof Box && other.getBody().getUserData() instanceof Ground) {
            ((Box) self.getBody().getUserData()).setAction();
            return true;
        }
        if (self.getBody().getUserData() instanceof StoneBall && other.getBody().getUserData() instanceof Ground) {
            ((StoneBall) self.getBody().getUserData()).setAction();
            return true;
        }
        if (self.getBody().getUserData() instanceof Stone && other.getBody().getUserData() instanceof Ground) {
            ((Stone) self.getBody().getUserData()).setAction();
            return true;
        }

        if (self.getBody().getUserData() instanceof Mine && other.getBody().getUserData() instanceof Balloon) {
            ((Mine) self.getBody().getUserData()).setAction();
            ((Balloon) other.getBody().getUserData()).setAction();
            return true;
        }
        if (self.getBody().getUserData() instanceof Mine && other.getBody().getUserData() instanceof StoneBall) {
            ((Mine) self.getBody().getUserData()).setAction();
            return true;
        }
        // This rule doesn't return, so the Balloon rule below and the swapped pass, where the
        // stone is self, can also fire.
        if (self.getBody().getUserData() instanceof Mine && other.getBody().getUserData() instanceof GulelStone) {
            ((Mine) self.getBody().getUserData()).setAction();
            ((GulelStone) other.getBody().getUserData()).setAction();
        }
        // Pins and released stones are matched on the other body's user data, but WheelAttack is
        // matched on the other fixture's own user data; a stone that hasn't been released leaves
        // the balloon intact.
        if (self.getBody().getUserData() instanceof Balloon && (other.getBody().getUserData() instanceof Pin || other.getBody().getUserData() instanceof GulelStone || other.getUserData() instanceof WheelAttack)) {
            if (other.getBody().getUserData() instanceof GulelStone) {
                if (((GulelStone) other.getBody().getUserData()).isReleased)
                    ((Balloon) self.getBody().getUserData()).setAction();
            } else {
                ((Balloon) self.getBody().getUserData()).setAction();
            }
        }
        // False means no consuming rule matched, which tells the caller to try the swapped
        // ordering.
        return false;
    }
}
