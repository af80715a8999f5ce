package trap.typing.alpha.Panels;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_ESCAPE;
import static java.awt.event.KeyEvent.VK_MINUS;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_UP;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static trap.typing.alpha.Game.child;
import static trap.typing.alpha.Game.get;
import static trap.typing.alpha.Game.mf;
import static trap.typing.alpha.Game.now;
import static trap.typing.alpha.Game.press;
import static trap.typing.alpha.Game.tick;
import static trap.typing.alpha.Game.tickUntil;
import static trap.typing.alpha.Game.type;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import trap.typing.alpha.Game;
import trap.typing.alpha.Objects.GTimer;
import trap.typing.alpha.minigames.Answers;
import trap.typing.alpha.minigames.kamazuni;

class PanelsTest {
	static final int FADE = 15;

	@BeforeAll
	static void startGame() throws Exception {
		Game.start();
	}

	static void open(PanelEnum p) {
		mf.changePanel(p);
		tick(FADE);
	}

	static String state(GamePanel p) {
		return get(p, "state").toString();
	}

	static MiniGamePanel minigame(MiniGameMasterPanel m) {
		return (MiniGamePanel) get(m, "child");
	}

	// a minigame of the run is on screen and takes keys
	static boolean playing(MiniGameMasterPanel m) {
		return state(m).equals("PLAY_MINIGAME") && minigame(m).timer.getFrame() >= 0;
	}

	@Test
	void theLogoHandsOverToTheTitle() {
		for (GamePanel p : (GamePanel[]) get(mf, "GP")) assertNotNull(p);
		mf.changePanel(PanelEnum.Init);
		tickUntil(() -> now() == PanelEnum.Title);
	}

	@Test
	void titleCursorWrapsAroundAndStartOpensTheModeSelect() {
		open(PanelEnum.Title);
		TitlePanel t = (TitlePanel) child();
		int[] cursors = new int[6];
		for (int i = 0; i < 6; i++) {
			press(i < 3 ? VK_DOWN : VK_UP);
			cursors[i] = t.cursor;
		}
		assertEquals("[1, 2, 0, 2, 1, 0]", Arrays.toString(cursors));
		press(VK_ENTER);
		tickUntil(() -> now() == PanelEnum.SelectMode);
		// the cursor's animation that Enter cut short does not run on when the title comes back
		open(PanelEnum.Title);
		tick(1);
	}

	@Test
	void modeSelectLeadsToMiniGamesGalleryAndTitle() {
		open(PanelEnum.SelectMode);
		press(VK_ENTER);
		tickUntil(() -> now() == PanelEnum.MiniGameMaster);
		open(PanelEnum.SelectMode);
		press(VK_RIGHT, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.Gallery);
		open(PanelEnum.SelectMode);
		// Right's animation that Enter cut short does not run on when the mode select comes back
		tick(1);
		press(VK_DOWN, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.Title);
	}

	@Test
	void aRunScoresWinsTakesHeartsForLossesAndEndsInTheResult() {
		open(PanelEnum.MiniGameMaster);
		MiniGameMasterPanel m = (MiniGameMasterPanel) child();
		tickUntil(() -> playing(m));
		type(Answers.of(minigame(m)));
		tickUntil(() -> state(m).equals("CHECK_IF_SUCCESS"));
		assertEquals(1, get(m, "score"));
		assertEquals(4, get(m, "hearts"));
		for (int hearts = 3; hearts >= 0; hearts--) {
			tickUntil(() -> state(m).equals("PLAY_MINIGAME"));
			tickUntil(() -> state(m).equals("CHECK_IF_SUCCESS"));
			assertEquals(hearts, get(m, "hearts"));
			assertEquals(1, get(m, "score"));
		}
		tickUntil(() -> now() == PanelEnum.MiniGameResult);
		MiniGameResultPanel r = (MiniGameResultPanel) child();
		assertEquals(1, r.score);
		assertEquals(5, r.play_games.length());
		assertEquals(r.play_games.substring(1), r.failed_games);
	}

	@Test
	void escapePausesContinueResumesAndStopGoesBackToTheLogo() {
		open(PanelEnum.MiniGameMaster);
		MiniGameMasterPanel m = (MiniGameMasterPanel) child();
		GTimer timer = (GTimer) get(m, "timer");
		press(VK_ESCAPE);
		int frame = timer.getFrame();
		tick(30);
		assertEquals(frame, timer.getFrame());
		press(VK_ENTER);
		tick(1);
		assertEquals(frame + 1, timer.getFrame());
		press(VK_ESCAPE, VK_DOWN, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.Init);
	}

	@Test
	void galleryPlaysOneMinigameAloneAndComesBackToIt() {
		open(PanelEnum.Gallery);
		press(VK_RIGHT, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.MiniGameMaster);
		MiniGameMasterPanel m = (MiniGameMasterPanel) child();
		tickUntil(() -> playing(m));
		assertInstanceOf(kamazuni.class, minigame(m));
		press(VK_MINUS);
		tickUntil(() -> now() == PanelEnum.Gallery);
		assertEquals(4, get(m, "hearts"));
		assertEquals(0, get(m, "score"));
		GalleryPanel gallery = (GalleryPanel) child();
		assertEquals(1, gallery.select);

		tick(FADE);
		press(VK_DOWN, VK_RIGHT, VK_RIGHT, VK_ENTER);
		assertEquals(7, gallery.select);
		tick(FADE + 1);
		assertEquals(PanelEnum.Gallery, now());
		press(VK_DOWN, VK_DOWN, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.SelectMode);
	}

	@Test
	void staffGoesBackToTheLogo() {
		open(PanelEnum.Staff);
		press(VK_ENTER);
		tickUntil(() -> now() == PanelEnum.Init);
	}
}
