/*
 * Builds the dictionary's search toolbar: an editable combo box that serves as both the word entry
 * and the search history, followed by buttons for translation direction, history navigation,
 * previous/next entry and view mode. Button clicks arrive in actionPerformed and are forwarded to
 * the lexicon or to Main. A search starts either when the combo box's item listener sees a new
 * selection while its editor has focus, or when SearchFieldKeyAdapter handles Enter on a row that
 * HistoryItemRenderer recorded while painting the popup. The flags _dontListen and _dontProcess
 * coordinate these paths. _dontListen starts true, so selections do not search until setHistory
 * has run once.
 */
package cz.weldalio.lexicon.gui.toolbar;

import cz.weldalio.lexicon.gui.Button;
import cz.weldalio.lexicon.gui.ButtonMouseListener;
import cz.weldalio.lexicon.gui.LgResConsts;
import cz.weldalio.lexicon.gui.Main;
import cz.weldalio.lexicon.gui.ToggleButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * The search toolbar.
 */
public class SearchToolBar extends JToolBar implements ActionListener {
    /**
     * Turns on console tracing of item, key and renderer events when set to true.
     */
    private static boolean debug = false;
    /**
     * Width limits for the search combo box; resizeSearchField never lets the width drop below the
     * minimum.
     */
    private final static int SEARCH_FILE_MIN_WIDTH = 160;
    private final static int SEARCH_FILE_PREF_WIDTH = 200;
    /**
     * Action command strings handed to each button; actionPerformed matches against these
     * constants to choose what to run.
     */
    private static final String CMD_SWITCH = "Switch";
    private static final String CMD_BACKWARD = "Backward";
    private static final String CMD_FORWARD = "Forward";
    private static final String CMD_PREV = "Prev";
    private static final String CMD_NEXT = "Next";
    private static final String CMD_FULL = "Full";
    private static final String CMD_MINI = "Mini";
    private static final String CMD_USER = "User";
    private static final String CMD_HELP = "Help";
    private static final String CMD_WHAT = "What";
    private final static int TOOLBAR_HEIGHT = 22;
    /**
     * Upper bound on history entries kept in the combo box model, enforced by addToHistory.
     */
    private final static int HISTORY_MAX_COUNT = 33;
    /**
     * While true, the item listener and newItemSelected ignore selection changes. It is raised
     * around model rebuilds and around the search itself, and starts true until setHistory first
     * clears it.
     */
    private boolean _dontListen = true;
    private Main _guiMain;
    private JComboBox _searchField;
    /**
     * Editor component of the combo box, cached so activateSearchField can detach its key listener
     * when the editor changes.
     */
    JTextField _textField = null;
    private SearchFieldKeyAdapter _searchFieldKeyAdapter = null;
    /**
     * Index of the popup row most recently painted as highlighted, or -1 when none is pending. It
     * is written by HistoryItemRenderer and consumed and reset by the Enter handling and by the
     * item listener.
     */
    private int _historyItemIndex = -1;    

    /**
     * Set by the Enter handler before it changes the selection; the item listener clears it when
     * that selection already ran a search, so the handler knows not to search again.
     */
    private boolean _dontProcess;
    
    // The components
    private ToggleButton _switchBtn;
    private JToggleButton _fullBtn;
    private ToggleButton _miniBtn;
    private ToggleButton _userBtn;
    private Button _whatBtn;
    private Button _helpBtn;
    // Navigation buttons
    private Button _nextBtn;
    private Button _prevBtn;
    private Button _forwardBtn;
    private Button _backwardBtn;

    private ButtonMouseListener _buttonMouseListener;

    public SearchToolBar(Main guiMain, ButtonMouseListener mouseListener) {
        _guiMain = guiMain;
        _buttonMouseListener = mouseListener;
        guiInit();
    }

