/*
 * Mirrors the pointer's position in the main window's status line. Entering a button or toggle
 * button shows its own status text, and entering a text field shows a fixed resource text. Leaving
 * any listened component restores the default status.
 */
package cz.weldalio.lexicon.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * Mouse listener for buttons. It changes program status line, when mouse
 * comes over the button.
 */
public class ButtonMouseListener extends MouseAdapter {

    private Main _guiMain;


    public ButtonMouseListener (Main g) {
        _guiMain = g;
    }


    public void mouseEntered (MouseEvent e) {
        if ( e.getSource() instanceof ToggleButton ) {
            ToggleButton source = (ToggleButton) e.getSource ();
            _guiMain.setStatus (source.getStatusText ());
        }

        if ( e.getSource() instanceof Button ) {
            Button source = (Button) e.getSource ();
            _guiMain.setStatus (source.getStatusText ());
        }

        if (e.getSource() instanceof JTextField) {
            // Text fields carry no status text of their own, so the text comes from the language
            // resources.
            _guiMain.setStatus (_guiMain.getLgRes().getStatusText (LgResConsts.ID_EXAMI_TEST));
        }
    }


    public void mouseExited (MouseEvent e) {
        _guiMain.setStatusDefault ();
    }
}
