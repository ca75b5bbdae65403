package com.zalvevik.mapStore;

import java.util.ArrayList;

/** The editor's saved map: one {@code [item id, x, y]} entry a piece, in world units of 100 pixels. */
public class BodyDataList {
    public ArrayList<Float[]> list = new ArrayList<>();
}
