package cz.weldalio.lexicon.gui;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * About dialog. Displays information about product and copyrights.
 */
public class AboutDialog extends JOptionPane {

    /* main GUI class */
    private Main _guiMain;

    private String _title;


    public AboutDialog (Main g) {
        _guiMain = g;
    }

    public String getTitle () {
        return _title;
    }

    /**
     * Shows about dialog. If the language resources are not initialized,
     * method returns immediately.
     */
    public void showDialog () {
        // No dialog appears without language resources, because the title, button label and extra
        // text all come from them.
        LgRes lgRes = _guiMain.getLgRes();
        if (lgRes==null)
            return;

        String title = lgRes.getStringDlg (LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_ABOUTBOX);
        String about = lgRes.getStringDlg (LgResConsts.IDC_ABOUT3, LgResConsts.IDD_ABOUTBOX);

        Object options[];
        options = new Object[] {lgRes.getStringDlg(LgResConsts.IDOK)};

        setMessage ("Sample Dictionary Plus\n\nCopyright (c) Example Publishing 2006\n" + about);

        setMessageType (JOptionPane.INFORMATION_MESSAGE);
        setOptions (options);
        setOptionType (JOptionPane.DEFAULT_OPTION);
        // The only option is the localized button label; making it the initial value gives it the
        // default focus.
        setInitialValue(options[0]);

        // The dialog is owned by the main window, so it is positioned relative to it.
        JDialog dlg = createDialog(_guiMain, title);

        _guiMain.enableHelpKey(dlg.getRootPane(), "HIDD_ABOUTBOX");
        dlg.show();
        // The dialog is modal, so it is closed here and its resources are released.
        dlg.dispose();
    }
}
