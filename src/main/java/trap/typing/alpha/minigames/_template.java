/*
 * Minimal minigame panel. init gives it a fresh MultiKeyInput and resets the key code, status and
 * phase. run only advances the timer, and painting draws just the timer display. Key presses reach
 * the input only while the timer frame is non-negative and the phase is still gaming.
 */
package trap.typing.alpha.minigames;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.MultiKeyInput;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

public class _template extends MiniGamePanel {
	MultiKeyInput mulki;
	public final int WORD_N = 0;
	/**
	 * With WORD_N at 0 this list is empty.
	 */
	TypingString[] wordlist = new TypingString[WORD_N];
	TypingString[] pickedwords = new TypingString[1];

	int code;

	public _template() {
		String imgroot = "/trap/typing/alpha/minigames/_template_img/";
		order = "_template";
	}

	@Override
	public void init(GTimer timer) {
		super.init(timer);
		mulki = new MultiKeyInput();
		code = 0;
		status = 0;
		phase = PHASE_GAMING;
	}

	int phase;
	private final int PHASE_GAMING = 0;
	private final int PHASE_CLEAR = 1;
	private final int PHASE_TIMEUP = 2;
	private final int PHASE_END = 3;

	public void run() {
		timer.tick();
		int frame = timer.getFrame();
		if (frame < 0) {
			return;
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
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
		code = mulki.input(key);
	}

}
