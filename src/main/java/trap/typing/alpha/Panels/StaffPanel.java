/*
 * Shows a still staff image with a black fade-in started by init and a fade-out started by Enter.
 * run steps whichever fade is active each tick, and when the fade-out completes it switches to
 * PanelEnum.Init; keys are ignored until the fade-in ends.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GRect;
import trap.typing.alpha.Objects.GSprite;

public class StaffPanel extends GamePanel {
    int isDim;
    int frame;


    int DIM_TIME = 15;

    GRect gr_dim;

    GSprite gs_bg;

    public StaffPanel() {
        gr_dim = new GRect(0, 0, WIDTH, HEIGHT, Color.black);
        gs_bg = new GSprite("/trap/typing/alpha/staff.png");
    }

    @Override
    public void init() {
        frame = 0;
        isDim = -1;

        gr_dim.setOpacity(1.0f);
    }

    @Override
    public void run() {
        if (isDim == 1) {
            frame++;
            // Linear ramp, mirrored by the fade-in below: frame 5 of 15 gives opacity 1/3.
            gr_dim.setOpacity((float) frame / DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(1);
                isDim = 0;
                frame = 0;

                parent.changePanel(PanelEnum.Init);
            }
        }

        if (isDim == -1) {
            frame++;
            gr_dim.setOpacity(1 - (float) frame / DIM_TIME);
            if (frame >= DIM_TIME) {
                gr_dim.setOpacity(0.0f);
                isDim = 0;
                frame = 0;
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // gr_dim is drawn after the background so the fade covers it.
        GObject.drawAll(g2,gs_bg,gr_dim);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int key = e.getKeyCode();

        //アニメーション中のキャンセル
        if (isDim != 0) return;

        if (key==KeyEvent.VK_ENTER) {
            isDim = 1;//フェードアウト
        }

    }
}
