/*
 * Runs a two-word typing minigame against a looping bell sound. init splits a packed
 * "shown/reading" string into a 39-word list, picks two distinct words with rand2, and sets both
 * as MultiKeyInput targets. keyPressed feeds keys to that matcher, redraws each side's frame from
 * its status, and sets phase 2 when the matcher returns 1. run sways the bells and cycles the zzz
 * sprites every frame, turns phase 0 into 1 when the timer ends, turns phase 2 into 3 with the
 * quiet sprites, and more than 90 frames after the end stops the sound and reports failure for
 * phase 1 or success for phase 3.
 */
package trap.typing.alpha.minigames;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

import trap.typing.alpha.MultiKeyInput;
import trap.typing.alpha.Objects.GLabel;
import trap.typing.alpha.Objects.GObject;
import trap.typing.alpha.Objects.GSprite;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

public class kusonemi extends MiniGamePanel {
	MultiKeyInput mulki;

	/**
	 * Must equal the number of entries in the word string built in init. With fewer entries,
	 * words[i] would throw; with more, the extra entries are ignored.
	 */
	public final int WORD_N = 39;
	TypingString[] wordlist = new TypingString[WORD_N];
	TypingString[] pickedwords = new TypingString[2];

	GSprite gs_bg;
	GSprite[] gs_clock;
	GSprite[] gs_eye;
	GSprite[] gs_voice;
	GSprite[] gs_zzz;
	GSprite[] gs_belle;
	/**
	 * The first index is the side (0 left, 1 right) and the second is the matcher status 0 to 2,
	 * which selects the frame image; after each key press, only one frame per side is visible.
	 */
	GSprite[][] gs_frame;
	GLabel[] gl_target;
	GLabel[] gl_inputted;
	GLabel[] gl_phonetic;

	AudioClip se_bellring;

	/**
	 * 0 while typing, 1 after time ran out, 2 right after a word is finished, 3 once the finish is
	 * shown; only keyPressed sets 2, and only run sets 1 and 3.
	 */
	int phase;

	int code;

	public kusonemi() {
		String imgRoot = "/trap/typing/alpha/minigames/kusonemi_img/";
		gs_bg = new GSprite(imgRoot + "kusonemi-01.png");
		gs_clock = new GSprite[2];
		gs_clock[0] = new GSprite(imgRoot + "clockr.png");
		gs_clock[1] = new GSprite(imgRoot + "clockb.png");
		gs_clock[0].setPos(118, 147);
		gs_clock[1].setPos(560, 147);

		gs_eye = new GSprite[2];
		gs_eye[0] = new GSprite(imgRoot + "neta.png");
		gs_eye[1] = new GSprite(imgRoot + "okita.png");
		gs_eye[0].setPos(319, 407);
		gs_eye[1].setPos(316, 405);

		gs_voice = new GSprite[2];
		gs_voice[0] = new GSprite(imgRoot + "suyaxa.png");
		gs_voice[1] = new GSprite(imgRoot + "oxtu.png");
		gs_voice[0].setPos(87, 96);
		gs_voice[1].setPos(150, 98);

		gs_zzz = new GSprite[3];
		gs_zzz[0] = new GSprite(imgRoot + "z.png");
		gs_zzz[1] = new GSprite(imgRoot + "zz.png");
		gs_zzz[2] = new GSprite(imgRoot + "zzz.png");
		GObject.setPosAll(523, 194, gs_zzz);

		gs_belle = new GSprite[2];
		gs_belle[0] = new GSprite(imgRoot + "belle.png");
		gs_belle[1] = new GSprite(imgRoot + "belle.png");
		gs_belle[0].setPos(79, 107);
		gs_belle[1].setPos(522, 107);

		gs_frame = new GSprite[2][3];
		gs_frame[0][0] = new GSprite(imgRoot + "waku1.png");
		gs_frame[1][0] = new GSprite(imgRoot + "waku1.png");
		gs_frame[0][1] = new GSprite(imgRoot + "waku2.png");
		gs_frame[1][1] = new GSprite(imgRoot + "waku2.png");
		gs_frame[0][2] = new GSprite(imgRoot + "waku3.png");
		gs_frame[1][2] = new GSprite(imgRoot + "waku3.png");
		GObject.setPosAll(50, 20, gs_frame[0]);
		GObject.setPosAll(472, 20, gs_frame[1]);

		// Loaded once here, but the loop starts in every init and is stopped only in run.
		se_bellring = Applet.newAudioClip(getClass().getResource("/trap/typing/alpha/SE/bellring2.wav"));

		order = "クソネミを起こすな！";
	}

