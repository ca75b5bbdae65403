/*
 * Holds the map editor's item ids and a lookup from each id to its asset name, plus the shared
 * MapScreen. The ids run from 3 to 47 with no gaps, and initItemsNames maps all 45 of them, so
 * itemsNameHash.get(14) returns "stone". Two pairs are easy to misread: BGULEL_S is 6 and BGULEL_L
 * is 7, the reverse of the GULEL order, and BUTTON_MINEV maps to "mine_v".
 */
package com.zalvevik.mapStore;

import java.util.HashMap;

public class MapConstants {

    public static final int BUTTON_ERASE = 3;
    public static final int BUTTON_GULEL_S = 4;
    public static final int BUTTON_GULEL_L = 5;

    public static final int BUTTON_BGULEL_L = 7;
    public static final int BUTTON_BGULEL_S = 6;

    /**
     * Filled once by the static block below. Since it is a public mutable HashMap, any put or
     * remove elsewhere changes the lookup for every user.
     */
    public static final HashMap<Integer, String> itemsNameHash = new HashMap<>();

     static { initItemsNames(); }

    /**
     * These ids are declared after the static block, yet the map still gets their real values:
     * static final ints with constant initializers are inlined as compile-time constants. A
     * non-constant initializer here would make initItemsNames store key 0 instead.
     */
    public static final int BUTTON_GLASS_S = 8;
    public static final int BUTTON_GLASS_H = 9;
    public static final int BUTTON_GLASS_V = 10;
    public static final int BUTTON_GLASS_LEFT = 11;
    public static final int BUTTON_GLASS_RIGHT = 12;

    public static final int BUTTON_STONE_S = 13;
    public static final int BUTTON_STONE = 14;
    public static final int BUTTON_STONE_H = 15;
    public static final int BUTTON_STONE_V = 16;
    public static final int BUTTON_STONE_LEFT = 17;
    public static final int BUTTON_STONE_RIGHT = 18;

    public static final int BUTTON_BALL_S = 19;
    public static final int BUTTON_BALL_M = 20;
    public static final int BUTTON_BALL_L = 21;
    public static final int BUTTON_STONE_M = 22;
    public static final int BUTTON_BOX_M= 23;
    public static final int BUTTON_BOX_L = 24;
    public static final int BUTTON_BOX_S = 25;
    public static final int BUTTON_EGG = 26;

    public static final int BUTTON_MINE_H = 27;
    public static final int BUTTON_BGLASS_H = 28;
    public static final int BUTTON_BGLASS_V = 29;
    public static final int BUTTON_BGLASS_LEFT = 30;
    public static final int BUTTON_BGLASS_RIGHT = 31;
    public static final int BUTTON_WHEEL = 32;
    public static final int BUTTON_BALLOON = 33;
    public static final int BUTTON_YTILE = 34;
    public static final int BUTTON_TILE = 35;
    public static final int BUTTON_TILE_H = 36;
    public static final int BUTTON_TILE_V = 37;
    public static final int BUTTON_GLASS = 38;
    public static final int BUTTON_BGLASS = 39;
    public static final int BUTTON_MINEV = 40;
    public static final int BUTTON_BGLASS_S = 41;
    public static final int BUTTON_YTILE_H = 42;
    public static final int BUTTON_YTILE_V = 43;
    public static final int BUTTON_YTILE_RIGHT = 44;
    public static final int BUTTON_YTILE_LEFT = 45;
    public static final int BUTTON_TILE_RIGHT = 46;
    public static final int BUTTON_TILE_LEFT = 47;

