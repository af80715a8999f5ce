/*
 * Holds an integer rectangle with componentwise add, negate, subtract and scale. mul truncates
 * each product toward zero, so 3 times 0.5 gives 1.
 */
package trap.typing.alpha;

import trap.typing.alpha.Objects.GObject;

public class Bounds {
	public int x, y, w, h;
	public Bounds(int _x,int _y,int _w,int _h){x=_x;y=_y;w=_w;h=_h;}
	public Bounds(GObject go){x=go.x;y=go.y;w=go.w;h=go.h;}

	public Bounds add(Bounds to) {
		return new Bounds(x + to.x, y + to.y, w + to.w, h + to.h);
	}
	public Bounds neg() {
		return new Bounds(-x, -y, -w, -h);
	}
	public Bounds sub(Bounds to) {
		return add(to.neg());
	}
	public Bounds mul(double r) {
		return new Bounds((int)(x*r), (int)(y*r), (int)(w*r), (int)(h*r));
	}
}
