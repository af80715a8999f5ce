/*
 * Crane-catcher minigame in which typing one of two words moves a crane one slot left or right
 * among three positions until it sits over the doll. keyPressed feeds keys to a MultiKeyInput,
 * shifts crane_pos, queues button and slide animations on the shared GAnimator and sets the clear
 * phase on a match. run, called each frame, turns clear or timeout into the end phase. It then
 * plays a grab animation, carrying the doll up only on success, and finally reports success or
 * failure.
 */
package trap.typing.alpha.minigames;

import java.applet.Applet;
import java.applet.AudioClip;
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

public class crane extends MiniGamePanel {
	MultiKeyInput mulki;
	public final int WORD_N = 0;
	TypingString[] wordlist = new TypingString[WORD_N];
	TypingString[] pickedwords = new TypingString[2];

	int code;
	GSprite gs_bg; // 背景
	GSprite gs_button_plt; // ボタンパレット
	GSprite gs_panel; // 入力パネル背景
	GSprite[] gs_crane; // クレーン
	GSprite[] gs_doll; // 人形
	GSprite[] gs_button_left; // ボタン
	GSprite[] gs_button_right; // ボタン

	GLabel gl_input;
	GAnimator ganimaster;

	GSprite gs_window;

	AudioClip se_crane;
	int crane_pos;
	int doll_pos;
	int doll_type;
	int crane_type;

	/**
	 * Picks one of four word pairs with equal odds; element 0 is always the left word and element
	 * 1 the right word, which keyPressed relies on when it treats target 0 as a left move.
	 */
	TypingString[] getRandom() {
		int rd = (int) (Math.random() * 4);
		TypingString[] ret = new TypingString[2];
		if (rd == 0) {
			ret[0] = new TypingString("", "ひだり", "");
			ret[1] = new TypingString("", "みぎ", "");
		}
		if (rd == 1) {
			ret[0] = new TypingString("", "left", "");
			ret[1] = new TypingString("", "right", "");
		}
		if (rd == 2) {
			ret[0] = new TypingString("", "マイナス", "");
			ret[1] = new TypingString("", "プラス", "");
		}
		if (rd == 3) {
			ret[0] = new TypingString("", "west", "");
			ret[1] = new TypingString("", "east", "");
		}
		return ret;
	}

	public crane() {
		String imgroot = "/trap/typing/alpha/minigames/crane_img/";
		gs_bg = new GSprite(imgroot + "back.png");
		gs_button_plt = new GSprite(imgroot + "button_plt.png");
		gs_button_plt.setPos(0, 414);
		gs_panel = new GSprite(imgroot + "panel.png");
		gs_panel.setPos(290, 437);
		gs_crane = new GSprite[5];
		// Five crane frames are indexed 0 to 4 by crane_type.
		for (int i = 0; i < 5; i++) {
			gs_crane[i] = new GSprite(imgroot + "crane" + (i + 1) + "-03.png");
		}
		gs_doll = new GSprite[3];
		gs_doll[0] = new GSprite(imgroot + "doll_ksnm.png");
		gs_doll[1] = new GSprite(imgroot + "doll_kt.png");
		gs_doll[2] = new GSprite(imgroot + "doll_shbn.png");
		gs_window = new GSprite(imgroot + "window.png");

		imgroot = "/trap/typing/alpha/minigames/crane_add_img/";
		gs_button_left = new GSprite[2];
		gs_button_left[0] = new GSprite(imgroot + "left.png");
		gs_button_left[0].setPos(85, 437);
		gs_button_left[1] = new GSprite(imgroot + "left_pushed.png");
		gs_button_left[1].setPos(84, 437);
		gs_button_right = new GSprite[2];
		gs_button_right[0] = new GSprite(imgroot + "right.png");
		gs_button_right[0].setPos(484, 437);
		gs_button_right[1] = new GSprite(imgroot + "right_pushed.png");
		gs_button_right[1].setPos(485, 437);

		gl_left = new GLabel("", 240, 490, 20, 20);
		gl_right = new GLabel("", 540, 490, 20, 20);
		gl_input = new GLabel("", 290, 437, 220, 140);
		gl_input.setOutline(Color.white);
		ganimaster = new GAnimator();

		se_crane = Applet.newAudioClip(
				getClass().getResource("/trap/typing/alpha/SE/crane.wav"));

		order = "キャッチしろ！";
	}

