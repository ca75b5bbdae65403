/*
 * Builds and draws the end-of-run panel for a GameWorld. The constructor picks the buttons from
 * the world's mode and result, lays them out in a centred row, and then calls prepare(), which
 * works out every string and star flag the panel shows. drawContent reads those fields each frame
 * and uses the inherited age to pop the earned stars in turn, while act plays one chime per star
 * on the same timetable. The map rank is built lazily: drawContent watches world.mapRank and
 * rebuilds the rank line whenever that array reference changes. A ReactCard, when open, is acted,
 * drawn and disposed with the card; its picks, the REPORT button and setNote all write into note.
 */
package com.zalvevik.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.Screens.Nav;
import com.zalvevik.ZBHelpers.AssetLoader;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.aManagers.AdPacing;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.mapStore.Data;
import com.zalvevik.mapStore.MapScreen;
import com.zalvevik.net.Api;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.progress.MapComments;
import com.zalvevik.progress.Progress;
import com.zalvevik.progress.Sharing;
import com.spells.spellgame.managers.ListenerManager;

import java.util.ArrayList;

// End-of-run result card. One screen used by every mode.
//   Level clear: 3 stars -> CLEARED / UNDER <par> / STONE TO SPARE or a SAFE goal,
//                time + stones + personal best                       -> NEXT / RETRY / LEVELS
//   Level fail : SO CLOSE! + a tip                                    -> RETRY / LEVELS (+ SKIP)
//   Daily/store: CLEARED! + time -> CHALLENGE / REACT / REPORT        -> RETRY / MENU or STORE
//   Map test   : WORKS! + time -> SHARE / UPLOAD                      -> RETRY / EDITOR
// REACT opens the ReactCard; REPORT needs a second tap to confirm.
public final class ResultCard extends Overlay {
    /**
     * Panel size. PX centres it on x = 400 (400 - 276 = 124), the same centre layoutRow uses for
     * the button row.
     */
    private static final float PW = 552, PH = 380;
    private static final float PX = 400 - PW / 2f, PY = 34;

    private static final Color CHIP = new Color(0.62f, 0.42f, 0.22f, 1f);
    private static final Color TITLE = new Color(1f, 0.86f, 0.3f, 1f);
    private static final Color GOOD = new Color(0.24f, 0.60f, 0.20f, 1f);
    private static final Color MISS = new Color(0.62f, 0.50f, 0.40f, 1f);
    private static final Color ORANGE = new Color(1f, 0.55f, 0.12f, 1f);

    /**
     * Looked up once per card. starOff is always drawn as the backing, and starOn is scaled over
     * it for earned stars.
     */
    private final TextureRegion starOn = AssetLoader.menu_atlas.findRegion("star_on");
    private final TextureRegion starOff = AssetLoader.menu_atlas.findRegion("star_off");
    /**
     * Scratch colour reused for the star glow, so drawing does not allocate a Color each frame.
     */
    private final Color shade = new Color();

    private final GameWorld world;
    // Stars and the goal breakdown are only shown for cleared levels in level mode.
    private final boolean showStars;
    /**
     * The open reaction card, or null. Each REACT tap disposes it and makes a new one.
     */
    private ReactCard react;

    /**
     * Filled by prepare, prepareVerdict and prepareRank. verdict, rankText and teaser stay null
     * when they don't apply, and drawContent checks for null.
     */
    private String ribbon, title, failText, timeText, verdict, rankText, teaser;
    /**
     * The last world.mapRank array turned into rankText. It is compared by reference, so the text
     * is rebuilt only when the world puts a new array in place.
     */
    private int[] rankShown;
    private boolean verdictRibbon, rankImproved, reportArmed;
    private TextButton report;
    private Color ribbonColor, verdictColor;
    /**
     * An empty string means no note. setNote maps null to "", so drawContent can test length()
     * without a null check.
     */
    private String note = "";

    /**
     * Per-star label and earned flag: index 0 is the clear, 1 is par, 2 is the third goal. stats
     * holds the three chips: time, stones, and best time or tries.
     */
    private final String[] why = new String[3];
    private final String[] stats = new String[3];
    private final boolean[] got = new boolean[3];
    /**
     * Chimes played so far. act advances it until it reaches world.resultStars.
     */
    private int starsSounded;

