/*
 * A piano typing minigame: four random notes from do to ti are shown as solfege labels and note
 * sprites, and the player types the romanized name of the note in each slot in turn. Each finished
 * name plays that note, flashes its key with gs_down and marks it red. Only a press equal to the
 * current slot's note advances iter. Four correct presses replay the melody and succeed, while a
 * timeout plays a falling scale and fails. Either way, the final status waits until more than 80
 * after-frames have passed.
 */
package trap.typing.alpha.minigames;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.MultiKeyInput;
import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

public class piano extends MiniGamePanel{
	MultiKeyInput mulki;
	
	public final int WORD_N=0;
	/**
	 * pickedwords holds one target per note, in the same order as lyric_map and pron_map, so a
	 * target index is a note index.
	 */
	TypingString[] wordlist=new TypingString[WORD_N],pickedwords=new TypingString[7];
	int code;
	
	//フェーズ
	int phase;
	private final int PHASE_GAMING=0;
	private final int PHASE_CLEAR=1;
	private final int PHASE_TIMEUP=2;
	private final int PHASE_END=3;
	
	int[] lyrics;
	
	
	//画像とか文字とかSEとか
	GAnimator ganimaster;
	GSprite gs_bg,gs_top,gs_down;
	GSprite[][][] gs_notes;
	GLabel gl_input;
	GLabel[] gl_lyrics,gl_pron;
	
	String[] lyric_map= {"ド","レ","ミ","ファ","ソ","ラ","シ"};
	String[] pron_map= {"do","re","mi","fa","so","la","ti"};
	
	int[] random_lyrics(){
		// The four notes are drawn independently from 0 to 6, so repeats such as do-do-mi-do are
		// possible.
		int[] ret={(int)(Math.random()*7),(int)(Math.random()*7),(int)(Math.random()*7),(int)(Math.random()*7)};
		return ret;
	}
	
	public piano() {
		String imgroot="/trap/typing/alpha/minigames/piano_img/";
		
		gs_bg=new GSprite(imgroot+"back1-01.png");
		gs_down=new GSprite(imgroot+"down.png");
		
		gl_input=new GLabel("",140,100,30,30);
		gl_input.setColor(Color.red);
		
		gl_lyrics=new GLabel[4];
		gl_pron=new GLabel[4];
		for(int i=0;i<4;i++) {
			gl_lyrics[i]=new GLabel("",235+110*i,100,30,30);
			gl_lyrics[i].setFontSize(30,MP);
			gl_lyrics[i].setColor(Color.black);
			gl_pron[i]=new GLabel("",235+110*i,130,30,30);
			gl_pron[i].setFontSize(20,MP);
			gl_pron[i].setColor(Color.black);
		}
		
		imgroot="/trap/typing/alpha/minigames/piano_add2_img/";
		
		gs_top=new GSprite(imgroot+"top.png");
		// The dimensions are slot (0 to 3), note (0 to 6) and variant, where variant 1 loads the
		// _red image.
		gs_notes=new GSprite[4][7][2];
		for(int i=0;i<4;i++) {
			for(int j=0;j<7;j++) {
				for(int k=0;k<2;k++) {
					String id;
					// do and ti have their own images, while re to la share one.
					if(j==0)id="do";
					else if(j<6)id="re_la";
					else id="ti";
					if(k==1)id+="_red";
					id+=".png";
					gs_notes[i][j][k]=new GSprite(imgroot+id);
					// ti uses y 45 like do. The others rise 8 pixels per step, so re is at 37 and
					// la is at 5; slot i is at x 240+110*i.
					if(j==6)gs_notes[i][j][k].setPos(240+110*i,45);
					else gs_notes[i][j][k].setPos(240+110*i,45-8*j);
					gs_notes[i][j][k].setOpacity(1.0f);
					gs_notes[i][j][k].setVisible(false);
				}
			}
		}
		
		order="ピアノを弾け！";
		
		
		pickedwords[0]=new TypingString("ド","do","do");
		pickedwords[1]=new TypingString("レ","re","re");
		pickedwords[2]=new TypingString("ミ","mi","mi");
		pickedwords[3]=new TypingString("ファ","fa","fa");
		pickedwords[4]=new TypingString("ソ","so","so");
		pickedwords[5]=new TypingString("ラ","la","la");
		pickedwords[6]=new TypingString("シ","ti","ti");
		
	}
	
	int iter;
	boolean isSuccess;
	
	public void init(GTimer timer) {
		super.init(timer);
		timer.setLimit(300);
		mulki=new MultiKeyInput();
		code=0;
		status=STATUS_CONTINUED;
		
		phase=PHASE_GAMING;
		
		// Opacity 0 hides the key highlight until the first keystroke.
		gs_down.setOpacity(0);
		
		gl_input.setText("");
		lyrics=random_lyrics();
		for(int i=0;i<4;i++){
			for(int j=0;j<7;j++){
				for(int k=0;k<2;k++){
					gs_notes[i][j][k].setVisible(false);
				}
			}
		}
		
		for(int i=0;i<4;i++) {
			gl_lyrics[i].setText(lyric_map[lyrics[i]]);
			gl_lyrics[i].setColor(Color.black);
			gl_lyrics[i].setOutline(Color.white);
			gl_pron[i].setText(pron_map[lyrics[i]]);
			gl_pron[i].setColor(Color.black);
			gl_pron[i].setOutline(Color.white);
			
			// Only the normal sprite of each slot's required note is shown at the start.
			gs_notes[i][lyrics[i]][0].setVisible(true);
		}
		iter=0;
		ganimaster=new GAnimator();
		mulki.setTargets(pickedwords);
	}
	