	@Override
	public void init(GTimer timer) {
		super.init(timer);
		timer.setLimit(300);
		pickedwords = getRandom();
		mulki = new MultiKeyInput();
		mulki.setTargets(pickedwords);
		gl_left.setText(pickedwords[0].inputString);
		gl_right.setText(pickedwords[1].inputString);
		code = 0;
		status = STATUS_CONTINUED;
		phase = PHASE_GAMING;
		gl_input.setText("");
		// Shows the unpressed button sprites and hides the pressed ones, so no pressed state
		// carries over from an earlier round.
		GObject.setVisibleAll(true, gs_button_left[0], gs_button_right[0]);
		GObject.setVisibleAll(false, gs_button_left[1], gs_button_right[1]);

		// crane_pos is 0, 1 or 2 and maps to x = 15 + 250 * pos, giving 15, 265 or 515.
		crane_pos = (int) (Math.random() * 3);
		GObject.setPosAll(15 + 250 * crane_pos, -300, gs_crane);
		// doll_pos starts at 0 or 1 and is bumped on a clash, so it ends in 0..2 and never equals
		// crane_pos; crane 1 with doll 1 gives doll 2.
		doll_pos = (int) (Math.random() * 2);
		if (crane_pos == doll_pos) {
			doll_pos++;
		}
		GObject.setPosAll(75 + 250 * doll_pos, 320, gs_doll);
		crane_type = 0;
		doll_type = (int) (Math.random() * 3);
		// A new GAnimator leaves behind any animations queued in the previous round.
		ganimaster = new GAnimator();
		gl_input.setText("");
	}

	void setCrane(int t) {
		crane_type = t;
	}

	GLabel gl_left, gl_right;
	int phase;
	private final int PHASE_GAMING = 0;
	private final int PHASE_CLEAR = 1;
	private final int PHASE_TIMEUP = 2;
	private final int PHASE_END = 3;

	boolean isSuccess;

	public void run() {
		gf_timer.tick();
		int frame = timer.getFrame();
		if (frame < 0) {
			return;
		}
		ganimaster.run(timer);
		// timeup
		if (phase == PHASE_GAMING && timer.isEnd()) {
			phase = PHASE_TIMEUP;
		}
		// Clear and time-up both stop the timer display, set status to ended and reach the end
		// phase in the same frame, with isSuccess recording the outcome for the grab animation and
		// final status.
		if (phase == PHASE_CLEAR) {
			isSuccess = true;
			gf_timer.end();
			status = STATUS_ENDED;
			phase = PHASE_END;
		}
		if (phase == PHASE_TIMEUP) {
			isSuccess = false;
			gf_timer.end();
			status = STATUS_ENDED;
			phase = PHASE_END;
		}
		// Grab animation of 120 frames, by rate: below 1/6 crane frames 0 to 4 play, up to 1/2 the
		// crane drops from y -300 to -95, up to 2/3 frames step back from 4 to 0, and in the last
		// third it rises to -300, lifting the doll from 320 to 115 only on success.
		if (phase == PHASE_END && timer.checkIfAfter(15)) {
			se_crane.stop();
			se_crane.play();
			ganimaster.addAnima(180 - 60, rate -> {
				if (rate * 60 < 100 - 90) {
					setCrane((int) (rate * 30));
				} else if (rate * 60 < 30) {
					GObject.setYAll((int) (-300
							+ 205 * ((rate - (100 - 90) / 60.0) * 3)), gs_crane);
				} else if (rate * 60 < 40) {
					setCrane(19 - (int) (rate * 30));
				} else {
					GObject.setYAll((int) (-95
							+ -205 * ((rate - 40 / 60.0) * 3)),
							gs_crane);
					if (isSuccess) {
						GObject.setYAll((int) (320
								+ -205 * ((rate - 40 / 60.0) * 3)),
								gs_doll);
					}
				}
				if (rate == 1.0d) {
					se_crane.stop();
				}
			});
		}
		if (phase == PHASE_END) {
			// 180 is beyond the 15 + 120 frames of the grab sequence.
			if (timer.getAfterFrame() > 180) {
				if (isSuccess) {
					status = STATUS_SUCCESS;
				} else {
					status = STATUS_FAILED;
				}
			}
		}
	}

