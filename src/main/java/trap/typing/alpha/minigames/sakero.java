/*
 * A typing minigame in which the player types one of two randomly chosen words to move a ninja one
 * row up or down across four rows, trying to reach the single row where a dart is missing. init
 * picks the word pair, places the ninja and the gap, and resets sprites. keyPressed feeds keys to
 * MultiKeyInput and moves the ninja when a word completes. run advances the timer and queued
 * animations and turns a clear or a timeout into a final status. The shared phase field gates
 * input, so keys count only while phase is PHASE_GAMING.
 */
package trap.typing.alpha.minigames;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import trap.typing.alpha.MultiKeyInput;
import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

public class sakero extends MiniGamePanel{
	MultiKeyInput mulki;
	
	TypingString[] pickedwords = new TypingString[2];
	int code;
	
	GSprite gs_bg, gs_ninja_body,gs_ninja_head, gs_frame;
	GSprite[] gs_arrow_up, gs_arrow_down,gs_dart;
	
	GLabel gl_input;
	int ninja_pos, dart_pos;
	int phase;
	private final int PHASE_GAMING = 0;
	private final int PHASE_CLEAR = 1;
	private final int PHASE_TIMEUP = 2;
	private final int PHASE_END = 3;
	
	GAnimator ganimaster;
	GLabel gl_up,gl_down;
	GLabel gl_up_cap,gl_down_cap;
	boolean ninja_killed;
	boolean isSuccess;
	
	int before_pos;
	
	/**
	 * rd falls in 0..3, so exactly one pair is filled. Index 0 is always the upward word and index
	 * 1 the downward word, matching the captions and the move direction in keyPressed.
	 */
	TypingString[] getRandom() {
		int rd= (int)(Math.random()*4);
		TypingString[] ret = new TypingString[2];
		if(rd==0) {
			ret[0]=new TypingString("","うえ","");
			ret[1]=new TypingString("","した","");
		}
		if(rd==1) {
			ret[0]=new TypingString("","アップ","");
			ret[1]=new TypingString("","ダウン","");
		}
		if(rd == 2) {
			ret[0]=new TypingString("","front","");
			ret[1]=new TypingString("","back","");
		}
		if(rd==3) {
			ret[0]=new TypingString("","far","");
			ret[1]=new TypingString("","near","");
		}
		return ret;
	}
	
