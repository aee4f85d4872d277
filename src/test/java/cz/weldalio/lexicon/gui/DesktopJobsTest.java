/*
 * Drives the desktop program through its menus, dialogs and real key presses, and checks what
 * reaches the settings, the system clipboard, the status line and the help viewer. Each test
 * builds the program from a fresh settings file through start, with the main frame shown when
 * focus and keyboard input are needed, and close disposes it afterwards. Key presses go through a
 * Robot, so those tests need a display and the keyboard focus on the program's window. The last
 * test starts the program from a settings path, as a user does, and reads back what the save
 * wrote.
 */
package cz.weldalio.lexicon.gui;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.Setup;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.Them;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The remaining desktop jobs: copy and paste, font, options, layouts, help, status line, Escape,
 * and what exit saves.
 */
public class DesktopJobsTest {

    Lexicon lexicon;
    Main main;
    String confFile;

    /**
     * The frame is created, displayed and marked ready on the event thread, in that order; without
     * it the tests use only the components that Setup.program builds.
     */
    void start(boolean frame, String... settings) throws Exception {
        confFile = Setup.confFile(settings).getPath();
        lexicon = Setup.program(Setup.load(new java.io.File(confFile)));
        main = lexicon.getGUIMain();
        if (frame)
            SwingUtilities.invokeAndWait(() -> {
                lexicon.createMainFrame();
                lexicon.display();
                lexicon.setReady(true);
            });
    }

    @After
    public void close() throws Exception {
        // Disposes on the event thread after every test, so one test's windows do not carry into
        // the next.
        SwingUtilities.invokeAndWait(() -> lexicon.dispose());
    }

    static <T> List<T> all(Container c, Class<T> type) {
        return Setup.all(c, type);
    }

