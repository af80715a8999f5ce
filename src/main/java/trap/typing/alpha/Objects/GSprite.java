/*
 * Draws a named image through the shared main frame, and resizes itself to that image's width and
 * height each time the image is set.
 */
package trap.typing.alpha.Objects;

import java.awt.Graphics2D;

public class GSprite extends GObject {

	private String imageString;
	
	private void load() {
		if (imageString == null) return;
		
		mf.getImage(imageString);
		setSize(mf.Image_getW(imageString), mf.Image_getH(imageString));
	}
	
	public GSprite(String _s) {
		super(0, 0, 0, 0);
		
		imageString = _s;
		
		load();
	}
	
	public void setImage(String _s) {
		imageString = _s;
		
		load();
	}
	
	@Override
	public void draw(Graphics2D g) {
		// With no image name this returns before super.draw, so neither opacity nor any tween
		// advances.
		if (imageString == null) return;
		super.draw(g);
		
		if(isVisible) {
			mf.drawImage(g, x, y, w, h, imageString);
		}
	}
}
