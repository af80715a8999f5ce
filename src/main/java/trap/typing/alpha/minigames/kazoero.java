/*
 * Runs a number-reading minigame. The constructor registers numbers to display, each paired with
 * its accepted hiragana readings, and init picks one pair at random and gives its readings to a
 * MultiKeyInput as typing targets. keyPressed feeds key codes to that matcher and moves phase from
 * PHASE_GAMING to PHASE_CLEAR. run moves it to PHASE_TIMEUP instead if the timer ends first, shows
 * the result once, switches to PHASE_END, and more than 90 frames after the end reports
 * STATUS_SUCCESS or STATUS_FAILED. init must run before run or keyPressed, because it creates
 * mulki and chooses candString.
 */
package trap.typing.alpha.minigames;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import trap.typing.alpha.MultiKeyInput;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;

//タイピングっぽくないミニゲーム。
//与えられた数字が読めるかどうか
public class kazoero extends MiniGamePanel {
	MultiKeyInput mulki;
	/**
	 * Parallel to candStrings: index i of each list belongs to the same number, so both lists grow
	 * only together through addNum.
	 */
	ArrayList<String> viewStrings;
	ArrayList<String[]> candStrings;
	
	String viewString;
	String[] candString;
	
	int code;
	/**
	 * Goes from PHASE_GAMING to PHASE_CLEAR or PHASE_TIMEUP, then to PHASE_END; init sets it back
	 * to PHASE_GAMING.
	 */
	int phase;
	private final int PHASE_GAMING = 0;
	private final int PHASE_CLEAR = 1;
	private final int PHASE_TIMEUP = 2;
	private final int PHASE_END = 3;
	
	GSprite[] gs_yojo;
	GSprite gs_bg;
	GSprite gs_balloon;
	GSprite gs_frame;
	GLabel gl_viewString;
	GLabel gl_inputString;
	GLabel gl_finishedString;
	
	boolean isSuccess;
	
	public kazoero() {
		String imgroot = "/trap/typing/alpha/minigames/kazoero_img/";
		gs_yojo = new GSprite[3];
		gs_yojo[0] = new GSprite(imgroot + "yojo.png");
		gs_yojo[1] = new GSprite(imgroot + "yojo2.png");
		gs_yojo[2] = new GSprite(imgroot + "yojo3.png");
		//default position
		GObject.setPosAll(125, 50, gs_yojo);
		
		gs_bg = new GSprite(imgroot + "back-01.png");
		gs_bg.setPos(0, 0);
		
		gs_balloon = new GSprite(imgroot + "balloon.png");
		gs_balloon.setPos(9, 222);
		
		gs_frame = new GSprite(imgroot + "frame.png");
		gs_frame.setPos(137, 12);
		
		gl_viewString = new GLabel("", 137, 12, 527, 96);
		gl_viewString.setFontSize(40, MiniGamePanel.MP);
		gl_inputString = new GLabel("", 9, 222, 815, 424);
		gl_inputString.setFontSize(20, MiniGamePanel.MP);
		gl_finishedString = new GLabel("", 9, 222+40, 815, 424);
		gl_finishedString.setFontSize(40, MiniGamePanel.MP);
		
		//addNum(表示する数, 読みの候補...)
		viewStrings = new ArrayList<String>();
		candStrings = new ArrayList<String[]>();
		addNum("250", "にひゃくごじゅう");
		addNum("515", "ごひゃくじゅうご");
		addNum("72",  "ななじゅうに", "しちじゅうに");
		addNum("74",  "ななじゅうよん", "ななじゅうし", "しちじゅうよん", "しちじゅうし");
		addNum("71", "ななじゅういち", "しちじゅういち");
		addNum("810", "はっぴゃくじゅう");
		addNum("401", "よんひゃくいち");
		addNum("404", "よんひゃくよん", "よんひゃくし");
		addNum("1009", "せんきゅう", "せんく");
		addNum("2015", "にせんじゅうご");
		addNum("1010", "せんじゅう");
		addNum("1011", "せんじゅういち");
		
		order = "日本語で数を読め！"; 
	}
	
