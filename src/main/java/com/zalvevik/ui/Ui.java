/*
 * Builds UI art procedurally into pixmaps, uploads them as linear-filtered textures and draws them
 * through a Batch, alongside a few text helpers. The first shape draw calls ensure(), which paints
 * one shared atlas holding the pill, card, card shadow, glow disc, solid block and tile. Buttons
 * and ribbons instead get their own texture per colour, cached under the colour's packed RGBA8888
 * int. Each shape draw saves the batch colour into the shared temp, tints, draws through patch()
 * so small sizes shrink the whole patch, then restores the colour. dispose() frees every texture
 * and pixmap and clears the caches, so the next draw rebuilds them.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.ZBHelpers.AssetLoader;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI art generated at runtime: nine-patches for buttons, pills, cards, tiles and ribbons, plus a
 * glow disc and a solid block, all built into managed textures.
 */
public final class Ui {

    /** A drawable that renders at whatever size the actor asks, with a minimum-size guard. */
    public static final class PatchDrawable extends BaseDrawable {
        /**
         * Drawn through Ui.patch with a 60-pixel minimum, so a side shorter than 60 scales the
         * whole patch down rather than squashing its corners.
         */
        private final NinePatch patch;

        public PatchDrawable(NinePatch patch) {
            this.patch = patch;
        }

        @Override
        public void draw(Batch batch, float x, float y, float width, float height) {
            patch(batch, patch, x, y, width, height, 60f);
        }
    }

    /**
     * Height in source pixels of the darker lip below the button face; it also enlarges the bottom
     * slice, so the lip is never stretched.
     */
    private static final int LIP = 8;
    /**
     * Color is mutable, so changing one of these shared constants in place changes it for every
     * later user.
     */
    public static final Color CREAM = new Color(1f, 0.965f, 0.89f, 1f);

    public static final Color BROWN = new Color(0.42f, 0.26f, 0.13f, 1f);
    public static final Color GREEN = new Color(0.33f, 0.74f, 0.26f, 1f);
    public static final Color GOLD = new Color(1f, 0.73f, 0.16f, 1f);
    public static final Color BLUE = new Color(0.2f, 0.58f, 0.95f, 1f);

    public static final Color RED = new Color(0.92f, 0.3f, 0.25f, 1f);

    public static final Color PURPLE = new Color(0.62f, 0.38f, 0.93f, 1f);

    public static final Color STONE = new Color(0.6f, 0.53f, 0.46f, 1f);
    /**
     * The only palette entry with alpha below 1.
     */
    public static final Color DIM = new Color(0.05f, 0.03f, 0.02f, 0.66f);
    public static final Color INK = new Color(0.27f, 0.16f, 0.07f, 1f);
    /**
     * The atlas regions below stay null until ensure() assigns all of them together.
     */
    private static NinePatch pill;
    private static NinePatch card;
    private static NinePatch cardShadow;
    private static TextureRegion disc;
    private static TextureRegion solid;
    private static NinePatch tile;
    /**
     * Keyed by the packed RGBA8888 value, so colours that pack to the same int share one cached
     * pair; index 0 is the up face and index 1 the down face.
     */
    private static final Map<Integer, NinePatch[]> buttons = new HashMap<>();
    private static final Map<Integer, NinePatch> ribbons = new HashMap<>();
    /**
     * Kept in step with sources so dispose() can release both.
     */
    private static final List<Texture> textures = new ArrayList<>();

    /**
     * The textures are managed and read from these pixmaps when reloaded, so the pixmaps stay
     * alive until dispose().
     */
    private static final List<Pixmap> sources = new ArrayList<>();
    /**
     * Shared by body() and text(); its contents are only valid until the next call to either one.
     */
    private static final GlyphLayout layout = new GlyphLayout();
    private static boolean ready;
    /**
     * Scratch colour for saving the batch colour; only one shape draw may use it at a time.
     */
    private static final Color temp = new Color();

    private Ui() {}

