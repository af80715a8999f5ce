package trap.typing.alpha;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import trap.typing.alpha.Panels.GamePanel;
import trap.typing.alpha.Panels.PanelEnum;

/**
 * Test harness: one MainFrame for all tests (it sets the static parents that the panels and
 * sprites use), pointed at the stand-in ranking server from stubs/ on a free port. Its game
 * loop is parked, so that the tests run its panels frame by frame as that loop does.
 */
public class Game {
	public static MainFrame mf;
	public static String rankingUrl;
	static final Graphics2D g = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).createGraphics();

	public static synchronized MainFrame start() throws Exception {
		if (mf != null) return mf;
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RankingServer.java", "" + freePort())
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		rankingUrl = line.substring(line.indexOf("http"));
		System.setProperty("ranking.url", rankingUrl);
		mf = new MainFrame();

		CountDownLatch parked = new CountDownLatch(1);
		GamePanel stop = new GamePanel() {
			@Override
			public void run() {
				parked.countDown();
				try {
					new CountDownLatch(1).await();
				} catch (InterruptedException e) {
				}
			}
		};
		while (!parked.await(50, TimeUnit.MILLISECONDS)) set(mf, "child", stop);
		set(mf, "child", ((GamePanel[]) get(mf, "GP"))[(int) get(mf, "now")]);
		return mf;
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static GamePanel child() {
		return (GamePanel) get(mf, "child");
	}

	public static PanelEnum now() {
		return PanelEnum.values()[(int) get(mf, "now")];
	}

	/** Runs and paints the frame's current panel, frame by frame, until done. */
	public static void tickUntil(BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 3000, "still waiting after 3000 frames");
			GamePanel p = child();
			p.run();
			p.paintComponent(g);
		}
	}

	/** Runs and paints one panel until done. */
	public static void runUntil(GamePanel p, BooleanSupplier done) {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 3000, "still waiting after 3000 frames");
			p.run();
			p.paintComponent(g);
		}
	}

	public static void tick(int frames) {
		int[] n = {0};
		tickUntil(() -> n[0]++ == frames);
	}

	public static void press(int... keys) {
		press(child(), keys);
	}

	public static void press(GamePanel p, int... keys) {
		for (int k : keys) p.keyPressed(new KeyEvent(mf, KeyEvent.KEY_PRESSED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
	}

	/** Types the characters as a keyboard does: a key press, then the typed character. */
	public static void type(GamePanel p, String s) {
		for (char c : s.toCharArray()) {
			press(p, keyCode(c));
			p.keyTyped(new KeyEvent(mf, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}

	public static void type(String s) {
		type(child(), s);
	}

	public static int keyCode(char c) {
		return Character.toUpperCase(c);
	}

	/** A romaji spelling of the string: KeyInput's first spelling of each kana, two kana together where it has one. */
	public static String romaji(String target) {
		KeyInput ki = new KeyInput();
		ki.setTargetString(target);
		String keys = "";
		for (int i = 0; i < ki.s.length(); i++) {
			String one = ki.s.substring(i, i + 1), two = ki.s.substring(i, Math.min(i + 2, ki.s.length()));
			if (KeyInput.doubleKeys.containsKey(two)) {
				keys += KeyInput.doubleKeys.get(two)[0];
				i++;
			} else if (KeyInput.singleKeys.containsKey(one)) keys += KeyInput.singleKeys.get(one)[0];
			else keys += one.equals("ー") ? "-" : one;
		}
		return keys;
	}

	public static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object o, String name) throws NoSuchFieldException {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}
}
