package com.spells.spellgame.managers;

/** A platform hook that the launcher registers for one kind of game event. */
public interface Listener {
    ListenerManager.ListenerType type();

    void call();
}
