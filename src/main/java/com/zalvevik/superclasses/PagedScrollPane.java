/*
 * Pages sit side by side in one Table row, and layout sets each one to the pane's width. act
 * notices the frame on which a drag or fling stops, then moves scrollX to the nearest multiple of
 * width plus spacing, clamped to the scroll range.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A horizontal scroll pane of pages that settles on the nearest page once the drag or fling ends. */
public class PagedScrollPane extends ScrollPane {

    private final Table content;
    private boolean wasPanning;
    /**
     * This is kept so that the snap stride matches the gap that the table defaults put between
     * pages.
     */
    private float spacing;

    public PagedScrollPane() {
        super(null);
        content = new Table();
        setActor(content);
    }

    public void addPage(Actor page) {
        content.add(page).expandY().fillY();
    }

    public void setPageSpacing(float spacing) {
        this.spacing = spacing;
        content.defaults().space(spacing);
    }

    public int getPageCount() {
        return content.getChildren().size;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (wasPanning && !isPanning() && !isFlinging()) scrollToPage();
        // It is recorded after the check, so the snap runs once, on the frame the motion ends, and
        // not on every idle frame.
        wasPanning = isPanning() || isFlinging();
    }

    /** Each page is as wide as the pane. */
    @Override
    public void layout() {
        for (Cell<?> cell : content.getCells()) cell.width(getWidth());
        content.invalidate();
        super.layout();
    }

    private void scrollToPage() {
        float pageWidth = getWidth() + spacing;
        if (pageWidth <= 0) return;
        // For example, width 400, spacing 20 and scrollX 650 give 650 / 420 ≈ 1.55, which rounds
        // to page 2, so the target is 840 before clamping to getMaxX.
        int page = MathUtils.round(getScrollX() / pageWidth);
        setScrollX(MathUtils.clamp(page * pageWidth, 0, getMaxX()));
    }
}
