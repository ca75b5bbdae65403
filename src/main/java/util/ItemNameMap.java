package util;

/** Screen-edge placement for the HUD. */
public final class ItemNameMap {

    private ItemNameMap() {}

    /** The left edge inside the safe inset: the inset in pixels turned to world units, plus the margin. */
    public static float safeEdge(float insetPixels, float unit, float edge, float margin) {
        return edge + insetPixels * unit + margin;
    }
}