	@Override
	public void init(GTimer timer) {
		super.init(timer);
		timer.setLimit(420);
		// 単語セット
		String[] words = ("睡眠/すいみん\nスヤァ/すやぁ\nクソネミ/くそねみ\n起床/きしょう\n絶望/ぜつぼう\nダガー/だがー\nジュース/じゅーす\nカラオケ/からおけ\n秋刀魚/さんま\n留年/りゅうねん\n解体/かいたい\n巻き爪/まきつめ\n未来/みらい\n東工/とうこう\n煎餅/せんべい\n凌駕/りょうが\n譜面/ふめん\nたこ焼き/たこやき\n工大祭/こうだいさい\nサラダ/さらだ\n激突/げきとつ\n忍者/にんじゃ\n創作/そうさく\nお風呂/おふろ\n鍵盤/けんばん\n妹/いもうと\n気胸/ききょう\n進撃/しんげき\n巨人/きょじん\n本館/ほんかん\n大学/だいがく\n眼鏡/めがね\n銀杏/ぎんなん\n登校/とうこう\n中破/ちゅうは\n誤字/ごじ\n進捗/しんちょく\nおはよう/おはよう\nおやすみ/おやすみ")
				.split("\n");
		for (int i = 0; i < WORD_N; i++) {
			String[] line = words[i].split("/");
			// line[0] becomes the shown text in gl_target and line[1] the reading in gl_phonetic;
			// an entry without a slash would make line[1] throw.
			wordlist[i] = new TypingString(line[0], line[1], "");
		}

		// Hides every group first and then shows the starting set, so a previous round's sprites
		// are reset: open bells, sleeping eyes, the first zzz and empty frames.
		GObject.setVisibleAll(false, gs_frame[0]);
		GObject.setVisibleAll(false, gs_frame[1]);
		GObject.setVisibleAll(false, gs_voice);
		GObject.setVisibleAll(false, gs_zzz);
		GObject.setVisibleAll(false, gs_eye);
		GObject.setVisibleAll(true, gs_belle);
		GObject.setVisibleAll(true, gs_bg,
				gs_clock[0], gs_clock[1],
				gs_eye[0],
				gs_zzz[0],
				gs_frame[0][0], gs_frame[1][0]);

		mulki = new MultiKeyInput();
		// 2種類選ぶ
		int[] picked = rand2(WORD_N);
		pickedwords = new TypingString[2];
		pickedwords[0] = wordlist[picked[0]];
		pickedwords[1] = wordlist[picked[1]];

		// Matcher indices 0 and 1 line up with the left and right labels, frames and bells used
		// below.
		mulki.setTargets(pickedwords);

		// ラベル
		gl_phonetic = new GLabel[2];
		// Labels are rebuilt on every init; the right side is offset by 422 pixels from the left.
		gl_phonetic[0] = new GLabel(pickedwords[0].inputString, 60, 60, 250, 20);
		gl_phonetic[1] = new GLabel(pickedwords[1].inputString, 60 + 422, 60, 250, 20);
		gl_phonetic[0].setFontSize(20, MiniGamePanel.MP);
		gl_phonetic[1].setFontSize(20, MiniGamePanel.MP);
		gl_target = new GLabel[2];
		gl_target[0] = new GLabel(pickedwords[0].viewString, 60, 90, 250, 40);
		gl_target[1] = new GLabel(pickedwords[1].viewString, 60 + 422, 90, 250, 40);
		gl_target[0].setFontSize(40, MiniGamePanel.MP);
		gl_target[1].setFontSize(40, MiniGamePanel.MP);
		gl_inputted = new GLabel[2];
		gl_inputted[0] = new GLabel("", 60, 140, 250, 20);
		gl_inputted[1] = new GLabel("", 60 + 422, 140, 250, 20);
		gl_inputted[0].setFontSize(20, MiniGamePanel.MP);
		gl_inputted[1].setFontSize(20, MiniGamePanel.MP);

		phase = 0;
		code = 0;
		status = STATUS_CONTINUED;

		se_bellring.loop();

	}

	/**
	 * returns 2 non-overlapping values for sampling
	 * 
	 * @param max exclusive upper bound
	 * @return two distinct indices in [0, max)
	 */
	private int[] rand2(int max) {
		int[] res = new int[2];
		res[0] = (int) (Math.random() * max);
		// Drawing from one value fewer and skipping past res[0] keeps the pair distinct and each
		// pair equally likely: with max 39 and res[0] = 5, a draw of 5 becomes 6, while a draw of
		// 4 stays 4.
		res[1] = (int) (Math.random() * (max - 1));
		if (res[1] >= res[0])
			res[1]++;
		return res;
	}

