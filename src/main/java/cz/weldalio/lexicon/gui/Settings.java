package cz.weldalio.lexicon.gui;

import javax.swing.JDialog;

/**
 * Settings dialog (to be completed).
 */
public class Settings extends JDialog {

    private Main _guiMain;

    public Settings(Main guiMain) {
        super(guiMain.getLexicon(), true);
        _guiMain = guiMain;
        pack();
    }
}