	private void addNum(String viewNum, String... pronounce) {
		viewStrings.add(viewNum);
		candStrings.add(pronounce);
	}
	
	@Override
	public void init(GTimer timer){
		super.init(timer);
		timer.setLimit(420);
		
		mulki = new MultiKeyInput();
		
		this.code = 0;
		status = STATUS_CONTINUED;
		phase = PHASE_GAMING;
		
		//数をセットする
		int N = viewStrings.size();
		// Math.random() is in [0, 1), so i lies in [0, N-1]; with the 12 registered numbers, a
		// draw of 0.99 gives 11. An empty list would make get throw.
		int i = (int)(Math.random() * N);
		viewString = viewStrings.get(i);
		candString = candStrings.get(i);
		mulki.setTargets(candString);
		
		gl_viewString.setText(viewString);
		gl_inputString.setText("");
		gl_finishedString.setText("");
		
		//画像セットする
		GObject.setVisibleAll(false, gs_yojo);
		gs_yojo[0].setVisible(true);

		
	}
	
	@Override
	public void run() {
		gf_timer.tick();
		int frame = timer.getFrame();
		// Nothing updates while the frame is negative; on the frame that checkIf(0) matches, the
		// starting sprite is swapped for the second one.
		if(frame < 0){
			//Do nothing
			return;
		} else if(timer.checkIf(0)) {
			GObject.setVisibleAll(false, gs_yojo);
			gs_yojo[1].setVisible(true);
		}
		
		// Checked only while still gaming, so a clear recorded by keyPressed before the timer ends
		// is not overwritten.
		if(phase == PHASE_GAMING && timer.isEnd()) {
			phase = PHASE_TIMEUP;
		}
		
		// Both result blocks set PHASE_END in the same call, so their text and sprite changes are
		// applied only once.
		if(phase == PHASE_CLEAR) {
			status = STATUS_ENDED;
			
			gf_timer.end();//タイマー止める
			
			gl_inputString.setText("");
			gl_finishedString.setText("やったぁ！");
			
			GObject.setVisibleAll(false, gs_yojo);
			gs_yojo[0].setVisible(true);
			
			isSuccess = true;
			phase = PHASE_END;
		}
		if(phase == PHASE_TIMEUP) {
			status = STATUS_ENDED;
			
			gf_timer.end();//タイマー止める
			
			gl_inputString.setText("");
			gl_finishedString.setText("ふえぇ…");
			
			GObject.setVisibleAll(false, gs_yojo);
			gs_yojo[2].setVisible(true);
			
			isSuccess = false;
			phase = PHASE_END;
		}
		
		// This check repeats on every call after the 90-frame wait, so the final status is set
		// again each frame.
		if(phase == PHASE_END && timer.getAfterFrame() > 90) {
			if(isSuccess) {
				status = STATUS_SUCCESS;
			} else {
				status = STATUS_FAILED;
			}
		}
		
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		
		//背景
		GObject.drawAll(g2, gs_bg);
		//ようじょ
		GObject.drawAll(g2, gs_yojo);
		//出題フレーム
		GObject.drawAll(g2, gs_balloon, gs_frame, gl_viewString, gl_inputString, gl_finishedString);
		
		//タイマー
		gf_timer.draw(g2);
	}
	
	@Override
	public void keyPressed(KeyEvent e){
		int frame = timer.getFrame();
		if(frame < 0){
			//Do nothing
			return;
		}
		if(phase != PHASE_GAMING) return;
		
		int key = e.getKeyCode();
		
		code = mulki.input(key);
		
		// Shows the typed and finished parts of the first candidate reading whose status is 1; the
		// progress of other readings is not displayed.
		if(code >= 1){
			int n = candString.length;
			for(int i=0; i<n; i++){
				int st = mulki.getStatus(i);
				if(st == 1){
					//入力中の表現
					gl_inputString.setText(mulki.getInputtedString(i));
					gl_finishedString.setText(mulki.getFinishedString(i));
					break;
				}
			}
			//1か2でクリア扱いにする
			if(code == 2 || code == 1){
				
				phase = PHASE_CLEAR;
			}
		}
	}
}
