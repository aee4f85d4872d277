/*
 * Checks two rules of Dictionary directly: which result tabs a string of relation letters maps to
 * under a grouping string, and that the history keeps only its last thirty entries and drops its
 * forward part when a new entry is added.
 */
package cz.weldalio.lexicon.app;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.Setup;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the dictionary's jobs rest on: relation groups into tabs, the bounded history.
 */
public class DictionaryRulesTest {

    static final String OPTI = "s+a+t+u+|e+m+p+f+|c+g+o+|n+";

    @Test
    public void relationGroupsWithResultsTakeTheTabOfTheirLastLetter() {
        // As asserted, the letters s, a, c and n give tabs 0, 2 and 3 with the flag set, and the
        // tab for n drops out without it.
        assertEquals("[0, 2, 3]", Arrays.toString(Dictionary.tabs(OPTI, "sacn", true)));
        assertEquals("[0, 2]", Arrays.toString(Dictionary.tabs(OPTI, "sacn", false)));
        assertEquals("[1, 4]", Arrays.toString(Dictionary.tabs(OPTI, "fcg", false)));
        assertEquals("[0]", Arrays.toString(Dictionary.tabs("s+a+m+c+", "smc", false)));
    }

    @Test
    public void theHistoryKeepsTheLastThirtyAndDropsTheForwardPart() throws Exception {
        Dictionary dictionary = new Dictionary(Setup.configuration("access.url", "none"));
        for (int i = 1; i <= 35; i++)
            dictionary.addToHistory(new Headword("w" + i, i), "lex" + i);
        int back = 0;
        StringBuffer lex = new StringBuffer();
        Headword h = null;
        while (dictionary.isBackward()) {
            lex.setLength(0);
            h = dictionary.backward(lex);
            back++;
        }
        // 35 entries leave w6 to w35, thirty in all, so from w35 there are 29 steps back, ending
        // at w6 with its text lex6.
        assertEquals(29, back);
        assertEquals("w6", h.getWord());
        assertEquals("lex6", lex.toString());
        // Adding after stepping back discards w7 to w35, so no forward step remains and one step
        // back from the new entry reaches w6.
        dictionary.addToHistory(new Headword("new", 99), "lex");
        assertFalse(dictionary.isForward());
        assertEquals("w6", dictionary.backward(new StringBuffer()).getWord());
    }
}
