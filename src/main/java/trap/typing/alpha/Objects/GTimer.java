/*
 * Counts frames as a double that each tick advances by a velocity, and flags the end once the
 * count reaches the limit. After the end it also counts frames in a separate total.
 */
package trap.typing.alpha.Objects;

public class GTimer {
	private double frame;
	private double afterFrame;
	private int limitFrame;
	private boolean isEnd;
	private double velocity;
	
	public GTimer(double velocity){
		frame = 0;
		afterFrame = 0;
		limitFrame = 0;
		this.velocity = velocity;
		isEnd = false;
	}
	
	public void setLimit(int limitFrame) {
		this.limitFrame = limitFrame;
	}
	
	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}
	
	public double getVelocity() {
		return velocity;
	}
	
	public void tick(double v) {
		frame += v;
		if(isEnd)
			afterFrame += v;
		if(frame >= limitFrame) {
			isEnd = true;
		}
	}
	
	public void untick(double v) {
		frame -= v;
	}
	
	public void tick() {
		tick(velocity);
	}
	
	public void untick() {
		untick(velocity);
	}

	public void tick(int v) {
		tick((double)v);
	}
	
	public void untick(int v) {
		untick((double)v);
	}

	
	public int getFrame() {
		return (int)frame;
	}
	
	public int getAfterFrame() {
		return (int)afterFrame;
	}

	
	public double getRate() {
		// Returns -1 when no limit is set; otherwise it returns frame/limit clamped to 0..1.
		if(limitFrame == 0) return -1;
		
		double ret = frame/limitFrame;
		
		ret = Math.min(ret, 1.0);
		ret = Math.max(ret, 0.0);
		
		return ret;
	}
	
	
	public boolean isEnd() {
		return isEnd;
	}
	
	public void kill() {
		if(!isEnd) {
			isEnd = true;
			// Ending early snaps frame to the limit, so getRate then reads 1.
			frame = limitFrame;
		}
	}
	
	public void reset() {
		frame = 0;
	}
	
	public void reset(int limitFrame) {
		this.limitFrame = limitFrame;
		frame = 0;
		isEnd = false;
	}

	
	public boolean isFirst() {
		return frame == velocity;
	}
	
	public boolean checkIf(int n) {
		// True only on the tick that crosses n. For example, with velocity 1 and n 60 it holds
		// only when frame is 60 (59 < 60 and 60 >= 60), assuming each tick used the stored
		// velocity.
		if(frame - velocity < n && frame >= n)
			return true;
		return false;
	}
	
	public boolean checkIfAfter(int n) {
		if(afterFrame - velocity < n && afterFrame >= n)
			return true;
		return false;
	}

}
