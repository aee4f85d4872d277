/*
 * Lays out short markup strings in an OutputArea and checks the tokens it produces: style codes
 * and their dot closes, line breaks with indents, wrapping, the short display, and picking a word
 * by position. setUp gives each test a fresh 400×300 area with a 12-point Dialog font, and word()
 * lays the text out again before it picks a token.
 */
package cz.weldalio.lexicon.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;

import org.junit.Before;
import org.junit.Test;

/**
 * The entry viewer's markup rules, through the component.
 */
public class OutputAreaTest {

    OutputArea area;
    byte[] indt = new byte[20];
    /**
     * Two four-byte records, each a letter and then three colour bytes; the |cR code in the first
     * test takes record R and expects Color(192, 0, 0).
     */
    byte[] colo = {'X', 0, 0, 0, 'R', (byte) 192, 0, 0};

    @Before
    public void setUp() {
        area = new OutputArea(null, false);
        area.setFont(new Font("Dialog", Font.PLAIN, 12));
        area.setSize(400, 300);
        indt[2] = 8;
    }

    OutputArea.Token word(String lex, int index) {
        area.setLex(lex, indt, colo, false);
        return area.tokens().get(index);
    }

    @Test
    public void codesStyleTheTextAndDotRestores() {
        // Each code opens with a letter and a value, and the same letter with a dot closes it. So
        // 'head' is red, bold, size code 5 (16 points) and language 1. 'plain' comes after the
        // closes and is back to black, not bold, 12 points and language 0.
        String lex = "|R-|d0|cR|s5|b+|l1head|l.|b.|s.|c. plain";
        OutputArea.Token head = word(lex, 0), plain = word(lex, 1);
        assertEquals(new Color(192, 0, 0), head.color);
        assertTrue(head.font.isBold());
        assertEquals(16f, head.font.getSize2D(), 0.1);
        assertEquals(1, head.lang);
        assertEquals(Color.black, plain.color);
        assertFalse(plain.font.isBold());
        assertEquals(12f, plain.font.getSize2D(), 0.1);
        assertEquals(0, plain.lang);
    }

    @Test
    public void breaksLinesIndentsAndWraps() {
        // The |n2 break must leave at least two line heights, and |d2 pushes 'two' to the right of
        // 'one'. The sixty 'word's cannot fit in 400 pixels, so the last one, token 61, must wrap
        // below and end within the width.
        String lex = "one|n2|d2two " + "word ".repeat(60);
        OutputArea.Token one = word(lex, 0), two = word(lex, 1), last = word(lex, 61);
        assertTrue(two.y >= one.y + 2 * one.height);
        assertTrue(two.x > one.x);
        assertTrue(last.y > two.y);
        assertTrue(last.x + last.width <= 400);
    }

    @Test
    public void codeAtTheEndAndNoTextAreHarmless() {
        area.setLex("end|n1", indt, colo, false);
        assertEquals(1, area.tokens().size());
        area.setLex("end|", indt, colo, false);
        area.setLex(null, indt, colo, false);
        assertTrue(area.tokens().isEmpty());
    }

    @Test
    public void shortDisplayShowsTheHeadwordOnly() {
        area.setLex("|R-|d0|cX|s5|b+|l1cat|l.|b.|s.|c.|n1|d1|l2kočka|l.|n1", indt, colo, true);
        assertEquals(1, area.tokens().size());
    }

    @Test
    public void aClickSelectsTheWordUnderTheMouse() {
        OutputArea.Token two = word("one two", 1);
        area.select(area.tokenAt(two.x + 1, two.y + 1));
        assertEquals("two", area.getSelectedTokenText());
        area.select(area.tokenAt(399, 299));
        assertNull(area.getSelectedTokenText());
    }
}
