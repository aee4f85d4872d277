/*
 * Builds the whole program from a configuration file written with extra settings, then drives its
 * parts as a user would. The tests choose a set from the File menu, create, rename and move a set
 * in Settings and reload it from the saved file, and add, rename, edit and remove user dictionary
 * entries and topics. They also round-trip option bits and list a configured server. start() must
 * run before a test touches lexicon or main, and confFile is kept so that a test can load again
 * what was saved.
 */
package cz.weldalio.lexicon.gui;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.Setup;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.DictionaryCollection;
import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.swing.EditableList;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The File menu, the set editor, the user lists and the server list, as the program joins them.
 */
public class SetsAndListsTest {

    Lexicon lexicon;
    Main main;
    String confFile;

    /**
     * Settings come in pairs, such as "lexinit.Dict2" followed by its value. The written file is
     * loaded and made into the program, and its main window is the parent for the dialogs.
     */
    void start(String... settings) throws Exception {
        confFile = Setup.confFile(settings).getPath();
        lexicon = Setup.program(Setup.load(new java.io.File(confFile)));
        main = lexicon.getGUIMain();
    }

    /**
     * Takes the first match that Setup.all lists under the container; if that list is empty,
     * get(0) throws, which fails the test.
     */
    static <T> T find(Container c, Class<T> type) {
        return Setup.all(c, type).get(0);
    }

    /**
     * Edits a cell through its editor, as typing would; stopCellEditing is what hands the typed
     * text back to the list, so without it the rename would be lost.
     */
    static void rename(EditableList list, int row, String name) {
        list.editCellAt(row, 0);
        ((JTextField) list.getEditorComponent()).setText(name);
        list.getCellEditor().stopCellEditing();
    }

    @Test
    public void theFileMenuChoosesTheSet() throws Exception {
        // A second set named Czech is configured, and the test expects menu item 1 to choose it.
        // The click runs on the event thread and is waited for.
        start("lexinit.Dict2", "Czech:cs:en:*czen::*encz:");
        JMenu file = main.getJMenu().getMenu(0);
        SwingUtilities.invokeAndWait(() -> file.getItem(1).doClick());
        assertEquals(1, lexicon.getDictionaryCollection().getSelectedSetIndex());
        assertTrue(lexicon.getTitle().endsWith(" - Czech"));
        assertEquals("Czech-English (sample)", ((cz.weldalio.lexicon.app.Headword)
                lexicon.getDictionary().getHeadwords().get(0)).getWord());
    }

    @Test
    public void setsEditedInSettingsAreKeptThroughSaveAndLoad() throws Exception {
        start();
        Settings settings = new Settings(main);
        EditableList list = find(settings.getContentPane(), EditableList.class);
        // The test renames the last row, so doNew is expected to add the set there; the set is
        // then moved to the top. updateDsetConf runs before doOK so that the set, now cs to en,
        // gets its dictionaries filled in, giving [*czen] and [*encz].
        settings.doNew();
        int last = list.getNumberOfItems() - 1;
        rename(list, last, "Reverse");
        settings.doMove(last, 0);
        DictionarySet set = settings.selectedSet();
        set.setSource("cs");
        set.setTarget("en");
        lexicon.updateDsetConf(set);
        settings.doOK();
        assertEquals("Reverse", lexicon.getDictionaryCollection().getSelectedSet().getName());
        assertEquals("[*czen]", set.getSelectedDict1().toString());
        assertEquals("[*encz]", set.getSelectedDict2().toString());

        Configuration conf = lexicon.getConfiguration();
        conf.save(lexicon);
        Configuration reloaded = Setup.load(new java.io.File(confFile));
        // dicSetDecode fills the set from saved entry 0 and reports success. Getting Reverse back
        // as entry 0 shows that the move to the top was saved too.
        DictionarySet first = new DictionarySet("");
        assertTrue(reloaded.dicSetDecode(first, 0));
        assertEquals("Reverse:cs:en:*czen::*encz:%enphr", first.getConf());
    }