    /**
     * Each id must keep a distinct value. Two constants with the same number would let the later
     * put overwrite the earlier name without any error.
     */
    private static void initItemsNames() {
        itemsNameHash.put(MapConstants.BUTTON_ERASE, "erase");
        itemsNameHash.put(MapConstants.BUTTON_GULEL_S, "gulel_s");
        itemsNameHash.put(MapConstants.BUTTON_GULEL_L, "gulel_l");
        itemsNameHash.put(MapConstants.BUTTON_BGULEL_S, "bgulel_s");
        itemsNameHash.put(MapConstants.BUTTON_BGULEL_L, "bgulel_l");

        itemsNameHash.put(MapConstants.BUTTON_GLASS_S, "glass_s");
        itemsNameHash.put(MapConstants.BUTTON_GLASS_H, "glass_h");
        itemsNameHash.put(MapConstants.BUTTON_GLASS_V, "glass_v");
        itemsNameHash.put(MapConstants.BUTTON_GLASS_LEFT, "glass_left");
        itemsNameHash.put(MapConstants.BUTTON_GLASS_RIGHT, "glass_right");

        itemsNameHash.put(MapConstants.BUTTON_STONE_S, "stone_s");
        itemsNameHash.put(MapConstants.BUTTON_STONE, "stone");
        itemsNameHash.put(MapConstants.BUTTON_STONE_H, "stone_h");
        itemsNameHash.put(MapConstants.BUTTON_STONE_V, "stone_v");
        itemsNameHash.put(MapConstants.BUTTON_STONE_LEFT, "stone_left");
        itemsNameHash.put(MapConstants.BUTTON_STONE_RIGHT, "stone_right");

        itemsNameHash.put(MapConstants.BUTTON_BALL_S, "ball_s");
        itemsNameHash.put(MapConstants.BUTTON_BALL_M, "ball_m");
        itemsNameHash.put(MapConstants.BUTTON_BALL_L, "ball_l");
        itemsNameHash.put(MapConstants.BUTTON_STONE_M, "stone_m");
        itemsNameHash.put(MapConstants.BUTTON_BOX_M, "box_m");
        itemsNameHash.put(MapConstants.BUTTON_BOX_L, "box_l");
        itemsNameHash.put(MapConstants.BUTTON_BOX_S, "box_s");
        itemsNameHash.put(MapConstants.BUTTON_EGG, "egg");

        itemsNameHash.put(MapConstants.BUTTON_BGLASS_H, "bglass_h");
        itemsNameHash.put(MapConstants.BUTTON_BGLASS_V, "bglass_v");
        itemsNameHash.put(MapConstants.BUTTON_BGLASS_LEFT, "bglass_left");
        itemsNameHash.put(MapConstants.BUTTON_BGLASS_RIGHT, "bglass_right");
        itemsNameHash.put(MapConstants.BUTTON_WHEEL, "wheel");
        itemsNameHash.put(MapConstants.BUTTON_BALLOON, "balloon");
        itemsNameHash.put(MapConstants.BUTTON_YTILE, "ytile");
        itemsNameHash.put(MapConstants.BUTTON_TILE, "tile");
        itemsNameHash.put(MapConstants.BUTTON_TILE_H, "tile_h");
        itemsNameHash.put(MapConstants.BUTTON_TILE_V, "tile_v");
        itemsNameHash.put(MapConstants.BUTTON_GLASS, "glass");
        itemsNameHash.put(MapConstants.BUTTON_BGLASS, "bglass");


        itemsNameHash.put(MapConstants.BUTTON_MINE_H, "mine_h");
        itemsNameHash.put(MapConstants.BUTTON_MINEV, "mine_v");

        itemsNameHash.put(MapConstants.BUTTON_BGLASS_S, "bglass_s");
        itemsNameHash.put(MapConstants.BUTTON_YTILE_H, "ytile_h");
        itemsNameHash.put(MapConstants.BUTTON_YTILE_V, "ytile_v");
        itemsNameHash.put(MapConstants.BUTTON_YTILE_RIGHT, "ytile_right");
        itemsNameHash.put(MapConstants.BUTTON_YTILE_LEFT, "ytile_left");
        itemsNameHash.put(MapConstants.BUTTON_TILE_RIGHT, "tile_right");
        itemsNameHash.put(MapConstants.BUTTON_TILE_LEFT, "tile_left");
    }

    /**
     * Set in MainGame.create before the first screen appears and disposed in MainGame.dispose, so
     * it is null before create runs.
     */
    public static MapScreen mapScreen;
}
