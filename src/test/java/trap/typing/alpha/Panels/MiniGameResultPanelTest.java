package trap.typing.alpha.Panels;

import static java.awt.event.KeyEvent.VK_BACK_SPACE;
import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static trap.typing.alpha.Game.child;
import static trap.typing.alpha.Game.get;
import static trap.typing.alpha.Game.mf;
import static trap.typing.alpha.Game.now;
import static trap.typing.alpha.Game.press;
import static trap.typing.alpha.Game.runUntil;
import static trap.typing.alpha.Game.tick;
import static trap.typing.alpha.Game.tickUntil;
import static trap.typing.alpha.Game.type;

import java.awt.Color;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import trap.typing.alpha.Game;

class MiniGameResultPanelTest {
	@BeforeAll
	static void startGame() throws Exception {
		Game.start();
	}

	// as MiniGameMasterPanel ends a run: the score, then the played and the failed minigames
	static MiniGameResultPanel result(int score) {
		mf.changePanel(PanelEnum.MiniGameResult, score);
		mf.giveVal("01");
		mf.giveVal("1");
		MiniGameResultPanel r = (MiniGameResultPanel) child();
		ready(r);
		return r;
	}

	static void ready(MiniGameResultPanel r) {
		runUntil(r, () -> r.canKeyListen);
	}

	static void enter(MiniGameResultPanel r, String state) {
		press(r, VK_ENTER);
		assertEquals(state, get(r, "state").toString());
		ready(r);
	}

	@Test
	void aBeatenEntryShowsYouAndASignUpEntersTheServersRanking() throws Exception {
		post("name=bob&twitter=&hash=" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest("bob3".getBytes())) + "&score=3");
		MiniGameResultPanel r = result(4);
		enter(r, "VIEW_RANKING");
		assertEquals("*** YOU!! ***", r.gl_ranking_name[r.yourrank].getText());
		assertEquals("bob", r.gl_ranking_name[r.yourrank + 1].getText());
		enter(r, "ASK_IF_REGISTER_OR_NOT");
		enter(r, "VIEW_NICKNAME_FORM");
		enter(r, "ASK_IF_REGISTER_OR_NOT");
		enter(r, "VIEW_NICKNAME_FORM");
		type(r, "Al!ce_1234567890123");
		press(r, VK_BACK_SPACE);
		enter(r, "VIEW_TWITTER_FORM");
		type(r, "tw #1");
		enter(r, "VERIFY_REGISTER");
		enter(r, "REGISTER_END");
		int rank = 0;
		while (!r.gl_ranking_name[rank].getText().equals("Alce_123456789")) rank++;
		assertEquals("@tw1", r.gl_ranking_twitter[rank].getText());
		assertEquals(Color.red, get(r.gl_ranking_name[rank], "c"));
		assertEquals("Alce_123456789", top21().get(rank).get("name"));
		enter(r, "REVIEW_RANKING");
		press(r, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.MiniGameMaster);

		r = result(0);
		enter(r, "REVIEW_RANKING");
		press(r, VK_RIGHT, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.Staff);
	}

	@Test
	void withNoServerTheErrorScreensLetTryAgainOrGoOn() throws Exception {
		System.setProperty("ranking.url", "http://localhost:" + Game.freePort());
		MiniGameResultPanel r = new MiniGameResultPanel();
		System.setProperty("ranking.url", Game.rankingUrl);
		r.init();
		r.giveVal(2);
		r.giveVal("00");
		r.giveVal("0");
		ready(r);
		enter(r, "ERROR_CANNOT_GET_RANKING");
		enter(r, "ERROR_CANNOT_GET_RANKING");
		press(r, VK_RIGHT);
		enter(r, "REVIEW_RANKING");

		r.init();
		r.giveVal(-1);
		assertEquals("ERROR_CANNOT_VIEW_RANKING", get(r, "state").toString());
		ready(r);
		press(r, VK_RIGHT, VK_ENTER);
		runUntil(r, () -> now() == PanelEnum.Title);
	}

	@Test
	void rankingFromTheTitleShowsWhatTheServerHolds() throws Exception {
		enter(result(999), "VIEW_RANKING");
		mf.changePanel(PanelEnum.Title);
		tick(15);
		press(VK_DOWN, VK_ENTER);
		tickUntil(() -> now() == PanelEnum.MiniGameResult);
		MiniGameResultPanel r = (MiniGameResultPanel) child();
		assertEquals("ONLY_VIEW_RANKING", get(r, "state").toString());
		List<Map<String, Object>> top = top21();
		for (int i = 0; i < 21; i++) {
			assertEquals(i < top.size() ? top.get(i).get("name") : "", r.gl_ranking_name[i].getText());
		}
		ready(r);
		press(VK_ENTER);
		tickUntil(() -> now() == PanelEnum.Title);
	}

	static List<Map<String, Object>> top21() throws Exception {
		return new ObjectMapper().readValue(new URL(Game.rankingUrl + "/top21"), List.class);
	}

	static void post(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Game.rankingUrl + "/update").openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}
}