	public void run() {
		gf_timer.tick();
		ganimaster.run(timer);
		int frame=timer.getFrame();
		if(frame<0)return;
		if(phase==PHASE_GAMING && timer.isEnd()) {//ゲームを終了する
			// Timeout is only flagged here, and the falling scale is queued further down in the
			// same call.
			phase=PHASE_TIMEUP;
		}
		if(phase==PHASE_CLEAR) {//全部弾いたからクリア
			status=STATUS_ENDED;
			gf_timer.end();
			// The four melody notes are cued where rate*90 equals 30, 45, 60 and 75, which is at
			// 1/3, 1/2, 2/3 and 5/6 of the animation.
			ganimaster.addAnima(4*15,rate->{
				if(rate*90==2*15)parent.playSE("piano_"+pron_map[lyrics[0]]);
				if(rate*90==3*15)parent.playSE("piano_"+pron_map[lyrics[1]]);
				if(rate*90==4*15)parent.playSE("piano_"+pron_map[lyrics[2]]);
				if(rate*90==5*15)parent.playSE("piano_"+pron_map[lyrics[3]]);
			});
			
			phase=PHASE_END;
			isSuccess=true;
		}
		
		if(phase==PHASE_TIMEUP) {//下降音階を鳴らす
			status=STATUS_ENDED;
			gf_timer.end();
			// Notes from ti down to do are cued where rate*120 equals 16 through 106.
			ganimaster.addAnima(4*15,rate->{
				if(rate*120==16)parent.playSE("piano_"+pron_map[6]);
				if(rate*120==30)parent.playSE("piano_"+pron_map[5]);
				if(rate*120==46)parent.playSE("piano_"+pron_map[4]);
				if(rate*120==60)parent.playSE("piano_"+pron_map[3]);
				if(rate*120==76)parent.playSE("piano_"+pron_map[2]);
				if(rate*120==90)parent.playSE("piano_"+pron_map[1]);
				if(rate*120==106)parent.playSE("piano_"+pron_map[0]);
			});
			phase=PHASE_END;
			isSuccess=false;
		}
		if(phase==PHASE_END) {
			// The else belongs to the inner if, so nothing changes until more than 80 frames after
			// the end.
			if(timer.getAfterFrame()>4*20)
			if(isSuccess)status=STATUS_SUCCESS;
			else status=STATUS_FAILED;
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2=(Graphics2D)g;
		
		// The key highlight is drawn between the background and the top layer.
		GObject.drawAll(g2, gs_bg,gs_down,gs_top,gl_input);
		GObject.drawAll(g2, gl_lyrics);
		GObject.drawAll(g2, gl_pron);
		for(int i=0;i<4;i++){
			for(int j=0;j<7;j++){
				for(int k=0;k<2;k++){
					GObject.drawAll(g2, gs_notes[i][j][k]);
				}
			}
		}
		gf_timer.draw(g2);
	}
	
	int piano_pos=0;
	int before_piano_pos=0;
	
	@Override public void keyPressed(KeyEvent e) {
		int frame=timer.getFrame();
		if(frame<0)return;
		
		if(phase!=PHASE_GAMING)return;
		int key=e.getKeyCode();
		code=mulki.input(key);
		
		// piano_pos becomes the first target whose status is 1, and the highlight x is
		// 52+100*piano_pos. For mi that is 252.
		if(code==3){//入力途中の時
			piano_pos=0;
			while(piano_pos<7 && mulki.getStatus(piano_pos)!=1)piano_pos++;
			
			gs_down.setX(52+100*piano_pos);
			gs_down.setOpacity(0.3);
			gl_input.setText(mulki.getInputtedString(piano_pos));
		}else if(code==2){//打ち終えた時
			
			// piano_pos is not recomputed here; it still holds the value from the last code-3
			// keystroke.
			gs_down.setX(52+100*piano_pos);
			gs_down.setOpacity(1);
			
			// Clearing every red variant in the current slot first leaves only the latest press
			// red.
			for(int i=0;i<7;i++) {
				gs_notes[iter][i][1].setVisible(false);
			}
			
			gs_notes[iter][piano_pos][0].setVisible(false);
			gs_notes[iter][piano_pos][1].setVisible(true);
			
			final String before=mulki.getFinishedString(piano_pos);
			final int before_pos=piano_pos;
			final int before_iter=iter;
			gl_input.setText(before);
			ganimaster.addAnima(20,rate->{
				// After 20 steps the label and highlight are cleared only if no later press has
				// replaced the text. The red note is hidden only while the slot has not advanced.
				if(rate==1.0 && before.equals(gl_input.getText())) {
					gl_input.setText("");
					gs_down.setOpacity(0);
					if(before_iter==iter) {
						gs_notes[before_iter][before_pos][1].setVisible(false);
					}
				}
			});
			mulki.setTargets(pickedwords);
			
			parent.playSE("piano_"+pron_map[piano_pos]);
			before_piano_pos=piano_pos;
			
			// A correct press is one whose note name equals the current slot's lyric label. A
			// wrong note plays its sound but leaves iter unchanged.
			if(gl_lyrics[iter].getText().equals(lyric_map[piano_pos])) {
				gl_lyrics[iter].setColor(Color.red);
				gl_pron[iter].setColor(Color.red);
				
				gs_notes[iter][lyrics[iter]][0].setVisible(false);
				gs_notes[iter][lyrics[iter]][1].setVisible(true);
				
				iter++;
				// Reaching the fourth slot sets PHASE_CLEAR, which run turns into the ended state
				// and the melody playback.
				if(iter==4)phase=PHASE_CLEAR;
			}
		}
	}
	
}
