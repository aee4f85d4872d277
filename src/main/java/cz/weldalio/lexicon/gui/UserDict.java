package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.Dictionary;

import javax.swing.JDialog;

/**
 * User dictionary dialog (to be completed).
 */
public class UserDict extends JDialog {

    public UserDict(Main guiMain, Dictionary dictionary) {
        super(guiMain.getLexicon(), true);
        pack();
    }
}
