package trap.typing.alpha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import trap.typing.alpha.Objects.GTimer;

class TypingRulesTest {
	@BeforeAll
	static void startGame() throws Exception {
		Game.start();
	}

	static KeyInput target(String s) {
		KeyInput ki = new KeyInput();
		ki.setTargetString(s);
		return ki;
	}

	// the code of the last key
	static int type(KeyInput ki, String keys) {
		int code = -1;
		for (char c : keys.toCharArray()) code = ki.input(Game.keyCode(c));
		return code;
	}

	static int type(MultiKeyInput m, String keys) {
		int code = -1;
		for (char c : keys.toCharArray()) code = m.input(Game.keyCode(c));
		return code;
	}

	@Test
	void aKanaTakesEachOfItsSpellingsAndTwoKanaTakeTheirJointOne() {
		assertEquals(1, type(target("し"), "si"));
		assertEquals(1, type(target("し"), "shi"));
		assertEquals(1, type(target("しゃ"), "sha"));
		assertEquals(1, type(target("しゃ"), "sixya"));
	}

	@Test
	void smallTsuIsTypedByDoublingTheNextConsonant() {
		KeyInput ki = target("きっぷ");
		assertEquals(1, type(ki, "kippu"));
		assertEquals("kippu", ki.getInputtedString());
	}

	@Test
	void nIsNnOrASingleNBeforeAConsonantButNotBeforeAVowel() {
		assertEquals(1, type(target("みかん"), "mikann"));
		assertEquals(1, type(target("せんべい"), "senbei"));
		assertEquals(0, type(target("ほんい"), "honi"));
	}

	@Test
	void katakanaIsTypedAsHiraganaAndTheLongVowelByMinus() {
		assertEquals(1, type(target("ダガー"), "daga-"));
	}

	@Test
	void aWrongKeyIsRejectedWithoutMovingOn() {
		KeyInput ki = target("かき");
		assertEquals(2, type(ki, "ka"));
		assertEquals(0, type(ki, "x"));
		assertEquals("か", ki.getFinishedString());
		assertEquals(1, type(ki, "ki"));
	}

	@Test
	void multiKeyInputAnswersEachCodeOfItsComment() {
		MultiKeyInput m = new MultiKeyInput();
		assertEquals(6, type(m, "k"));
		m.setTargets("かい", "かう", "き");
		assertEquals(0, type(m, "q"));
		assertEquals(4, type(m, "k"));
		assertEquals(3, type(m, "a"));
		assertEquals(0, m.getStatus(2));
		assertEquals(2, type(m, "i"));
		assertEquals(1, m.getStatus(1));
		assertEquals(1, m.getStatus(2));
		assertEquals("", m.getInputtedString(1));
		assertEquals(2, type(m, "ki"));
		assertEquals(1, type(m, "kau"));
		assertEquals(5, type(m, "k"));
		// a key that ends one string is reported as its end, though an earlier string took it too
		m.setTargets("かい", "か", "かう");
		assertEquals(2, type(m, "ka"));
		assertEquals(1, m.getStatus(2));
	}

	@Test
	void gTimerEndsAtItsLimitCountsAfterFramesAndChecksACrossing() {
		GTimer t = new GTimer(2.0);
		t.setLimit(5);
		t.tick();
		t.tick();
		assertFalse(t.isEnd());
		assertTrue(t.checkIf(3));
		t.tick();
		assertTrue(t.isEnd());
		assertFalse(t.checkIf(3));
		assertEquals(0, t.getAfterFrame());
		t.tick();
		assertEquals(2, t.getAfterFrame());
	}
}
