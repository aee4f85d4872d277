/*
 * Shows a one-column JTable as an editable list of EditableListItem objects. The table model keeps
 * the items in a Vector, shows the getValue text of each one, and writes edits back through
 * setValue. One renderer and one text-field editor serve every cell. When an edit is committed,
 * the listener given to the constructor receives the new text. Adding or removing items through
 * the model fires no table events, so the view shows such changes only after updateList.
 */
package cz.weldalio.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

//----------------------------------------------------------------------
//                               EditableList
//----------------------------------------------------------------------

public class EditableList extends JTable {
    private static final boolean log_info = false;
    private static final boolean log_debug = false;
    private EditingCellRenderer _myRenderer = new EditingCellRenderer();
    private EditingCellEditor _myEditor =
            new EditingCellEditor(this, new JTextField());
    private DictSetsTableModel _listModel =
            new DictSetsTableModel(this);
    private EditableListListener _listener;
    protected EditableList _list = this;

    //------------------------------------------------------------------
    //                               EditableList
    //------------------------------------------------------------------

    public EditableList(EditableListListener listener) {
        super();
        // Field initialisers run before this constructor body, so the model already exists when it
        // is installed here.
        setModel(_listModel);

        _listener = listener;
        // Without a header the table looks like a plain list, and the 2-pixel left border keeps
        // the text off the edge.
        setTableHeader(null);
        setRowHeight(16);
        setShowGrid(false);
        setBorder(new EmptyBorder(0, 2, 0, 0));
        setBackground(Color.white);
    }

    //------------------------------------------------------------------
    //                             getCellRenderer()
    //------------------------------------------------------------------

    public TableCellRenderer getCellRenderer(int row, int col) {
        return _myRenderer;
    }

    //------------------------------------------------------------------
    //                             getCellEditor()
    //------------------------------------------------------------------

    public TableCellEditor getCellEditor(int row, int col) {
        return _myEditor;
    }

    //------------------------------------------------------------------
    //                               editCellAt()
    //------------------------------------------------------------------

    public boolean editCellAt(int row, int col) {
        boolean ret = super.editCellAt(row, col);
        // The editor component is a JTextField because the only editor is EditingCellEditor; if
        // editing did not start, there is none.
        if (!ret)
            return ret;
        JTextField jt = (JTextField) getEditorComponent();
        // Focus and full selection let typed text replace the old value at once, without a click
        // inside the field first.
        jt.requestFocus();
        jt.selectAll();
        return ret;
    }

    public void editingStopped(javax.swing.event.ChangeEvent e) {
        // The row is read before the call because super.editingStopped stores the value and
        // removes the editor, after which getEditingRow returns -1.
        int row = getEditingRow();
        super.editingStopped(e);
        // The value is read back through the model, so the listener gets the item's getValue
        // result after setValueAt has stored the edit. A cancelled edit goes through
        // editingCanceled and never reaches here.
        if (_listener != null && row >= 0)
            _listener.editingEnded(String.valueOf(getValueAt(row, 0)));
    }

    //------------------------------------------------------------------
    //                               addItem()
    //------------------------------------------------------------------

    public void addItem(Object item) {
        // The argument is any Object, but getValueAt casts each stored item to EditableListItem,
        // so anything else throws ClassCastException once the row is shown.
        _listModel.addItem(item);
    }

    //------------------------------------------------------------------
    //                                itemAt()
    //------------------------------------------------------------------

    public Object itemAt(int index) {
        // Returns the stored item itself, or null for an index out of range; elementAt returns its
        // text instead.
        return _listModel.itemAt(index);
    }

    //------------------------------------------------------------------
    //                             getNumberOfItems()
    //------------------------------------------------------------------

    public int getNumberOfItems() {
        return _listModel.getRowCount();
    }

    //------------------------------------------------------------------
    //                             elementAt()
    //------------------------------------------------------------------

    public Object elementAt(int index) {
        // Gives the item's text, or an empty string for a row past the end; a negative row makes
        // Vector.get throw.
        return _listModel.getValueAt(index, 0);
    }

    //------------------------------------------------------------------
    //                             setElementAt()
    //------------------------------------------------------------------

    public void setElementAt(Object element, int index) {
        // Rows past the end and null values are ignored; any other value is stored as its toString
        // text.
        _listModel.setValueAt(element, index, 0);
    }

    //------------------------------------------------------------------
    //                             removeItem()
    //------------------------------------------------------------------

    public void removeItem(int index) {
        // Indexes past the end are ignored, but a negative index makes removeElementAt throw.
        _listModel.removeItem(index);
    }

    //------------------------------------------------------------------
    //                             updateList()
    //------------------------------------------------------------------

    public void updateList() {
        // A full data-changed event makes the table re-read the row count and every value, which
        // the model's add and remove do not trigger.
        _listModel.fireTableDataChanged();
    }

    //------------------------------------------------------------------
    //                             EditingCellRenderer
    //------------------------------------------------------------------

    private class EditingCellRenderer implements TableCellRenderer {
        final String FONT_NAME = "Dialog";
        final int FONT_STYLE = Font.PLAIN;
        final int FONT_SIZE = 12;
        JLabel _cellLabel = new JLabel();

