package cz.weldalio.lexicon.gui;

import javax.swing.JDialog;

/**
 * Servers dialog (to be completed).
 */
public class Servers extends JDialog {

    private Main _guiMain;

    public Servers(Main guiMain) {
        super(guiMain.getLexicon(), true);
        _guiMain = guiMain;
        pack();
    }

    public void reloadServers() {
    }
}
