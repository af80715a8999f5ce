/*
 * Base for drawable items: holds the public bounds, visibility, opacity and a linear tween that
 * moves the bounds toward a target over a set number of draw calls. Subclasses call super.draw
 * first; it applies opacity to the shared Graphics2D and advances the tween one step, and then
 * they paint with the updated bounds. The static parent panel and main frame are shared by all
 * instances and read by subclasses for fonts and images, so they must be assigned before those
 * subclasses are built. The static *All helpers apply one setter to each given object.
 */
package trap.typing.alpha.Objects;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import trap.typing.alpha.Bounds;
import trap.typing.alpha.MainFrame;

public class GObject {

	public int x, y, w, h;
	public static JPanel parent;
	public static MainFrame mf;
	
	protected boolean animateFlag;
	protected boolean isVisible;
	
	protected int fromX;
	protected int fromY;
	protected int fromW;
	protected int fromH;
	protected int toX;
	protected int toY;
	protected int toW;
	protected int toH;
	protected int animateFrame;
	protected int frame;
	
	protected float opacity;
	
	public GObject(int _x, int _y, int _w, int _h) {
		setBounds(_x, _y, _w, _h);
		animateFlag = false;
		isVisible = true;
		
		opacity = 1f; 
	}

	public void draw(Graphics2D g) {
		// The composite is reset on every draw because the Graphics2D is shared, so an earlier
		// object's opacity would otherwise carry over.
		setAlphaComposite(g, opacity);		// 透明度を再設定
		move();
	}
	
	public static void setAlphaComposite(Graphics2D g, float _o) {
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _o));
	}
	
	public static void drawAll(Graphics2D g, GObject... gos) {
		for(GObject go : gos) {
			go.draw(g);
		}
	}
	
	public void move() {
		if(animateFlag) {
			frame++;
			
			// The rate runs from 1/animateFrame up to 1. For example, fromX 0, toX 100 and 4
			// frames set x to 25, 50, 75 and 100, landing exactly on the target, and then the
			// tween stops.
			double rate = (double)frame/animateFrame;
			
			setBounds((int)(fromX + (toX - fromX) * rate),
					  (int)(fromY + (toY - fromY) * rate),
					  (int)(fromW + (toW - fromW) * rate),
					  (int)(fromH + (toH - fromH) * rate));
			
			if(frame >= animateFrame) {
				animateFlag = false;
			}
		}
	}
	
	public void setVisible(boolean b) {
		isVisible = b;
	}
	
	public boolean getVisible() {
		return isVisible;
	}
	
	public static void setVisibleAll(boolean b, GObject... gos) {
		for(GObject go : gos) {
			go.setVisible(b);
		}
	}
	
	public void setX(int _x) {
		x = _x;
	}
	
	public static void setXAll(int _x, GObject... gos) {
		for(GObject go : gos) {
			go.setX(_x);
		}
	}
	
	public void setY(int _y) {
		y = _y;
	}
	
	public static void setYAll(int _y, GObject... gos) {
		for(GObject go : gos) {
			go.setY(_y);
		}
	}
	
	public void setPos(int _x, int _y) {
		setX(_x);
		setY(_y);
	}
	
	public static void setPosAll(int _x, int _y, GObject... gos) {
		for(GObject go : gos) {
			go.setPos(_x, _y);
		}
	}
	
	public void setW(int _w) {
		w = _w;
	}
	
	
	public static void setWAll(int _w, GObject... gos) {
		for(GObject go : gos) {
			go.setW(_w);
		}
	}
	
	public void setH(int _h) {
		h = _h;
	}
	
	public static void setHAll(int _h, GObject... gos) {
		for(GObject go : gos) {
			go.setH(_h);
		}
	}
	
	public void setSize(int _w, int _h) {
		setW(_w);
		setH(_h);
	}
	
	public static void setSizeAll(int _w, int _h, GObject... gos) {
		for(GObject go : gos) {
			go.setSize(_w, _h);
		}
	}
	
	public void setBounds(int _x, int _y, int _w, int _h) {
		setPos(_x, _y);
		setSize(_w, _h);
	}
	
	public static void setBoundsAll(int _x, int _y, int _w, int _h, GObject... gos) {
		for(GObject go : gos) {
			go.setBounds(_x, _y, _w, _h);
		}
	}
	
	public void moveX(int vx) {
		x += vx;
	}
	
	public void moveY(int vy) {
		y += vy;
	}
	
	public void movePos(int vx, int vy) {
		moveX(vx);
		moveY(vy);
	}
	
	public void moveW(int vw) {
		w += vw;
	}
	
	public void moveH(int vh) {
		h += vh;
	}
	
	public void scaleX(double rate) {
		int bw = w;
		w = (int)(w * rate);
		// Keeps the centre fixed: width 100 scaled by 0.5 becomes 50, and x moves right by 25.
		moveX((bw - w) / 2);
	}
	
	public void scaleY(double rate) {
		int bh = h;
		h = (int)(h * rate);
		moveY((bh - h) / 2);
	}
	
	public void scale(double rate) {
		scaleX(rate);
		scaleY(rate);
	}
	
	public void setOpacity(float _o) {
		// Clamped to 0..1 because AlphaComposite.getInstance rejects values outside that range.
		opacity = Math.min(1f, Math.max(0f, _o));
	}
	
	public void setOpacity(double _o) {
		opacity = Math.min(1f, Math.max(0f, (float)_o));
	}
	
	public static void setOpacityAll(float _o, GObject... gos) {
		for(GObject go : gos) {
			go.setOpacity(_o);
		}
	}
	
	public void centerize() {
		// Centres within an 800 by 600 area, the same size GPanel renders.
		setPos((800 - w) /2, (600 - h) /2);
	}
	
	public void animate(int _toX, int _toY, int _toW, int _toH, int frames) {
		animateFlag = true;
		// The current bounds become the start and frame resets, so a tween restarted midway begins
		// from where the object is now.
		fromX = x;
		fromY = y;
		fromW = w;
		fromH = h; 
		toX = _toX;
		toY = _toY;
		toW = _toW;
		toH = _toH;
		frame = 0;
		animateFrame = frames;
	}
	
	public void animate(Bounds b, int frames) {
		animate(b.x, b.y, b.w, b.h, frames);
	}
	
	public Bounds getBounds() {
		return new Bounds(this);
	}
	
	public void setBounds(Bounds b) {
		x = b.x;
		y = b.y;
		w = b.w;
		h = b.h;
	}
}
