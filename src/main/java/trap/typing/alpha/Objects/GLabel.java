/*
 * Draws a string centred in the object's box, with an optional rectangle border and an optional
 * outline. The outline is made of eight offset copies in a separate colour, drawn beneath the main
 * text. The font is derived from the shared parent panel's font at the chosen size.
 */
package trap.typing.alpha.Objects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class GLabel extends GObject{
	private String s;
	private int fs;
	
	private static final int DEFAULT_FONT_SIZE = 24;
	
	private BasicStroke bs;
	private Font f;
	private Color c;
	private Color outlineColor;
	
	private boolean isBordered;
	private boolean isOutlined;
	
	public GLabel(String _s, int _x, int _y, int _w, int _h) {
		super(_x, _y, _w, _h);
		
		setText(_s);
		// GObject.parent must already be set; otherwise the getFont call on a null panel throws
		// NullPointerException.
		setFontSize(DEFAULT_FONT_SIZE, parent);
		bs = new BasicStroke(3f);
		isBordered = false;
		isOutlined = false;
		
		c = Color.black;
	}
	
	public GLabel(String _s, int _x, int _y, int _w, int _h, Color _c) {
		super(_x, _y, _w, _h);
		
		setText(_s);
		setFontSize(DEFAULT_FONT_SIZE, parent);
		bs = new BasicStroke(3f);
		isBordered = false;
		isOutlined = false;
		
		c = _c;
	}
	
	public void setColor(Color _c) {
		c = _c;
	}
	
	public void setText(String _s) {
		s = _s;
	}
	
	public String getText() {
		return s;
	}
	
	public void setFontSize(int _s, JPanel p) {
		fs = _s;
		f = p.getFont().deriveFont((float)_s);
	}
	
	public void setOutline(Color _c) {
		isOutlined = true;
		outlineColor = _c;
	}
	
	public void setBorder(boolean fl) {
		isBordered = fl;
	}
	
	@Override
	public void draw(Graphics2D g) {
		super.draw(g);
		
		if(s == null || s.equals(""))
			return;
		
		if(!isVisible)
			return;
		
		if(f != null) g.setFont(f);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(bs);
		
		if(isBordered) {
			g.drawRect(x, y, w, h);
		}
		
		// The text starts at x + w/2 - stringWidth/2, with its baseline at y + h/2 + fs/2. For
		// example, h 40 and size 24 put the baseline at y+32, which roughly centres the glyphs
		// vertically.
		int stringWidth = (int)(g.getFontMetrics().getStringBounds(s, g).getWidth());
		if(isOutlined) {
			int[] dx = new int[]{1,0,-1,0,1,1,-1,-1};
			int[] dy = new int[]{0,1,0,-1,1,-1,1,-1};
			
			g.setColor(outlineColor);
			for(int i = 0; i < 8; i++) {
				g.drawString(s, x+(w/2-stringWidth/2) + dx[i], y+((h/2)+(fs/2)) + dy[i]);
			}
		}
		
		g.setColor(c);
		
		g.drawString(s, x+(w/2-stringWidth/2), y+((h/2)+(fs/2)));
	}

}
