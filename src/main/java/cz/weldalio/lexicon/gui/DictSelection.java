package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.lexicon.app.DictionarySource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 *  Provides tools for selecting the dictionaries being used for searches. Apart
 *  from the basic functions (such as managing the dictionary list in the lexicon <I>lex</I>
 *  file), there is also a possibility to manage the server list.
 */
public class DictSelection extends JDialog
		implements ActionListener, ListSelectionListener, FocusListener {
	private static final String CMD_OK = "OK", CMD_CANCEL = "Cancel", CMD_HELP = "Help";
	private static final String CMD_ADD = "Add", CMD_REMOVE = "Remove", CMD_UP = "Up", CMD_DOWN = "Down";
	private static final String CMD_UPDATE = "Update";

	private Main _guiMain;
	private String _lang1, _lang2;
	private boolean _rev;
	private float _version;
	private DictionarySet _dictSet;

	private JPanel _selectionPanel, _serversPanel, _middleButtonPanel, _buttonPanel, _serversButtonPanel;
	private JLabel _selectedLabel, _otherLabel, _serversLabel;
	private JScrollPane _selectedScrollPanel, _otherScrollPanel, _serversScrollPanel;
	private DefaultListModel _selectedListModel, _otherListModel;
	private JList _selectedList, _otherList;
	private ServersTableModel _serversTableModel;
	private JTable _serverTable;
	private Button _okBtn, _cancelBtn, _helpBtn;
	private Button _upBtn, _downBtn, _addBtn, _remBtn;
	private Button _updateBtn;

	/**
	 *  Constructs a new dialog. It is necessary to define
	 *  source and target language here.
	 *
	 *@param  guiMain   main GUI object
	 *@param  dictSet   dictionary settings
	 *@param  lang1     language to translate from
	 *@param  lang2     language to translate to
	 *@param  rev       whether the lists of the reversed language pair are edited
	 */
	public DictSelection(Main guiMain, DictionarySet dictSet,
						 String lang1, String lang2, boolean rev) {
		_guiMain = guiMain;
		_dictSet = dictSet;
		_lang1 = lang1;
		_lang2 = lang2;
		_rev = rev;
		_version = guiMain.getConfiguration().getVersion();
		guiInit();
		initLists();
	}


	//--- O-METHODS --------------------------------------------------------------

	/**
	 *  Processes events from the keyboard - after the <i>ESC</i> key is pressed,
	 *  the dialog is closed.
	 */
	protected void processKeyEvent(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int id = e.getID();
		// Only the press is handled. The event is consumed so that ESC is not passed on after the
		// dialog has closed.
		if (KeyEvent.VK_ESCAPE == keyCode && id == KeyEvent.KEY_PRESSED) {
			e.consume();
			doCancel();
		}
		else
			super.processKeyEvent(e);
	}


	//--- PRIVATE AND PROTECTED METHODS ------------------------------------------
	/**
	 *  <P>Creates and inicializes entire GUI. Here the main panel is being constructed with
	 *  all its basic parameters. Besides that the listeners are also being added.
	 */
	private void guiInit() {
		_guiMain.enableHelpKey(this.getRootPane(), "HIDD_SET_ORD");
		// Escape also closes the dialog while one of its components has the focus.
		getRootPane().registerKeyboardAction(e -> doCancel(), javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new BorderLayout());
		setSize(new Dimension(400, 200));
		setResizable(false);
		// The dialog is modal, so the caller blocks until OK or Cancel hides it.
		setModal(true);
		setTitle("Order and selection of titles");
		_selectedLabel = new JLabel();
		_selectedLabel.setFont(_guiMain.getConfiguration().getFont());
		_selectedLabel.setForeground(Color.black);
		_selectedLabel.setText(" Selected:");
		_otherLabel = new JLabel();
		_otherLabel.setFont(_guiMain.getConfiguration().getFont());
		_otherLabel.setForeground(Color.black);
		_otherLabel.setText("Others:");

		DictSourceCellRenderer renderer = new DictSourceCellRenderer(this);
		_selectedListModel = new DefaultListModel();
		_selectedList = new JList(_selectedListModel);
		_selectedList.setCellRenderer(renderer);
		_selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_selectedList.setVisibleRowCount(5);
		_selectedList.addFocusListener(this);
		_selectedList.addListSelectionListener(this);

		_otherListModel = new DefaultListModel();
		_otherList = new JList(_otherListModel);
		_otherList.setCellRenderer(renderer);
		_otherList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_otherList.setVisibleRowCount(5);
		_otherList.addFocusListener(this);
		_otherList.addListSelectionListener(this);

		_selectedScrollPanel = new JScrollPane();
		_selectedScrollPanel.setPreferredSize(new Dimension(150, 130));
		_selectedScrollPanel.getViewport().add(_selectedList, null);
		_otherScrollPanel = new JScrollPane();
		_otherScrollPanel.getViewport().add(_otherList, null);
		_otherScrollPanel.setPreferredSize(new Dimension(150, 130));

		// The update button exists only from version 2.0 on. The check at _buttonPanel must use
		// the same condition, or a null would be added.
		if (_version >= 2.0f) {
			_updateBtn = new Button("Update servers", CMD_UPDATE, this, 80, 21);
		}
		_okBtn = new Button("OK", CMD_OK, this, 80, 21);
		_cancelBtn = new Button("Cancel", CMD_CANCEL, this, 80, 21);
		_helpBtn = new Button("Help", CMD_HELP, this, 80, 21);

		_upBtn = new Button("Up", CMD_UP, this, 80, 21);
		_downBtn = new Button("Down", CMD_DOWN, this, 80, 21);
		_addBtn = new Button("<", CMD_ADD, this, 80, 21);
		_remBtn = new Button(">", CMD_REMOVE, this, 80, 21);
		// Zero rows with one column lets the grid grow to hold however many buttons are added.
		_middleButtonPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		_middleButtonPanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
		_middleButtonPanel.add(_upBtn);
		_middleButtonPanel.add(_downBtn);
		_middleButtonPanel.add(_addBtn);
		_middleButtonPanel.add(_remBtn);
		_middleButtonPanel.add(Box.createVerticalGlue());

		_selectionPanel = new JPanel(new GridBagLayout());
		_selectionPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		_selectionPanel.add(_selectedLabel, c);
		c.gridx = 2;
		c.gridy = 0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		_selectionPanel.add(_otherLabel, c);
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.5;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		_selectionPanel.add(_selectedScrollPanel, c);
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 0.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;
		_selectionPanel.add(_middleButtonPanel, c);
		c.gridx = 2;
		c.gridy = 1;
		c.weightx = 0.5;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		_selectionPanel.add(_otherScrollPanel, c);

		// This runs after all buttons and labels are created, since it sets their texts. It
		// returns early when no localized resources exist, leaving the English defaults.
		updateLocaleResources();

		_buttonPanel = new JPanel(new GridLayout(1, 0, 10, 5));
		_buttonPanel.setBorder(BorderFactory.createEmptyBorder(7, 12, 10, 12));
		if (_version >= 2.0f) {
			_buttonPanel.add(_updateBtn);
		}
		_buttonPanel.add(_okBtn);
		_buttonPanel.add(_cancelBtn);

		getContentPane().add(_selectionPanel, BorderLayout.CENTER);
		getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
		pack();
	}


	/**
	 *  Fills the Selected and Other lists of the dialog with the
	 *  dictionaries from the dictionary settings.
	 */
	protected void initLists() {
		// The flag picks which pair of lists is edited. doOK writes back to the same pair.
		Vector dicts = _rev ? _dictSet.getSelectedDict2() : _dictSet.getSelectedDict1();
		int d;
		DictionarySource dictSource = null;

		for (d = 0; d < dicts.size(); d++) {
			// Names that the lexicon does not resolve are skipped, so they also drop out of the
			// settings when doOK saves the lists.
			dictSource = _guiMain.getLexicon().getDictSource((String) dicts.get(d));
			if (dictSource != null) {
				_selectedListModel.addElement(dictSource);
			}
		}

		dicts = _rev ? _dictSet.getOtherDict2() : _dictSet.getOtherDict1();
		for (d = 0; d < dicts.size(); d++) {
			dictSource = _guiMain.getLexicon().getDictSource((String) dicts.get(d));
			if (dictSource != null) {
				_otherListModel.addElement(dictSource);
			}
		}
	}


	/**
	 *  Inicializes textual contents of GUI components from the localized
	 *  resources. Does nothing when no resources are available.
	 */
	public void updateLocaleResources() {
		LgRes lgRes = _guiMain.getLgRes();

		if (null == lgRes) {
			return;
		}

		// The Dlg id 201 identifies this dialog's string set. Shared button captions are looked up
		// without it.
		setTitle(lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_SET_ORD));
		_selectedLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_DORD_D1, LgResConsts.IDD_SET_ORD));
		_otherLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_DORD_D2, LgResConsts.IDD_SET_ORD));
		_upBtn.setText(_guiMain.getLgRes().getStringDlg(LgResConsts.IDC_BUT_UP));
		_downBtn.setText(_guiMain.getLgRes().getStringDlg(LgResConsts.IDC_BUT_DOWN));

		_okBtn.setText(_guiMain.getLgRes().getStringDlg(LgResConsts.IDOK));
		_cancelBtn.setText(_guiMain.getLgRes().getStringDlg(LgResConsts.IDCANCEL));
		_helpBtn.setText(_guiMain.getLgRes().getStringDlg(LgResConsts.IDHELP));
	}


	/**
	 *  Implementation of the interface {@function ActionListener}. Responses
	 *  the user's selection when interacting with GUI components.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// The strings are compared by reference, so a command matches only if the event carries
		// the same CMD_ constant that was given to the Button.
		if (cmd == CMD_ADD) {
			doAdd();
			return;
		} else if (cmd == CMD_REMOVE) {
			doRemove();
			return;
		} else if (cmd == CMD_DOWN) {
			doMove(1);
			return;
		} else if (cmd == CMD_UP) {
			doMove(-1);
			return;
		} else if (cmd == CMD_CANCEL) {
			doCancel();
			return;
		} else if (cmd == CMD_OK) {
			doOK();
			return;
		}
	}


	/**
	 *  Action executed when the <i>Add</i> button is pressed - the
	 *  selected lexicon is added from the list on the right (Other)
	 *  to the list on the left (Selected).
	 */
	protected void doAdd() {
		int otherIndex = _otherList.getSelectedIndex();
		if (otherIndex >= 0) {
			_selectedListModel.addElement(_otherListModel.getElementAt(otherIndex));
			_otherListModel.removeElementAt(otherIndex);
			if (_otherListModel.size() > 0) {
				// When the last item was taken, the selection steps back one place. For example,
				// with three items and index 2 taken, two remain and index 1 is selected.
				_otherList.setSelectedIndex((otherIndex == _otherListModel.size()) ? otherIndex - 1 : otherIndex);
			} else {
				_addBtn.setEnabled(false);
			}
		}

		// With the Other list empty, focus moves to Selected, whose focusGained updates the
		// buttons.
		if (_otherListModel.size() == 0) {
			_selectedList.requestFocus();
		}
	}


	/**
	 *  Action executed when the <i>Remove</i> button is pressed - the
	 *  selected lexicon is removed from the Selected list
	 *  and added to the Other one - that is on the right.
	 */
	protected void doRemove() {
		int selectedIndex = _selectedList.getSelectedIndex();
		if (selectedIndex >= 0) {
			_otherListModel.addElement(_selectedListModel.getElementAt(selectedIndex));
			_selectedListModel.removeElementAt(selectedIndex);
			if (_selectedListModel.size() > 0) {
				// When the last item was removed, the selection steps back one place. For example,
				// with three items and index 2 removed, two remain and index 1 is selected.
				_selectedList.setSelectedIndex((selectedIndex == _selectedListModel.size()) ? selectedIndex - 1 : selectedIndex);
			} else {
				_remBtn.setEnabled(false);
			}
		}

		// With the Selected list empty, focus moves to Other, whose focusGained updates the
		// buttons.
		if (_selectedListModel.size() == 0) {
			_otherList.requestFocus();
		}
	}


	/**
	 *  Action executed when the <i>Up</i> and <i>Down</i> buttons are pressed
	 *  - the lexicons are shifted as defined by the parameter.
	 *
	 *@param  move  shift direction (-1 = upwards; 1 = downwards; 0 = no apparent shift)
	 */
	protected void doMove(int move) {
		if (move == 0) {
			return;
		}
		// Both lists are checked, but focusGained clears the other list's selection, so at most
		// one of them moves.
		if (!_selectedList.isSelectionEmpty()) {
			int index = _selectedList.getSelectedIndex();
			DictionarySource dictSource = (DictionarySource) _selectedListModel.getElementAt(index);
			_selectedListModel.removeElementAt(index);
			// The item is removed before it is reinserted, so index + move counts positions in the
			// shortened list. valueChanged disables Up at the top and Down at the bottom, which
			// keeps index + move within range.
			_selectedListModel.insertElementAt(dictSource, index + move);
			_selectedList.setSelectedIndex(index + move);
			_selectedList.requestDefaultFocus();
		}

		if (!_otherList.isSelectionEmpty()) {
			int index = _otherList.getSelectedIndex();
			DictionarySource dictSource = (DictionarySource) _otherListModel.getElementAt(index);
			_otherListModel.removeElementAt(index);
			_otherListModel.insertElementAt(dictSource, index + move);
			_otherList.setSelectedIndex(index + move);
			_otherList.requestDefaultFocus();
		}
	}


	/**
	 *  Appends a new server row to the servers table.
	 */
	protected void doServerAdd() {
		_serversTableModel.addNew();
	}


	/**
	 *  Removes the selected server row from the servers table.
	 */
	protected void doServerRemove() {
		_serversTableModel.remove(_serverTable.getSelectedRow());
	}


	/**
	 *  Moves the selected server row one position up.
	 */
	protected void doServerUp() {
		int row = _serverTable.getSelectedRow();
		// Row 0 cannot move up, and -1 means no row is selected.
		if (row < 1) {
			return;
		}
		_serversTableModel.moveLow(row);
	}


	/**
	 *  Moves the selected server row one position down.
	 */
	protected void doServerDown() {
		int row = _serverTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		_serversTableModel.moveHigh(row);
	}


	/**
	 *  Actions executed when clicked the <i>OK</i> button - the GUI dialog
	 *  is closed and the settings are saved as currently set by the user.
	 */
	protected void doOK() {
		// The lists are saved as dictionary names in their current order, and the Selected order
		// becomes the new search order.
		Vector list = new Vector();

		for (int l = 0; l < _selectedList.getModel().getSize(); l++) {
			list.add(((DictionarySource) _selectedList.getModel().getElementAt(l)).getName());
		}
		if (_rev) {
			_dictSet.setSelectedDict2(list);
		} else {
			_dictSet.setSelectedDict1(list);
		}

		list = new Vector();
		for (int l = 0; l < _otherList.getModel().getSize(); l++) {
			list.add(((DictionarySource) _otherList.getModel().getElementAt(l)).getName());
		}
		if (_rev) {
			_dictSet.setOtherDict2(list);
		} else {
			_dictSet.setOtherDict1(list);
		}

		close();
	}


	/**
	 *  Actions executed when clicked the <i>Cancel</i> button - the GUI dialog
	 *  is closed.
	 */
	protected void doCancel() {
		close();
	}


	/**
	 *  Closes the GUI dialog.
	 */
	private void close() {
		// The dialog is only hidden, not disposed, so the same instance keeps its state.
		setVisible(false);
	}


	/**
	 *  Implementation of the interface {@function ListSelectionListener}.
	 *  Reacts upon selecting items from the list of lexicons.
	 */
	public void valueChanged(ListSelectionEvent e) {
		JList list = (JList) e.getSource();
		int index = list.getSelectedIndex();

		// test on the Up and Down buttons
		if (index > 0) {
			_upBtn.setEnabled(true);
		} else {
			// Focus is handed back to the list before the button is disabled, so keyboard focus
			// does not stay on a disabled button.
			if (_upBtn.hasFocus()) {
				list.requestFocus();
			}
			_upBtn.setEnabled(false);
		}

		if (index < ((DefaultListModel) list.getModel()).size() - 1) {
			_downBtn.setEnabled(true);
		} else {
			if (_downBtn.hasFocus()) {
				list.requestFocus();
			}
			_downBtn.setEnabled(false);
		}
	}


	/**
	 *  Implementation of the interface {@function FocusListener}.
	 */
	public void focusLost(FocusEvent e) {
	}


	/**
	 *  Implementation of the interface {@function FocusListener}.
	 *  Tests whether the <i>Up</i>, <i>Down</i>, <i>Add</i> and <i>Remove</i>
	 *  buttons should be enabled or disabled, and sets them accordingly.
	 */
	public void focusGained(FocusEvent e) {
		JList list = (JList) e.getSource();

		// Gaining focus with no selection selects the first item, so the buttons below always act
		// on an item when the list is not empty.
		if (list.isSelectionEmpty()) {
			list.setSelectedIndex(0);
		}

		if (list.equals(_selectedList)) {
			// Only one list may hold a selection at a time, so the other list's selection is
			// cleared here.
			_otherList.clearSelection();
			_addBtn.setEnabled(false);
			if (_selectedListModel.size() > 0) {
				_remBtn.setEnabled(true);
			}
		}

		if (list.equals(_otherList)) {
			_selectedList.clearSelection();
			if (_otherListModel.size() > 0) {
				_addBtn.setEnabled(true);
			}
			_remBtn.setEnabled(false);
		}

		// With zero or one item, nothing can be reordered.
		if (((DefaultListModel) list.getModel()).size() <= 1) {
			_upBtn.setEnabled(false);
			_downBtn.setEnabled(false);
		} else {
			if (list.getSelectedIndex() == 0) {
				_upBtn.setEnabled(false);
				_downBtn.setEnabled(true);
			} else if (list.getSelectedIndex() == ((DefaultListModel) list.getModel()).size() - 1) {
				_upBtn.setEnabled(true);
				_downBtn.setEnabled(false);
			} else {
				_upBtn.setEnabled(true);
				_downBtn.setEnabled(true);
			}
		}
	}


	//--- CLASSES ----------------------------------------------------------------

	/**
	 *  Presentational class for the cell inside the lexicon list
	 *  (shown in a {@link javax.swing.JList} component).
	 */
	static class DictSourceCellRenderer extends JLabel implements ListCellRenderer {

		DictSourceCellRenderer(DictSelection dictSelection) {
			super();
		}


		/**
		 *  Implementation of the interface {@function ListCellRenderer}.
		 */
		public Component getListCellRendererComponent(JList list,
													  Object value,
													  int index,
													  boolean isSelected,
													  boolean cellHasFocus) {
			// Every list item must be a DictionarySource, or this cast fails.
			DictionarySource dictSource = (DictionarySource) value;
			setText(dictSource.toString());
			setIcon(dictSource.getIcon());
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// Opacity is needed for the selection background to be painted.
			setOpaque(true);

			return this;
		}
	}


	static class ServersTableModel extends AbstractTableModel {
		/**
		 * These indexes select both the entry in columnNames and the vector in serversData, so
		 * they must match the order of the names.
		 */
		public static final int NAME_COL = 0;
		public static final int HOST_COL = 1;
		public static final int PORT_COL = 2;
		public static final int PROTOCOL_COL = 3;
		public static final int ENABLED_COL = 4;

		private final DictSelection dictSelection;
		private String[] columnNames;
		private Vector[] serversData;

		public ServersTableModel(DictSelection dictSelection, Vector servers) {
			this.dictSelection = dictSelection;
			columnNames = new String[]{
					"Name",
					"Host",
					"Port",
					"Protocol",
					"Enabled"
			};
			// The columns stay null until setServersData runs, and addNew, remove, moveLow and
			// moveHigh then dereference them.
			serversData = new Vector[]{null, null, null, null, null};

			if (servers != null) {
				setServersData(servers);
			}
		}

		protected void setServersData(Vector servers) {
			serversData[NAME_COL] = new Vector();
			serversData[HOST_COL] = new Vector();
			serversData[PORT_COL] = new Vector();
			serversData[PROTOCOL_COL] = new Vector();
			serversData[ENABLED_COL] = new Vector();

			for (int s = 0; s < servers.size(); s++) {
				try {
					// A row always adds protocol, host and port, and name and enabled from the
					// query or in their place. All five column vectors must stay the same length
					// because getRowCount reads only the name column and every row index is
					// applied to each column.
					URL serverURL = new URL((String) servers.get(s));
					String query = serverURL.getQuery();
					// getQuery returns null when the URL has no query part, which reads as an empty
					// query.
					StringTokenizer queryTokens = new StringTokenizer(query == null ? "" : query, "&");

					serversData[PROTOCOL_COL].add(serverURL.getProtocol());
					serversData[HOST_COL].add(serverURL.getHost());
					// getPort returns -1 when the URL names no port, and that -1 is stored as the
					// port.
					serversData[PORT_COL].add(new Integer(serverURL.getPort()));
					String token;
					while (queryTokens.hasMoreTokens()) {
						token = queryTokens.nextToken();
						if (token.startsWith("enabled")) {
							// Skips the "enabled=" prefix, so "enabled=true" yields "true".
							// Boolean's string constructor yields false for any text other than
							// "true", ignoring case.
							serversData[ENABLED_COL].add(new Boolean(token.substring(8)));
						}
						if (token.startsWith("name")) {
							// Skips the "name=" prefix, so "name=Main" yields "Main".
							serversData[NAME_COL].add(token.substring(5));
						}
					}
					// A query without a name or enabled token gives the host as name and enabled,
					// so every column keeps one value per row.
					if (serversData[NAME_COL].size() < serversData[HOST_COL].size())
						serversData[NAME_COL].add(serverURL.getHost());
					if (serversData[ENABLED_COL].size() < serversData[HOST_COL].size())
						serversData[ENABLED_COL].add(Boolean.TRUE);
				}
				catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
			}
		}

		protected Vector getServersData() {
			Vector data = null;

			// test whether there is at least one server
			if (serversData[NAME_COL] == null || serversData[NAME_COL].size() == 0) {
				return null;
			} else {
				data = new Vector();
			}
			String stringURL = null;
			for (int s = 0; s < serversData[NAME_COL].size(); s++) {
				try {
					stringURL =
							(String) serversData[PROTOCOL_COL].get(s) +
									"://" +
									(String) serversData[HOST_COL].get(s) +
									":" +
									serversData[PORT_COL].get(s) +
									"/?name=" +
									serversData[NAME_COL].get(s) +
									"&enabled=" +
									serversData[ENABLED_COL].get(s);

					URL serverURL = new URL(stringURL);
					if (serverURL != null) {
						System.out.println("ServerURL: " + serverURL);
						data.add(serverURL.toExternalForm());
					}
				}
				catch (MalformedURLException ex) {
					System.err.println("Malformed URL: " + stringURL);
				}
			}
			return data;
		}

		public void addNew() {
			serversData[NAME_COL].add("New Server");
			serversData[HOST_COL].add("localhost");
			// New rows start enabled, pointing at port 4444 on the local host.
			serversData[PORT_COL].add(new Integer(4444));
			serversData[PROTOCOL_COL].add("ldict");
			serversData[ENABLED_COL].add(new Boolean(true));
			fireTableDataChanged();
		}

		public void remove(int row) {
			// An index of -1, which getSelectedRow returns when nothing is selected, is ignored
			// here.
			if (row < 0 || row >= serversData[NAME_COL].size()) {
				return;
			}

			serversData[NAME_COL].removeElementAt(row);
			serversData[HOST_COL].removeElementAt(row);
			serversData[PORT_COL].removeElementAt(row);
			serversData[PROTOCOL_COL].removeElementAt(row);
			serversData[ENABLED_COL].removeElementAt(row);
			fireTableDataChanged();
		}

		/**
		 * Moves a row one place toward index 0. Row 0 and out-of-range rows are ignored.
		 */
		public void moveLow(int row) {
			if (row < 1 || row >= serversData[NAME_COL].size()) {
				return;
			}

			// Each column is moved in the same way so the row stays aligned across all five
			// vectors.
			Object value = serversData[NAME_COL].get(row);
			serversData[NAME_COL].removeElementAt(row);
			serversData[NAME_COL].insertElementAt(value, row - 1);

			value = serversData[HOST_COL].get(row);
			serversData[HOST_COL].removeElementAt(row);
			serversData[HOST_COL].insertElementAt(value, row - 1);

			value = serversData[PORT_COL].get(row);
			serversData[PORT_COL].removeElementAt(row);
			serversData[PORT_COL].insertElementAt(value, row - 1);

			value = serversData[PROTOCOL_COL].get(row);
			serversData[PROTOCOL_COL].removeElementAt(row);
			serversData[PROTOCOL_COL].insertElementAt(value, row - 1);

			value = serversData[ENABLED_COL].get(row);
			serversData[ENABLED_COL].removeElementAt(row);
			serversData[ENABLED_COL].insertElementAt(value, row - 1);

			fireTableDataChanged();
		}

		/**
		 * Moves a row one place toward the end. The last row and out-of-range rows are ignored.
		 */
		public void moveHigh(int row) {
			if (row < 0 || row >= serversData[NAME_COL].size() - 1) {
				return;
			}

			Object value = serversData[NAME_COL].get(row);
			serversData[NAME_COL].removeElementAt(row);
			serversData[NAME_COL].insertElementAt(value, row + 1);

			value = serversData[HOST_COL].get(row);
			serversData[HOST_COL].removeElementAt(row);
			serversData[HOST_COL].insertElementAt(value, row + 1);

			value = serversData[PORT_COL].get(row);
			serversData[PORT_COL].removeElementAt(row);
			serversData[PORT_COL].insertElementAt(value, row + 1);

			value = serversData[PROTOCOL_COL].get(row);
			serversData[PROTOCOL_COL].removeElementAt(row);
			serversData[PROTOCOL_COL].insertElementAt(value, row + 1);

			value = serversData[ENABLED_COL].get(row);
			serversData[ENABLED_COL].removeElementAt(row);
			serversData[ENABLED_COL].insertElementAt(value, row + 1);

			fireTableDataChanged();
		}

		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public int getColumnCount() {
			return 5;
		}


		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public int getRowCount() {
			if (serversData[NAME_COL] != null) {
				return serversData[NAME_COL].size();
			} else {
				return 0;
			}
		}

		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public String getColumnName(int col) {
			return columnNames[col];
		}


		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public Object getValueAt(int row, int col) {
			// An unset column or a row past its end reads as "nothing" instead of throwing.
			if (serversData[col] != null && row < serversData[col].size()) {
				return serversData[col].get(row);
			} else {
				return "nothing";
			}
		}

		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public Class getColumnClass(int col) {
			// The class comes from row 0. With no rows, getValueAt returns the string "nothing",
			// so every column reports String.
			return getValueAt(0, col).getClass();
		}

		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public boolean isCellEditable(int row, int col) {
			return true;
		}

		/**
		 * Implementation of the interface {@function TableModel}.
		 */
		public void setValueAt(Object value, int row, int col) {
			// Writes outside the existing rows are dropped, so the table never grows through
			// editing.
			if (serversData[col] != null && row < serversData[col].size()) {
				serversData[col].set(row, value);
			}
		}
	}
}
