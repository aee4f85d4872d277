/*
 * Shows the program's server collection in a modal table dialog with New, Edit, Remove and Close
 * buttons. The table model reads every row straight from the shared ServerCollection and keeps no
 * data of its own, so the table only refreshes when reloadServers fires a data change. New and
 * Edit open a ServerConfig dialog centred over this one. Remove deletes from the collection,
 * passes the removed server's index to the dictionary collection, and reloads. Only the Enabled
 * column is editable, and a change is written to the server at once.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.ServerCollection;
import cz.weldalio.lexicon.lla.AccessServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The servers of the program: name, URL, enabled and colour; new and edited ones through
 * ServerConfig.
 */
public class Servers extends JDialog implements ActionListener {

    /**
     * Each constant is passed to Button and compared in actionPerformed, so the button's command
     * and its check always come from the same string.
     */
    private static final String CMD_NEW = "New", CMD_EDIT = "Edit", CMD_REMOVE = "Remove",
                                CMD_CLOSE = "Close";
    /**
     * getColumnClass and getValueAt choose by position: index 2 is Enabled and 3, the default
     * branch, is Colour. Reordering this array means changing both methods to match.
     */
    private static final String[] COLUMNS = {"Name", "URL", "Enabled", "Colour"};

    private Main _guiMain;
    /**
     * This is the program's own collection, not a copy, so the enabled flag and removals take
     * effect with no OK step.
     */
    private ServerCollection _servers;
    private ServersModel _model = new ServersModel();
    private JTable _table;

    public Servers(Main guiMain) {
        // The third argument makes the dialog modal, so once it is shown it blocks input to the
        // Lexicon frame that owns it.
        super(guiMain.getLexicon(), "Servers", true);
        _guiMain = guiMain;
        _servers = guiMain.getLexicon().getServerCollection();
        _guiMain.enableHelpKey(getRootPane(), "HID_SADY");
        getContentPane().setLayout(new BorderLayout(10, 10));

        _table = new JTable(_model);
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Colour cells paint the server's colour as the cell background and show no text, because
        // setValue sets the background instead of a label.
        _table.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
            protected void setValue(Object value) {
                setBackground((Color) value);
            }
        });
        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setPreferredSize(new Dimension(420, 150));
        scrollPane.setBorder(new EmptyBorder(10, 10, 0, 0));

        // Zero rows and one column stack the buttons vertically in equal cells. Placing the panel
        // at NORTH of another BorderLayout keeps the buttons at their preferred height instead of
        // stretching them to the table's height.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
        buttons.setBorder(new EmptyBorder(10, 0, 10, 10));
        String[] cmds = {CMD_NEW, CMD_EDIT, CMD_REMOVE, CMD_CLOSE};
        for (int i = 0; i < cmds.length; i++)
            buttons.add(new Button(cmds[i], cmds[i], this, 80, 25));
        JPanel right = new JPanel(new BorderLayout());
        right.add(buttons, BorderLayout.NORTH);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(right, BorderLayout.EAST);
        pack();
    }

    /**
     * Shows the servers of the collection again, after one was added or changed.
     */
    public void reloadServers() {
        // Makes the table re-query getRowCount and every cell, because the model holds nothing of
        // its own to update.
        _model.fireTableDataChanged();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // The row index is used directly as the collection index, which holds while the table has
        // no sorter. With no selection the row is -1 and the server is null, so Edit and Remove do
        // nothing.
        int row = _table.getSelectedRow();
        AccessServer server = row >= 0 ? _servers.getServer(row) : null;
        if (cmd.equals(CMD_NEW)) {
            open(new ServerConfig(_guiMain, this));
        } else if (cmd.equals(CMD_EDIT) && server != null) {
            open(new ServerConfig(_guiMain, this, server));
        } else if (cmd.equals(CMD_REMOVE) && server != null) {
            // The server object was fetched before the removal, so its index can be reported
            // afterwards. The reload comes last, so the table re-counts its rows only after the
            // collection has shrunk.
            _servers.removeServer(row);
            _guiMain.getLexicon().getDictionaryCollection().fireServerRemoved(server.getIndex());
            reloadServers();
        } else if (cmd.equals(CMD_CLOSE)) {
            dispose();
        }
    }

    /**
     * Centres the child dialog over this one before showing it; if the child is modal, setVisible
     * returns only when it closes.
     */
    private void open(JDialog dialog) {
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** rows of the server collection */
    class ServersModel extends AbstractTableModel {

        public int getRowCount() {
            // _model is created by a field initialiser, before the constructor assigns _servers,
            // so any call made that early sees null and reports zero rows.
            return _servers == null ? 0 : _servers.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int col) {
            return COLUMNS[col];
        }

        public Class getColumnClass(int col) {
            // Boolean makes JTable show a checkbox in column 2, and Color selects the custom
            // renderer for column 3; every other column renders as text.
            return col == 2 ? Boolean.class : col == 3 ? Color.class : String.class;
        }

        public Object getValueAt(int row, int col) {
            // If the collection returns no server for the row, the cell is left empty rather than
            // throwing.
            AccessServer server = _servers.getServer(row);
            if (server == null)
                return null;
            switch (col) {
                case 0: return server.getName();
                case 1: return server.getSourceURL();
                case 2: return Boolean.valueOf(server.isEnabled());
                default: return server.getColor();
            }
        }

        public boolean isCellEditable(int row, int col) {
            return col == 2;
        }

        /**
         * JTable calls this after the checkbox toggles. isCellEditable allows no other column, so
         * the value arriving here is the checkbox's Boolean.
         */
        public void setValueAt(Object value, int row, int col) {
            AccessServer server = _servers.getServer(row);
            if (server != null && col == 2)
                server.setEnabled(((Boolean) value).booleanValue());
        }
    }
}