    /**
     * Builds all child components, sets their help IDs and adds them to the toolbar in display
     * order.
     */
    private void guiInit() {
        _guiMain.setHelpIDString(this, "HIDR_TOOL_FIND");

        setBorder(new EmptyBorder(2, 2, 2, 2));

        // Create the search field
        _searchField = createSearchField();
        // Must run after the combo box exists, because it reads the combo's editor component to
        // attach the key and focus listeners.
        activateSearchField();
        _guiMain.setHelpIDString(_searchField, "HIDD_ENTR_FIND");
        
        // Create the lang direction switch
        _switchBtn = new ToggleButton(CMD_SWITCH, this, 
                             25,
                             TOOLBAR_HEIGHT, _guiMain.getLgRes()
                             .loadImage("switch.gif"), 
                             _buttonMouseListener, 
                             Button.FIXED_SIZE);
        _switchBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_switchBtn, "HID_CHNG_LNG");
        // Create the history buttons
        _backwardBtn = new Button(CMD_BACKWARD, this, 25,
                         TOOLBAR_HEIGHT, _guiMain
                             .getLgRes()
                             .loadImage("back.gif"), _buttonMouseListener, 
                             Button.FIXED_SIZE);
        _backwardBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_backwardBtn, "HID_HIST_PRED");
        _forwardBtn = new Button(CMD_FORWARD, this, 25,
                        TOOLBAR_HEIGHT, _guiMain
                            .getLgRes()
                            .loadImage("forward.gif"), _buttonMouseListener, 
                            Button.FIXED_SIZE);
        _forwardBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_forwardBtn, "HID_HIST_NEXT");
        // Create the prev and next buttons
        _prevBtn = new Button(CMD_PREV, this, 25,
                                   TOOLBAR_HEIGHT, _guiMain
                                       .getLgRes()
                                       .loadImage("previous.gif"), 
                                       _buttonMouseListener, 
                                       Button.FIXED_SIZE);
        _prevBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_prevBtn, "HID_ENTR_PRED");
        _nextBtn = new Button(CMD_NEXT, this, 25,
                              TOOLBAR_HEIGHT, _guiMain
                                   .getLgRes()
                                   .loadImage("next.gif"), 
                                   _buttonMouseListener, 
                                   Button.FIXED_SIZE);
        _nextBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_nextBtn, "HID_ENTR_NEXT");
        // Create the view mode buttons
        _fullBtn = new ToggleButton(CMD_FULL, this,
                                25, 
                                TOOLBAR_HEIGHT,
                                _guiMain.getLgRes().loadImage("full.gif"), 
                                _buttonMouseListener, 
                                Button.FIXED_SIZE);
        ((ToggleButton) _fullBtn).setFocusTraversable(false);
        _guiMain.setHelpIDString(_fullBtn, "HID_VIEW1");

        _miniBtn = new ToggleButton(CMD_MINI, this, 25,
                                TOOLBAR_HEIGHT, _guiMain.getLgRes().loadImage("mini.gif"), 
                                _buttonMouseListener, 
                                Button.FIXED_SIZE);
        _miniBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_miniBtn, "HID_VIEW2");
        
        _userBtn = new ToggleButton(CMD_USER, this, 
                                 25,
                                 TOOLBAR_HEIGHT, _guiMain.getLgRes().loadImage("user.gif"), 
                                 _buttonMouseListener, 
                                 Button.FIXED_SIZE);
        _userBtn.setFocusTraversable(false);
        _guiMain.setHelpIDString(_userBtn, "HID_VIEW3");

        // The group keeps at most one of the three view toggles selected, which getView relies on
        // when it picks the first enabled and selected one.
        ButtonGroup group = new ButtonGroup();
        group.add(_fullBtn);
        group.add(_miniBtn);
        group.add(_userBtn);

        // Create the what and help buttons
        _helpBtn = new Button(CMD_HELP, this, 25,
                         TOOLBAR_HEIGHT, _guiMain
                             .getLgRes()
                             .loadImage("help.gif"), _buttonMouseListener, 
                             Button.FIXED_SIZE);
        _helpBtn.setFocusTraversable(false);
        
        _whatBtn = new Button(CMD_WHAT, this, 25,
                         TOOLBAR_HEIGHT, _guiMain
                             .getLgRes()
                             .loadImage("what.gif"), _buttonMouseListener, 
                         Button.FIXED_SIZE);
        _whatBtn.setFocusTraversable(false);
        
        // Runs only after every button has been created, because it sets tooltip and status text
        // on each of them.
        updateLocaleResources();

        // Add the buttons and text field to the toolbar
        add(_searchField, null);
        add(_switchBtn, null);
        // Struts add 8-pixel gaps between the button groups. The order of the add calls is the
        // left-to-right order on the toolbar.
        add(Box.createHorizontalStrut(8), null);
        add(_backwardBtn, null);
        add(_forwardBtn, null);
        add(Box.createHorizontalStrut(8), null);
        add(_prevBtn, null);
        add(_nextBtn, null);
        add(Box.createHorizontalStrut(8), null);
        add(_fullBtn, null);
        add(_miniBtn, null);
        add(_userBtn, null);
        // Glue takes up the spare width, pushing the trailing separator to the right end.
        add(Box.createHorizontalGlue(), null);
        addSeparator();
        setFloatable(false);
    }
    
    /**
     * Creates the editable history combo box and wires its item listener, which is one of the two
     * paths that start a search.
     */
    protected JComboBox createSearchField() {
        final JComboBox field = new JComboBox();
        field.setEditable(true);
        // With lightweight navigation, the arrow keys move only the popup highlight and do not
        // commit the selection. The renderer records that highlight in _historyItemIndex so that
        // Enter can commit it.
        field.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        field.addItemListener(new ItemListener() {
                                  public void itemStateChanged(ItemEvent e) {
                                      if (debug) 
                                           System.out.println("Item changed, " +
                                                "item: " + e.getItem() + 
                                                " popup visible: " + field.isPopupVisible() +
                                                " search field focus: " + isSearchFieldFocused() +
                                                " selection: " + (e.getStateChange() == ItemEvent.SELECTED) +
                                                " dontlisten: " + _dontListen);
                                       // Searches only on a real selection, made while the user is
                                       // in the editor, and outside periods when the toolbar
                                       // itself is rebuilding the model or already searching.
                                       if (e.getStateChange() == ItemEvent.SELECTED &&
                                          isSearchFieldFocused() &&
                                          !_dontListen) {
                                           if (debug) 
                                               System.out.println("TRANSLATE");
                                           // Tells a pending Enter handler that this selection has
                                           // searched already, so it skips its own findWord call.
                                           if (_dontProcess) {
                                               _dontProcess = false;
                                           }
                                           if (field.isPopupVisible()) {
                                               field.hidePopup();
                                           }
                                           // newItemSelected checks _dontListen again and ignores
                                           // blank text, so an empty selection never searches.
                                           newItemSelected(e);
                                           // Clears any recorded popup row, so a later Enter does
                                           // not re-select a row from this popup.
                                           _historyItemIndex = -1;
                                       }
                                  }
        });
        field.setPreferredSize(new Dimension(SEARCH_FILE_PREF_WIDTH, TOOLBAR_HEIGHT));
        field.setMinimumSize(new Dimension(SEARCH_FILE_MIN_WIDTH, TOOLBAR_HEIGHT));
        // Shows at most 8 history rows before the popup scrolls.
        field.setMaximumRowCount(8);
        // Use the configured font
        field.setFont(_guiMain.getConfiguration().getFont());
        // The custom renderer also records the highlighted row index while painting, which the
        // Enter handling depends on.
        field.setRenderer(new HistoryItemRenderer(this));
        return field;
    }
    
    /**
     * Reloads tooltip and status-bar text for the switch, history, entry and help buttons from the
     * current language resources. It can be called again after a language change.
     */
    public void updateLocaleResources() {
        // Of course the buttons need updating, too
        _switchBtn.setToolTipText(_guiMain.getLgRes()
                .getToolTip(LgResConsts.ID_CHNG_LNG));
        _switchBtn.setStatusText(_guiMain.getLgRes()
                .getStatusText(LgResConsts.ID_CHNG_LNG));
        _backwardBtn.setToolTipText(_guiMain.getLgRes().getToolTip(
                LgResConsts.ID_HIST_PRED));
        _backwardBtn.setStatusText(_guiMain.getLgRes().getStatusText(
                LgResConsts.ID_HIST_PRED));
        _forwardBtn.setToolTipText(_guiMain.getLgRes().getToolTip(
                LgResConsts.ID_HIST_NEXT));
        _forwardBtn.setStatusText(_guiMain.getLgRes().getStatusText(
                LgResConsts.ID_HIST_NEXT));
        _prevBtn.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_ENTR_PRED));
        _prevBtn.setStatusText(_guiMain.getLgRes().getStatusText(LgResConsts.ID_ENTR_PRED));
        _nextBtn.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_ENTR_NEXT));
        _nextBtn.setStatusText(_guiMain.getLgRes().getStatusText(LgResConsts.ID_ENTR_NEXT));
        _helpBtn.setToolTipText(_guiMain.getLgRes()
                .getToolTip(LgResConsts.ID_HELP));
        _helpBtn.setStatusText(_guiMain.getLgRes().getStatusText(
                LgResConsts.ID_HELP));
        _whatBtn.setToolTipText(_guiMain.getLgRes()
                .getToolTip(LgResConsts.ID_CONTEXT_HELP));
        _whatBtn.setStatusText(_guiMain.getLgRes().getStatusText(
                LgResConsts.ID_CONTEXT_HELP));
    }
    
    /** Enabled/disabled alpha buttons , prev and next. 
     * @param prev true - button enabled, false - disabled
     * @param next true - button enabled, false - disabled
     */
    public void updateAlphaBtns(boolean prev, boolean next) {
        _prevBtn.setEnabled(prev);
        _nextBtn.setEnabled(next);
    }

    /** Enables/disables history buttons 
     * @param backward true - button enabled, false - disabled
     * @param forward true - button enabled, false - disabled
     */
    public void updateHistBtns(boolean backward, boolean forward) {
        _backwardBtn.setEnabled(backward);
        _forwardBtn.setEnabled(forward);
    }

    /** Updates the state of the direction swich button.
     * @param selected true - button selected, false - deselected
     */    
    public void updateSwitchBtn(boolean selected) {
        _switchBtn.setSelected(selected);
    }
    /** Updates the viewmode buttons.
     * @param full new state for button ButtonFull
     * @param mini new state for button ButtonMini
     * @param user new state for button ButtonUser
     */
    public void updateViewBtns(byte full, byte mini, byte user) {
       // 1 - enabled, 2 - selected, 3 - disabled
       switch (full) {
       case 1: _fullBtn.setEnabled(true);
                         _fullBtn.setSelected(false);
                         break;
       case 2: _fullBtn.setEnabled(true);
                         _fullBtn.setSelected(true);
                         break;
       // Code 3 only disables the button and leaves its selection state as it was; any code other
       // than 1, 2 or 3 leaves the button untouched.
       case 3: _fullBtn.setEnabled(false);
       }
       switch (mini) {
       case 1: _miniBtn.setEnabled(true);
                         _miniBtn.setSelected(false);
                         break;
       case 2: _miniBtn.setEnabled(true);
                         _miniBtn.setSelected(true);
                         break;
       case 3: _miniBtn.setEnabled(false);
       }
       switch (user) {
       case 1: _userBtn.setEnabled(true);
                         _userBtn.setSelected(false);
                         break;
       case 2: _userBtn.setEnabled(true);
                         _userBtn.setSelected(true);
                         break;
       case 3: _userBtn.setEnabled(false);
       }
    }

    /** Gets current view id.
     * @return the view id
     */
    public short getView() {
        // Returns the same numbers that actionPerformed passes to changeView (1 full, 2 mini, 3
        // user). The result is 0 when no view button is both enabled and selected. A disabled but
        // selected button is skipped.
        if (_fullBtn.isEnabled() && _fullBtn.isSelected())
            return 1;
        else if (_miniBtn.isEnabled() && _miniBtn.isSelected())
            return 2;
        else if (_userBtn.isEnabled() && _userBtn.isSelected())
            return 3;
        else
            return 0;
    }

    /**
     * A look-and-feel change can replace the combo's editor component, so the listeners are
     * attached again to the current editor.
     */
    public void plafUpdated() {
        activateSearchField();
    }
    
    /**
     * Attaches the shared key adapter and a select-all-on-focus listener to the current editor if
     * it is a JTextField. The adapter is created once and reused across calls.
     */
    protected void activateSearchField() {
        if (_searchFieldKeyAdapter == null) {
            _searchFieldKeyAdapter =  new SearchFieldKeyAdapter(this);
        }
        else if (_textField != null) {
            // Detaches the adapter from the previously cached editor so that the key handler is
            // not registered twice if the editor stays the same.
            _textField.removeKeyListener(_searchFieldKeyAdapter);
        }
        if (debug)
            System.out.println("Editor: " + _searchField.getEditor().getEditorComponent());
        if (_searchField.getEditor().getEditorComponent() instanceof JTextField) {
            if (debug)
                System.out.println("Adding new key listener and focus listener");
            _textField = (JTextField)_searchField.getEditor().getEditorComponent();
            _textField.addKeyListener(_searchFieldKeyAdapter);
            // Selecting all text on focus lets typing replace the previous word instead of
            // appending to it.
            _textField.addFocusListener(new FocusAdapter() {
                                      public void focusGained(FocusEvent e) {
                                          _textField.selectAll();
                                      }
            });
        }
    }
    
    /**
     * Fixes the combo box at the requested width by setting the preferred, current and maximum
     * size together, then revalidates the toolbar layout.
     */
    public void resizeSearchField(int newWidth) {
        // Example: a request of 100 becomes 160; a request of 300 is kept.
        if (newWidth < SEARCH_FILE_MIN_WIDTH) newWidth = SEARCH_FILE_MIN_WIDTH;
        _searchField.setPreferredSize(new Dimension(newWidth, TOOLBAR_HEIGHT));
        _searchField.setSize(newWidth, TOOLBAR_HEIGHT);
        _searchField.setMaximumSize(new Dimension(newWidth, TOOLBAR_HEIGHT));
        validate();
    }

    public JComboBox getSearchField() {
        return _searchField;
    }
    
    public String getSearchFieldValue() {
        // The editable combo box's selected item is the text last committed from the editor, or a
        // history entry.
        return (String)_searchField.getSelectedItem();
    }
    
    public void setSearchFieldValue(String value) {
        _searchField.setSelectedItem(value);
    }    
    
    public void setSearchFieldFont(Font font) {
        _searchField.setFont(font);
    }
    
    public boolean isSearchFieldFocused() {
        JTextField _textField = (JTextField)_searchField.getEditor().getEditorComponent();
        return _textField.hasFocus();
    }

    /**
     * Moves focus to the editor and clears its text; clearing cannot start a search, because blank
     * values are ignored by newItemSelected.
     */
    public void setSearchFieldFocus() {
        JTextField _textField = (JTextField)_searchField.getEditor().getEditorComponent();
        _textField.requestFocus();
        setSearchFieldValue("");
    }    
    
    /**
     * Unlike setSearchFieldFocus, this keeps the current text.
     */
    public void grabSearchFieldFocus() {
        JTextField _textField = (JTextField)_searchField.getEditor().getEditorComponent();
        _textField.grabFocus();
    }    
    
    // Called when an item is selected in the search field
    private void newItemSelected(ItemEvent e) {
        // Repeated here because this method can be reached from the item listener while a search
        // is already running.
        if (_dontListen)
            return;
        if (debug)
            System.out.println("newItemSelected" + e.toString());
        if (e.getStateChange() == ItemEvent.SELECTED) {
            String newCurrentSelection = (String) e.getItem();
            // A null or whitespace-only selection, such as the "" that setHistory and
            // setSearchFieldFocus select, never reaches findWord.
            if (newCurrentSelection == null || newCurrentSelection.trim().equals(""))
                return;
            // While findWord runs, any selection changes it causes in the combo box, for example
            // through addToHistory, are dropped by the listener instead of starting a nested
            // search.
            _dontListen = true;
            _guiMain.findWord(newCurrentSelection);
            _dontListen = false;
        }
    }

    /** Adds a word to the history.
     * @param word the word to be added to the history
     */    
    public void addToHistory(String word) {
        // Check if the word is already in the history
        int found = -1;
        // Linear scan using word.equals, so word must not be null. At most the first matching
        // entry is removed.
        for (int i = 0; i < _searchField.getItemCount(); i++) {
            if (word.equals(_searchField.getItemAt(i))) {
                found = i;
                // Clearing the selection before removing the matching item keeps the removal from
                // shifting the selection onto a neighbouring entry.
                _searchField.setSelectedIndex(-1);
                // The item is in the history, so remove it from there
                _searchField.removeItemAt(i);
                break;
            }
        }
        // Check if we have exceeded the maximum history count
        if (found == -1 && _searchField.getItemCount() == HISTORY_MAX_COUNT) {
            // Only when the word is new and the list is full: with 33 entries, the oldest entry at
            // index 32 is dropped, and the insert below brings the count back to 33. A repeated
            // word frees its own slot instead.
            _searchField.removeItemAt(_searchField.getItemCount() - 1);
        }
        // Add the new item at the beginning of the history
        _searchField.insertItemAt(word, 0);
    }

    /** Sets the history list.
     * @param history - the new history list
     */        
    public void setHistory(Vector history) {
        // Suppresses searches while the model is emptied and replaced. The flag is then left
        // false, which is what enables selection-driven searches.
        _dontListen = true;
        _searchField.removeAllItems();
        // A null history leaves the existing, now empty, model in place.
        if (history != null)
            _searchField.setModel(new DefaultComboBoxModel(history));
        // Leaves the editor blank rather than showing the first history entry.
        _searchField.setSelectedItem("");
        _dontListen = false;
    }

    /** Gets the history list.
     * @return the history list.
     */    
    public Vector getHistory() {
        // Copies the model entries into a new Vector in display order, newest first, so later
        // changes to the combo box do not alter the returned list.
        Vector ret = new Vector();
        for (int i = 0; i < _searchField.getItemCount(); i++) {
            ret.add(_searchField.getItemAt(i));
        }
        return ret;
    }

    /** Processes button commands.
     * @param e the event
     */    
    public void actionPerformed(ActionEvent e) {
        // Help and What commands have no branch here, so those clicks do nothing in this method.
        String cmd = e.getActionCommand();
        if (cmd == CMD_SWITCH) {
            doSwitch();
        }
        else if (cmd == CMD_BACKWARD) {
            _guiMain.getLexicon().backward();
        }
        else if (cmd == CMD_FORWARD) {
            _guiMain.getLexicon().forward();
        }        
        else if (cmd == CMD_PREV) {
            _guiMain.getLexicon().prev();
        }
        else if (cmd == CMD_NEXT) {
            _guiMain.getLexicon().next();
        }
        else if (cmd == CMD_FULL) {
            _guiMain.changeView((short) 1);
        }
        else if (cmd == CMD_MINI) {
            _guiMain.changeView((short) 2);
        }
        else if (cmd == CMD_USER) {
            _guiMain.changeView((short) 3);
        }
    }

    /** Handles the direction switch
     */    
    protected void doSwitch() {
        // The toggle has already flipped its own state by the time the action fires, so its
        // selection is read as the new direction and passed to the lexicon.
        boolean rev = _switchBtn.isSelected();
        _guiMain.getLexicon().setDirection(rev);
        updateSwitchBtn(rev);
    }
    
    /**
     * Paints each history row on a white background with the configured font. It also stores the
     * index of the highlighted row in the toolbar as a side effect of painting.
     */
    static class HistoryItemRenderer extends JLabel implements ListCellRenderer {
        private final SearchToolBar toolBar;
        public HistoryItemRenderer(SearchToolBar toolBar) {
            this.toolBar = toolBar;
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }
    
        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

            setBackground(isSelected ? list.getSelectionBackground() : Color.white);
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            // The font is read on every call, so a changed configuration font applies at the next
            // repaint.
            setFont(toolBar._guiMain.getConfiguration().getFont());
            // Forces a row height of 14 pixels whatever the font size.
            setPreferredSize(new Dimension(0, 14));
            if (isSelected) {
                // The highlight is known only through painting, so this is where the row that
                // arrow-key navigation has moved to gets recorded for the Enter handler.
                toolBar._historyItemIndex = index;
            }
            if (debug && isSelected)
                 System.out.println("Selected index: " + index); 
            // The leading space indents the text from the popup edge.
            setText(" " + (String)value);
            return this;
        }
    }
    
    /**
     * Paints a row with the list's own selection and normal colours, the configured font and the
     * value's toString text.
     */
    static class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        private final SearchToolBar toolBar;
        public ComboBoxRenderer(SearchToolBar toolBar) {
            this.toolBar = toolBar;
            setOpaque(true);
            setHorizontalAlignment(LEFT);
        }
    
        public Component getListCellRendererComponent(
            JList list,
            Object value, // value to display
            int index, // cell index
            boolean isSelected, // is the cell selected
            boolean cellHasFocus) {

            setFont(toolBar._guiMain.getConfiguration().getFont());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setText(value.toString());
            return this;
        }
    }
    
    /**
     * Handles Enter in the combo's editor. Enter presses with no recorded popup row are left to
     * the combo box's own handling.
     */
    static class SearchFieldKeyAdapter extends KeyAdapter {
        private final SearchToolBar toolBar;

        SearchFieldKeyAdapter(SearchToolBar toolBar) {
            this.toolBar = toolBar;
        }
        public void keyPressed(KeyEvent e) {
            if (debug)
                System.out.println("keyPressed, popup visible: " + toolBar._searchField.isPopupVisible());
            // Enter only searches here when a history row was highlighted in the popup;
            // HistoryItemRenderer records that row in _historyItemIndex while it paints. The row
            // is chosen only while the popup still shows, so a row of a popup closed since does
            // not replace the typed word.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && toolBar._historyItemIndex > -1) {
                // The selection below searches through the item listener, so the search at the
                // end is not made twice.
                toolBar._dontProcess = true;
                // If this changes the selection, the item listener runs synchronously and searches
                // for the row, clearing _dontProcess. Re-selecting the already selected row fires
                // no event, so the flag stays set.
                if (toolBar._searchField.isPopupVisible()) {
                    toolBar._searchField.setSelectedIndex(toolBar._historyItemIndex);
                }
                if (debug) {
                     System.out.println("Enter: " + toolBar._searchField.getSelectedIndex() + ", item: " +
                                            (String)toolBar._searchField.getEditor().getItem() + 
                                            "index: " + toolBar._searchField.getSelectedIndex());
                }
                // Hide the history list if necessary
                if (toolBar._searchField.isPopupVisible()) {
                    toolBar._searchField.hidePopup();
                }
                else {
                    // The popup is closed, so the recorded row is stale and is discarded; the flag
                    // stays set, and the editor text is searched below.
                    toolBar._historyItemIndex = -1;
                }
                // The item listener clears the flag when the selection searched already.
                if (toolBar._dontProcess)
                    toolBar._guiMain.findWord((String)toolBar._searchField.getEditor().getItem());
                // Both values are reset so that the next Enter starts with no pending row.
                toolBar._dontProcess = false;
                toolBar._historyItemIndex = -1;
            }
        }
    }
}