	/**
	 * Draw order sets layering: doll, crane and window go over the background and panel, and
	 * buttons, word labels and timer go on top.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		GObject.drawAll(g2, gs_bg, gs_button_plt, gs_panel, gl_input);

		gs_doll[doll_type].draw(g2);
		gs_crane[crane_type].draw(g2);
		gs_window.draw(g2);

		GObject.drawAll(g2, gs_button_left);
		GObject.drawAll(g2, gs_button_right);
		GObject.drawAll(g2, gl_left, gl_right);
		gf_timer.draw(g2);
	}

	int before_pos;
	public void keyPressed(KeyEvent e) {
		int frame = timer.getFrame();
		if (frame < 0) {
			return;
		}
		if (phase != PHASE_GAMING) {
			return;
		}

		int key = e.getKeyCode();
		code = mulki.input(key);
		// Echoes target 1's typed text when getStatus(1) is 2 or getStatus(0) is 0, and target 0's
		// otherwise.
		if (mulki.getStatus(1) == 2 || mulki.getStatus(0) == 0) {
			gl_input.setText(mulki.getInputtedString(1));
		} else {
			gl_input.setText(mulki.getInputtedString(0));
		}
		// Input code 2 triggers a move: target 0 at status 2 means left, anything else right, and
		// clamping to 0..2 means typing left at 0 leaves the crane in place.
		if (code == 2) {
			before_pos = crane_pos;
			// finished lets the button animation clear the panel only if no newer input has
			// replaced the echoed text.
			final String finished = gl_input.getText();
			if (mulki.getStatus(0) == 2) {
				//CLICK LEFT
				crane_pos--;
				if (crane_pos < 0) {
					crane_pos = 0;
				}
				ganimaster.addAnima(10, rate -> {
					gs_button_left[0].setVisible(false);
					gs_button_left[1].setVisible(true);
					if (rate == 1.0d) {
						gs_button_left[0].setVisible(true);
						gs_button_left[1].setVisible(false);
						if (gl_input.getText().equals(finished)) {
							gl_input.setText("");
						}
					}
				});
			} else {
				//CLICK RIGHT
				crane_pos++;
				if (crane_pos > 2) {
					crane_pos = 2;
				}
				ganimaster.addAnima(10, rate -> {
					gs_button_right[0].setVisible(false);
					gs_button_right[1].setVisible(true);
					if (rate == 1.0d) {
						gs_button_right[0].setVisible(true);
						gs_button_right[1].setVisible(false);
						if (gl_input.getText().equals(finished)) {
							gl_input.setText("");
						}
					}
				});
			}
			se_crane.stop();
			se_crane.play();
			// Slides the crane over 15 frames from 15 + 250 * before_pos toward 15 + 250 *
			// crane_pos, such as 265 to 515, then sets the exact x at rate 1.
			ganimaster.addAnima(15, rate -> {
				GObject.setXAll((int) (15 + 250 * before_pos
						+ 250 * (crane_pos - before_pos) * rate), gs_crane);
				if (rate == 1.0d) {
					GObject.setXAll(15 + 250 * crane_pos, gs_crane);
					se_crane.stop();
				}
			});
			// The clear is only flagged here; run handles it on its next call.
			if (crane_pos == doll_pos) {
				phase = PHASE_CLEAR;
			}
			mulki.setTargets(pickedwords);
		}

	}
}