    public ResultCard(final GameWorld world) {
        super(true);
        this.world = world;
        showStars = world.isLevelMode() && world.resultCleared;

        ArrayList<TextButton> buttons = new ArrayList<TextButton>();
        final boolean cleared = world.resultCleared;
        // Any mode that is not level, map test or daily falls through to STORE.
        String backLabel = world.isLevelMode() ? "LEVELS"
                : world.isMapTestMode() ? "EDITOR"
                        : world.isDaily() ? "MENU" : "STORE";

        TextButton back = Ui.button(backLabel, Ui.STONE, 104, 52, 0.70f);
        onClick(back, new Runnable() {
            public void run() {
                onBack();
            }
        });
        buttons.add(back);

        // After a failure RETRY is the large green lead button. After a clear it is a smaller gold
        // one, and NEXT or UPLOAD takes the large slot.
        TextButton retry = Ui.button("RETRY", cleared ? Ui.GOLD : Ui.GREEN,
                cleared ? 112 : 150, cleared ? 54 : 62, cleared ? 0.82f : 1f);
        onClick(retry, new Runnable() {
            public void run() {
                close();
                world.getInputStage().restart();
            }
        });
        buttons.add(retry);

        // After 3 failures of the same level, offer to skip it.
        if (world.isLevelMode() && !cleared && Progress.fails(world.current_levelNo) >= 3) {
            TextButton skip = Ui.button("SKIP", Ui.PURPLE, 104, 54, 0.78f);
            onClick(skip, new Runnable() {
                public void run() {
                    close();
                    ChallengeLink.active = null; // a skipped level cannot beat anyone's record
                    world.skipLevel();
                    world.getInputStage().readyLevel();
                }
            });
            buttons.add(skip);
        }

        // SHARE takes the place of CHALLENGE for map tests.
        if (cleared && (world.isLevelMode() || world.isDaily() || world.isMapPlayMode())) {
            TextButton challenge = Ui.button("CHALLENGE", Ui.BLUE, 132, 54, 0.62f);
            onClick(challenge, new Runnable() {
                public void run() {
                    Sharing.shareRun(world);
                }
            });
            buttons.add(challenge);
        }

        // REACT + REPORT only apply to someone else's downloadable map.
        if (world.isMapPlayMode() && !world.isDaily()
                && !Constants.user_id.equals(world.mapData.user_id)) {
            TextButton react = Ui.button("REACT", Ui.PURPLE, 112, 54, 0.72f);
            onClick(react, new Runnable() {
                public void run() {
                    openReact();
                }
            });
            buttons.add(react);
        }

        // Because of the else, NEXT is never offered in map-test mode. Elsewhere it appears only
        // after a clear when a next level exists.
        if (world.isMapTestMode() && cleared) {
            TextButton share = Ui.button("SHARE", Ui.BLUE, 104, 54, 0.74f);
            onClick(share, new Runnable() {
                public void run() {
                    MainGame.listenerManager.call(ListenerManager.ListenerType.SHARE_IMAGE);
                }
            });
            buttons.add(share);

            TextButton upload = Ui.button("UPLOAD", Ui.GREEN, 150, 62, 0.96f);
            onClick(upload, new Runnable() {
                public void run() {
                    world.getInputStage().uploadMap(ResultCard.this);
                }
            });
            buttons.add(upload);
        } else if (cleared && world.hasNextLevel()) {
            TextButton next = Ui.button("NEXT", Ui.GREEN, 140, 62, 1.05f);
            onClick(next, new Runnable() {
                public void run() {
                    // Order matters. The card closes first, and the challenge link is cleared
                    // because the next level is not the challenged run. Only then does the world
                    // advance and the stage ready the new level.
                    close();
                    ChallengeLink.active = null;
                    // The flag is true for levels 1 to 5.
                    AdPacing.onRunLeft(world.current_levelNo <= 5);
                    world.nextLevel();
                    world.getInputStage().readyLevel();
                }
            });
            buttons.add(next);
        }
        // The row is laid out before REPORT is made, so REPORT stays out of the centred row and
        // keeps its fixed corner spot.
        layoutRow(buttons);

        // REPORT sits small in the corner so it is never where a thumb lands by accident.
        if (world.isMapPlayMode() && !world.isDaily()
                && !Constants.user_id.equals(world.mapData.user_id)) {
            // Kept in a field because its own click handler relabels it and later hides it.
            report = Ui.button("REPORT", Ui.RED, 84, 34, 0.50f);
            report.setPosition(574, 330);
            stage.addActor(report);
            onClick(report, new Runnable() {
                public void run() {
                    // Two-tap confirm. The first tap only arms the button and explains. The second
                    // sends the report and hides the button.
                    if (!reportArmed) {
                        reportArmed = true;
                        report.setText("SURE?");
                        note = "Report this map as rude or broken? Tap SURE? to send.";
                    } else {
                        Api.mapAction("reportMap", world.mapData);
                        report.setVisible(false);
                        note = "Reported. Thank you, we will review this map.";
                    }
                }
            });
        }

        prepare();
    }