	public sakero() {
		
		String imgroot = "/trap/typing/alpha/minigames/sakero_img/";
		
		gs_bg = new GSprite(imgroot+"back-01.png");
		
		gs_ninja_body = new GSprite(imgroot+"ninja_body.png");
		gs_ninja_head = new GSprite(imgroot+"ninja_head.png");
		gl_input = new GLabel("",4,279,182,42);
		gl_input.setColor(Color.yellow);
		gl_input.setOutline(Color.black);
		gl_input.setFontSize(30,MP);
		gs_frame = new GSprite(imgroot+"frame.png");
		gs_frame.setPos(43, 273);
		
		gs_dart = new GSprite[4];
		for(int i=0;i<4;i++) {
			gs_dart[i] = new GSprite(imgroot+"dart.png");
			gs_dart[i].setPos(696, 23+130*i);
		}
		imgroot = "/trap/typing/alpha/minigames/sakero_add_img/";
		
		gs_arrow_up = new GSprite[2];
		gs_arrow_up[0] = new GSprite(imgroot+"up.png");
		gs_arrow_up[1] = new GSprite(imgroot+"up_pushed.png");
		
		GObject.setPosAll(4,53,gs_arrow_up);
		
		gs_arrow_down = new GSprite[2];
		gs_arrow_down[0] = new GSprite(imgroot+"down.png");
		gs_arrow_down[1] = new GSprite(imgroot+"down_pushed.png");
		
		GObject.setPosAll(4,321,gs_arrow_down);
		
		gl_up_cap = new GLabel("",4,113,182,226);
		gl_down_cap = new GLabel("",4,261,182,226);
		
		ganimaster = new GAnimator();
		
		order = "避けろ！";
		
	}
	@Override
	public void init(GTimer timer) {
		super.init(timer);
		timer.setLimit(300);
		
		mulki = new MultiKeyInput();
		pickedwords = getRandom();
		mulki.setTargets(pickedwords);
		
		code=0;
		status=STATUS_CONTINUED;
		// The ninja row is 0..3 and the gap row starts in 0..2; for example, ninja 2 and dart 2
		// becomes a gap on row 3.
		ninja_pos = (int)(Math.random()*4);
		dart_pos = (int)(Math.random() *3);
		gl_input.setText("");
		// the gap in the darts never starts on the ninja's row
		if(ninja_pos==dart_pos) {
			dart_pos++;
		}
		// Rows are 130 px apart, with the head 17 px and the body 68 px from the row top, so row 2
		// puts the head at y 277 and the body at y 328.
		gs_ninja_body.setPos(204,68+130*ninja_pos);
		gs_ninja_head.setPos(206,17+130*ninja_pos);
		for(int i=0;i<4;i++) {
			gs_dart[i].setPos(696, 23+130*i);
		}
		GObject.setVisibleAll(true, gs_dart);
		// The one hidden dart is the safe row the ninja must reach.
		gs_dart[dart_pos].setVisible(false);
		phase=PHASE_GAMING;
		ganimaster = new GAnimator();
		
		ninja_killed = false;
		
		GObject.setVisibleAll(true, gs_arrow_up[0],gs_arrow_down[0]);
		GObject.setVisibleAll(false, gs_arrow_up[1],gs_arrow_down[1]);
		
		gl_up_cap.setText(pickedwords[0].inputString);
		gl_down_cap.setText(pickedwords[1].inputString);
		
		
		
	}
	void kill_ninja()
	{
		ninja_killed = true;
	}
	@Override
	public void run() {
		gf_timer.tick();
		int frame = timer.getFrame();
		if(frame < 0)
		{
			return;
		}
		
		ganimaster.run(timer);
		
		// ninja_killed is a one-shot flag raised inside the timeout animation and consumed here on
		// a later frame. It queues a 60-frame head flight with speed 25..49 and an angle between
		// -45 and +45 degrees.
		if(ninja_killed)
		{
			parent.playSE("slash");
			int death_velocity = (int)(25.0*Math.random())+ 25;
			double death_angle = Math.PI/2*Math.random() - Math.PI/4;
			
			ganimaster.addAnima(60, rate->{
				gs_ninja_head.moveY((int)(Math.sin(death_angle)*death_velocity*timer.getVelocity()));
				gs_ninja_head.moveX((int)(Math.cos(death_angle)*death_velocity*timer.getVelocity()));
			});
			ninja_killed = false;
		}
		
		if(phase == PHASE_GAMING) {
			// On timeout the darts fly left and the ninja is flagged for death, and the phase
			// lands on PHASE_END in the same frame.
			if(timer.isEnd()) {
				status = STATUS_ENDED;
				gf_timer.end();
				phase = PHASE_TIMEUP;
				ganimaster.addAnima(20, rate->{
					// x runs from 696 at rate 0 to -104 at rate 1, e.g. 296 at rate 0.5, the one
					// rate that triggers kill_ninja.
					Arrays.stream(gs_dart).forEach(d->d.setX((int)((1-rate)*696+(-104)*rate)));
					if(rate ==0.5) kill_ninja();
				});
				isSuccess = false;
				phase = PHASE_END;
			}
			
		}
		// PHASE_CLEAR is set by keyPressed when the ninja reaches the gap row; the darts fly past
		// with no kill.
		if(phase == PHASE_CLEAR) {
			status = STATUS_ENDED;
			gf_timer.end();
			
			ganimaster.addAnima(20, rate->{
				Arrays.stream(gs_dart).forEach(d->d.setX((int)((1-rate)*696+(-104)*rate)));
				
			});
			isSuccess = true;
			phase = PHASE_END;
		}
		
		// STATUS_ENDED is held until timer.getAfterFrame() exceeds 60, giving the end animations
		// time to play before the outcome is reported.
		if(phase == PHASE_END && timer.getAfterFrame() >60 ) {
			if(isSuccess) status = STATUS_SUCCESS;
			else status = STATUS_FAILED;
		}
	}
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		
		// Later objects are drawn over earlier ones, so the darts cover the ninja and the captions
		// sit above the arrows.
		GObject.drawAll(g2,gs_bg,gs_frame,gl_input,gs_ninja_body, gs_ninja_head);
		GObject.drawAll(g2,gs_dart);
		GObject.drawAll(g2,gs_arrow_up );
		GObject.drawAll(g2, gs_arrow_down);
		
