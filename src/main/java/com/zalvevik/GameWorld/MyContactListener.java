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

/**
 * Contact rules keyed on body user data, with fixture user data used for Mine and WheelAttack.
 */
public class MyContactListener implements ContactListener {
    GameWorld world;

    public MyContactListener(GameWorld world) {
        this.world = world;
    }

    private void endContact(Fixture other, Fixture self) {
    }

    @Override
    public void beginContact(Contact contact) {
        Fixture a = contact.getFixtureA();
        Fixture b = contact.getFixtureB();

        // The reversed order is tried only when the first call matched no rule that returns true,
        // so a pair handled once is not handled again.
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
     * body1 is the second argument; a true result means a rule consumed the pair.
     */
    private boolean beginContact(Fixture body2, Fixture body1) {
        // A slingshot stone hit anything other than the slingshot itself
        if (body1.getBody().getUserData() instanceof GulelStone) {
            // Any hit counts except a body tagged "Gulel", compared case-insensitively.
            if (!(body2.getBody().getUserData() instanceof String) || !((String) body2.getBody().getUserData()).equalsIgnoreCase("Gulel")) {
                GulelStone g = (GulelStone) body1.getBody().getUserData();
                g.setAction();
                // The hit sound plays at most 4 times per stone; the impact feedback fires only
                // for released stones.
                if (g.soundCount < 4) {
                    Constants.playSound(AssetLoader.ball_hit_sound, 1f);
                    g.soundCount++;
                    if (g.isReleased) world.feel.impact();
                }
            }
        }
        // Handle the stone collision with glass...
        if (body1.getBody().getUserData() instanceof Glass && body2.getBody().getUserData() instanceof GulelStone) {
            ((Glass) body1.getBody().getUserData()).setAction();
            ((GulelStone) body2.getBody().getUserData()).setAction();
            return true;
        }
        if (body1.getBody().getUserData() instanceof Egg && body2.getBody().getUserData() instanceof GulelStone) {
            // Only a released stone breaks the egg, but the pair is consumed either way.
            if (((GulelStone) body2.getBody().getUserData()).isReleased) {
                ((GulelStone) body2.getBody().getUserData()).setAction();
                ((Egg) body1.getBody().getUserData()).setAction();
            }
            return true;
        }
        if (body1.getBody().getUserData() instanceof Glass && body2.getBody().getUserData() instanceof Ground) {
            ((Glass) body1.getBody().getUserData()).setAction();
            return true;
        }
        // Checks the fixture's own tag rather than the body's, and falls through to later rules.
        if (body1.getUserData() != null && body1.getUserData().equals("Mine") && body2.getBody().getUserData() instanceof Glass) {
            ((Glass) body2.getBody().getUserData()).setAction();
        }
        //-------------------------------------------------------------------------------

        // Handle stone collision with ground...
        if (body1.getBody().getUserData() instanceof GulelStone && body2.getBody().getUserData() instanceof Ground) {
            ((GulelStone) body1.getBody().getUserData()).release_count = -10f;
            ((GulelStone) body1.getBody().getUserData()).destroyStone = true;
            ((GulelStone) body1.getBody().getUserData()).setActivated();
            return true;
        }
        if (body1.getBody().getUserData() instanceof Box && body2.getBody().getUserData() instanceof Ground) {
            ((Box) body1.getBody().getUserData()).setAction();
            return true;
        }
        if (body1.getBody().getUserData() instanceof StoneBall && body2.getBody().getUserData() instanceof Ground) {
            ((StoneBall) body1.getBody().getUserData()).setAction();
            return true;
        }
        if (body1.getBody().getUserData() instanceof Stone && body2.getBody().getUserData() instanceof Ground) {
            ((Stone) body1.getBody().getUserData()).setAction();
            return true;
        }

        if (body1.getBody().getUserData() instanceof Mine && body2.getBody().getUserData() instanceof Balloon) {
            ((Mine) body1.getBody().getUserData()).setAction();
            ((Balloon) body2.getBody().getUserData()).setAction();
            return true;
        }
        if (body1.getBody().getUserData() instanceof Mine && body2.getBody().getUserData() instanceof StoneBall) {
            ((Mine) body1.getBody().getUserData()).setAction();
            return true;
        }
        // No return here, so the reversed order is also tried for this pair.
        if (body1.getBody().getUserData() instanceof Mine && body2.getBody().getUserData() instanceof GulelStone) {
            ((Mine) body1.getBody().getUserData()).setAction();
            ((GulelStone) body2.getBody().getUserData()).setAction();
        }
        // WheelAttack is matched on fixture user data; Pin and GulelStone are matched on body user
        // data.
        if (body1.getBody().getUserData() instanceof Balloon && (body2.getBody().getUserData() instanceof Pin || body2.getBody().getUserData() instanceof GulelStone || body2.getUserData() instanceof WheelAttack)) {
            if (body2.getBody().getUserData() instanceof GulelStone) {
                if (((GulelStone) body2.getBody().getUserData()).isReleased)
                    ((Balloon) body1.getBody().getUserData()).setAction();
            } else {
                ((Balloon) body1.getBody().getUserData()).setAction();
            }
        }
        // False makes beginContact(Contact) retry with the fixtures swapped.
        return false;
    }
}
