/*
 * Phrase-typing minigame: init picks one of eleven phrases, and the player must type it through a
 * KeyInput without a wrong key before the time limit. keyPressed moves the phase to game over on a
 * mistake or to clear once the phrase is finished. run, called every frame, turns that phase into
 * a result message and character sprite, then reports success or failure 90 frames after the end.
 */
package trap.typing.alpha.minigames;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.KeyInput;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

public class kamazuni extends MiniGamePanel {
	KeyInput ki;
	public final int WORD_N = 11;
	TypingString[] wordlist = new TypingString[WORD_N];
	TypingString[] pickedwords = new TypingString[1];
	GSprite gs_bg; // 背景
	GSprite gs_balloon; // 吹き出し
	GSprite[] gs_yojo; // キャラクター

	GLabel gl_target;
	GLabel gl_input;
	int code;

	public kamazuni() {
		String imgroot = "/trap/typing/alpha/minigames/kamazuni_img/";
		gs_bg = new GSprite(imgroot + "back-01.png");
		gs_bg.setPos(0, 0);
		gs_balloon = new GSprite(imgroot + "balloon.png");
		gs_balloon.setPos(9, 222);
		gs_yojo = new GSprite[3];
		gs_yojo[0] = new GSprite(imgroot + "yojo.png");
		gs_yojo[1] = new GSprite(imgroot + "yojo2.png");
		gs_yojo[2] = new GSprite(imgroot + "yojo3.png");
		GObject.setPosAll(125, 50, gs_yojo);

		gl_target = new GLabel("", 9, 262, 815, 424);
		gl_target.setFontSize(30, MP);
		gl_input = new GLabel("", 9, 222, 815, 424);
		gl_input.setFontSize(20, MP);

		// The loop below reads words[0] to words[WORD_N - 1], so fewer than WORD_N lines here
		// would throw.
		String[] words = (
				"こうかきょうきょうきゃく\n"
						+ "かきゃくせんのりょきゃく\n"
						+ "あぶりかるび\n"
						+ "とうきょうとっきょきょかきょく\n"
						+ "なまむぎなまごめなまたまご\n"
						+ "しんせつしんさつしつしさつ\n"
						+ "まんぎょんぼんごう\n"
						+ "おみみおめめおでこ\n"
						+ "ぼくはぼぶさっぷ\n"
						+ "ひきぬきにくいひきにく\n"
						+ "たけがきにたけたてかけた").split("\n");
		for (int i = 0; i < WORD_N; i++) {
			// View and input strings are the same phrase, so the label shows exactly what must be
			// typed.
			wordlist[i] = new TypingString(words[i], words[i], "");
		}

		order = "噛まずに言え！";
	}

	private int PHASE_GAMING = 0;
	private int PHASE_CLEAR = 1;
	private int PHASE_GAMEOVER = 2;
	/**
	 * Time-up shares the game-over value 2, so a timeout follows the same failure branch in run.
	 */
	private int PHASE_TIMEUP = PHASE_GAMEOVER;
	private int PHASE_END = 3;

	@Override
	public void init(GTimer timer) {
		super.init(timer);
		timer.setLimit(600);
		ki = new KeyInput();
		code = 0;
		status = STATUS_CONTINUED;
		pickedwords[0] = wordlist[(int) (Math.random() * WORD_N)];
		ki.setTargetString(pickedwords[0].inputString);
		phase = PHASE_GAMING;
		GObject.setVisibleAll(false, gs_yojo);
		gs_yojo[0].setVisible(true);
		gl_input.setVisible(true);
		gl_target.setVisible(true);
		gl_input.setText("");
		gl_target.setText(pickedwords[0].viewString);
	}

	private int phase;
	boolean isSuccess = false;

	public void run() {
		gf_timer.tick();
		int frame = timer.getFrame();
		if (frame < 0) {
			return;
		}
		// At frame 0 the character swaps from the first sprite to the second.
		if (timer.checkIf(0)) {
			gs_yojo[0].setVisible(false);
			gs_yojo[1].setVisible(true);
		}
		if (phase == PHASE_GAMING && timer.isEnd()) {
			status = STATUS_ENDED;
			phase = PHASE_TIMEUP;
		}
		if (phase == PHASE_CLEAR) {
			gf_timer.end();
			gl_input.setVisible(false);
			gl_target.setText("やったぁ！");
			gs_yojo[1].setVisible(false);
			gs_yojo[0].setVisible(true);
			isSuccess = true;
			status = STATUS_ENDED;
			phase = PHASE_END;
		}
		if (phase == PHASE_TIMEUP || phase == PHASE_GAMEOVER) {
			gf_timer.end();
			gl_input.setVisible(false);
			gl_target.setText("ふえぇ・・・");
			gs_yojo[1].setVisible(false);
			gs_yojo[2].setVisible(true);
			isSuccess = false;
			status = STATUS_ENDED;
			phase = PHASE_END;
		}
		// The final status waits 90 frames in the end phase, leaving the result message and sprite
		// on screen until then.
		if (phase == PHASE_END) {
			if (timer.getAfterFrame() > 90) {
				if (isSuccess) {
					status = STATUS_SUCCESS;
				} else {
					status = STATUS_FAILED;
				}
			}
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		GObject.drawAll(g2, gs_bg);
		GObject.drawAll(g2, gs_yojo);
		GObject.drawAll(g2, gs_balloon);
		GObject.drawAll(g2, gl_input, gl_target);
		gf_timer.draw(g2);
	}

	public void keyPressed(KeyEvent e) {
		int frame = timer.getFrame();
		if (frame < 0) {
			return;
		}
		if (phase != PHASE_GAMING) {
			return;
		}
		int key = e.getKeyCode();
		code = ki.input(key);
		// A KeyInput code of 0 ends the round at once; any other code updates the echo, and code 1
		// marks the phrase complete.
		if (code == 0) {
			phase = PHASE_GAMEOVER;
		} else {
			gl_input.setText(ki.getInputtedString());
			if (code == 1) {
				phase = PHASE_CLEAR;
			}
		}

	}

}
