/*
 * Placeholder panel that draws nothing and ignores every key, used before a real panel is swapped
 * in.
 */
package trap.typing.alpha.Panels;

import java.awt.Graphics;
import java.awt.event.KeyEvent;

public class NullGamePanel extends GamePanel{
	
	public NullGamePanel() {
		super();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		
	}
}