    @Test
    public void userDictionaryEntriesAreAddedChangedAndRemoved() throws Exception {
        start();
        Dictionary dictionary = lexicon.getDictionary();
        UserDict dict = new UserDict(main, dictionary);
        dict.doNew();
        rename(find(dict.getContentPane(), EditableList.class), 0, "house");
        find(dict.getContentPane(), JTextArea.class).setText("my note");
        // The typed note is passed to the entry through focusLost, which the test calls directly
        // because no focus moves here.
        dict.focusLost(null);
        dict.doOK();
        // getUsrList fills this buffer with the indexes of the type-1 records and returns how many
        // there are.
        int[] indx = new int[32768];
        assertEquals(1, dictionary.getUsrList(1, indx, 32768));
        assertEquals("my note", dictionary.getUsrValue(indx[0]));

        dict = new UserDict(main, dictionary);
        rename(find(dict.getContentPane(), EditableList.class), 0, "home");
        dict.doOK();
        dictionary.getUsrList(1, indx, 32768);
        assertEquals("home", dictionary.getUsrKey(indx[0]));

        // an edit is kept when another entry is selected before the text loses focus
        dictionary.usrAdd(1, "zoo", "pet");
        dictionary.usrUpdate(1);
        dict = new UserDict(main, dictionary);
        EditableList list = find(dict.getContentPane(), EditableList.class);
        list.setRowSelectionInterval(0, 0);
        find(dict.getContentPane(), JTextArea.class).setText("edited");
        // Row 1 is selected before focusLost, yet the edit must still land on the entry of row 0
        // and leave 'pet' on 'zoo' unchanged.
        list.setRowSelectionInterval(1, 1);
        dict.focusLost(null);
        dict.doOK();
        dictionary.getUsrList(1, indx, 32768);
        assertEquals("edited", dictionary.getUsrValue(indx[0]));
        assertEquals("pet", dictionary.getUsrValue(indx[1]));
        // The extra entry is deleted and the deletion applied, so the removal part starts with one
        // entry again.
        dictionary.usrDelete(indx[1]);
        dictionary.usrUpdate(1);

        dict = new UserDict(main, dictionary);
        dict.doRemove(0);
        dict.doOK();
        assertEquals(0, dictionary.getUsrList(1, indx, 32768));
    }

    @Test
    public void aUserTopicRenamedThroughTheListIsSaved() throws Exception {
        start();
        Dictionary dictionary = lexicon.getDictionary();
        // A type-2 record is a user topic; the topic list shows its key, which the rename in the
        // list replaces.
        dictionary.usrAdd(2, "Old", "house");
        dictionary.usrUpdate(2);
        UserTopics topics = new UserTopics(main, dictionary);
        rename(find(topics.getContentPane(), EditableList.class), 0, "New name");
        topics.doOK();
        int[] indx = new int[32768];
        dictionary.getUsrList(2, indx, 32768);
        assertEquals("New name", dictionary.getUsrKey(indx[0]));
    }

    @Test
    public void optionBitsRoundTrip() throws Exception {
        Configuration conf = Setup.configuration();
        // Writing a mask with a pattern string and reading it with the same pattern must give the
        // same mask, both its low bits and 0x1000.
        conf.setProfBit("OptFull", 0x1003, "ETXDSCYN    +");
        conf.setProfBit("OptRels", 0x1011, "STUMCON     *");
        assertEquals(0x1003, conf.getProfBit("OptFull", "ETXDSCYN    +"));
        assertEquals(0x1011, conf.getProfBit("OptRels", "STUMCON     *"));
    }

    @Test
    public void theServerListShowsAConfiguredServer() throws Exception {
        start("lexinit.Server1", "Local:ldict%3A%2F%2F127.0.0.1%3A9%2F:1:0,0,160:EnCz#en#cs#2");
        JTable table = find(new Servers(main).getContentPane(), JTable.class);
        assertEquals(1, table.getRowCount());
        assertEquals("Local", table.getValueAt(0, 0));
        assertEquals("ldict://127.0.0.1:9/", table.getValueAt(0, 1));
        assertEquals(Boolean.TRUE, table.getValueAt(0, 2));
    }
}