    /** Renders a block of body text word-wrapped, returning the height used. */
    public static float body(Batch batch, String text, float centerX, float y, float width, Color color) {
        BitmapFont font = AssetLoader.font_label;
        // The scale is reset to 1 afterwards, not to its earlier value.
        font.getData().setScale(0.84f);
        GlyphLayout layout = Ui.layout;
        // Wraps to width and centres each line; for example, width 300 at centerX 400 puts the
        // block's left edge at 250.
        layout.setText(font, text, color, width, Align.center, true);
        // BitmapFont draws down from the top of the text, so adding half the height makes y the
        // vertical centre.
        font.draw(batch, layout, centerX - width / 2f, y + layout.height / 2f);
        float height = layout.height;
        font.getData().setScale(1f);
        return height;
    }

    /**
     * Builds a styled button with white lettering on a tinted, lip-shaded face.
     */
    public static TextButton button(String caption, Color body, float width, float height, float fontScale) {
        ensure();
        NinePatch[] faces = buttonPatches(body);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new PatchDrawable(faces[0]);
        style.down = new PatchDrawable(faces[1]);
        style.font = AssetLoader.font_display_small;
        style.fontColor = Color.WHITE;
        // Heights of 60 or more keep full offsets; a 45-pixel button gets 0.75, so it presses by
        // 4.5 and pads its label by 6.
        float scale = Math.min(1f, height / 60f);
        // A negative offset moves the label down when pressed, following the down face, which sits
        // 6 source pixels lower.
        style.pressedOffsetY = -6f * scale;

        TextButton button = new TextButton(caption, style);
        button.getLabel().setFontScale(fontScale);
        button.getLabel().setAlignment(Align.center);
        // Keeps the label above the lip instead of centring it over face and lip together.
        button.getLabelCell().padBottom(8f * scale);
        button.setSize(width, height);
        return button;
    }