	@Override
	public void run() {
		gf_timer.tick();

		int frame = timer.getFrame();

		// ベル揺れ
		GObject.setVisibleAll(false, gs_zzz);
		// Both bells move together between y 87 and 127; at frame 3, sin(1.5) ≈ 0.997 gives 107 +
		// 19 = 126.
		int zYFrame = 107 + (int) (20 * Math.sin(frame / 2.0));
		GObject.setYAll(zYFrame, gs_belle);

		// All zzz sprites are hidden above and one is re-shown per 30 frames: frames 0 to 29 show
		// z, 30 to 59 zz, 60 to 89 zzz, and frame 90 starts over.
		if (phase != 1 && frame >= 0)
			gs_zzz[(frame / 30) % 3].setVisible(true);

		// Fires only from phase 0, so a word finished before the timer ends keeps its success
		// path.
		if (timer.isEnd() && phase == 0) {
			phase = 1;
			status = STATUS_ENDED;

			GObject.setVisibleAll(false, gs_frame[0]);
			GObject.setVisibleAll(false, gs_frame[1]);
			GObject.setVisibleAll(false, gl_inputted);
			GObject.setVisibleAll(false, gl_target);
			GObject.setVisibleAll(false, gl_phonetic);
			GObject.setVisibleAll(false, gs_zzz);// zzzのやつだけ消える
			GObject.setVisibleAll(false, gs_eye);
			gs_voice[1].setVisible(true);
			gs_eye[1].setVisible(true);
			GObject.setVisibleAll(true, gs_belle);

		} else if (timer.getAfterFrame() > 90 && (phase == 1 || phase == 3)) {
			se_bellring.stop();
			if (phase == 1)
				status = STATUS_FAILED;
			if (phase == 3)
				status = STATUS_SUCCESS;
		} else if (phase == 2) {
			status = STATUS_ENDED;

			GObject.setVisibleAll(false, gs_frame[0]);
			GObject.setVisibleAll(false, gs_frame[1]);
			GObject.setVisibleAll(false, gl_inputted);
			GObject.setVisibleAll(false, gl_target);
			GObject.setVisibleAll(false, gl_phonetic);

			gs_voice[0].setVisible(true);
			se_bellring.stop();
			phase = 3;

			gf_timer.end();
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		gs_bg.draw(g2);

		GObject.drawAll(g2, gs_bg);
		GObject.drawAll(g2, gs_clock);
		GObject.drawAll(g2, gs_eye);
		GObject.drawAll(g2, gs_zzz);
		GObject.drawAll(g2, gs_voice);
		GObject.drawAll(g2, gs_belle);
		GObject.drawAll(g2, gs_frame[0]);
		GObject.drawAll(g2, gs_frame[1]);
		GObject.drawAll(g2, gl_inputted);
		GObject.drawAll(g2, gl_phonetic);
		GObject.drawAll(g2, gl_target);

		gf_timer.draw(g2);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// INITIAL
		int frame = timer.getFrame();
		if (frame < 0) {
			// Do nothing
			return;
		}

		// IF_NOT_PLAYING
		if (phase != 0) {
			return;
		}

		// ---------
		int key = e.getKeyCode();
		
		// F2でタイマーを終わらせる
		if (key == KeyEvent.VK_F2) {
			gf_timer.end();
			return;
		}

		code = mulki.input(key);
		// Only return code 1 counts as finishing a word here.
		if (code == 1 && phase == 0) {
			phase = 2;
		}
		
		// 入力中の表現
		if (code > 0) {
			// Both sides are refreshed because either target may have advanced with this key.
			gl_inputted[0].setText(mulki.getInputtedString(0));
			gl_inputted[1].setText(mulki.getInputtedString(1));
		}

		// 入力状態に応じた枠を表示し、打ち終わった側のベルを消す
		for (int i = 0; i < 2; i++) {
			// st is used as an index into gs_frame[i], so it must be 0, 1 or 2; status 2 also
			// hides that side's bell.
			int st = mulki.getStatus(i);
			GObject.setVisibleAll(false, gs_frame[i]);
			gs_frame[i][st].setVisible(true);

			if (st == 2)
				gs_belle[i].setVisible(false);
		}
	}
}
