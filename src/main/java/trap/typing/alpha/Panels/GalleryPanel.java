/*
 * Shows a 4-by-3 grid of minigame thumbnails with captions and a back button, marking the current
 * choice by opacity, and fades in from black and out to black. The constructor lays out the seven
 * real tiles with addMinigame and then pads the rest with fillNone. keyPressed moves select and
 * the back2title flag, then queues opacity cross-fades on the GAnimator. run advances those
 * animations only while no fade is active. It fades in after init, and after Enter it fades out
 * before switching to the minigame panel with the chosen index or back to the mode selection.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GRect;
import trap.typing.alpha.Objects.GSprite;

public class GalleryPanel extends GamePanel {
    /**
     * isDim is -1 while fading in, 0 while idle and taking keys, and 1 while fading out before a
     * panel change. frame counts the steps of the current fade, up to DIM_TIME.
     */
    int frame, isDim;
    private final int DIM_TIME = 15;

    GRect gr_dim;

    GSprite gs_bg;
    GSprite gs_title;
    GSprite[] gs_back2title;
    GSprite[] gs_frames;
    GSprite[] gs_minigameimgs;
    GLabel[] gl_minigamecontexts;

    GAnimator ganimaster;

    int page;
    /**
     * Row-major index into the tile arrays: row = select / MAX_WIDTH and column = select %
     * MAX_WIDTH.
     */
    int select;
    final int MAX_WIDTH = 4;
    final int MAX_HEIGHT = 3;
    final int MAX_COUNT = MAX_WIDTH * MAX_HEIGHT;

    private final float OPACITY_OFF = 0.3f;
    private final float OPACITY_ON = 1.0f;

    /**
     * The constructor appends "gallery_thumb/" to this path, so addMinigame and fillNone resolve
     * their files inside that subfolder.
     */
    String imgroot = "/trap/typing/alpha/gallery_img/";

    private int tileCount;

    /**
     * The tile that was lit before the last move. The queued fade-out reads it, and the next move
     * forces it straight to OPACITY_OFF.
     */
    int before;

    /**
     * True while the cursor is on the back button. select then keeps the last tile index, so Up or
     * Down can return to the grid.
     */
    boolean back2title;

    public GalleryPanel() {
        gr_dim = new GRect(
            0, 0,
            WIDTH, HEIGHT,
            Color.black
        );

        gs_bg = new GSprite(
            imgroot + "back-01.png"
        );

        gs_title = new GSprite(
            imgroot + "gallery_mode.png"
        );
        gs_title.setPos(163, 17);

        // Index 0 is the unselected back button and index 1 is the selected one. Selection is
        // shown by cross-fading their opacities.
        gs_back2title = new GSprite[2];
        gs_back2title[0] = new GSprite(
            imgroot + "mode_back.png"
        );
        gs_back2title[0].setBounds(
            238, 512, 330, 62
        );
        gs_back2title[1] = new GSprite(
            imgroot + "mode_back_selected.png"
        );
        gs_back2title[1].setPos(156, 474);

        ganimaster = new GAnimator();

        imgroot += "gallery_thumb/";
        gs_frames = new GSprite[MAX_COUNT];
        for (int i = 0; i < MAX_COUNT; i++) {
            gs_frames[i] = new GSprite(
                imgroot + "gallery_frame_black.png"
            );
            // Frame i sits at column i % 4 and row i / 4. For example, i = 5 gives x = 95 + 160 =
            // 255 and y = 128 + 120 = 248.
            gs_frames[i].setPos(
                95 + 160 * (i % MAX_WIDTH), 128 + 120 * (i / MAX_WIDTH)
            );
        }

        gs_minigameimgs = new GSprite[MAX_COUNT];
        gl_minigamecontexts = new GLabel[MAX_COUNT];

        tileCount = 0;
        // Tiles are filled in call order, so the order of these calls fixes the index each
        // minigame gets, and that index is passed to MiniGameMaster.
        addMinigame("kusonemi.png", "クソネミを起こすな");
        addMinigame("kamazuni.png", "噛まずに言え");
        addMinigame("sakero.png", "避けろ");
        addMinigame("crane.png", "キャッチしろ");
        addMinigame("piano.png", "ピアノを弾け");
        addMinigame("kazoero.png", "日本語で数を読め");
        addMinigame("mogura.png", "もぐらを叩け");
        fillNone();
    }

    /**
     * Fills slot tileCount and advances it, so the total number of calls must stay within
     * MAX_COUNT (12), the arrays' length. Each thumbnail sits 15 px right of and 15 px below its
     * frame, and its caption sits 80 px below the thumbnail's top.
     */
    private void addMinigame(String imgpath, String context) {
        if (imgpath == null) {
            gs_minigameimgs[tileCount] = new GSprite(
                null
            );
        }
        else {
            gs_minigameimgs[tileCount] = new GSprite(
                imgroot + imgpath
            );
        }
        gs_minigameimgs[tileCount].setBounds(
            110 + 160 * (tileCount % MAX_WIDTH), 143 + 120 * (tileCount / MAX_WIDTH),
            100, 75
        );

        gl_minigamecontexts[tileCount] = new GLabel(
            context,
            110 + 160 * (tileCount % MAX_WIDTH), 223 + 120 * (tileCount / MAX_WIDTH),
            100, 20, Color.white
        );
        gl_minigamecontexts[tileCount].setFontSize(18, MP);
        gl_minigamecontexts[tileCount].setOutline(Color.black);
        tileCount++;
    }

    /**
     * Pads the remaining slots (indices 7 to 11 here) with a none.png frame and an empty caption.
     * keyPressed checks for the empty caption to refuse Enter on these tiles.
     */
    private void fillNone() {
        while (tileCount < MAX_COUNT) {
            gs_frames[tileCount].setImage(imgroot + "none.png");
            addMinigame(null, "");
        }
    }

    /**
     * Starts fully black and fading in. All tiles are dimmed and then only tile 0 is lit, with the
     * unselected back sprite showing.
     */
    @Override
    public void init() {
        gr_dim.setOpacity(1f);
        isDim = -1;
        frame = 0;

        page = 0;

        select = 0;
        GObject.setOpacityAll(OPACITY_OFF, gs_minigameimgs);
        GObject.setOpacityAll(OPACITY_OFF, gs_frames);
        GObject.setOpacityAll(OPACITY_OFF, gl_minigamecontexts);
        GObject.setOpacityAll(OPACITY_ON, gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
        back2title = false;
        gs_back2title[0].setOpacity(1f);
        gs_back2title[1].setOpacity(0f);
    }

    /**
     * Splits val into a tile and a page, for example 14 gives select 2 and page 1, and moves the
     * highlight to that tile.
     */
    @Override
    public void giveVal(int val) {
        select = val % MAX_COUNT;
        page = val / MAX_COUNT;
        GObject.setOpacityAll(OPACITY_OFF, gs_minigameimgs);
        GObject.setOpacityAll(OPACITY_OFF, gs_frames);
        GObject.setOpacityAll(OPACITY_OFF, gl_minigamecontexts);
        GObject.setOpacityAll(OPACITY_ON, gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
    }

    @Override
    public void run() {
        // Queued cross-fades advance only while idle, so they pause during the fade in and the
        // fade out.
        if (isDim == 0) {
            
            ganimaster.run();
        }
        if (isDim == 1) {
            frame++;
            // Fade out: frame 5 of 15 gives opacity 0.33, and black is full at frame 15.
            gr_dim.setOpacity((float) frame / DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(1f);
                isDim = 0;
                frame = 0;

                if (!back2title) {
                    // The chosen tile index goes to the minigame panel as its value.
                    parent.changePanel(PanelEnum.MiniGameMaster, select);
                }
                else {
                    parent.changePanel(PanelEnum.SelectMode);
                }
            }
        }
        if (isDim == -1) {
            frame++;
            // Fade in: frame 5 gives 1 - 5/15 = 0.67, and the dim is cleared at frame 15.
            gr_dim.setOpacity(1f - (float) frame / DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(0f);
                isDim = 0;
                frame = 0;
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        // Draw order sets the layering. The dim rectangle goes last so the fade covers everything.
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;
        
        gs_bg.draw(g2);
        gs_title.draw(g2);
        GObject.drawAll(g2, gs_frames);
        GObject.drawAll(g2, gs_minigameimgs);
        GObject.drawAll(g2, gl_minigamecontexts);
        GObject.drawAll(g2, gs_back2title);
        gr_dim.draw(g2);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Keys are ignored during a fade, so the cursor cannot move while a panel change is under
        // way.
        if (isDim != 0) return;
        
        int key = e.getKeyCode();
        if (key == KeyEvent.VK_LEFT) {
            if (back2title) return;
            parent.playSE("select");
            // This snaps the previous tile to dim, so a tile left partly lit by an earlier
            // cross-fade ends up fully dim.
            GObject.setOpacityAll(OPACITY_OFF, gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
            before = select;
            // Left wraps within the row: at column 0, adding 3 moves to column 3 of the same row,
            // for example 4 goes to 7.
            if (select % MAX_WIDTH > 0) select--;
            else select += MAX_WIDTH - 1;
            // The lambda reads the fields select and before each time it runs, not their values
            // when queued. At rate 1 the new tile is at OPACITY_ON and the old one is at
            // OPACITY_OFF.
            ganimaster.addAnima(10, (rate) -> {
                GObject.setOpacityAll(
                    (float) (OPACITY_ON * rate + OPACITY_OFF * (1 - rate)),
                    gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                GObject.setOpacityAll(
                    (float) (OPACITY_OFF * rate + OPACITY_ON * (1 - rate)),
                    gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
            });
        }
        if (key == KeyEvent.VK_RIGHT) {
            if (back2title) return;
            parent.playSE("select");
            GObject.setOpacityAll(OPACITY_OFF, gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
            before = select;
            // Right wraps within the row: at column 3, subtracting 3 moves to column 0, for
            // example 7 goes to 4.
            if (select % MAX_WIDTH < MAX_WIDTH - 1) select++;
            else select -= MAX_WIDTH - 1;
            ganimaster.addAnima(10, (rate) -> {
                GObject.setOpacityAll(
                    (float) (OPACITY_ON * rate + OPACITY_OFF * (1 - rate)),
                    gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                GObject.setOpacityAll(
                    (float) (OPACITY_OFF * rate + OPACITY_ON * (1 - rate)),
                    gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
            });
        }
        if (key == KeyEvent.VK_UP) {
            parent.playSE("select");
            GObject.setOpacityAll(OPACITY_OFF, gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
            before = select;
            // Leaving the back button upward: a tile in row 1 or 2 is lit again as it was, while a
            // top-row tile jumps to the bottom row (for example, 1 goes to 9). before is set equal
            // to select, so no tile fades out.
            if (back2title) {
                back2title = false;
                if (select / MAX_WIDTH > 0) before = select;
                else before = select += 8;
                ganimaster.addAnima(10, (rate) -> {
                        GObject.setOpacityAll(
                            (float) (OPACITY_ON * rate + OPACITY_OFF * (1 - rate)),
                            gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                        GObject.setOpacityAll(
                            (float) (rate), gs_back2title[0]);
                        GObject.setOpacityAll(
                            1f - (float) rate, gs_back2title[1]);
                    });
            }
            else {
                if (select / MAX_WIDTH > 0) {
                    select -= MAX_WIDTH;
                    ganimaster.addAnima(10, (rate) -> {
                        GObject.setOpacityAll(
                            (float) (OPACITY_ON * rate + OPACITY_OFF * (1 - rate)),
                            gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                        GObject.setOpacityAll(
                            (float) (OPACITY_OFF * rate + OPACITY_ON * (1 - rate)),
                            gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
                    });
                }
                else {
                    // Up from the top row wraps onto the back button. The tile fades to dim while
                    // the selected back sprite fades in.
                    back2title = true;
                    ganimaster.addAnima(10, (rate) -> {
                        GObject.setOpacityAll(
                            (float) (OPACITY_ON * (1 - rate) + OPACITY_OFF * (rate)),
                            gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                        GObject.setOpacityAll(
                            (float) (rate), gs_back2title[1]);
                        GObject.setOpacityAll(
                            1f - (float) rate, gs_back2title[0]);
                    });
                }
            }
        }
        if (key == KeyEvent.VK_DOWN) {
            parent.playSE("select");
            GObject.setOpacityAll(OPACITY_OFF, gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
            before = select;
            if (back2title) {
                back2title = false;
                // Leaving the back button downward mirrors Up: a tile in row 0 or 1 stays, while a
                // bottom-row tile wraps to the top row (for example, 10 goes to 2).
                if (select / MAX_WIDTH < MAX_HEIGHT - 1) before = select;
                else before = select -= 8;
                ganimaster.addAnima(10, (rate) -> {
                    GObject.setOpacityAll(
                        (float) (OPACITY_ON * rate + OPACITY_OFF * (1 - rate)),
                        gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                    GObject.setOpacityAll(
                        (float) (rate), gs_back2title[0]);
                GObject.setOpacityAll(
                        1f - (float) rate, gs_back2title[1]);
                });
            }
            else {
                if (select / MAX_WIDTH < MAX_HEIGHT - 1) {
                    select += MAX_WIDTH;
                    ganimaster.addAnima(10, (rate) -> {
                        GObject.setOpacityAll(
                            (float) (OPACITY_ON * rate + OPACITY_OFF * (1 - rate)),
                            gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                        GObject.setOpacityAll(
                            (float) (OPACITY_OFF * rate + OPACITY_ON * (1 - rate)),
                            gs_minigameimgs[before], gs_frames[before], gl_minigamecontexts[before]);
                    });
                }
                else {
                    // Down from the bottom row moves onto the back button.
                    back2title = true;
                    ganimaster.addAnima(10, (rate) -> {
                        GObject.setOpacityAll(
                            (float) (OPACITY_ON * (1 - rate) + OPACITY_OFF * (rate)),
                            gs_minigameimgs[select], gs_frames[select], gl_minigamecontexts[select]);
                        GObject.setOpacityAll(
                            (float) (rate), gs_back2title[1]);
                        GObject.setOpacityAll(
                            1f - (float) rate, gs_back2title[0]);
                    });
                }
            }
        }
        if (key == KeyEvent.VK_ENTER) {
            // Enter works on the back button or on a tile with a non-empty caption, so padded
            // tiles cannot be launched.
            if (back2title || !(gl_minigamecontexts[select].getText().equals(""))) {
                parent.playSE("decide");
                isDim = 1;
            }
        }
    }
}
