/*
 * Base panel class. It paints a white 800 by 600 background and has empty hooks for ticks (run),
 * entry (init), passed values (giveVal) and keys. parent and MP are static, so every panel shares
 * them.
 */
package trap.typing.alpha.Panels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import trap.typing.alpha.MainFrame;
import trap.typing.alpha.MainPanel;

public class GamePanel {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 600;

    public static MainFrame parent;
    public static MainPanel MP;
    
    public void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
    }
    public void run() {}
    public void init() {}
    public void giveVal(int val) {}
    public void giveVal(String val) {}
    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {}
}