    /**
     * Presses all codes in order and releases them in reverse, so keys(VK_CONTROL, VK_M) acts as
     * Ctrl+M, and with no codes it only waits. The idle wait, the pause and the empty
     * invokeAndWait let the events the keys caused finish on the event thread before the test
     * reads any state.
     */
    static void keys(int... codes) throws Exception {
        Robot robot = new Robot();
        for (int code : codes)
            robot.keyPress(code);
        for (int i = codes.length - 1; i >= 0; i--)
            robot.keyRelease(codes[i]);
        robot.waitForIdle();
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void copiesTheSelectedWordAndLooksUpThePastedText() throws Exception {
        start(false);
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        OutputArea area = all(main, OutputArea.class).get(0);
        // Selecting the first token, the headword, gives the first item of menu 1 the text it
        // copies to the system clipboard.
        area.select(area.tokens().get(0));
        SwingUtilities.invokeAndWait(main.getJMenu().getMenu(1).getItem(0)::doClick);
        assertEquals("house", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        StringSelection cat = new StringSelection("cat");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(cat, cat);
        // The second item of the same menu pastes: it looks up the clipboard text, so "cat"
        // becomes the first headword.
        SwingUtilities.invokeAndWait(main.getJMenu().getMenu(1).getItem(1)::doClick);
        assertEquals("cat", ((Headword) lexicon.getDictionary().getHeadwords().get(0)).getWord());
    }

    @Test
    public void enterLooksUpTheTypedWordAfterTheHistoryPopupClosed() throws Exception {
        start(true);
        // Two lookups put entries into the search field's history list.
        SwingUtilities.invokeAndWait(() -> { main.findWord("cat"); main.findWord("dog"); });
        javax.swing.JComboBox field = all(main.getSearchToolBar(), javax.swing.JComboBox.class).get(0);
        // Empty keys() calls only let the frame and the focus settle.
        keys();
        SwingUtilities.invokeAndWait(() -> main.getSearchToolBar().setSearchFieldFocus());
        keys();
        // the pointer rests on the row "cat" of the history, and the popup closes unused
        SwingUtilities.invokeAndWait(field::showPopup);
        // The popup list is reached through the combo box UI's first accessible child; selecting a
        // row there moves the highlight without choosing the row.
        SwingUtilities.invokeAndWait(() -> ((javax.swing.plaf.basic.ComboPopup) field.getUI()
                .getAccessibleChild(field, 0)).getList().setSelectedIndex(1));
        keys();
        SwingUtilities.invokeAndWait(field::hidePopup);
        SwingUtilities.invokeAndWait(() -> field.getEditor().setItem("house"));
        // After the popup has closed, Enter must look up the editor's text, "house", not the row
        // left highlighted.
        keys(KeyEvent.VK_ENTER);
        assertEquals("house", ((Headword) lexicon.getDictionary().getHeadwords().get(0)).getWord());
    }

    @Test
    public void fontDialogKeepsTheCurrentFontUntilAListIsTouched() throws Exception {
        // "Serif,1,13" gives family, style and size, where style 1 is Font.BOLD.
        start(false, "lexinit.ActFont", "Serif,1,13");
        // Confirming at once must keep all three and apply the font to the entry pane.
        new FontDialog(main).doOK();
        Font font = lexicon.getConfiguration().getDisplayFont();
        assertEquals("Serif", font.getFamily());
        assertEquals(Font.BOLD, font.getStyle());
        assertEquals(13, font.getSize());
        assertEquals(font, all(main, OutputArea.class).get(0).getFont());
        // a size that the list lacks stays when the style is changed
        FontDialog dialog = new FontDialog(main);
        // The style list is the one with four entries; selecting index Font.ITALIC, which is 2,
        // must choose italic.
        all(dialog.getContentPane(), javax.swing.JList.class).stream()
                .filter(l -> l.getModel().getSize() == 4).findFirst().get().setSelectedIndex(Font.ITALIC);
        dialog.doOK();
        // The size 13 is kept though only the style was changed.
        assertEquals(new Font("Serif", Font.ITALIC, 13), lexicon.getConfiguration().getDisplayFont());
    }

    @Test
    public void optionsKeepAutomaticPronunciation() throws Exception {
        // OptAuto starts empty, so the click on the Pronounce box turns the option on.
        start(false, "lexinit.OptAuto", "");
        Options options = new Options(main);
        for (JCheckBox box : all(options.getContentPane(), JCheckBox.class))
            if (box.getText().startsWith("Pronounce"))
                box.doClick();
        options.doOK();
        // getProfBit weighs the letters of its second argument as 1, 2, 4 and so on, so 1 means P
        // is set.
        assertEquals(1, lexicon.getConfiguration().getProfBit("OptAuto", "PC"));
    }

    @Test
    public void layoutKeysAndEscapeReachTheFrameFromItsComponents() throws Exception {
        // With TNSORI weighted 1, 2, 4, 8, 16 and 32, the starting view TNSR is 1|2|4|16.
        start(true, "lexinit.OptTeac", "C", "lexinit.OptView", "TNSR");
        SwingUtilities.invokeAndWait(() -> main.getSearchToolBar().setSearchFieldFocus());
        // Ctrl+M, sent while the search field has focus, must switch to the minimal layout: only O
        // and R remain (8|16) and the window takes the configured minimal size.
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_M);
        assertEquals(8 | 16, lexicon.getConfiguration().getProfBit("OptView", "TNSORI"));
        assertEquals(lexicon.getConfiguration().getMinimalSize(), lexicon.getSize());
        // Ctrl+S restores the standard layout, 1|2|4|16 again, so R survives both switches.
        keys(KeyEvent.VK_CONTROL, KeyEvent.VK_S);
        assertEquals(1 | 2 | 4 | 16, lexicon.getConfiguration().getProfBit("OptView", "TNSORI"));

        Vector animals = Setup.topic(lexicon.getAllThems(), "Animals");
        SwingUtilities.invokeAndWait(() -> lexicon.memorize(animals));
        assertNotEquals(0, main.getCurrentMode());
        // Escape, pressed with focus inside the frame, must leave memorizing and return to mode 0.
        keys(KeyEvent.VK_ESCAPE);
        assertEquals(0, main.getCurrentMode());
    }

    @Test
    public void theLeftDividerIsRememberedAcrossModes() throws Exception {
        start(true, "lexinit.OptTeac", "C", "lexinit.OptView", "TNS");
        JSplitPane left = all(main, JSplitPane.class).stream()
                .filter(p -> p.getOrientation() == JSplitPane.VERTICAL_SPLIT).findFirst().get();
        // Moves the vertical split to a quarter of its largest location and reads back where the
        // pane actually put it.
        SwingUtilities.invokeAndWait(() -> left.setDividerLocation(left.getMaximumDividerLocation() / 4));
        int place = left.getDividerLocation();
        Vector animals = Setup.topic(lexicon.getAllThems(), "Animals");
        SwingUtilities.invokeAndWait(() -> lexicon.memorize(animals));
        SwingUtilities.invokeAndWait(() -> main.memorizeEject());
        // Entering memorizing and ejecting must restore that location, allowing 2 pixels of drift.
        assertEquals(place, main.getLeftSplitLocation(), 2);
    }

    @Test
    public void f1OpensHelpAtTheFocusedWindowsTopic() throws Exception {
        start(true);
        SwingUtilities.invokeAndWait(() -> all(main, OutputArea.class).get(0).requestFocus());
        // F1 with the entry pane focused must open help at the "main_index" topic; the viewer is
        // hidden again, so the menu check starts with it closed.
        keys(KeyEvent.VK_F1);
        assertTrue(main.getHelpBroker().isDisplayed());
        assertEquals("main_index", main.getHelpBroker().getCurrentID().id);
        main.getHelpBroker().setDisplayed(false);
        // The first item of menu 4 must open help as well.
        SwingUtilities.invokeAndWait(main.getJMenu().getMenu(4).getItem(0)::doClick);
        assertTrue(main.getHelpBroker().isDisplayed());
        main.getHelpBroker().setDisplayed(false);
    }

    @Test
    public void aboutShowsTheProductAndCapsLockItsIndicator() throws Exception {
        start(true);
        // The About dialog is opened with invokeLater, since the event-thread task may not return
        // while the dialog shows; the test thread then polls the open windows for up to five
        // seconds.
        SwingUtilities.invokeLater(main::doAbout);
        javax.swing.JDialog about = null;
        for (int i = 0; i < 50 && about == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof javax.swing.JDialog && w.isShowing() && "About".equals(((javax.swing.JDialog) w).getTitle()))
                    about = (javax.swing.JDialog) w;
        }
        assertNotNull(about);
        javax.swing.JOptionPane pane = all(about.getContentPane(), javax.swing.JOptionPane.class).get(0);
        // The message is checked by its ending only.
        assertTrue(pane.getMessage().toString().endsWith("All rights reserved."));
        javax.swing.JDialog shown = about;
        SwingUtilities.invokeAndWait(shown::dispose);

        SwingUtilities.invokeAndWait(() -> main.getSearchToolBar().setSearchFieldFocus());
        StatusBar status = all(main, StatusBar.class).get(0);
        // Caps Lock toggles slot 2 on the right of the status line between " CAP" and " ";
        // pressing it twice leaves the keyboard as it was.
        keys(KeyEvent.VK_CAPS_LOCK);
        assertEquals(" CAP", status.getStatus(StatusBar.RIGHT, 2));
        keys(KeyEvent.VK_CAPS_LOCK);
        assertEquals(" ", status.getStatus(StatusBar.RIGHT, 2));
    }

