/*
 * Shows a mode menu of three bordered labels (two boxes side by side on top, a wide back box
 * below) with a cyan frame that slides onto the chosen one. keyPressed keeps a two-axis cursor in
 * vertical and horizontal, calls moveFrame to animate the frame onto the matching label's bounds,
 * and on Enter asks the parent frame to switch panels. run counts ticks in frame and calls init to
 * reset the counters once code is 1 and more than 30 ticks have passed.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.Objects.GFrame;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;

public class EnterMiniGamePanel extends GamePanel {
    
    int code;
    int frame;

    GLabel gl_title;

    GLabel gl_random;
    GLabel gl_select;

    GLabel gl_back;

    GFrame gf_select;

    int vertical;
    int horizontal;

    public EnterMiniGamePanel() {
        gl_title = new GLabel(
            "ミニゲームモードを選択",
            0, 0, WIDTH, 100
        );
        gl_title.setBorder(true);

        gl_random = new GLabel(
            "ランダム",
            10, 110, 380, 380
        );
        gl_random.setBorder(true);

        gl_select = new GLabel(
            "セレクト",
            410, 110, 380, 380
        );
        gl_select.setBorder(true);

        gl_back = new GLabel(
            "戻る",
            20, 500, 760, 90
        );
        gl_back.setBorder(true);

        gf_select = new GFrame(
            0, 0, 0, 0,
            5, Color.cyan
        );
        // The frame is created with zero size and snapped onto the first box, so it matches the
        // starting cursor (0, 0) before any key is pressed.
        gf_select.setBounds(gl_random.getBounds());

        vertical = 0;
        horizontal = 0;
    }

    @Override
    public void init() {
        System.out.println(System.nanoTime());

        frame = 0;
        code = 0;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;

        GObject.drawAll(
            g2,
            gl_title,
            gl_random, gl_select,
            gl_back,
            gf_select
        );
    }

    @Override
    public void run() {
        frame++;

        if (code == 1) {
            if (frame > 30) {
                init();
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();
        boolean change = false;
        /*
            a 0 0
            b 0 1
            c 1 0
        */
        
        if (key == KeyEvent.VK_UP) {
            // Adding 2 before the modulo keeps the result non-negative: from row 0, (0 - 1 + 2) %
            // 2 = 1, so Up wraps from the top row to the back box.
            vertical = (vertical - 1 + 2) % 2;
            change = true;
        }

        if (key == KeyEvent.VK_DOWN) {
            vertical = (vertical + 1) % 2;
            change = true;
        }

        // Left and Right move only within the top row. On the back row horizontal is forced to 0,
        // so going back up always lands on the left box.
        if (vertical == 0) {
            if (key == KeyEvent.VK_LEFT) {
                horizontal = (horizontal - 1 + 2) % 2;
                change = true;
            }

            if (key == KeyEvent.VK_RIGHT) {
                horizontal = (horizontal + 1) % 2;
                change = true;
            }
        }
        else {
            horizontal = 0;
        }

        // A new animation starts only when the cursor actually moved, so Enter and other keys
        // leave the frame in place.
        if (change) {
            moveFrame();
        }

        if (key == KeyEvent.VK_ENTER) {
            if (vertical == 0) {
                if (horizontal == 0) {
                    parent.changePanel(PanelEnum.MiniGameMaster);
                }
                if (horizontal == 1) {
                    return;
                }
            }
            if (vertical == 1) {
                parent.changePanel(PanelEnum.SelectMode);
            }
        }
    }

    /**
     * Maps each cursor position to one label and animates the frame onto that label's bounds with
     * a move time of 10.
     */
    private void moveFrame() {
        int moveTime = 10;
        if (vertical == 0) {
            if (horizontal == 0) {
                gf_select.animate(gl_random.getBounds(), moveTime);
            }
            if (horizontal ==1) {
                gf_select.animate(gl_select.getBounds(), moveTime);
            }
        }
        if (vertical == 1) {
            gf_select.animate(gl_back.getBounds(), moveTime);
        }
    }
}
