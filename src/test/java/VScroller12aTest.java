/*
 * Tests the scrolling applet by hosting it the way a browser would. applet() fills a shared
 * parameter map, wires proxy stub and context objects, places the applet in a Frame, sizes it to
 * 200 by 100 and calls init. The context proxy records each showDocument call, so the link tests
 * can check the URL and target. Every frame is tracked so closeFrames can stop each applet's
 * thread and dispose of its frame after every test.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

/** Joins the applet as its host does: a displayable Frame, a stub with the page's parameters, a context. */
public class VScroller12aTest {
	/**
	 * Backs the stub's getParameter, so a test can change a value and call readParameters again to
	 * see it re-read.
	 */
	final Map<String, String> params = new HashMap<>();
	/**
	 * Holds the argument array of each showDocument call, with the URL first and the target
	 * second.
	 */
	final List<Object[]> shown = new ArrayList<>();
	final List<Frame> frames = new ArrayList<>();

	/**
	 * Takes alternating name and value pairs; an odd count throws on the missing value.
	 */
	VScroller12a applet(String... namesAndValues) {
		for (int i = 0; i < namesAndValues.length; i += 2)
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		AppletContext context = proxy(AppletContext.class, (name, args) -> {
			if (name.equals("showDocument"))
				shown.add(args);
			return null;
		});
		VScroller12a applet = new VScroller12a();
		applet.setStub(proxy(AppletStub.class, (name, args) -> name.equals("getParameter") ? params.get(args[0])
				: name.equals("getAppletContext") ? context : null));
		Frame frame = new Frame();
		frames.add(frame);
		frame.add(applet);
		// addNotify creates the native peers without showing the window, so the applet is
		// displayable when init runs.
		frame.addNotify();
		applet.setSize(200, 100);
		applet.init();
		return applet;
	}

	interface Call {
		Object answer(String name, Object[] args);
	}

	/**
	 * Passes only the method name and arguments to call, so every interface method answers
	 * whatever call returns.
	 */
	static <T> T proxy(Class<T> type, Call call) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> call.answer(method.getName(), args)));
	}

	@After
	public void closeFrames() {
		for (Frame frame : frames) {
			((VScroller12a) frame.getComponent(0)).stop();
			frame.dispose();
		}
	}

	@Test
	public void scrollsTheWrappedTextUpAndStartsItAgainBelow() {
		String text = "one two three four five six seven eight nine ten eleven twelve thirteen";
		VScroller12a a = applet("TextToDisplay", text);
		assertTrue(a.lineCount > 1 && a.lineCount < 13);
		StringBuilder words = new StringBuilder();
		for (Object line : a.lines) {
			assertTrue(a.metrics.stringWidth((String) line) < a.viewWidth);
			words.append(line);
		}
		assertEquals(text + " ", words.toString());
		assertEquals(a.lineCount * a.lineHeight, a.totalHeight);
		// Each paint moves the text up one pixel from the view height of 100. With a totalHeight
		// of 60, the offsets run from 99 down to -59, and the next paint resets the offset to 100.
		assertEquals(100, a.scrollOffset);
		Graphics g = a.buffer.getGraphics();
		for (int frame = 1; frame < 100 + a.totalHeight; frame++) {
			a.paint(g);
			assertEquals(100 - frame, a.scrollOffset);
		}
		a.paint(g);
		assertEquals(100, a.scrollOffset);
		assertEquals(1, applet("TextToDisplay", "short").lineCount);
	}

	@Test
	public void pageSetsTheLookButTheCreditCheckKeepsTheTextHidden() {
		VScroller12a a = applet("borderCOLOR", " 10, 20 ,30", "bgCOLOR", "255,255,255", "textCOLOR", "0,0,255",
				"FontSize", "20", "FontStyle", "ITALIC", "FontName", "Serif");
		assertEquals(new Color(10, 20, 30), a.borderColor);
		assertEquals(new Font("Serif", Font.ITALIC, 20), a.textFont);
		assertEquals(Color.black, a.bgColor);
		assertEquals(Color.black, a.textColor);
	}

	@Test
	public void malformedOrMissingParametersGiveTheDefaults() {
		VScroller12a a = applet();
		assertEquals(12, a.fontSize);
		assertEquals(Font.BOLD, a.fontStyle);
		assertEquals("TimesRoman", a.fontName);
		// These are space separators, a non-number, and a component above 255, and each falls back
		// to black.
		for (String color : new String[] { "10 20 30", "10,x,30", "10,20,256" }) {
			params.put("borderCOLOR", color);
			a.readParameters();
			assertEquals(color, Color.black, a.borderColor);
		}
		params.put("FontSize", "big");
		a.readParameters();
		assertEquals(12, a.fontSize);
		String[] styles = { "PLAIN", "BOLD", "boldanditalic", "wavy" };
		// The lowercase "boldanditalic" is still recognised, and an unknown style falls back to
		// bold.
		int[] expected = { Font.PLAIN, Font.BOLD, Font.BOLD | Font.ITALIC, Font.BOLD };
		for (int i = 0; i < styles.length; i++) {
			params.put("FontStyle", styles[i]);
			a.readParameters();
			assertEquals(styles[i], expected[i], a.fontStyle);
		}
	}

	void click(VScroller12a a) {
		// Sends a single press at (5,5) through dispatchEvent, so it reaches the applet's own
		// mouse handling.
		a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
	}

	@Test
	public void clickShowsTheLinkInTheTargetFrame() {
		click(applet("URLtoDisplay", "http://localhost/page.html", "Target", "main"));
		assertEquals(1, shown.size());
		assertEquals("http://localhost/page.html", shown.get(0)[0].toString());
		assertEquals("main", shown.get(0)[1]);
	}

	@Test
	public void clickWithoutPageLinkShowsTheDefaultAndAMalformedOneShowsNothing() {
		VScroller12a a = applet();
		click(a);
		assertEquals("http://scroller.example/index.html", shown.get(0)[0].toString());
		assertEquals("_blank", shown.get(0)[1]);
		params.put("URLtoDisplay", "not a url");
		a.readParameters();
		// With a malformed link, mouseDown still reports the event handled but shows nothing, so
		// the count stays at one.
		assertTrue(a.mouseDown(null, 5, 5));
		assertEquals(1, shown.size());
	}

	@Test
	public void leavingStopsTheScrollingAndComingBackStartsItAgain() throws Exception {
		VScroller12a a = applet();
		frames.get(0).setVisible(true);
		a.start();
		Thread first = a.scrollThread;
		a.start();
		assertSame(first, a.scrollThread);
		// Polls for up to about five seconds for the thread to move the text at least five pixels.
		for (int wait = 0; wait < 100 && a.scrollOffset > 95; wait++)
			Thread.sleep(50);
		assertTrue(a.scrollOffset <= 95);
		a.stop();
		first.join(2000);
		assertFalse(first.isAlive());
		a.start();
		assertNotSame(first, a.scrollThread);
		assertTrue(a.scrollThread.isAlive());
	}
}