		GObject.drawAll(g2,gl_up_cap,gl_down_cap);
		gf_timer.draw(g2);
		
		
	}
	@Override
	public void keyPressed(KeyEvent e) {
		int frame = timer.getFrame();
		if(frame < 0)
		{
			return;
		}
		
		if(phase != PHASE_GAMING) {
			return;
		}
		
		int key = e.getKeyCode();
		code = mulki.input(key);
		// The label shows word 1's typed text when word 1 is finished or word 0 has no progress,
		// and word 0's text otherwise.
		if(mulki.getStatus(1)==2 || mulki.getStatus(0)==0) {
			 gl_input.setText(mulki.getInputtedString(1));
		}else {
			gl_input.setText(mulki.getInputtedString(0));
		}
		
		// A code of 2 is treated as a completed word; status 2 on word 0 means up, anything else
		// means down.
		if(code==2) {
			before_pos=ninja_pos;
			if(mulki.getStatus(0)==2) {
				ninja_pos--;
				// Rows are clamped to 0..3, so an up move from row 0 leaves the ninja in place.
				if(ninja_pos<0) ninja_pos =0;
				ganimaster.addAnima(10,rate ->{
					gs_arrow_up[0].setVisible(false);
					gs_arrow_up[1].setVisible(true);
					if(rate==1.0) {
						gs_arrow_up[0].setVisible(true);
						gs_arrow_up[1].setVisible(false);
						// code is read when the animation ends, so later keystrokes can keep the
						// label from being cleared.
						if(code==2) {
							gl_input.setText("");
						}
					}
				});
			}else {
				ninja_pos++;
				if(ninja_pos>3) ninja_pos=3;
				ganimaster.addAnima(10,rate ->{
					gs_arrow_down[0].setVisible(false);
					gs_arrow_down[1].setVisible(true);
					if(rate==1.0) {
						gs_arrow_down[0].setVisible(true);
						gs_arrow_down[1].setVisible(false);
						if(code==2) {
							gl_input.setText("");
						}
					}
				});
			}
			// With before_pos 1, ninja_pos 2 and rate 0.5, the head y is 17+130+65=212. At rate
			// 1.0 the y snaps to the exact row to undo int rounding.
			ganimaster.addAnima(5,rate->{
				gs_ninja_head.setY((int)(17+130*before_pos+130*(ninja_pos-before_pos)*rate));
				gs_ninja_body.setY((int)(68+130*before_pos+130*(ninja_pos-before_pos)*rate));
				
				if(rate==1.0) {
					gs_ninja_head.setY(17+130*ninja_pos);
					gs_ninja_body.setY(68+130*ninja_pos);
				}
			});
			
			// The win is checked on the logical row at once, before the slide finishes, and the
			// targets are reset so the next word starts fresh.
			if(ninja_pos==dart_pos) phase=PHASE_CLEAR;
			mulki.setTargets(pickedwords);
		}
		
	}
	
	
	
}