        //--------------------------------------------------------------
        //                             EditingCellRenderer
        //--------------------------------------------------------------

        public EditingCellRenderer() {
            // The label must be opaque to paint the background colours set per cell; a non-opaque
            // label would show only its text.
            _cellLabel.setOpaque(true);
            _cellLabel.setHorizontalAlignment(JLabel.LEFT);
        }

        //--------------------------------------------------------------
        //                             getTableCellRendererComponent()
        //--------------------------------------------------------------

        public Component getTableCellRendererComponent
                (JTable list, Object value, boolean isSelected,
                boolean cellHasFocus, int index, int col) {
            // The same label is reused for every cell, so the colours are set on each call;
            // otherwise a cell would keep the previous cell's colours.
            if (isSelected) {
                _cellLabel.setBackground(list.getSelectionBackground());
                _cellLabel.setForeground(list.getSelectionForeground());
            } else {
                _cellLabel.setBackground(list.getBackground());
                _cellLabel.setForeground(list.getForeground());
            }
            _cellLabel.setFont(new Font(FONT_NAME, FONT_STYLE, FONT_SIZE));
            // The leading space pads the text. The value must not be null, because toString is
            // called on it.
            _cellLabel.setText(" " + value.toString());
            return _cellLabel;
        }
    }

    //------------------------------------------------------------------
    //                             EditingCellEditor
    //------------------------------------------------------------------

    private static class EditingCellEditor extends DefaultCellEditor {
        final String FONT_NAME = "Dialog";
        final int FONT_STYLE = Font.PLAIN;
        final int FONT_SIZE = 12;
        private final EditableList owner;

        //--------------------------------------------------------------
        //                             EditingCellEditor
        //--------------------------------------------------------------

        public EditingCellEditor(EditableList owner, JTextField field) {
            super(field);
            this.owner = owner;
        }

        //--------------------------------------------------------------
        //                             getTableCellEditorComponent()
        //--------------------------------------------------------------

        public Component getTableCellEditorComponent(JTable list,
                                                     Object value,
                                                     boolean isSelected,
                                                     int index,
                                                     int col) {
            // The parent class fills the text field with the cell value; selecting all of it means
            // typing replaces it.
            JTextField field = (JTextField) super.getTableCellEditorComponent
                    (list, value, isSelected, index, col);
            field.setFont(new Font(FONT_NAME, FONT_STYLE, FONT_SIZE));
            field.selectAll();
            return field;
        }
    }

    //--------------------------------------------------------------------
    //                               DictSetsTableModel
    //--------------------------------------------------------------------

    public static class DictSetsTableModel extends AbstractTableModel {
        /**
         * Holds the items in row order, so a row index equals the Vector index.
         */
        Vector _items;
        private final EditableList owner;

        //-----------------------------------------------------------------
        //                               DictSetsTableModel()
        //-----------------------------------------------------------------

        public DictSetsTableModel(EditableList owner) {
            super();
            this.owner = owner;
            _items = new Vector();
        }

        //-----------------------------------------------------------------
        //                               addItem()
        //-----------------------------------------------------------------

        public void addItem(Object item) {
            // Appends at the end, so the new item becomes the last row.
            if (_items == null)
                _items = new Vector();
            _items.add(item);
        }

        //-----------------------------------------------------------------
        //                               removeItem()
        //-----------------------------------------------------------------

        public void removeItem(int index) {
            if (_items == null || _items.size() <= index)
                return;
            _items.removeElementAt(index);
        }

        //-----------------------------------------------------------------
        //                                itemAt()
        //-----------------------------------------------------------------

        public Object itemAt(int index) {
            // Negative indexes are checked here, unlike in removeItem and getValueAt.
            if (_items == null || index < 0 || _items.size() <= index)
                return null;
            return _items.elementAt(index);
        }

        //-----------------------------------------------------------------
        //                               getRowCount()
        //-----------------------------------------------------------------

        public int getRowCount() {
            if (_items == null)
                return 0;
            return _items.size();
        }

        //-----------------------------------------------------------------
        //                               getColumnCount()
        //-----------------------------------------------------------------

        public int getColumnCount() {
            // With a single column, every method ignores its column argument.
            return 1;
        }

        //-----------------------------------------------------------------
        //                               isCellEditable()
        //-----------------------------------------------------------------

        public boolean isCellEditable(int row, int col) {
            // Every row accepts edits, which start through editCellAt with the shared text-field
            // editor.
            return true;
        }

        //-----------------------------------------------------------------
        //                               getValueAt()
        //-----------------------------------------------------------------

        public Object getValueAt(int row, int col) {
            if (_items == null || _items.size() <= row)
                return "";
            return ((EditableListItem) _items.get(row)).getValue();
        }

        //-----------------------------------------------------------------
        //                               setValueAt()
        //-----------------------------------------------------------------

        public void setValueAt(Object value, int row, int col) {
            if (_items == null || _items.size() <= row || value == null)
                return;
            // The text is kept in the item itself; the model holds no copy.
            String strValue = value.toString();
            ((EditableListItem) _items.get(row)).setValue(strValue);
        }
    }
}
