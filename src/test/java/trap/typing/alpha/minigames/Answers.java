package trap.typing.alpha.minigames;

import static trap.typing.alpha.Game.romaji;

import trap.typing.alpha.Panels.MiniGamePanel;
import trap.typing.alpha.TypingString;

/** Test helper: what a player types, in romaji, to win a minigame as it stands. */
public class Answers {
	public static String of(MiniGamePanel mg) {
		if (mg instanceof kusonemi k) return romaji(k.pickedwords[0].inputString) + romaji(k.pickedwords[1].inputString);
		if (mg instanceof kamazuni k) return romaji(k.pickedwords[0].inputString);
		if (mg instanceof sakero s) return steps(s.pickedwords, s.ninja_pos - s.dart_pos);
		if (mg instanceof crane c) return steps(c.pickedwords, c.crane_pos - c.doll_pos);
		if (mg instanceof kazoero k) return romaji(k.candString[0]);
		String keys = "";
		if (mg instanceof piano p) {
			for (int lyric : p.lyrics) keys += p.pron_map[lyric];
		} else {
			mogura m = (mogura) mg;
			for (int row = 0; row < 3; row++) keys += romaji(m.pickedwords[row * 3 + m.mogura_pos[row]].inputString);
		}
		return keys;
	}

	// the first word moves one step up (or left), the second one step down (or right)
	private static String steps(TypingString[] words, int distance) {
		return romaji(words[distance > 0 ? 0 : 1].inputString).repeat(Math.abs(distance));
	}
}
