/*
 * Panel declaring six unset label slots; its paint method casts the graphics and draws nothing.
 */
package trap.typing.alpha.Panels;

import java.awt.Graphics;
import java.awt.Graphics2D;

import trap.typing.alpha.Objects.GLabel;

public class MiniGameSelectPanel extends GamePanel {
	
	GLabel[] gl_tiles = new GLabel[6];
	
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
	}
	
}
