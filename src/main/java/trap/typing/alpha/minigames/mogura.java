/*
 * A whack-a-mole typing minigame: nine distinct words drawn from an 88-word list fill a 3x3 grid
 * of labels, and each of the three mole rows hides its mole under one random column. Finishing a
 * word in keyPressed swings the hammer at that word's grid cell through stamp, which queues a
 * GAnimator animation and reports whether an undefeated mole was there. run turns three hits into
 * a clear, or a timeout into a failure. It then waits 90 after-frames before setting the final
 * success or failure status.
 */
package trap.typing.alpha.minigames;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;

import trap.typing.alpha.MultiKeyInput;
import trap.typing.alpha.Objects.GAnimator;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

public class mogura extends MiniGamePanel{
	MultiKeyInput mulki;
	
	public final int WORD_N=88;
	TypingString[] wordlist=new TypingString[WORD_N],pickedwords=new TypingString[9];
	
	int code;
	
	//フェーズ
	int phase;
	private final int PHASE_GAMING=0;
	private final int PHASE_CLEAR=1;
	private final int PHASE_TIMEUP=2;
	private final int PHASE_END=3;
	
	//単語リストから重複なしで9語選ぶ
	TypingString[] getRandom() {
		ArrayList<Integer> using=new ArrayList<>();
		TypingString[] ret=new TypingString[9];
		for(int i=0;i<9;i++) {
			// rd is drawn from the WORD_N-i indices still unused, so it is a rank among the free
			// slots rather than a list index.
			int rd=(int)(Math.random()*(WORD_N-i));
			for(Integer e:using) {
				// Walking the used indices in ascending order turns the rank into the rd-th unused
				// index. With {3,5} used, rd=3 becomes 4 and stays 4, while rd=4 becomes 5 and
				// then 6.
				if(rd>=e)rd++;
			}
			
			using.add(rd);
			// The remap in the inner loop only works if the used indices are visited in ascending
			// order, so the list is re-sorted after each insert.
			Collections.sort(using);
			ret[i]=wordlist[rd];
		}
		return ret;
	}
	
	
	//画像系
	GSprite[] gs_bg, gs_hammer;
	GSprite[][] gs_mogura;
	
	int[] mogura_pos;
	boolean[] mogura_defeated;
	
	GAnimator ganimaster;
	int mogura_cnt;
	
	GLabel[] gl_caption,gl_input;
	
	boolean isSuccess;
	
	public mogura() {
		String imgroot="/trap/typing/alpha/minigames/mogura_img/";
		
		gs_bg=new GSprite[4];
		gs_bg[0]=new GSprite(imgroot+"back.png");
		gs_bg[1]=new GSprite(imgroot+"hole1.png");
		gs_bg[2]=new GSprite(imgroot+"hole2.png");
		gs_bg[3]=new GSprite(imgroot+"hole3.png");
		
		
		// Each of the three rows has its own mole pair: index 0 is the normal sprite, and index 1
		// is the one shown while it is being hit.
		gs_mogura=new GSprite[3][2];
		for(int i=0;i<3;i++) {
			gs_mogura[i][0]=new GSprite(imgroot+"mole1.png");
			gs_mogura[i][1]=new GSprite(imgroot+"mole2.png");
		}
		gs_hammer=new GSprite[2];
		gs_hammer[0]=new GSprite(imgroot+"hammer1.png");
		gs_hammer[1]=new GSprite(imgroot+"hammer2.png");
		mogura_pos=new int[3];
		mogura_defeated=new boolean[3];
		
		gl_caption=new GLabel[9];
		for(int i=0;i<9;i++) {
			// Label i sits in column i%3 and row i/3. For example, i=5 gives x=110+240*2=590 and
			// y=80+170*1=250, so captions line up with the mole columns used in init and stamp.
			gl_caption[i]=new GLabel("",110+240*(i%3),80+170*(i/3),100,30);
		}
		gl_input=new GLabel[9];
		for(int i=0;i<9;i++) {
			gl_input[i]=new GLabel("",110+240*(i%3),60+170*(i/3),100,30);
			gl_input[i].setFontSize(20,MP);
			gl_input[i].setColor(Color.yellow);
			gl_input[i].setOutline(Color.black);
		}
		
		String[] words="あんず\nありす\nいるか\nいんこ\nうぇい\nうりこ\nえぼら\nえのき\nおくら\nおーぶ\nかかし\nかっぱ\nきのこ\nきっぷ\nくぬぎ\nくるみ\nけいと\nけんか\nごりら\nこころ\nザック\nさわら\nしちみ\nじつい\nするめ\nずかん\nセロリ\nぜっき\nそばや\nゾンビ\nたぬき\nだっぴ\nチルノ\nチキン\nツアー\nつかみ\nテント\nデルタ\nドンキ\nとらや\nナムコ\nなめこ\nニキビ\nニコン\nぬりえ\nぬるぽ\nネット\nねっこ\nノルマ\nノイズ\nバイト\nハルヒ\nヒント\nピンク\nふがし\nプリン\nペット\nヘッド\nぼうし\nぽぽぽ\nまいこ\nまいう\nみかん\nミルク\nむげん\nムック\nめんこ\nメイド\nもぐら\nモッド\nやるお\nやかん\nゆゆゆ\nゆかた\nよあけ\nヨット\nラッコ\nラウラ\nりんご\nリリス\nるるぶ\nルビー\nレンズ\nレザー\nろりこ\nロック\nわさび\nわたし".split("\n");
		// The loop reads WORD_N entries, so the newline-separated list must hold at least that
		// many lines or words[i] throws.
		for(int i=0;i<WORD_N;i++) {
			wordlist[i]=new TypingString(words[i],words[i],"");
		}
		
		order="もぐらを叩け！";
	}
	