    /**
     * The same fixed tip is returned for every failure.
     */
    private String failTip() {
        return "Out of stones. Aim low at the base so the tower falls on its own.";
    }

    /**
     * total starts at -10 so that the sum counts only the gaps between buttons. For widths 104 and
     * 150, total = 264 and x starts at 268. Each button is centred in a 62-high band at y = 56, so
     * a 52-high button sits at y = 61.
     */
    private void layoutRow(ArrayList<TextButton> buttons) {
        float total = -10;
        for (TextButton b : buttons) total += b.getWidth() + 10;
        float x = 400 - total / 2f;
        for (TextButton b : buttons) {
            b.setPosition(x, 56 + (62 - b.getHeight()) / 2f);
            stage.addActor(b);
            x += b.getWidth() + 10;
        }
    }

    /**
     * Any earlier card is disposed before a new one replaces it. The listener writes the reaction
     * into world.mapData, sends it through Api and sets note.
     */
    private void openReact() {
        if (react != null) react.dispose();
        final String creator = MapScreen.creatorName(world.mapData);
        react = new ReactCard(creator, world.mapData.comment, new ReactCard.Listener() {
            public void picked(int index) {
                Data m = world.mapData;
                if (index < 0) {
                    // A negative index is a dislike; it is only sent once per map.
                    if (m.disliked == 0) {
                        m.disliked = 1;
                        Api.mapAction("dislikeMap", m);
                    }
                    note = "Noted. Maps many players dislike sink in the store.";
                } else {
                    // A non-negative index is a comment phrase. It is stored on the map and sent.
                    // If the phrase counts as a like and the map is not yet liked, a like is also
                    // sent once.
                    m.comment = index;
                    Api.commentMap(m, index);
                    if (MapComments.isLike(index) && m.liked == 0) {
                        m.liked = 1;
                        Api.mapAction("likeMap", m);
                    }
                    // index must be a valid position in MapComments.PHRASES.
                    note = "Sent! " + creator + " will see \"" + MapComments.PHRASES[index] + "\".";
                }
            }
        });
        react.open(stage);
    }

