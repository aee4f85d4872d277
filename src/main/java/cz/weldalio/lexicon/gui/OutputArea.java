/*
 * Draws a dictionary entry written in the program's inline markup and lets the user pick a word in
 * it. layoutText splits the text into styled Token words, places them with wrapping and
 * indentation, and lets finishLine align each line on a shared baseline; paintComponent redraws
 * the tokens and lays them out again whenever the width has changed. A mouse press selects the
 * word under the pointer, and the popup menu passes that word to Main or Lexicon actions. As a
 * Scrollable that tracks the viewport width, the text wraps to the visible width and scrolls only
 * vertically.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.Lexicon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Entry viewer. Draws the entry text in the program's markup: each code is '|', a letter and
 * one character; '.' restores what was before. Codes: dN indent level (indt[N] half character
 * widths, indt[10+N] more for wrapped lines), cX colour (records {code, R, G, B} in colo), sN
 * size (3 is normal), b+ bold, x+ italic, lN language span, nN line breaks, R- (no effect).
 */
public class OutputArea extends JComponent implements Scrollable
{
	/**
	 * Gap at the left, top and bottom, also kept free at the right when wrapping.
	 */
	private static final int MARGIN = 6;

	/** a laid out word */
	static class Token {
		String text;
		Font font;
		Color color;
		/**
		 * x and y are the top left of the word's box; ascent places the baseline within it.
		 */
		int lang, x, y, width, ascent, height;
	}

	private Main _guiMain;
	private String _lex = null;
	/**
	 * All zeros until setLex supplies arrays; a null argument keeps the arrays from before.
	 */
	private byte[] _indt = new byte[Constants.MAX_INDT_COUNT];
	private byte[] _colo = new byte[Constants.MAX_COLO_COUNT];
	private Vector<Token> _tokens = new Vector<Token>();
	private Token _selected = null;
	/**
	 * Width of the last layout; -1 forces a new one, and paintComponent compares it with the
	 * current width.
	 */
	private int _layoutWidth = -1;
	/**
	 * Laid out height including both margins, returned as the preferred height.
	 */
	private int _height = 0;


	public OutputArea(Main guiMain) {
		this(guiMain, true);
	}