	public void init(GTimer timer) {
		super.init(timer);
		timer.setLimit(600);
		
		mulki=new MultiKeyInput();
		code=0;
		
		status=STATUS_CONTINUED;
		phase=PHASE_GAMING;
		
		for(int i=0;i<3;i++) {
			// Rows choose columns independently, so two rows may hide their moles in the same
			// column.
			mogura_pos[i]=(int)(Math.random()*3);
			mogura_defeated[i]=false;
			// The mole x uses the same 110+240*column formula as the labels. The y starts at
			// 230+170*row and is raised to 110+170*row by the opening animation in run.
			GObject.setPosAll(110+240*mogura_pos[i], 230+170*i, gs_mogura[i]);
			gs_mogura[i][0].setVisible(true);
			gs_mogura[i][1].setVisible(false);
		}
		GObject.setVisibleAll(false, gs_hammer);
		
		ganimaster=new GAnimator();
		mogura_cnt=0;
		
		
		
		pickedwords=getRandom();
		
		for(int i=0;i<9;i++) {
			gl_input[i].setText("");
			gl_caption[i].setText(pickedwords[i].viewString);
		}
		// All nine picked words become typing targets at once, so typing can progress on any of
		// them.
		mulki.setTargets(pickedwords);
		
		GObject.setVisibleAll(true,gl_input);
		GObject.setVisibleAll(true,gl_caption);
	}
	
	public void run() {
		gf_timer.tick();
		int frame=timer.getFrame();
		ganimaster.run();
		
		// Queues a 10-step animation that lifts every mole from y 230 to 110 within its row. It is
		// placed before the frame<0 guard so it can be queued before play begins.
		if(timer.checkIf(-10)){
			ganimaster.addAnima(10,(double rate)->{
				for(int i=0;i<3;i++)GObject.setYAll((int)(230*(1-rate)+110*rate)+170*i, gs_mogura[i]);
				});
		}
		if(frame<0)return;
		
		// Timeout hides the words and sends every mole 650 pixels upward over 60 steps.
		if(phase==PHASE_GAMING && timer.isEnd()){//ゲームを終了する
			phase=PHASE_END;
			status=STATUS_ENDED;
			isSuccess=false;
			
			parent.playSE("bomb");
			
			GObject.setVisibleAll(false, gl_caption);
			GObject.setVisibleAll(false, gl_input);
			
			ganimaster.addAnima(60,(double rate)->{
				for(int i=0;i<3;i++)GObject.setYAll(110+170*i-(int)(650*rate), gs_mogura[i]);
				});
		}
		
		// PHASE_CLEAR is only set from keyPressed; it is turned into an ended status here so
		// status changes happen in run.
		if(phase==PHASE_CLEAR) {//全部叩いたからクリア
			gf_timer.end();
			phase=PHASE_END;
			status=STATUS_ENDED;
			isSuccess=true;
		}
		
		if(phase==PHASE_END){
			// The final success or failure status is held back until 90 frames after the end,
			// which leaves time for the last animation.
			if(timer.getAfterFrame()>=90){
				if(isSuccess)status=STATUS_SUCCESS;
				else status=STATUS_FAILED;
			}
		}
		
		
	}
	

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2=(Graphics2D)g;
		
