/*
 * Palette entry for the map editor that can own a list of drop-down items and show or hide them
 * beneath itself. Items are added hidden and scaled, then revealed either by setDropDown, which
 * keeps their current positions, or by toggleDropDown, which also lays them out.
 */
package com.zalvevik.mapStore;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor palette entry. itemId holds the item id, and the actor name is the same id as text, e.g. 14
 * gives "14".
 */
public class MapItem extends Image {
    public int itemId;
    public List<MapItem> dropItems = new ArrayList<>();
    public boolean isDropDownVisible = false;

    public MapItem(String regionName, int itemId) {
        super(AssetLoader.menu_atlas.findRegion(regionName));
        setName(itemId + "");
        this.itemId = itemId;
        setWidth(50);
        setHeight(50);
        setVisible(true);
    }

    public void addDropItem(MapItem item) {
        dropItems.add(item);
        // Drop items are scaled by Constants.SCALE, but toggleDropDown's 25-unit spacing does not
        // take that scale into account.
        item.setScale(Constants.SCALE);
        item.setVisible(false);
    }

    /**
     * Changes only visibility, so items keep whatever position the last toggleDropDown gave them.
     */
    public void setDropDown(boolean value) {
        for (MapItem dropItem : dropItems) {
            dropItem.setVisible(value);
        }
        isDropDownVisible = value;
    }

    public void toggleDropDown(float x, float y) {
        if (!isDropDownVisible) {
            int index = 1;
            for (MapItem dropItem : dropItems) {
                // Items stack downward from the given point in 25-unit steps: with three items and
                // y 200, they land at 175, 150 and 125.
                dropItem.setPosition(x, y - (index * 25));
                dropItem.setVisible(true);
                index++;
            }
            isDropDownVisible = true;
        } else {
            for (MapItem dropItem : dropItems) {
                dropItem.setVisible(false);
            }
            isDropDownVisible = false;
        }
    }
}
