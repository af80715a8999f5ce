package trap.typing.alpha.minigames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static trap.typing.alpha.Game.press;
import static trap.typing.alpha.Game.runUntil;
import static trap.typing.alpha.Game.type;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import trap.typing.alpha.Game;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.Panels.MiniGamePanel;

class MinigamesTest {
	@BeforeAll
	static void startGame() throws Exception {
		Game.start();
	}

	// as MiniGameMasterPanel starts one: a new timer, then frames until input opens at frame 0
	static MiniGamePanel play(MiniGamePanel mg) {
		mg.init(new GTimer(1.0));
		runUntil(mg, () -> ((GTimer) Game.get(mg, "timer")).getFrame() >= 0);
		return mg;
	}

	static int result(MiniGamePanel mg) {
		runUntil(mg, () -> mg.getStatus() > 0);
		return mg.getStatus();
	}

	@ParameterizedTest
	@ValueSource(classes = {kusonemi.class, kamazuni.class, sakero.class, crane.class, piano.class, kazoero.class, mogura.class})
	void typingWhatItAsksWinsAndTheTimerRunningOutLoses(Class<? extends MiniGamePanel> game) throws Exception {
		MiniGamePanel mg = play(game.getDeclaredConstructor().newInstance());
		type(mg, Answers.of(mg));
		assertEquals(mg.STATUS_SUCCESS, result(mg));

		play(mg);
		assertEquals(mg.STATUS_FAILED, result(mg));
	}

	@Test
	void kamazuniIsLostByOneWrongKey() {
		MiniGamePanel mg = play(new kamazuni());
		type(mg, Answers.of(mg).substring(0, 2));
		press(mg, KeyEvent.VK_MINUS);
		assertEquals(mg.STATUS_FAILED, result(mg));
	}
}