		gs_bg[0].draw(g2);
		
		
		// Each row's mole is drawn before the next hole layer, so gs_bg[i+1] paints over the lower
		// part of row i's mole.
		GObject.drawAll(g2, gs_mogura[0]);
		gs_bg[1].draw(g2);
		GObject.drawAll(g2, gs_mogura[1]);
		gs_bg[2].draw(g2);
		GObject.drawAll(g2, gs_mogura[2]);
		gs_bg[3].draw(g2);
		
		
		GObject.drawAll(g2, gl_caption);
		GObject.drawAll(g2, gl_input);
		
		GObject.drawAll(g2, gs_hammer);
		
		gf_timer.draw(g2);
	}
	
	@Override public void keyPressed(KeyEvent e) {
		int frame=timer.getFrame();
		if(frame<0)return;
		
		// Keys are ignored outside PHASE_GAMING, so nothing can be stamped after a clear or
		// timeout.
		if(phase!=PHASE_GAMING)return;
		int key=e.getKeyCode();
		code=mulki.input(key);
		// Any code of 1 or more refreshes every grid label with its current typed text.
		if(code>=1) {//文字に変化があった時
			for(int i=0;i<9;i++) {
				gl_input[i].setText(mulki.getInputtedString(i));
			}
		}
		if(code==2) {//打ち終えたとき
			// pos keeps the last index whose status is 2, and falls back to 0 if none is.
			int pos=0;
			for(int i=0;i<9;i++) {
				if(mulki.getStatus(i)==2)pos=i;
			}
			
			// pos%3 is the column and pos/3 is the row. For example, pos=7 calls stamp(1,2), the
			// middle column of the bottom row.
			if(stamp(pos%3,pos/3)) {
				mogura_cnt++;
				if(mogura_cnt>=3) {
					phase=PHASE_CLEAR;
				}
			}
			
			// Targets are reset to the same nine words after every finished word, so a word can be
			// typed again.
			mulki.setTargets(pickedwords);
		}
	}
	
	
	private boolean stamp(final int row,final int col) {
		// A hit needs the mole in row col to sit at column row and not be defeated yet, so hitting
		// the same mole twice counts once.
		if(mogura_pos[col]==row && !mogura_defeated[col]) {
			mogura_defeated[col]=true;
			// Over 30 steps, the raised hammer is shown until rate 0.5, and the sound plays only
			// when rate equals 0.5 exactly. After that the swung hammer and the hit mole sprite
			// appear, and at rate 1 both are hidden.
			ganimaster.addAnima(30,(double rate)->{
				if(rate<0.5) {
					gs_hammer[0].setVisible(true);
					GObject.setPosAll(110+240*row+30, 110+170*col-140, gs_hammer);
				}else if(rate==0.5) {
					parent.playSE("pikohan");
				}else if(rate<1.0) {
					gs_hammer[0].setVisible(false);
					gs_hammer[1].setVisible(true);
					gs_mogura[col][0].setVisible(false);
					gs_mogura[col][1].setVisible(true);
					
					GObject.setPosAll(110+240*row-10, 110+170*col-110, gs_hammer);
					// The mole sinks as rate goes from 0.5 to 1. At rate 0.75 the y is
					// (int)(110*0.5+230*0.5)+170*col = 170+170*col.
					GObject.setYAll((int)(110*(1-2*(rate-0.5))+230*(rate-0.5)*2)+170*col, gs_mogura[col]);
				}else if(rate==1) {
					gs_hammer[1].setVisible(false);
					GObject.setVisibleAll(false, gs_mogura[col]);
				}
				});
			return true;
		}else {
			// A miss plays the same hammer swing with no sound and leaves the moles alone.
			ganimaster.addAnima(30,(double rate)->{
				if(rate<0.5) {
					gs_hammer[0].setVisible(true);
					GObject.setPosAll(110+240*row+30, 110+170*col-140, gs_hammer);
				}else if(rate<1.0) {
					gs_hammer[0].setVisible(false);
					gs_hammer[1].setVisible(true);
					GObject.setPosAll(110+240*row-10, 110+170*col-110, gs_hammer);
				}else if(rate==1) {
					gs_hammer[1].setVisible(false);
				}
				});
			return false;
		}
	}
	
}
