/*
 * Plays the startup logo. init sets frame to -DIM_TIME, and run then fades in from black, steps
 * through the 24 logo images one per tick from frame 30, holds the last one, fades to black after
 * frame 120 and switches to the title panel.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GRect;
import trap.typing.alpha.Objects.GSprite;

public class InitPanel extends GamePanel {
    private GRect gr_dim;
    private GSprite[] gs_logo;
    private final int DIM_TIME = 15;
    /**
     * Static, so every instance shares one counter, and init resets it.
     */
    private static int frame;
    
    public InitPanel() {        
        String imgroot = "/trap/typing/alpha/traP_logo_animation/";
        gr_dim = new GRect(0, 0, WIDTH, HEIGHT, Color.black);
        gs_logo = new GSprite[24];
        
        // File numbers 319 to 342 map to array indices 0 to 23.
        for (int i = 319; i <= 342; i++) {
            gs_logo[i - 319] = new GSprite(imgroot + "Comp 1_00" + i + ".jpg");
        }
    }
    
    @Override
    public void init() {
        gr_dim.setOpacity(1f);
        GObject.setVisibleAll(false, gs_logo);
        // Starting at -15 makes the first 15 ticks a fade in. For example, frame -14 gives opacity
        // 14/15.
        frame = -DIM_TIME;
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        Graphics2D g2 = (Graphics2D) g;
        GObject.drawAll(g2, gs_logo);
        gr_dim.draw(g2);
    }

    @Override
    public void run() {
        frame++;
        if (frame < 0) {
            gr_dim.setOpacity((float) -frame / DIM_TIME);
        }
        else if (frame == 0) {
            gr_dim.setOpacity(0f);
        }
        else {
            // frames 30..53 show logo images 0..22, frame 54 shows the last one
            if (30 <= frame &&  frame < 30 + 23 + 1) {
                GObject.setVisibleAll(false, gs_logo);
                gs_logo[frame - 30].setVisible(true);
            }
            else if (frame == 54) {
                GObject.setVisibleAll(false, gs_logo);
                gs_logo[23].setVisible(true);
            }
            // fade out after frame 120, then go to the title
            if (120 < frame &&  frame <= 120 + DIM_TIME) {
                // Frame 125 gives opacity 5/15 ≈ 0.33, and black is full at frame 135.
                gr_dim.setOpacity((float) (frame - 120) / DIM_TIME);
            }
            else if (frame > 120 + DIM_TIME) {
                parent.changePanel(PanelEnum.Title);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }
}
