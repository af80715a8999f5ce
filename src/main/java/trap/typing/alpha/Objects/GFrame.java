/*
 * Draws an unfilled rectangle at the object's bounds, using a stroke width fixed at construction
 * and a colour that defaults to black.
 */
package trap.typing.alpha.Objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class GFrame extends GObject{
	int bold;
	BasicStroke stroke;
	Color c;
	
	public GFrame(int _x, int _y, int _w, int _h, int _bold) {
		super(_x, _y, _w, _h);
		
		bold = _bold;
		stroke = new BasicStroke(bold);
		c = Color.BLACK;
	}
	
	public GFrame(int _x, int _y, int _w, int _h, int _bold, Color _c) {
		super(_x, _y, _w, _h);
		
		bold = _bold;
		stroke = new BasicStroke(bold);
		c = _c;
	}
	
	@Override
	public void draw(Graphics2D g) {
		// Applies opacity and advances any tween first, so the outline lands on the updated
		// bounds.
		super.draw(g);
		
		if(isVisible) {
			g.setStroke(stroke);
			g.setColor(c);
			g.drawRect(x, y, w, h);
		}
	}

}