    /**
     * Runs once, at the end of construction. Daily is tested first, and its ribbon is gold whether
     * or not the run cleared.
     */
    private void prepare() {
        final boolean cleared = world.resultCleared;
        if (world.isDaily()) {
            ribbon = cleared ? "DAILY MAP CLEARED!" : "DAILY MAP";
            ribbonColor = Ui.GOLD;
        } else if (world.isLevelMode()) {
            ribbon = cleared ? "LEVEL " + world.current_levelNo + " CLEAR!"
                    : "LEVEL " + world.current_levelNo;
            ribbonColor = cleared ? Ui.GREEN : Ui.RED;
        } else if (world.isMapTestMode()) {
            ribbon = cleared ? "YOUR MAP WORKS!" : "TRY YOUR MAP AGAIN";
            ribbonColor = cleared ? Ui.GREEN : Ui.RED;
        } else {
            ribbon = cleared ? "MAP CLEARED!" : "MAP FAILED";
            ribbonColor = cleared ? Ui.GREEN : Ui.RED;
        }
        title = Nav.runTitle(world);
        timeText = seconds(world.resultTime);
        failText = failTip();

        if (showStars) {
            why[0] = "CLEARED";
            why[1] = "UNDER " + seconds(world.getParTime());
            why[2] = world.safeStar() ? safeGoal()
                    : "STONE TO SPARE";
            got[0] = true;
            // The third goal depends on the level. A safe star needs zero hits. Otherwise at least
            // one stone must be left: 4 of 5 used earns it, 5 of 5 does not.
            got[1] = Progress.underPar(world.resultTime, world.getParTime());
            got[2] = world.safeStar() ? (world.hits() == 0)
                    : world.stonesUsed < world.stonesTotal;
        }

        // best is -1 outside level mode, and the third chip then shows tries. The same happens in
        // level mode whenever bestTime returns a negative value. Math.max makes a tries count of 0
        // show as 1.
        float best = world.isLevelMode() ? Progress.bestTime(world.current_levelNo) : -1;
        stats[0] = "TIME " + timeText;
        stats[1] = "STONES " + world.stonesUsed + "/" + world.stonesTotal;
        stats[2] = best >= 0 ? "BEST " + seconds(best) : "TRIES " + Math.max(1, world.tries);

        // Tease the next level, and name the new chapter when it starts one.
        if (showStars && world.hasNextLevel()) {
            int next = world.current_levelNo + 1;
            // A new chapter starts when chapterOf gives different values for the two levels. Its
            // name comes from CHAPTERS at the next level's chapter index.
            boolean newPack = Progress.chapterOf(next) != Progress.chapterOf(world.current_levelNo);
            teaser = "NEXT: LEVEL " + next
                    + (newPack ? "  -  NEW CHAPTER: " + Progress.CHAPTERS[Progress.chapterOf(next)].toUpperCase() : "");
        }

        // A challenged run ends with a verdict line against the challenger's time.
        ChallengeLink link = ChallengeLink.forRun(world);
        if (link != null) prepareVerdict(link);

        // Explain that hits add time outside level mode.
        if (!world.isLevelMode() && world.hits() > 0) {
            // The cast truncates the penalty to whole seconds. REACT and REPORT may later replace
            // this note.
            note = "Time includes +" + (int) (world.hits() * GameWorld.HIT_PENALTY)
                    + "s for " + (world.hits() == 1 ? "one hit" : world.hits() + " hits")
                    + " (balloons and apples).";
        }
    }

    /**
     * Reads the rank array as [0] your best in hundredths, [1] your position, [2] the number of
     * entries, [3] 1 if this run improved it. A null array or a count of 0 or less leaves rankText
     * null, and drawContent then falls back to its NEW BEST line. For example, {1234, 3, 57, 0}
     * gives "#3 OF " plus Ui.number(57) plus "  -  YOUR BEST 12.34s".
     */
    private void prepareRank(int[] rank) {
        rankShown = rank;
        rankText = null;
        if (rank == null || rank[2] <= 0) return;
        rankImproved = rank[3] == 1;
        if (rank[2] == 1) {
            rankText = "YOU SET THE FIRST TIME ON THIS MAP!";
        } else if (rankImproved) {
            rankText = "NEW BEST!  #" + rank[1] + " OF " + Ui.number(rank[2]);
        } else {
            rankText = "#" + rank[1] + " OF " + Ui.number(rank[2])
                    + "  -  YOUR BEST " + seconds(rank[0] / 100f);
        }
    }

