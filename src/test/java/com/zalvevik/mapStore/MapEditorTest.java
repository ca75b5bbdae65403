/*
 * Drives the map editor headlessly with taps and drags through Player. It checks that items placed
 * on the canvas can be moved and erased and are saved to the local editor.txt, that a drop onto a
 * placed item is not kept, and that the editor's TEST run leads to the upload naming prompt.
 * openEditor first sets editor.txt on the game thread and only then opens the editor, so the
 * editor starts from exactly that content.
 */
package com.zalvevik.mapStore;

import static com.zalvevik.Screens.Player.drag;
import static com.zalvevik.Screens.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Headless;
import com.zalvevik.Screens.GameScreen;
import com.zalvevik.Screens.Nav;
import com.zalvevik.Screens.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MapEditorTest {

    /**
     * Each entry is an [id, x, y] triple; the third test opens the editor on these two items.
     */
    private static final String MAP = "{list:[[4,1.2,0.8],[39,5,0.75]]}";

    /** Opens the editor over what local storage holds (null: nothing). */
    private static void openEditor(String saved) throws Exception {
        Player.fresh();
        Headless.on(() -> {
            // null deletes the file so the editor starts empty; otherwise its content is replaced
            // (false means no append).
            if (saved == null) Gdx.files.local("editor.txt").delete();
            else Gdx.files.local("editor.txt").writeString(saved, false);
            Nav.toEditor();
        });
    }

    private static void pick(int item) throws Exception {
        // Taps the first actor that is a MapItem with this itemId.
        tap(a -> a instanceof MapItem && ((MapItem) a).itemId == item);
    }

    @Test
    public void placedItemsAreMovedErasedAndKeptAcrossRestarts() throws Exception {
        openEditor(null);
        pick(MapConstants.BUTTON_GULEL_S);
        drag(130, 460, 120, 470); // it shows above the finger while being moved
        pick(MapConstants.BUTTON_BGLASS);
        // Two glass items are dropped, then ERASE and a tap near the second drop remove it; with
        // the first item that leaves two.
        drag(500, 470, 500, 475);
        drag(640, 470, 650, 475);
        pick(MapConstants.BUTTON_ERASE);
        tap(650, 405);
        // The saved file must hold both remaining items at the listed spots.
        tap(92, 52); // BACK saves
        String saved = Headless.on(() -> Gdx.files.local("editor.txt").readString());
        assertTrue(saved, saved.contains("[4,1.2,0.8]") && saved.contains("[39,5,0.75]"));
        Headless.on(() -> Nav.toEditor()); // the editor is rebuilt from local storage
        // Rebuilding from disk and counting bodies shows that the save held exactly two items.
        assertEquals(2, (int) Headless.on(() -> MapEditor.world.getBodyCount()));
    }

    @Test
    public void anItemDroppedOnAPlacedOneIsNotKept() throws Exception {
        openEditor(null);
        pick(MapConstants.BUTTON_BGLASS);
        drag(500, 470, 500, 475);
        // This drop ends at 510, 10 px from the first glass at 500, so it overlaps and is
        // discarded, leaving one body.
        drag(300, 470, 510, 475); // dragged across onto the first one
        assertEquals(1, (int) Headless.on(() -> MapEditor.world.getBodyCount()));
    }

    @Test
    public void testPlaysTheMapAndAClearAsksForItsName() throws Exception {
        openEditor(MAP);
        tap(757, 52); // TEST
        GameWorld w = Headless.on(() -> ((GameScreen) Headless.game.getScreen()).world());
        assertTrue(w.isMapTestMode() && w.isRunning());
        // One aimed drag from the sling is expected to clear this map, and the test then waits for
        // the cleared state.
        drag(108, 383, 70, 370);
        Player.until(w::isLevelClearedState);
        List<String> asked = new ArrayList<>();
        // Every text prompt is answered with null while its title is recorded, so UPLOAD only asks
        // for a name.
        Input kept = Player.answering(title -> { asked.add(title); return null; });
        try {
            tap("UPLOAD");
        } finally {
            // Restored in finally so a failing tap cannot leave the prompt answering for later
            // tests.
            Player.restore(kept);
        }
        assertEquals(List.of("Name your map"), asked);
        tap("EDITOR");
        assertTrue(Headless.on(() -> Headless.game.getScreen()) instanceof MapEditor);
    }
}