	/**
	 * @param main false for the quick view, which has no menu and does not report its focus
	 */
	public OutputArea(final Main guiMain, final boolean main) {
		_guiMain = guiMain;
		setOpaque(true);
		setFocusable(true);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Pressing away from any word clears the selection, since tokenAt gives null.
				select(tokenAt(e.getX(), e.getY()));
				if (main)
					requestFocus();
				// The popup trigger is checked on both press and release because platforms report
				// it on different events.
				if (main && e.isPopupTrigger())
					showMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (main && e.isPopupTrigger())
					showMenu(e);
			}
		});
		if (main)
			addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					_guiMain.setOutputAreaFocus(true);
				}

				public void focusLost(FocusEvent e) {
					_guiMain.setOutputAreaFocus(false);
				}
			});
	}


	public void setLex(String lex, byte[] indt, byte[] colo, boolean displayShort) {
		if (lex != null && displayShort) {
			int end = lex.indexOf("|n");
			// The cut keeps the first "|n" code with its argument: "ab|n1cd" becomes "ab|n1";
			// Math.min guards a code at the very end.
			lex = end < 0 ? lex : lex.substring(0, Math.min(lex.length(), end + 3));
		}
		_lex = lex;
		if (indt != null)
			_indt = indt;
		if (colo != null)
			_colo = colo;
		// The tokens are rebuilt, so the old selection would point at a dropped token.
		_selected = null;
		redraw();
	}


	public void clear() {
		setLex(null, null, null, false);
	}


	public void redraw() {
		_layoutWidth = -1;
		layoutText();
		revalidate();
		repaint();
	}


	/**
	 * @return the selected word, or null
	 */
	public String getSelectedTokenText() {
		return _selected == null ? null : _selected.text;
	}


	java.util.List<Token> tokens() {
		return _tokens;
	}


	/**
	 * @return the language span (1 source, 2 target, 0 none) of the selected word
	 */
	int getSelectedTokenLang() {
		return _selected == null ? 0 : _selected.lang;
	}


	void select(Token token) {
		_selected = token;
		repaint();
	}


	Token tokenAt(int x, int y) {
		for (int i = 0; i < _tokens.size(); i++) {
			Token t = _tokens.get(i);
			if (x >= t.x && x < t.x + t.width && y >= t.y && y < t.y + t.height)
				return t;
		}
		return null;
	}


	private Color color(char code) {
		// colo holds 4-byte records; code 0 never matches, so zero padding is ignored, and an
		// unknown code gives black.
		for (int i = 0; i + 3 < _colo.length; i += 4)
			if (_colo[i] == code && code != 0)
				return new Color(_colo[i + 1] & 0xff, _colo[i + 2] & 0xff, _colo[i + 3] & 0xff);
		return Color.black;
	}


	private Font baseFont() {
		Font font = getFont();
		if (font == null && _guiMain != null)
			font = _guiMain.getConfiguration().getDisplayFont();
		return font != null ? font : new Font("Dialog", Font.PLAIN, 12);
	}


	/**
	 * Splits the text into words with their style and places them, wrapping to the width.
	 */
	private void layoutText() {
		// Before the component has a width, layout uses the 300-pixel preferred viewport width.
		int width = getWidth() > 0 ? getWidth() : getPreferredScrollableViewportSize().width;
		_tokens = new Vector<Token>();
		_layoutWidth = width;
		_height = 0;
		if (_lex == null)
			return;
		Font base = baseFont();
		FontMetrics baseMetrics = getFontMetrics(base);
		// Indents are counted in half widths of 'n': with 'n' 7 pixels wide the unit is 3, so indt
		// 4 indents 6 + 12 = 18 pixels.
		int unit = Math.max(1, baseMetrics.charWidth('n') / 2);
		Vector colors = new Vector(), sizes = new Vector(), bolds = new Vector(), italics = new Vector(), langs = new Vector();
		char color = 'X';
		int size = 3, lang = 0, level = 0;
		boolean bold = false, italic = false;
		int x = 0, y = MARGIN, lineStart = 0;
		StringBuffer word = new StringBuffer();
		String lex = _lex;
		// The loop runs one past the end with a made-up space, so the last word is flushed.
		for (int i = 0; i <= lex.length(); i++) {
			char c = i < lex.length() ? lex.charAt(i) : ' ';
			// A '|' as the last character is kept as plain text.
			boolean code = c == '|' && i + 1 < lex.length();
			if (word.length() > 0 && (c == ' ' || code)) {
				Token t = new Token();
				t.text = word.toString();
				t.font = base.deriveFont((bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0),
						Math.max(6f, base.getSize2D() + 2 * (size - 3)));
				t.color = color(color);
				t.lang = lang;
				FontMetrics fm = getFontMetrics(t.font);
				t.width = fm.stringWidth(t.text);
				t.ascent = fm.getAscent();
				t.height = fm.getHeight();
				int indent = MARGIN + unit * _indt[level];
				// The first word of a line moves right to the indent but never left of x; a word
				// that does not fit starts a new line indented further by indt[level + 10]. A word
				// wider than the line still sits alone on it.
				if (lineStart == _tokens.size()) {
					x = Math.max(x, indent);
				} else if (x + t.width > width - MARGIN) {
					y = finishLine(lineStart, y);
					lineStart = _tokens.size();
					x = indent + unit * _indt[level + 10];
				}
				t.x = x;
				_tokens.add(t);
				x += t.width;
				word.setLength(0);
			}
			if (c == ' ' && i < lex.length()) {
				// Spaces always use the base font's width, whatever the current style.
				x += baseMetrics.charWidth(' ');
			} else if (code) {
				char letter = lex.charAt(i + 1);
				// A code cut off after its letter takes '.' as its argument; i skips the letter
				// and the argument.
				char arg = i + 2 < lex.length() ? lex.charAt(i + 2) : '.';
				i += 2;
				switch (letter) {
					// Indent levels are not restored: any non-digit argument resets to level 0.
					case 'd': level = Character.isDigit(arg) ? arg - '0' : 0; break;
					case 'c': color = restore(colors, arg, color); break;
					case 's': size = restore(sizes, arg, (char) ('0' + size)) - '0'; break;
					case 'b': bold = restore(bolds, arg, bold ? '+' : '-') == '+'; break;
					case 'x': italic = restore(italics, arg, italic ? '+' : '-') == '+'; break;
					case 'l': lang = restore(langs, arg, (char) ('0' + lang)) - '0'; break;
					case 'n':
						// nN breaks N lines and any non-digit breaks one; an empty line advances
						// by one base line height. x returns to 0 so the next word snaps to the
						// indent.
						int lines = Character.isDigit(arg) ? arg - '0' : 1;
						for (int n = 0; n < lines; n++) {
							y = lineStart == _tokens.size() ? y + baseMetrics.getHeight() : finishLine(lineStart, y);
							lineStart = _tokens.size();
						}
						x = 0;
						break;
				}
			} else if (c != ' ') {
				word.append(c);
			}
		}
		// The last line is closed and the bottom margin added.
		_height = finishLine(lineStart, y) + MARGIN;
	}


	/**
	 * Puts the words from start on one baseline below top.
	 * @return the top of the next line
	 */
	private int finishLine(int start, int top) {
		int ascent = 0, height = 0;
		for (int i = start; i < _tokens.size(); i++) {
			Token t = _tokens.get(i);
			ascent = Math.max(ascent, t.ascent);
			height = Math.max(height, t.height);
		}
		for (int i = start; i < _tokens.size(); i++) {
			Token t = _tokens.get(i);
			// The tallest ascent sets the baseline: words with ascents 10 and 14 get y of top + 4
			// and top.
			t.y = top + ascent - t.ascent;
		}
		return top + height;
	}


	/**
	 * Applies one code argument: '.' restores the value saved by the matching opening code.
	 */
	private static char restore(Vector stack, char arg, char current) {
		if (arg == '.')
			return stack.isEmpty() ? current : ((Character) stack.remove(stack.size() - 1)).charValue();
		stack.add(Character.valueOf(current));
		return arg;
	}


	protected void paintComponent(Graphics g) {
		// The width may have changed since the last layout, such as when the viewport is resized.
		if (_layoutWidth != getWidth())
			layoutText();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		for (int i = 0; i < _tokens.size(); i++) {
			Token t = _tokens.get(i);
			if (t == _selected) {
				g.setColor(new Color(184, 207, 229));
				g.fillRect(t.x, t.y, t.width, t.height);
			}
			g.setColor(t.color);
			g.setFont(t.font);
			g.drawString(t.text, t.x, t.y + t.ascent);
		}
	}


	private void showMenu(final MouseEvent e) {
		final String word = getSelectedTokenText();
		final int lang = getSelectedTokenLang();
		final Lexicon lexicon = _guiMain.getLexicon();
		LgRes lgRes = _guiMain.getLgRes();
		JPopupMenu menu = new JPopupMenu();
		String[] labels = {lgRes.getString(LgResConsts.IDS_RBFIND), lgRes.getString(LgResConsts.IDS_RBVIEW), lgRes.getString(LgResConsts.IDS_RBATHM),
				lgRes.getString(LgResConsts.IDS_RBCOPY), lgRes.getString(LgResConsts.IDS_RBPAST)};
		for (int i = 0; i < labels.length; i++) {
			final int item = i;
			JMenuItem menuItem = new JMenuItem(labels[i]);
			// Find, view, topic and copy need a selected word; paste, the last item, is always
			// enabled.
			menuItem.setEnabled(word != null || i == 4);
			menuItem.addActionListener(a -> {
				switch (item) {
					case 0: _guiMain.findWord(word); break;
					case 1:
						java.awt.Point p = e.getPoint();
						// The quick view is placed in screen coordinates, so the press point is
						// converted.
						SwingUtilities.convertPointToScreen(p, OutputArea.this);
						_guiMain.showWord(word, p.x, p.y);
						break;
					case 2: _guiMain.addToTopic(word, lang); break;
					case 3: lexicon.doCopy(word); break;
					case 4: lexicon.doPaste(); break;
				}
			});
			menu.add(menuItem);
		}
		menu.show(this, e.getX(), e.getY());
	}


	public Dimension getPreferredSize() {
		if (_layoutWidth < 0)
			layoutText();
		// The width is nominal because the component tracks the viewport width; only the laid out
		// height matters.
		return new Dimension(100, _height);
	}


	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(300, 200);
	}


	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
		return getFontMetrics(baseFont()).getHeight();
	}


	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
		// One line less than the visible height, at least 1 pixel, so a line stays visible when
		// paging.
		return Math.max(visible.height - getScrollableUnitIncrement(visible, orientation, direction), 1);
	}


	public boolean getScrollableTracksViewportWidth() {
		return true;
	}


	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