    // Compares this run with the incoming challenge time and picks the verdict line and colour.
    private void prepareVerdict(ChallengeLink link) {
        String name = link.shortName();
        String targetTime = seconds(link.seconds());
        // A failed run gets a plain brown line with no ribbon. When centis is 0 or less there is
        // no target time, so the time is left out.
        if (!world.resultCleared) {
            verdict = link.centis > 0
                    ? name + " cleared it in " + targetTime + ". You can too!"
                    : name + " cleared this one. You can too!";
            verdictRibbon = false;
            return;
        }
        // Compared in rounded hundredths, the same precision seconds() shows. A 12.344s run
        // against 1234 counts as a tie.
        int mine = Math.round(world.resultTime * 100);
        verdictRibbon = true;
        // With no recorded time there is nothing to beat, so any clear completes the challenge.
        if (link.centis <= 0) {
            verdict = "CHALLENGE DONE! SEND ONE BACK";
            verdictColor = Ui.BLUE;
        } else if (mine < link.centis) {
            verdict = "YOU BEAT " + name.toUpperCase() + "'S " + targetTime + "!";
            verdictColor = Ui.GOLD;
        } else if (mine == link.centis) {
            verdict = "TIED WITH " + name.toUpperCase() + "'S " + targetTime + "!";
            verdictColor = Ui.GREEN;
        } else {
            verdict = name.toUpperCase() + "'S " + targetTime + " STILL STANDS";
            verdictColor = Ui.RED;
        }
    }

    /**
     * Both hazards give ALL SAFE. Otherwise balloons win if present, and APPLES SAFE is returned
     * even when neither is present.
     */
    private String safeGoal() {
        if (world.hasBalloons && world.hasApples) return "ALL SAFE";
        return world.hasBalloons ? "BALLOONS SAFE" : "APPLES SAFE";
    }

    /**
     * Rounds to hundredths, clamps negatives to zero and pads the hundredths to two digits. For
     * example, 7.05 gives 705 and "7.05s", 3.4 gives "3.40s", and -1 gives "0.00s".
     */
    public static String seconds(float t) {
        int c = Math.max(0, Math.round(t * 100));
        int sec = c / 100, hund = c % 100;
        return sec + (hund < 10 ? ".0" : ".") + hund + "s";
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (react != null) react.act(delta);
        // Stars pop in one after another, each with its own little chime.
        if (showStars) {
            // Uses the same 0.45 + n * 0.32 timetable as the star pop in drawContent. The while
            // loop catches up if one long frame passes several thresholds.
            while (starsSounded < world.resultStars
                    && age > 0.45f + starsSounded * 0.32f) {
                Constants.playSound(AssetLoader.coin, 0.7f);
                starsSounded++;
            }
        }
    }

    @Override
    public void dispose() {
        // The reaction card is disposed before the overlay's own teardown.
        if (react != null) react.dispose();
        super.dispose();
    }

    @Override
    public void draw() {
        super.draw();
        // Drawn after super.draw so the reaction card sits above the result card.
        if (react != null) react.draw();
    }

