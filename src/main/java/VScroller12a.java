import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class VScroller12a extends Applet implements Runnable {
	int scrollOffset, viewWidth, viewHeight, textWidth;
	int fontSize, fontStyle, lineHeight, lineCount, totalHeight;
	Thread scrollThread;
	Font textFont;
	String displayText, fontSizeParam, fontName, email, author, linkUrl, targetFrame;
	FontMetrics metrics;
	Image buffer;
	Graphics bufferGraphics;
	Color bgColor, textColor, borderColor;
	Vector lines, tokenWidths, tokens;

	public void init() {
		lines = new Vector(20);
		tokenWidths = new Vector(60, 10);
		tokens = new Vector(60, 10);
		viewWidth = size().width;
		viewHeight = size().height;
		// Parameters must be read before the font is built, and the metrics must exist before
		// wrapText measures words.
		readParameters();
		textFont = new Font(fontName, fontStyle, fontSize);
		metrics = getFontMetrics(textFont);
		lineHeight = metrics.getHeight();
		textWidth = metrics.stringWidth(displayText);
		wrapText();
		scrollOffset = viewHeight; // Start below the visible window
		lineCount = lines.size(); // The number of lines displayed
		// The token vectors are only needed during wrapping, so wrapText cannot be called again
		// after this.
		tokenWidths = null; // Free the storage used for the tokens
		tokens = null;
		totalHeight = lineCount * lineHeight;
		buffer = createImage(viewWidth, viewHeight);
		bufferGraphics = buffer.getGraphics();
		// The font must be set in the new graphics object:
		bufferGraphics.setFont(textFont);
	}

	public void wrapText() {
		if (textWidth <= viewWidth) {
			lines.addElement(displayText); // The whole text fits on one line
			return;
		}
		int lineWidth = 0, stringWidth;
		String line = "", token;
		StringTokenizer tokenizer = new StringTokenizer(displayText);
		int countTokens = tokenizer.countTokens();
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken() + " "; // Get next word and add
			stringWidth = metrics.stringWidth(token); // blank space
			tokenWidths.addElement(new Integer(stringWidth)); // Store width of word + space
			tokens.addElement(token); // Store the word and space
		}
		for (int tokenIndex = 0; tokenIndex < countTokens; tokenIndex++) {
			Integer width = (Integer) tokenWidths.elementAt(tokenIndex);
			lineWidth += width.intValue();
			// Widths include the trailing space, and a token goes on the current line only while
			// the running width stays below viewWidth. With viewWidth 100 and widths 40, 40, 30:
			// 40 and 80 fit, 110 does not, so the third token starts a new line with lineWidth
			// reset to 30.
			if (lineWidth < viewWidth) {
				line += tokens.elementAt(tokenIndex); // Add token to current line
				if (tokenIndex == countTokens - 1)
					lines.addElement(line); // Store the line
			} else {
				if (tokenIndex > 0) // A first word as wide as the window has no line before it
					lines.addElement(line); // Store the full line
				lineWidth = width.intValue();
				line = (String) tokens.elementAt(tokenIndex); // Start another line
				if (tokenIndex == countTokens - 1)
					lines.addElement(line); // the last word is also a line
			}
		}
	}

	public void readParameters() {
		displayText = getParameter("TextToDisplay"); // Read text to be
		if (displayText == null) // shown other parameters
			displayText = "TextToDisplay not defined";
		targetFrame = getParameter("Target");
		if (targetFrame == null)
			targetFrame = "_blank";
		linkUrl = getParameter("URLtoDisplay");
		if (linkUrl == null)
			linkUrl = "http://scroller.example/index.html";
		fontSizeParam = getParameter("FontSize");
		if (fontSizeParam == null) // Find font size
			fontSize = 12;
		else {
			try {
				// A non-numeric FontSize falls back to 12, the same as a missing one.
				fontSize = Integer.parseInt(fontSizeParam);
			} catch (NumberFormatException e) {
				fontSize = 12;
			}
		}
		fontName = getParameter("FontName"); // Try to read font name
		if (fontName == null)
			fontName = "TimesRoman"; // Default font name
		String fontStyleParam = getParameter("FontStyle");
		if (fontStyleParam == null)
			fontStyle = Font.BOLD;
		else if (fontStyleParam.equalsIgnoreCase("PLAIN"))
			fontStyle = Font.PLAIN;
		else if (fontStyleParam.equalsIgnoreCase("BOLD"))
			fontStyle = Font.BOLD;
		else if (fontStyleParam.equalsIgnoreCase("ITALIC"))
			fontStyle = Font.ITALIC;
		else if (fontStyleParam.equalsIgnoreCase("BOLDandITALIC"))
			fontStyle = Font.BOLD | Font.ITALIC;
		else
			fontStyle = Font.BOLD; // Default font style
		String borderColorParam = getParameter("borderCOLOR");
		if (borderColorParam == null) {
			borderColor = Color.black;
		} else {
			borderColor = parseColor(borderColorParam);
			if (borderColor == null)
				borderColor = Color.black; // Default if color not parsed
		}
		String bgColorParam = getParameter("bgCOLOR");
		if (bgColorParam == null) {
			bgColor = Color.white;
		} else {
			bgColor = parseColor(bgColorParam);
			if (bgColor == null)
				bgColor = Color.white; // Default if color not parsed
		}
		String textColorParam = getParameter("textCOLOR");
		if (textColorParam == null) {
			textColor = Color.black;
		} else {
			textColor = parseColor(textColorParam);
			if (textColor == null)
				textColor = Color.black; // Default if color not parsed
		}
		author = getParameter("Author");
		// Unless Author and Email both equal the exact expected values, background and text are
		// both set to black, so the text cannot be seen against the background.
		if (author == null || !author.equals("Jane Doe")) {
			bgColor = Color.black;
			textColor = Color.black;
		}
		email = getParameter("Email");
		if (email == null || !email.equals("author@scroller.example")) {
			textColor = Color.black;
			bgColor = Color.black;
		}

	}

	/**
	 * Expects "r,g,b". Green is whatever lies between the first and last comma. Returns null for a
	 * missing comma, a non-integer part, or a value outside 0 to 255, and callers then use their
	 * defaults.
	 */
	public Color parseColor(String colorSpec) {
		int r, g, b;
		try {
			// Parse the three color arguments
			String sRed = (colorSpec.substring(0, colorSpec.indexOf(","))).trim();
			r = Integer.parseInt(sRed);
			String sGreen = (colorSpec.substring(colorSpec.indexOf(",") + 1, colorSpec.lastIndexOf(","))).trim();
			g = Integer.parseInt(sGreen);
			String sBlue = (colorSpec.substring(colorSpec.lastIndexOf(",") + 1)).trim();
			b = Integer.parseInt(sBlue);
		}
		// Catches both StringIndexOutOfBounds from substring() and
		// NumberFormatException in parseInt()
		catch (NumberFormatException | StringIndexOutOfBoundsException e) { // Red, green and blue must be
			System.out.println("can't convert to integer" + // integers
					", Switching to default colors" + e);
			return null;
		}
		try { // Create the new color from the
			return new Color(r, g, b); // arguments (if possible)
		} catch (IllegalArgumentException e) {
			System.out.println("can't create new color" +
					", Switching to default colors" + e);
			return null;
		}
	}

	public void start() {
		if (scrollThread == null) {
			scrollThread = new Thread(this);
			scrollThread.start();
		}
	}

	public void stop() {
		if (scrollThread != null) {
			scrollThread.stop();
			scrollThread = null;
		}
	}

	public void run() {
		while (true) {
			repaint();
			try {
				Thread.sleep(50); // Controls the animation speed here
			}// 50 corresponds to a cycle time of 0.05 sec
			catch (InterruptedException e) {
			}
		}
	}

	public void paint(Graphics g) {
		scrollOffset--;
		// The offset falls by one pixel per frame, from viewHeight down to -totalHeight. With
		// viewHeight 100 and totalHeight 60, one pass takes 160 frames, about 8 seconds at 50 ms
		// per frame.
		if (scrollOffset == -totalHeight) // If all text has scrolled
			scrollOffset = viewHeight; // past the top of the window,
									   // restart text below bottom of window
		bufferGraphics.setColor(bgColor);
		bufferGraphics.fillRect(0, 0, viewWidth, viewHeight);
		bufferGraphics.setColor(borderColor);
		bufferGraphics.drawRect(0, 0, viewWidth - 1, viewHeight - 1);
		bufferGraphics.setColor(textColor);
		for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
			// The y coordinate is the baseline, so line i is drawn at scrollOffset plus i line
			// heights.
			bufferGraphics.drawString((String) lines.elementAt(lineIndex), 1,
									   scrollOffset + lineIndex * lineHeight);
		}
		g.drawImage(buffer, 0, 0, this);
	}

	/**
	 * Overridden so the applet is not cleared before painting. paint fills the whole buffer
	 * anyway, so skipping the clear avoids flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public boolean mouseDown(Event event, int x, int y) {
		try {
			getAppletContext().showDocument(new URL(linkUrl), targetFrame);
		} catch (MalformedURLException e) {
			System.out.println("Wrong URL " + e);
		}
		// Returning true marks the click as handled, even when the URL is malformed.
		return true;
	}
}
