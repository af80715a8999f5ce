/*
 * Pairs a GTimer with an on-screen bar. Each tick advances the timer and plays the tiktak sound
 * effect every 60 frames. It also shrinks the bar from 750 pixels wide while shifting its hue from
 * green toward red as the rate rises. Once the timer ends, end() marks it finished, and later
 * ticks only advance the timer. The static parent must be set before tick.
 */
package trap.typing.alpha.Objects;

import java.awt.Color;
import java.awt.Graphics2D;

import trap.typing.alpha.MainFrame;

/**
 * ミニゲーム共通のタイマー
 */
public class MiniGameTimer {
	public static MainFrame parent;
	
	GTimer timer;
	GSprite gs_time_bar_bottom;
	GSprite gs_time_bar_light;
	GRect gf_timer;
	boolean isEnd;
	int checked;
	
	public MiniGameTimer(GTimer timer) {
		this.timer = timer;
		
		gs_time_bar_bottom = new GSprite("/trap/typing/alpha/time_bar_bottom.png");
		gs_time_bar_light = new GSprite("/trap/typing/alpha/time_bar_light.png");
		
		gs_time_bar_bottom.setPos(12, 562);
		gs_time_bar_light.setPos(25, 575);
		
		gf_timer = new GRect(25, 575, 750, 20, Color.getHSBColor(0.3f, 1f, 1f));
		gf_timer.setVisible(true);
		isEnd = false;
		// The first sound plays at frame 60 and then every 60 frames after; checkIf fires once per
		// threshold.
		checked = 60;
	}
	
	public void tick() {
		timer.tick();
		
		if (isEnd) return;
		
		// 残り時間
		if (timer.checkIf(checked)) {
			checked += 60;
			parent.playSE("tiktak");
		}
		
		// 時間を描画
		gf_timer.setColor(Color.getHSBColor(0.3f - (0.3f * (float)timer.getRate()), 1f, 1f));
		gf_timer.setW((int)(750.0 * (1.0 - timer.getRate())));
		
		// こうして終始を定義する（上の描画用の判定よりも下にする）
		if (timer.isEnd() && !isEnd) {
			end();
		}
		
	}
	
	public void draw(Graphics2D g) {
		gs_time_bar_bottom.draw(g);
		gf_timer.draw(g);
		gs_time_bar_light.draw(g);
		
	}
	
	public void end() {
		if (isEnd) return;
		
		timer.kill();
		isEnd = true;
	}
}