    @Override
    public void drawContent(SpriteBatch b, float dy) {
        // The batch alpha is passed to the card and ribbons so they fade with the overlay. All
        // content is shifted by dy.
        float a = b.getColor().a;
        Ui.card(b, PX, PY + dy, PW, PH, a);
        float cx = PX + PW / 2f;
        float top = dy + PY + PH;

        // The result ribbon overhangs the card's top edge.
        boolean cleared = world.resultCleared;
        Ui.ribbon(b, cx, top + 4, 360, 70, ribbonColor, a);
        Ui.smallText(b, ribbon, cx, top + 6, 0.86f, Color.WHITE, Align.center);

        Ui.label(b, title, cx, top - 44, 0.80f, Ui.BROWN, Align.center);

        float y;
        if (showStars) {
            // ---- three stars, with labels that turn green as they are earned ----
            float sy = top - 106;
            int popped = 0;
            for (int i = 0; i < 3; i++) {
                // only the already-awarded stars get the pop, one after another
                boolean on = got[i];
                // delay uses the count of earned stars before this one, so earned stars pop in
                // order and unearned ones are skipped. For got = {true, false, true} the delays
                // are 0.45 and 0.77. u runs from 0 to 1 over 0.22s, and swingOut scales from 0.2
                // to 1 with an overshoot. Unearned stars show only starOff.
                float delay = 0.45f + popped * 0.32f;
                if (on) popped++;
                float u = on ? Math.min(1f, Math.max(0, (age - delay) / 0.22f)) : 1f;
                float size = on ? Interpolation.swingOut.apply(0.2f, 1f, u) : 1f;
                // Stars sit at cx - 150, cx and cx + 150.
                float sx = cx + (i - 1) * 150;
                if (on && u > 0) {
                    Ui.glow(b, sx, sy, 55.1f, shade.set(1f, 0.85f, 0.3f, 0.55f * u * a));
                }
                b.draw(starOff, sx - 29, sy - 29, 58, 58);
                if (on && u > 0) {
                    b.draw(starOn, sx - 29 * size, sy - 29 * size, 58 * size, 58 * size);
                }
                Ui.label(b, why[i], sx, sy - 44, 0.62f, got[i] ? GOOD : MISS, Align.center);
            }
            y = top - 206;
        } else if (!cleared) {
            Ui.text(b, "SO CLOSE!", cx, top - 100, 0.90f, Ui.RED, Align.center);
            Ui.body(b, failText, cx, top - 162, 440, Ui.BROWN);
            y = top - 226;
        } else {
            // free-play / imported map: no stars, just the time big and proud
            Ui.text(b, timeText, cx, top - 108, 1.05f, TITLE, Align.center);
            // Reference check, so prepareRank runs again only when the world supplies a new rank
            // array.
            if (world.mapRank != rankShown) prepareRank(world.mapRank);
            if (rankText != null) {
                Ui.smallText(b, rankText, cx, top - 154, 0.62f,
                        rankImproved ? ORANGE : Ui.BROWN, Align.center);
            } else if (world.resultNewBest) {
                Ui.smallText(b, "NEW BEST!", cx, top - 154, 0.74f, ORANGE, Align.center);
            }
            y = top - 206;
        }

        for (int i = 0; i < 3; i++) {
            // Chips are 152 wide and spaced 164 apart, which leaves a 12-pixel gap.
            float sx = cx + (i - 1) * 164;
            Ui.tile(b, sx - 76, y - 22, 152, 44, CHIP);
            Ui.smallText(b, stats[i], sx, y + 2, 0.56f, Color.WHITE, Align.center);
        }

        // Only one line shows here, in this priority: verdict, the new best with stars, the teaser
        // (only while note is empty), note, the map-test hint, then the final-level message. Any
        // note hides the teaser.
        float noteY = y - 46;
        if (verdict != null) {
            if (verdictRibbon) {
                // The ribbon grows by 13 per character with a minimum of 300. A 30-character
                // verdict gets 390.
                float rw = Math.max(300, verdict.length() * 13);
                Ui.ribbon(b, cx, noteY - 2, rw, 44, verdictColor, a);
                Ui.smallText(b, verdict, cx, noteY, 0.52f, Color.WHITE, Align.center);
            } else {
                Ui.label(b, verdict, cx, noteY, 0.70f, Ui.BROWN, Align.center);
            }
        } else if (showStars && world.resultNewBest) {
            Ui.smallText(b, "NEW BEST TIME!", cx, noteY, 0.60f, ORANGE, Align.center);
        } else if (teaser != null && note.length() == 0) {
            float tw = Math.max(300, teaser.length() * 13);
            Ui.ribbon(b, cx, noteY - 2, tw, 44, Ui.PURPLE, a);
            Ui.smallText(b, teaser, cx, noteY, 0.52f, Color.WHITE, Align.center);
        } else if (note.length() > 0) {
            Ui.label(b, note, cx, noteY, 0.70f, Ui.BROWN, Align.center);
        } else if (world.isMapTestMode() && cleared) {
            Ui.label(b, "Upload it and players everywhere can try it.", cx, noteY, 0.70f, Ui.BROWN, Align.center);
        } else if (world.isLevelMode() && cleared && !world.hasNextLevel()) {
            Ui.label(b, "All 120 levels done! Try the daily map and the map store.",
                    cx, noteY, 0.70f, GOOD, Align.center);
        }
    }

    @Override
    public void onBack() {
        // The card closes before Nav takes the player out of the run.
        close();
        Nav.leaveRun(world);
    }

    /**
     * Lets outside code replace the note line. null clears it.
     */
    public void setNote(String message) {
        note = message == null ? "" : message;
    }
}
