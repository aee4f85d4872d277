/*
 * Checks the dictionary jobs through Lexicon: startup from a settings file, a lookup and its entry
 * pane, unknown words, full-text search, history and alphabet, direction and topics. Each test
 * gets a new program from a fresh settings file, and lookUp runs translate on the event thread and
 * returns the first headword it leaves.
 */
package cz.weldalio.lexicon.gui;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.Setup;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.Them;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The desktop program's dictionary jobs, as Lexicon joins them, on the engine stand-in.
 */
public class DesktopTest {

    Lexicon lexicon;
    Dictionary dictionary;
    Main main;

    @Before
    public void start() throws Exception {
        lexicon = Setup.program(Setup.configuration());
        main = lexicon.getGUIMain();
        dictionary = lexicon.getDictionary();
    }

    static String words(Vector items) {
        return Setup.words(items);
    }

    Headword lookUp(String word) throws Exception {
        SwingUtilities.invokeAndWait(() -> lexicon.translate(word));
        return (Headword) dictionary.getHeadwords().get(0);
    }

    @Test
    public void startsFromTheSettingsFileWithTheSetsDictionaries() throws Exception {
        Lexicon started = new Lexicon(new String[] {Setup.confFile().getPath()});
        try {
            // The String[] constructor reads the file and shows the window, whose title ends with
            // the set's name.
            assertTrue(started.isShowing());
            assertTrue(started.getTitle().endsWith(" - English-Czech"));
            // Before any lookup the headword list holds the names of the set's dictionaries.
            assertEquals("English-Czech (sample);English phrases (sample);", words(started.getDictionary().getHeadwords()));
        } finally {
            SwingUtilities.invokeAndWait(started::dispose);
        }
    }

    @Test
    public void looksUpAWordAndShowsItsEntryInThePane() throws Exception {
        Headword house = lookUp("house");
        assertEquals("house", house.getWord());
        OutputArea area = Setup.all(main, OutputArea.class).get(0);
        // The pane is given a size and redrawn so its tokens get positions that tokenAt can hit;
        // the point (10,12) lies on the headword at the top.
        area.setSize(400, 300);
        area.redraw();
        area.select(area.tokenAt(10, 12));
        assertEquals("house", area.getSelectedTokenText());
        // getAllViews is a bit mask, and both its 2 and 4 bits must be set for house.
        assertEquals(6, dictionary.getAllViews(house) & 6);
        // The senses list is trimmed to the synonyms: the leading "Synonyms" heading and
        // everything from "Antonyms" on are cut, leaving "home;".
        assertEquals("home;", words(dictionary.getSenses()).replaceAll("^Synonyms;", "").replaceAll(";Antonyms.*", ";"));
    }

    @Test
    public void aListedWordWithoutAnIconShowsNone() throws Exception {
        Vector items = new Vector(dictionary.getHeadwords());
        // The added word sits at index 2, after the two entries already listed, and only it is
        // expected to render without an icon.
        items.add(new Headword("plain", 1));
        WordsList list = new WordsList(main);
        list.setItems(items);
        assertNotNull(((javax.swing.JLabel) list.getCellRenderer().getListCellRendererComponent(list, items.get(0), 0, false, false)).getIcon());
        assertNull(((javax.swing.JLabel) list.getCellRenderer().getListCellRendererComponent(list, items.get(2), 2, false, false)).getIcon());
    }

    @Test
    public void offersSpellingsAndNeighboursForAnUnknownWord() throws Exception {
        SwingUtilities.invokeAndWait(() -> lexicon.translate("hous"));
        // An unknown word gives no headwords but fills the spelling suggestions and the
        // alphabetical neighbours.
        assertTrue(dictionary.getHeadwords().isEmpty());
        assertTrue(words(dictionary.getSimSpel()).startsWith("house;"));
        assertTrue(words(dictionary.getSimNeib()).contains("household;"));
    }

    @Test
    public void searchesTheFulltextInGroups() throws Exception {
        lookUp("house");
        assertNotNull(dictionary.getFullText());
        // Searches group 0; the result starts with a row of index 0 and lists the group's heading
        // before its matches, as "Translations;dům;" shows.
        dictionary.findFulltext((short) 0);
        Vector found = dictionary.getFullText();
        assertEquals(0, ((Headword) found.get(0)).getIndex());
        assertTrue(words(found).contains("Translations;dům;"));
    }

    @Test
    public void walksHistoryAndAlphabet() throws Exception {
        Headword cat = lookUp("cat");
        Headword dog = lookUp("dog");
        // prev walks the alphabet while backward walks the history, and both reach cat here.
        assertEquals("cat", dictionary.prev(dog).getWord());
        StringBuffer lex = new StringBuffer();
        // backward returns the same Headword object and fills the buffer with its entry text,
        // after which a step forward is possible.
        assertSame(cat, dictionary.backward(lex));
        assertTrue(lex.toString().contains("kočka"));
        assertTrue(dictionary.isForward());
    }

    @Test
    public void switchesDirection() throws Exception {
        SwingUtilities.invokeAndWait(() -> lexicon.setDirection(true));
        Headword dum = lookUp("dům");
        assertTrue(dum.isReverse());
        assertTrue(dictionary.checkTranslation(dum, "House"));
        assertFalse(dictionary.checkTranslation(dum, "cat"));
    }

    @Test
    public void givesTheWordsOfChosenTopics() {
        Vector animals = Setup.topic(dictionary.getAllThems(), "Animals");
        // The topic's words come in the order cat, dog.
        assertEquals("cat;dog;", words(dictionary.getThems(animals)));
    }
}