    /** Builds (and caches) the up/down nine-patch pair for one colour. */
    private static NinePatch[] buttonPatches(Color body) {
        int key = Color.rgba8888(body);
        NinePatch[] cached = buttons.get(key);
        if (cached != null) return cached;

        // Each state is 64x84 and the two sit side by side in one 128x84 pixmap; the 24-pixel face
        // radius stays inside the 26-pixel slices.
        int width = 64, height = 84, faceR = 24;
        Pixmap pm = new Pixmap(width * 2, height, Pixmap.Format.RGBA8888);
        // With blending off, drawPixel writes alpha exactly rather than compositing onto the
        // cleared pixels.
        pm.setBlending(Pixmap.Blending.None);

        float darken = 0.34f;
        float lipR = body.r * darken, lipG = body.g * darken, lipB = body.b * darken;
        // Transparent pixels carry the lip colour, so linear filtering at the edges fades toward
        // that colour and not black.
        clear(pm, width * 2, height, lipR, lipG, lipB);

        for (int state = 0; state < 2; state++) {
            int originX = state * width;
            // The down face is drawn 6 pixels lower, leaving only 2 pixels of lip showing below
            // it.
            int offset = state == 1 ? LIP - 2 : 0;
            int faceHeight = height - LIP;

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float px = x + 0.5f, py = y + 0.5f;
                    // outside measures against the full 64x84 outline; face measures against the
                    // 64x76 face box, shifted down by offset.
                    float outside = roundBox(px, py, width, height, faceR);
                    float face = roundBox(px, py - offset, width, faceHeight, faceR);

                    float r, g, b;
                    // The rim is tested first, so the outer 3 pixels are always lip-coloured even
                    // where the face box reaches them.
                    if (outside > -3f) {
                        // Lip rim.
                        r = lipR; g = lipG; b = lipB;
                    } else if (face > -1.5f) {
                        // Outline stroke around the face.
                        float stroke = face > 0f ? 0.64f : 0.5f;
                        // Pixels outside the face box but not in the rim get 0.64, forming the
                        // visible lip band; the thin stroke just inside the face edge gets 0.5.
                        r = body.r * stroke; g = body.g * stroke; b = body.b * stroke;
                    } else {
                        // Face: vertical highlight gradient + top shine.
                        float t = ((y - offset) / (float) faceHeight);
                        float highlight = MathUtils.lerp(0.32f, -0.08f, t);
                        if (state == 1) highlight -= 0.05f;
                        r = lighten(body.r, highlight);
                        g = lighten(body.g, highlight);
                        b = lighten(body.b, highlight);

                        // The band is 1 down to face row 29 and fades to 0 by row 38, for example
                        // (38 - 33) / 9 ≈ 0.56 at row 33; the sheen only applies more than 6
                        // pixels inside the edge.
                        float band = MathUtils.clamp((38 - (y - offset)) / 9f, 0f, 1f);
                        float sheen = band * (-face > 6f ? 0.2f : 0f);
                        r = lighten(r, sheen); g = lighten(g, sheen); b = lighten(b, sheen);

                        // Light rim just inside the face edge on its upper part.
                        float crescent = -face;
                        // Only pixels within 4.5 pixels of the face edge and in its upper 34 rows
                        // get the extra 0.28 lift.
                        if (crescent < 4.5f && (y - offset) < 34) {
                            r = lighten(r, 0.28f); g = lighten(g, 0.28f); b = lighten(b, 0.28f);
                        }
                    }

                    // Antialiases the outline: a pixel centre right on the edge gets 0.5, and one
                    // a pixel or more inside gets full alpha.
                    float alpha = MathUtils.clamp(0.5f - outside, 0f, 1f);
                    pm.drawPixel(originX + x, y, rgba(r, g, b, alpha));
                }
            }
        }

        Texture texture = managed(pm);
        int slice = 26;
        // The bottom slice is 26 + LIP = 34, so the whole lip lies in the fixed bottom row of the
        // patch.
        NinePatch[] patches = new NinePatch[] {
            new NinePatch(new TextureRegion(texture, 0, 0, width, height), slice, slice, slice, slice + LIP),
            new NinePatch(new TextureRegion(texture, width, 0, width, height), slice, slice, slice, slice + LIP),
        };
        buttons.put(key, patches);
        return patches;
    }

    /** Renders a card with a drop shadow under it. */
    public static void card(Batch batch, float x, float y, float width, float height, float alpha) {
        ensure();
        // Keeps the caller's batch colour to restore afterwards.
        Color saved = temp.set(batch.getColor());
        batch.setColor(1f, 1f, 1f, 0.6f * alpha);
        // The shadow extends 12 past each side and 18 below but only 4 above, for a downward drop;
        // it draws at 60% of the card's alpha.
        patch(batch, cardShadow, x - 12, y - 18, width + 24, height + 22, 80f);
        batch.setColor(1f, 1f, 1f, alpha);
        patch(batch, card, x, y, width, height, 68f);
        batch.setColor(saved);
    }

    // ------------------------------------------------------------------
    // Texture construction.
    // ------------------------------------------------------------------

    /** The warm brown leather frame, with a lit rim along its upper half. */
    private static void cardShape(Pixmap pm, int originX) {
        // A 96-pixel square at originX; the depth -d into it picks the band: 0–3 edge line, 3–12
        // leather, 12–14 bevel, then paper.
        int size = 96, radius = 26;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                float d = roundBox(px, py, size, size, radius);

                float r, g, b;
                if (-d < 3f) {
                    // Outer edge shadow line.
                    r = 0.23f; g = 0.13f; b = 0.06f;
                } else if (-d < 12f) {
                    // The leather band, darker towards the bottom, with a lit ridge on top.
                    float t = y / (float) size;
                    r = MathUtils.lerp(0.72f, 0.5f, t);
                    g = MathUtils.lerp(0.47f, 0.31f, t);
                    b = MathUtils.lerp(0.23f, 0.14f, t);
                    // The lit ridge covers only the outer 4.8 pixels of the upper half.
                    if (-d < 4.8f && y < size / 2) {
                        r += 0.1f; g += 0.07f; b += 0.04f;
                    }
                    // A small sine ripple of ±0.025 gives the leather some texture.
                    float wear = MathUtils.sin(y * 0.15f + x * 0.9f) * 0.025f;
                    r += wear; g += wear; b += wear;
                } else if (-d < 14f) {
                    // Inner bevel.
                    r = 0.34f; g = 0.2f; b = 0.09f;
                } else {
                    // The cream paper, with an inner shadow around the bevel.
                    float t = y / (float) size;
                    r = 1f;
                    g = MathUtils.lerp(0.97f, 0.91f, t);
                    b = MathUtils.lerp(0.89f, 0.77f, t);
                    // The paper darkens by 0.12 right at the bevel (depth 14), fading to none at
                    // depth 21; blue darkens 1.2 times as much, which warms the shadow.
                    float inner = MathUtils.clamp(1f - (-(d + 14f)) / 7f, 0f, 1f) * 0.12f;
                    r -= inner; g -= inner; b -= inner * 1.2f;
                }

                float alpha = MathUtils.clamp(0.5f - d, 0f, 1f);
                pm.drawPixel(originX + x, y, rgba(r, g, b, alpha));
            }
        }
    }

    private static void clear(Pixmap pm, int width, int height, float r, float g, float b) {
        // Callers turn blending off first, so this zero-alpha colour is actually written to every
        // pixel.
        int clear = Color.rgba8888(r, g, b, 0f);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                pm.drawPixel(x, y, clear);
    }

    public static void dispose() {
        for (Texture texture : textures) texture.dispose();
        for (Pixmap pixmap : sources) pixmap.dispose();
        textures.clear();
        sources.clear();
        buttons.clear();
        ribbons.clear();
        // Cleared, so the next shape draw rebuilds the atlas.
        ready = false;
    }

    private static void ensure() {
        // Runs once and then again only after dispose().
        if (ready) return;

        // One atlas holding every shape.
        Pixmap pm = new Pixmap(400, 96, Pixmap.Format.RGBA8888);
        pm.setBlending(Pixmap.Blending.None);
        // Layout across x: pill 0–64, card 64–160, shadow 160–256, disc 256–320, solid 320–328,
        // tile 336–400.
        clear(pm, 400, 96, 0.3f, 0.2f, 0.1f);

        pillShape(pm);
        cardShape(pm, 64);
        shadowShape(pm, 160);

        // Glow disc at (256..320, 0..64).
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Coordinates are normalised so that the disc's rim sits at distance 1.
                float dx = (x - 31.5f) / 31.5f;
                float dy = (y - 31.5f) / 31.5f;
                float glow = 1f - (float) Math.sqrt(dx * dx + dy * dy);
                glow = MathUtils.clamp(glow, 0f, 1f);
                // Squaring the falloff softens it: halfway out, glow 0.5 gives alpha 0.25, and the
                // square's corners clamp to 0.
                pm.drawPixel(256 + x, y, Color.rgba8888(1f, 1f, 1f, glow * glow));
            }
        }

        // Solid white 8x8 block at (320..328, 0..8); its inner 4x4 is sampled.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                pm.drawPixel(320 + x, y, Color.rgba8888(1f, 1f, 1f, 1f));

        tileShape(pm, 336);

        Texture atlas = managed(pm);

        // Slice widths match or exceed each shape's corner radius, so corners fall entirely in the
        // unstretched cells.
        pill = new NinePatch(new TextureRegion(atlas, 0, 0, 64, 64), 30, 30, 30, 30);
        card = new NinePatch(new TextureRegion(atlas, 64, 0, 96, 96), 34, 34, 34, 34);
        cardShadow = new NinePatch(new TextureRegion(atlas, 160, 0, 96, 96), 40, 40, 40, 40);
        disc = new TextureRegion(atlas, 256, 0, 64, 64);
        // Samples only the inner 4x4 of the 8x8 block, so linear filtering never mixes in
        // neighbouring transparent pixels.
        solid = new TextureRegion(atlas, 322, 2, 4, 4);
        tile = new NinePatch(new TextureRegion(atlas, 336, 0, 64, 64), 22, 22, 22, 22);
        ready = true;
    }

    /** Draws a tinted soft disc of the given radius around the centre point. */
    public static void glow(Batch batch, float centerX, float centerY, float radius, Color color) {
        ensure();
        Color saved = temp.set(batch.getColor());
        // This replaces the batch colour rather than multiplying it, so any fade the caller set on
        // the batch is ignored.
        batch.setColor(color);
        batch.draw(disc, centerX - radius, centerY - radius, radius * 2, radius * 2);
        batch.setColor(saved);
    }

    /**
     * Even-odd ray test; loop is flat x,y pairs, and j starts at the last vertex so the closing
     * edge is tested too.
     */
    private static boolean inside(float[] loop, float px, float py) {
        boolean inside = false;
        for (int i = 0, j = loop.length - 2; i < loop.length; j = i, i += 2) {
            float ax = loop[i], ay = loop[i + 1];
            float bx = loop[j], by = loop[j + 1];
            // The division only runs when the edge crosses py, so a horizontal edge never divides
            // by zero.
            if (((ay > py) != (by > py)) && (px < (bx - ax) * (py - ay) / (by - ay) + ax))
                inside = !inside;
        }
        return inside;
    }

    /** Draws text in the label font and returns its rendered width. */
    public static float label(Batch batch, String text, float x, float centerY, float scale, Color color, int align) {
        return text(batch, AssetLoader.font_label, text, x, centerY, scale, color, align);
    }

    private static float lighten(float value, float amount) {
        // A positive amount moves toward white by that fraction, so 0.5 with 0.2 gives 0.6; a
        // negative one scales down, so 0.5 with -0.08 gives 0.46.
        return amount >= 0f ? MathUtils.lerp(value, 1f, amount) : value * (1f + amount);
    }

    private static Texture managed(Pixmap pixmap) {
        // No mipmaps, the pixmap is not disposed by the texture, and managed mode lets the texture
        // reload from it after a context loss.
        Texture texture = new Texture(new PixmapTextureData(pixmap, pixmap.getFormat(), false, false, true));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        textures.add(texture);
        sources.add(pixmap);
        return texture;
    }

    /** Formats a number with thousands separators. */
    public static String number(int value) {
        // Commas go before every digit with a multiple of 3 digits after it: 1234567 becomes
        // 1,234,567, and -1500 becomes -1,500.
        String digits = Integer.toString(Math.abs(value));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) sb.append(',');
            sb.append(digits.charAt(i));
        }
        return value < 0 ? "-" + sb : sb.toString();
    }

    /** Renders a panel sized to exactly fill the given rectangle. */
    public static void panel(Batch batch, float x, float y, float width, float height, Color tint) {
        // Delegates to tile(), so it has the same tint rules and 44-pixel minimum.
        tile(batch, x, y, width, height, tint);
    }

    /**
     * Draws a nine-patch at the requested size. Below the given minimum size the whole patch is
     * scaled down instead, so the corners keep their shape; nothing is drawn at zero size.
     */
    private static void patch(
            Batch batch, NinePatch patch, float x, float y, float width, float height, float native_) {
        // The shorter side decides; for example, native 60 with 200x30 gives scale 0.5, so a
        // 400x60 patch is drawn and scaled from x,y to cover 200x30.
        float floor = Math.min(width, height);
        if (floor >= native_) {
            patch.draw(batch, x, y, width, height);
        } else if (floor > 0f) {
            float scale = floor / native_;
            patch.draw(batch, x, y, 0f, 0f, width / scale, height / scale, scale, scale, 0f);
        }
    }

    /** A fully rounded capsule, tinted per use. */
    public static void pill(Batch batch, float x, float y, float width, float height, Color tint) {
        ensure();
        Color saved = temp.set(batch.getColor());
        batch.setColor(tint);
        patch(batch, pill, x, y, width, height, 60f);
        batch.setColor(saved);
    }

    private static void pillShape(Pixmap pm) {
        int size = 64, radius = 30;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A radius of 30 in a 64 square is nearly a full capsule.
                float d = roundBox(x + 0.5f, y + 0.5f, size, size, radius);
                float v;
                // A grey 3-pixel rim, a white top half, and a lower half darkening to about 0.84
                // at the last row; grey values let the tint fully colour it.
                if (d > -3) v = 0.62f;
                else if (y < radius) v = 1f;
                else v = 0.9f - (y - radius) / (float) size * 0.12f;
                pm.drawPixel(x, y, rgba(v, v, v, 0.5f - d));
            }
        }
    }

    /** Fills a rectangle with a flat colour. */
    public static void rect(Batch batch, float x, float y, float width, float height, Color tint) {
        ensure();
        Color saved = temp.set(batch.getColor());
        batch.setColor(tint);
        // The white solid region stretched to the rectangle takes exactly the tint colour.
        batch.draw(solid, x, y, width, height);
        batch.setColor(saved);
    }

    private static int rgba(float r, float g, float b, float a) {
        // Clamping keeps shading that overshoots 0..1, such as the leather ridge plus wear, valid
        // for packing.
        return Color.rgba8888(
                MathUtils.clamp(r, 0f, 1f), MathUtils.clamp(g, 0f, 1f), MathUtils.clamp(b, 0f, 1f),
                MathUtils.clamp(a, 0f, 1f));
    }

    /**
     * Draws a ribbon banner centred on centerX, scaled to the given height and at least as wide as
     * measuredWidth.
     */
    public static void ribbon(Batch batch, float centerX, float y, float measuredWidth, float height, Color tint, float alpha) {
        ensure();
        NinePatch patch = ribbonPatch(tint);
        Color saved = temp.set(batch.getColor());
        // The tint is baked into the ribbon texture, so only alpha is applied here, and it
        // replaces the batch colour.
        batch.setColor(1f, 1f, 1f, alpha);

        // Scale the patch as a whole so the ends keep their shape.
        float scale = height / 72f;
        // At least 110 source pixels wide, so the two 50-pixel caps never overlap.
        float drawWidth = Math.max(measuredWidth, 110f * scale);
        // The face spans 16 to 66 pixels from the texture's bottom, so subtracting 41 makes y the
        // face's vertical centre; the width is given in source units and then scaled.
        patch.draw(batch, centerX - drawWidth / 2f, y - 41f * scale, 0f, 0f, drawWidth / scale, 72f, scale, scale, 0f);
        batch.setColor(saved);
    }

    private static NinePatch ribbonPatch(Color tint) {
        int key = Color.rgba8888(tint);
        NinePatch cached = ribbons.get(key);
        if (cached != null) return cached;

        // Caps of 50 cover the pennants at each end (x 0–42 and 150–192), so only the middle of
        // the face stretches.
        int width = 192, height = 72, cap = 50, bevel = 10;
        Pixmap pm = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pm.setBlending(Pixmap.Blending.None);
        clear(pm, width, height, tint.r * 0.32f, tint.g * 0.32f, tint.b * 0.32f);

        // Five-point outlines for the pennants behind each end; the tip triangles mark the folds
        // beside the face, shaded darker.
        float[] pennantL = {2, 28, 42, 28, 42, 68, 2, 68, 15, 48};
        float[] pennantR = {190, 28, 150, 28, 150, 68, 190, 68, 177, 48};
        float[] tipL = {28, 56, 42, 56, 42, 68};
        float[] tipR = {164, 56, 150, 56, 150, 68};

        float faceTop = 6, faceHeight = 50;
        int layers = 3;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Distance to the rounded face of the banner.
                float cx = x + 0.5f - 26f, cy = y + 0.5f - faceTop;
                float d = roundBox(cx, cy, 140, faceHeight, bevel);
                float alpha = MathUtils.clamp(0.5f - d, 0f, 1f);

                // Supersample the pennants: coverage, edge samples and darker tips.
                int band = 0, shade = 0, flag = 0;
                // A 3x3 supersample per pixel: band counts samples in a pennant, shade counts
                // those within 2.6 pixels of a pennant edge in any of four directions, and flag
                // counts samples in a tip.
                for (int j = 0; j < layers; j++) {
                    for (int k = 0; k < layers; k++) {
                        float sx = x + (k + 0.5f) / layers;
                        float sy = y + (j + 0.5f) / layers;
                        boolean in = inside(pennantL, sx, sy) || inside(pennantR, sx, sy);
                        if (in) {
                            band++;

                            float reach = 2.6f;
                            boolean edge = !(inside(pennantL, sx - reach, sy) || inside(pennantR, sx - reach, sy))
                                || !(inside(pennantL, sx + reach, sy) || inside(pennantR, sx + reach, sy))
                                || !(inside(pennantL, sx, sy - reach) || inside(pennantR, sx, sy - reach))
                                || !(inside(pennantL, sx, sy + reach) || inside(pennantR, sx, sy + reach));
                            if (edge) shade++;
                        }

                        if (inside(tipL, sx, sy) || inside(tipR, sx, sy)) flag++;
                    }
                }

                float r = 0, g = 0, b = 0, alphaInk = 0;
                if (band > 0) {
                    float fill = flag > 0 ? 0.42f : 0.74f;
                    // The share of edge samples blends the fill toward the dark outline, so 3 edge
                    // samples out of 9 move it a third of the way.
                    float rim = shade / (float) band;
                    r = MathUtils.lerp(tint.r * fill, tint.r * 0.32f, rim);
                    g = MathUtils.lerp(tint.g * fill, tint.g * 0.32f, rim);
                    b = MathUtils.lerp(tint.b * fill, tint.b * 0.32f, rim);
                    // Coverage gives alpha, so a pixel with 4 of 9 samples inside gets 4/9.
                    alphaInk = band / (float) (layers * layers);
                }
                // Composite the banner face over the pennants.
                float pr = 0, pg = 0, pb = 0;
                if (alpha > 0) {
                    if (d > -3) {
                        pr = tint.r * 0.32f; pg = tint.g * 0.32f; pb = tint.b * 0.32f;
                    } else {
                        // Same vertical gradient idea as the button face: +0.34 at the face top to
                        // -0.08 at its bottom.
                        float t = MathUtils.lerp(0.34f, -0.08f, (y - faceTop) / faceHeight);
                        pr = lighten(tint.r, t); pg = lighten(tint.g, t); pb = lighten(tint.b, t);
                        if (-d < 5f && y < faceTop + 16) {
                            pr = lighten(pr, 0.25f); pg = lighten(pg, 0.25f); pb = lighten(pb, 0.25f);
                        }
                    }
                    // Composites the face over the pennant: a fully covered pennant under a face
                    // at alpha 0.5 stays at alpha 1 and takes half of each colour.
                    r = r * (1f - alpha) + pr * alpha;
                    g = g * (1f - alpha) + pg * alpha;
                    b = b * (1f - alpha) + pb * alpha;
                    alphaInk = alphaInk * (1f - alpha) + alpha;
                }
                // Pixels with no coverage are skipped and keep the cleared dark tint at zero
                // alpha.
                if (alphaInk > 0) pm.drawPixel(x, y, rgba(r, g, b, alphaInk));
            }
        }

        Texture texture = managed(pm);
        NinePatch patch = new NinePatch(new TextureRegion(texture, 0, 0, width, height), cap, cap, 30, 30);
        ribbons.put(key, patch);
        return patch;
    }

    /** Signed distance to a rounded box, negative inside, in source pixels. */
    private static float roundBox(float x, float y, float width, float height, float radius) {
        // dx and dy are how far the point lies past the inner straight-edged rectangle on each
        // axis.
        float dx = Math.abs(x - width / 2f) - (width / 2f - radius);
        float dy = Math.abs(y - height / 2f) - (height / 2f - radius);
        float outside = (float) Math.sqrt(Math.max(dx, 0f) * Math.max(dx, 0f) + Math.max(dy, 0f) * Math.max(dy, 0f));
        // In a 64 square with radius 30, the centre gives -32 and the point (0.5, 32) gives 29.5 -
        // 30 = -0.5.
        return outside + Math.min(Math.max(dx, dy), 0f) - radius;
    }

    private static void shadowShape(Pixmap pm, int originX) {
        int size = 96, radius = 40;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float d = roundBox(x + 0.5f, y + 0.5f, size, size, radius);
                // Alpha rises from 0 at the edge to 1 at 14 pixels inside and is then squared, so
                // 7 pixels in gives 0.25.
                float alpha = MathUtils.clamp(-d / 14f, 0f, 1f);
                pm.drawPixel(originX + x, y, rgba(0f, 0f, 0f, alpha * alpha));
            }
        }
    }

    /** Renders text in the small display font. Returns the text width. */
    public static float smallText(Batch batch, String text, float x, float centerY, float scale, Color color, int align) {
        return text(batch, AssetLoader.font_display_small, text, x, centerY, scale, color, align);
    }

    /** Renders UI text, vertically centred on the given line. Returns the text width. */
    public static float text(
        Batch batch, String text, float x, float centerY, float scale, Color color, int align) {
        return text(batch, AssetLoader.font_display, text, x, centerY, scale, color, align);
    }

    /**
     * Renders a cell panel as a nine-patch of the generated rounded square, tinted by the given
     * colour multiplied with the batch colour.
     */
    public static void tile(Batch batch, float x, float y, float width, float height, Color tint) {
        ensure();
        Color saved = temp.set(batch.getColor());
        // Multiplies with the current batch colour, so a fade the caller set on the batch also
        // fades the tile, unlike pill() and rect().
        batch.setColor(tint.r * saved.r, tint.g * saved.g, tint.b * saved.b, tint.a * saved.a);
        patch(batch, tile, x, y, width, height, 44f);
        batch.setColor(saved);
    }

    private static void tileShape(Pixmap pm, int originX) {
        int size = 64, radius = 16;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float px = x + 0.5f, py = y + 0.5f;
                float d = roundBox(px, py, size, size, radius);
                // The inner box is 58 tall and top-aligned, leaving a 0.7-grey band along the
                // bottom and a thin 0.7 ring around the inner edge.
                float inner = roundBox(px, py, size, size - 6, radius);
                float v;
                if (d > -3) v = 0.45f;
                else if (inner > -1) v = 0.7f;
                else {
                    v = 1f;
                    // Pure white stays only as a highlight in the top 8 rows near the inner edge;
                    // everywhere else the tile darkens by up to 10% toward the bottom.
                    if (y >= 8 || !(inner > -6)) v = 1f - y / (float) size * 0.1f;
                }
                pm.drawPixel(originX + x, y, rgba(v, v, v, 0.5f - d));
            }
        }
    }

    public static float text(Batch batch, BitmapFont font, String text, float x, float centerY, float scale,
        Color color, int align) {
        font.getData().setScale(scale);
        GlyphLayout layout = Ui.layout;
        // Zero target width with no wrapping, so align is applied relative to x itself.
        layout.setText(font, text, color, 0f, align, false);
        // Adding half the height makes centerY the vertical middle, since the font draws down from
        // the top.
        font.draw(batch, layout, x, centerY + layout.height / 2f);
        float width = layout.width;
        // Resets the shared font to scale 1, not to whatever scale it had before.
        font.getData().setScale(1f);
        return width;
    }
}
