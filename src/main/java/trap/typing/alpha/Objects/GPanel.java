/*
 * Wraps a GamePanel as a drawable object. Each draw clears an 800 by 600 off-screen image to
 * white, lets the current panel paint into it, and scales the image into this object's bounds.
 * Other calls forward to whichever panel changePanel last set.
 */
package trap.typing.alpha.Objects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import trap.typing.alpha.Panels.GamePanel;

public class GPanel extends GObject {

	GamePanel gp;
	BufferedImage graImage;
	
	public GPanel(GamePanel gp) {
		super(0, 0, 800, 600);
		
		this.gp = gp;
		graImage = new BufferedImage(800,600, BufferedImage.TYPE_INT_RGB);
	}
	
	@Override
	public void draw(Graphics2D g) {
		super.draw(g);
		
		Graphics2D grag = (Graphics2D)graImage.getGraphics();
		setAlphaComposite(grag, 1f);
		grag.setColor(Color.white);
		grag.fillRect(0, 0, 800, 600);
		gp.paintComponent(grag);
		grag.dispose();
		
		g.drawImage(graImage, x, y, w, h, parent);
	}
	
	public void init() {
		gp.init();
	}
	
	public void run() {
		gp.run();
	}
	
	public void changePanel(GamePanel next_) {
		gp = next_;
	}
	
	public void keyPressed(KeyEvent e) {
		gp.keyPressed(e);
	}

}
