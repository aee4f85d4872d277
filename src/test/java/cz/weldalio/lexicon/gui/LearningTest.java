/*
 * Drives find, memorizing, practising, topics and morphology through their dialogs and the main
 * window, then checks what the entry pane, status line, settings and dictionary show. start builds
 * a fresh program for the given settings, shown reads the headword from the first token of the
 * entry pane, and animals prepares a memorizing dialog with the Animals topic chosen. The timed
 * tests use real sleeps, so their waits are tied to the speed setting.
 */
package cz.weldalio.lexicon.gui;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.Setup;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.Them;
import cz.weldalio.swing.StatusBar;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Find, memorizing, practising, topics and morphology, as the program joins them.
 */
public class LearningTest {

    Lexicon lexicon;
    Main main;
    Dictionary dictionary;

    void start(String... settings) throws Exception {
        lexicon = Setup.program(Setup.configuration(settings));
        main = lexicon.getGUIMain();
        dictionary = lexicon.getDictionary();
    }

    static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        return Setup.all(c, type);
    }

    /** the headword shown in the entry pane */
    String shown() {
        List<OutputArea> areas = all(main, OutputArea.class, new ArrayList<>());
        List<OutputArea.Token> tokens = areas.get(0).tokens();
        // Gives null when the pane shows no tokens.
        return tokens.isEmpty() ? null : tokens.get(0).text;
    }

    Vector topic(String name) {
        return Setup.topic(lexicon.getAllThems(), name);
    }

    /** the memorizing dialog with the topic Animals chosen */
    Memorizing animals() {
        Memorizing memorizing = new Memorizing(main);
        memorizing.selectThem((Them) topic("Animals").get(0));
        return memorizing;
    }

    @Test
    public void findLooksUpWithTheChosenOptions() throws Exception {
        start("lexinit.OptFind", "");
        Find find = new Find(main);
        List<JCheckBox> boxes = all(find.getContentPane(), JCheckBox.class, new ArrayList<>());
        // Only the box whose text starts with "Morph" stays on, so the lookup uses morphology
        // alone.
        for (JCheckBox box : boxes)
            box.setSelected(box.getText().startsWith("Morph"));
        all(find.getContentPane(), JComboBox.class, new ArrayList<>()).get(0).setSelectedItem("went");
        SwingUtilities.invokeAndWait(find::doOK);
        // The options are saved as letters; M alone shows that only the morphology box was on.
        assertEquals("M", lexicon.getConfiguration().getProfStr("OptFind", 0, null));
        // The inflected form "went" must lead to the headword "go".
        assertEquals("go", ((Headword) dictionary.getHeadwords().get(0)).getWord());
    }

    @Test
    public void memorizingShowsTheChosenTopicsWordsOneByOne() throws Exception {
        // An empty OptTeac starts from no teaching options.
        start("lexinit.OptTeac", "");
        Memorizing memorizing = animals();
        SwingUtilities.invokeAndWait(memorizing::doMemorizing);
        assertEquals("cat", shown());
        SwingUtilities.invokeAndWait(main::memorizeNext);
        assertEquals("dog", shown());
        // Two steps from dog lead back to cat.
        SwingUtilities.invokeAndWait(main::memorizeNext);
        SwingUtilities.invokeAndWait(main::memorizeNext);
        assertEquals("cat", shown());
    }

    @Test
    public void endlessOrderWrapsAndTheTimerAdvances() throws Exception {
        // The options "CA" with speed 2; the loop waits up to five seconds for the first word.
        start("lexinit.OptTeac", "CA", "speed", "2");
        Memorizing memorizing = animals();
        SwingUtilities.invokeAndWait(memorizing::doMemorizing);
        for (int i = 0; i < 50 && !"cat".equals(shown()); i++)
            Thread.sleep(100);
        assertEquals("cat", shown());
        // 2.5 seconds at speed 2 must be enough for the timer to move on to dog.
        Thread.sleep(2500);
        assertEquals("dog", shown());
        SwingUtilities.invokeAndWait(main::memorizeStop);
        // With the timer stopped, a manual step from dog reaches cat in one step, where the test
        // without these options took two.
        SwingUtilities.invokeAndWait(main::memorizeNext);
        assertEquals("cat", shown());
    }

    @Test
    public void theTopicsTreeIsRefilledForTheOtherDirection() throws Exception {
        start();
        Memorizing memorizing = new Memorizing(main);
        GroupsTree tree = all(memorizing.getContentPane(), GroupsTree.class, new ArrayList<>()).get(0);
        SwingUtilities.invokeAndWait(() -> lexicon.setDirection(true));
        // After switching direction the dialog's groups are refilled, so the first row is the
        // reverse direction's first topic, Domov.
        SwingUtilities.invokeAndWait(memorizing::updateAllGroups);
        assertEquals("Domov", ((Them) ((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(0)
                .getLastPathComponent()).getUserObject()).getWord());
        // topics that start below the first level and climb back
        Vector deep = new Vector();
        for (int level : new int[] {2, 4, 2})
            deep.add(new Them("t" + level, 0, level, null));
        // Levels 2, 4 and 2 start below the top and jump two levels; the tree must still build and
        // show 2 rows.
        SwingUtilities.invokeAndWait(() -> tree.setItems(deep));
        assertEquals(2, tree.getRowCount());
    }

    @Test
    public void practisingChecksAnswersAndCountsTheScore() throws Exception {
        start("lexinit.OptTeac", "C", "speed", "1");
        Memorizing memorizing = animals();
        SwingUtilities.invokeAndWait(memorizing::doPractising);
        // The answer field is the JTextField whose parent is the practising toolbar.
        JTextField answer = all(main, JTextField.class, new ArrayList<>()).stream()
                .filter(f -> f.getParent() instanceof cz.weldalio.lexicon.gui.toolbar.PractisingToolBar).findFirst().get();
        // The first answer fits and counts as correct; the same answer to the next word counts as
        // incorrect.
        SwingUtilities.invokeAndWait(() -> { answer.setText("kočka"); answer.postActionEvent(); });
        SwingUtilities.invokeAndWait(() -> { answer.setText("kočka"); answer.postActionEvent(); });
        StatusBar status = all(main, StatusBar.class, new ArrayList<>()).get(0);
        assertEquals(" Correct: 1", status.getStatus(StatusBar.RIGHT, 0));
        assertEquals(" Incorrect: 1", status.getStatus(StatusBar.RIGHT, 1));
        // No again before the delay moves on at once, and the delay then moves on no further
        SwingUtilities.invokeAndWait(main::practiseNo);
        Thread.sleep(2500);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(main.practiseCheck("kočka"));
    }

    @Test
    public void aWordAddedToATopicShowsInTheTopicTree() throws Exception {
        start();
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        // The third item of menu 2 adds the shown word to a topic named "New topic", which must
        // exist exactly once.
        JMenuItem add = main.getJMenu().getMenu(2).getItem(2);
        SwingUtilities.invokeAndWait(add::doClick);
        Vector topic = topic("New topic");
        assertEquals(1, topic.size());
        assertEquals("house;", words(dictionary.getThems(topic)));
    }

    static String words(Vector items) {
        return Setup.words(items);
    }

    /** the texts of the dialog's fields, the headword's first */
    static String texts(Morphology morphology) {
        // The fields' texts are joined with commas in the dialog's component order.
        List<String> ret = new ArrayList<>();
        for (javax.swing.text.JTextComponent field : all(morphology.getContentPane(), javax.swing.text.JTextComponent.class, new ArrayList<>()))
            ret.add(field.getText());
        return String.join(",", ret);
    }

    @Test
    public void morphologyShowsTheEntrysForms() throws Exception {
        start();
        SwingUtilities.invokeAndWait(() -> lexicon.translate("go"));
        // The fourth item of menu 2 is enabled for an entry with forms; getMorf returns 1 and
        // writes the forms text into the buffer.
        assertTrue(main.getJMenu().getMenu(2).getItem(3).isEnabled());
        StringBuffer conf = new StringBuffer();
        assertEquals(1, dictionary.getMorf(conf));
        assertTrue(texts(new Morphology(main, conf.toString())).endsWith("go,goes,went,gone,going"));
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        dictionary.getMorf(conf);
        // The first two characters of the forms text are replaced by "EN", and the dialog must
        // still show the noun's two forms.
        assertTrue(texts(new Morphology(main, "EN" + conf.substring(2))).endsWith("house,houses"));
        // a noun's two forms, then the verb's block
        assertTrue(texts(new Morphology(main, "en#walk#1#walk#walks#5#walk#walks#walked#walked#walking")).endsWith("walk,walks"));
    }

    @Test
    public void greekVariantsReadTheirOwnPairs() throws Exception {
        // The Dict1 setting puts a Greek-Czech dictionary in place for this test.
        start("lexinit.Dict1", "Greek-Czech:gr:cs:*grcz:::");
        SwingUtilities.invokeAndWait(() -> lexicon.translate("καλός"));
        StringBuffer conf = new StringBuffer();
        dictionary.getMorf(conf);
        Morphology morphology = new Morphology(main, conf.toString());
        // The first variant shows its own word and article pair, and choosing variant 1 replaces
        // both with the second pair.
        assertTrue(texts(morphology).endsWith("καλός,ο,καλού,του"));
        JComboBox variants = all(morphology.getContentPane(), JComboBox.class, new ArrayList<>()).get(0);
        SwingUtilities.invokeAndWait(() -> variants.setSelectedIndex(1));
        assertTrue(texts(morphology).endsWith("καλοί,οι,καλών,των"));
    }
}
