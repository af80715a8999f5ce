/*
 * Fills a solid rectangle at the object's bounds in a settable colour, black by default, after the
 * base draw applies opacity and advances any tween.
 */
package trap.typing.alpha.Objects;

import java.awt.Color;
import java.awt.Graphics2D;

public class GRect extends GObject {
	Color c;
	
	public GRect(int _x, int _y, int _w, int _h) {
		super(_x, _y, _w, _h);
		
		c = Color.BLACK;
	}
	
	public GRect(int _x, int _y, int _w, int _h, Color _c) {
		super(_x, _y, _w, _h);
		
		c = _c;
	}
	
	public void setColor(Color _c) {
		c = _c;
	}
	
	@Override
	public void draw(Graphics2D g) {
		super.draw(g);
		
		if(isVisible) {
			g.setColor(c);
			g.fillRect(x, y, w, h);
		}
	}
	
}