    @Test
    public void aButtonsStatusTextShowsOnHover() throws Exception {
        start(false);
        AbstractButton button = all(main.getSearchToolBar(), AbstractButton.class).stream()
                .filter(b -> b instanceof ToggleButton && ((ToggleButton) b).getStatusText() != null).findFirst().get();
        // A synthetic MOUSE_ENTERED on the first toggle button with a status text must put that
        // text, after one leading space, into the status bar's first label.
        SwingUtilities.invokeAndWait(() -> button.dispatchEvent(
                new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        JLabel status = (JLabel) all(main, StatusBar.class).get(0).getComponent(0);
        assertEquals(" " + ((ToggleButton) button).getStatusText(), status.getText());
    }

    @Test
    public void exitSavesWhatTheNextStartReads() throws Exception {
        // The settings give two servers and a set whose dictionaries the saved server line is
        // later checked against.
        java.io.File file = Setup.confFile("lexinit.Server2", "Web:lhttp%3A%2F%2F127.0.0.1%3A9%2Fldict:1:0,0,0:",
                "lexinit.Server1", "Local:ldict%3A%2F%2F127.0.0.1%3A9%2F:1:0,0,160:EnCz#en#cs#2",
                "lexinit.Dict2", "Remote:en:cs:1/Fr::1/Fr:");
        // an absolute path is read and saved as it stands; a bare name is read from the working
        // folder until ~/SGP/<name> exists, and saved there
        java.io.File bare = new java.io.File(file.getParentFile().getName());
        // The bare name reuses the fresh folder's name for the copy in the working folder.
        java.nio.file.Files.copy(file.toPath(), bare.toPath());
        try {
            // Runs the same save and restart twice, once by absolute path and once by bare name.
            for (String arg : new String[] {file.getPath(), bare.getName()}) {
                lexicon = new Lexicon(new String[] {arg});
                // Finds a word, sets font and bounds, closes the set, copies location and size
                // into the settings and saves, all on the event thread.
                SwingUtilities.invokeAndWait(() -> {
                    lexicon.getGUIMain().findWord("house");
                    lexicon.getConfiguration().setDisplayFont(new Font("Serif", Font.ITALIC, 15));
                    lexicon.setBounds(60, 70, 500, 400);
                    lexicon.getDictionaryCollection().closeSet();
                    lexicon.getConfiguration().setLocation(lexicon.getLocation());
                    lexicon.getConfiguration().setSize(lexicon.getSize());
                    lexicon.getConfiguration().save(lexicon);
                    lexicon.dispose();
                });
                // A second start must read back everything saved; for the bare name it now reads
                // ~/SGP/<name>, which the save created.
                lexicon = new Lexicon(new String[] {arg});
                Configuration next = lexicon.getConfiguration();
                assertEquals(new Font("Serif", Font.ITALIC, 15), next.getDisplayFont());
                assertEquals(new Point(60, 70), next.getLocation());
                assertEquals(new Dimension(500, 400), next.getSize());
                assertEquals("house", next.getProfStr("Hist", 0, null));
                // The first server keeps its address, and its dictionary list now ends with
                // Fr#en#cs#2, taken from what the sets use, in place of the EnCz entry it started
                // with.
                assertTrue(next.getProfStr("Server", 0, null).startsWith("Local:ldict%3A%2F%2F127.0.0.1%3A9%2F:1:"));
                // the server's dictionaries are those its sets use
                assertTrue(next.getProfStr("Server", 0, null).endsWith(":Fr#en#cs#2"));
                SwingUtilities.invokeAndWait(() -> lexicon.dispose());
            }
            // The working-folder copy still has its old font, so the bare-name save went to ~/SGP
            // instead.
            assertNotEquals(new Font("Serif", Font.ITALIC, 15), Setup.load(bare).getDisplayFont());
        } finally {
            // The working-folder copy is removed even when an assertion fails.
            bare.delete();
        }
    }
}
