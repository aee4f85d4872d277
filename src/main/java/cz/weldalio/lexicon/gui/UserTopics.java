/*
 * A modal dialog for editing one user list of the dictionary. The list is chosen by _type, which
 * is topics by default; the protected constructor selects another list. Adds, renames, removals
 * and description edits are kept on UserTopic objects as status flags. Nothing reaches the
 * Dictionary until doOK, which writes each flagged topic and then calls usrUpdate once.
 * Descriptions are read from the dictionary the first time a row is selected. Edits in the text
 * area go into the selected topic when the area loses focus or the selection moves, and Cancel
 * asks before dropping any pending change.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.swing.EditableList;
import cz.weldalio.swing.EditableListItem;
import cz.weldalio.swing.EditableListListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserTopics extends JDialog
								implements EditableListListener,
								ActionListener,
								ListSelectionListener,
								FocusListener {
	private static final String	CMD_NEW			=	"New",
								CMD_OK			=	"OK",
								CMD_RENAME		=	"Rename",
								CMD_HELP		=	"Help",
								CMD_REMOVE		=	"Remove",
								CMD_CANCEL		=	"Cancel";

	/**
	 * Every topic loaded or created here, including removed ones kept with DELETED status until
	 * doOK; _themList shows only the topics not removed, so the two can differ in length.
	 */
	private Vector				_topics;
	private EditableList		_themList;
	private JTextArea			_themsArea;
	private JScrollPane			_scrollPanelDown;
	private Button				_btnNew,
								_btnOK,
								_btnRename,
								_btnHelp,
								_btnRemove,
								_btnCancel;
	/**
	 * Topic whose description the text area shows and receives in focusLost; null while no row is
	 * selected.
	 */
	private UserTopic			_selectedUserTopic	=	null;
	/**
	 * Set by any new, rename, remove or in-place edit action, and read only by doCancel to decide
	 * whether to ask about saving.
	 */
	private boolean				_modified;
	private Main				_guiMain;
	private Dictionary			_dictionary;


	/** the user list edited, its title dialog, its new item's name and its help id */
	private int					_type		=	Constants.USER_TOPICS,
								_titleDlg	=	LgResConsts.IDD_USR_RELS,
								_newName	=	LgResConsts.IDS_NEWTOP;
	private String				_helpId		=	"HIDD_USR_RELS";

	// konstruktor
	public UserTopics(Main guiMain, Dictionary dictionary) {
		this(guiMain, dictionary, Constants.USER_TOPICS, LgResConsts.IDD_USR_RELS, LgResConsts.IDS_NEWTOP, "HIDD_USR_RELS");
	}

	protected UserTopics(Main guiMain, Dictionary dictionary, int type, int titleDlg, int newName, String helpId) {
		_guiMain = guiMain;
		_dictionary = dictionary;
		_type = type;
		_titleDlg = titleDlg;
		_newName = newName;
		_helpId = helpId;
		// Being modal, the caller's setVisible(true) blocks until OK or Cancel hides the dialog.
		setModal(true);
		// guiInit must run before loadTopics, which fills the _themList created there; _modified
		// is reset last so the initial load counts as no change.
		guiInit();
		loadTopics();
		_modified = false;
	}


	// vytvoreni komponent
	protected void guiInit() {
		// napoveda - F1
		_guiMain.enableHelpKey(getRootPane(), _helpId);
		// okno
		BorderLayout	borderLayout = new BorderLayout();
		getContentPane().setLayout(borderLayout);
		// datovy panel
		BorderLayout	borderLayout2 = new BorderLayout();
		borderLayout2.setVgap(10);
		borderLayout2.setHgap(10);
		JPanel	leftPanel = new JPanel(borderLayout2);
		leftPanel.setBorder (new EmptyBorder(10, 10, 10, 10));
		// oblast seznamu
		_themList = new EditableList(this);
		_themList.setBackground(Color.white);
		_themList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel	rowSM = _themList.getSelectionModel();
		rowSM.addListSelectionListener(this);
		JScrollPane	scrollPanelUp = new JScrollPane(_themList);
		scrollPanelUp.setPreferredSize(new Dimension(100, 100));
		scrollPanelUp.getViewport().setBackground(Color.white);
		// oblast popisu
		_themsArea = new JTextArea();
		// Stays disabled until valueChanged finds a selected row, so no text can be typed while no
		// topic exists to receive it.
		_themsArea.setEnabled(false);
		_themsArea.addFocusListener(this);
		_scrollPanelDown = new JScrollPane(_themsArea);
		_scrollPanelDown.setPreferredSize(new Dimension (200, 200));
		leftPanel.add(scrollPanelUp, BorderLayout.NORTH);
		leftPanel.add(_scrollPanelDown, BorderLayout.CENTER);
		// boxsloupec
		GridLayout		gridLayout = new GridLayout(0, 1, 10, 10);
		JPanel			btnPanel = new JPanel(gridLayout);
		// tlacitka
		_btnOK = new Button(CMD_OK, CMD_OK, this, 80, 25);
		_btnNew = new Button(CMD_NEW, CMD_NEW, this, 80, 25);
		_btnRename = new Button(CMD_RENAME, CMD_RENAME, this, 80, 25);
		_btnRemove = new Button(CMD_REMOVE, CMD_REMOVE, this, 80, 25);
		_btnHelp = new Button(CMD_HELP, CMD_HELP, this, 80, 25);
		_btnCancel = new Button(CMD_CANCEL, CMD_CANCEL, this, 80, 25);
		btnPanel.add(_btnOK);
		btnPanel.add(_btnNew);
		btnPanel.add(_btnRename);
		btnPanel.add(_btnRemove);
		btnPanel.add(_btnCancel);
		JPanel	rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder (new EmptyBorder(10, 0, 10, 10));
		rightPanel.add(btnPanel, BorderLayout.NORTH);
		getContentPane().add(leftPanel, BorderLayout.CENTER);
		getContentPane().add(rightPanel, BorderLayout.EAST);
		// Runs before pack so the dialog is sized for the localized title and button texts.
		updateLocaleResources();
		pack();
	}


	// naplneni ze slovniku
	protected void loadTopics() {
		_topics = new Vector<UserTopic>();
		// The buffer and the limit passed to getUsrList are both MAX_USER_WORD, so the dictionary
		// cannot write past the array.
		int[]			indx = new int[Constants.MAX_USER_WORD];
		// typ uzivatelskeho seznamu: 2
		int				nUserTopics = _dictionary.getUsrList(
															_type,
															indx,
															Constants.MAX_USER_WORD);
		// Each topic starts NOT_LOADED with only its key; its description is read from the
		// dictionary the first time its row is selected.
		for (int i = 0; i < nUserTopics; ++i) {
			String	key = _dictionary.getUsrKey(indx[i]);
			UserTopic	userTopic = new UserTopic(indx[i],
				key,UserTopic.NOT_LOADED);
			_topics.add(userTopic);
			_themList.addItem(userTopic);
		}
		_themList.updateList();
		// Selecting the first row fires valueChanged, which loads and shows its description; with
		// an empty list the text area stays disabled.
		if (nUserTopics > 0)
			_themList.setRowSelectionInterval(0, 0);
	}


	//--- rozhrani EditableListListener
	// konec editace
	public void editingEnded(String value) {
		_modified = true;
	}


	//--- rozhrani ActionListener
	// zpracovani commandu
	public void actionPerformed(ActionEvent e) {
		String	cmd = e.getActionCommand();
		// -1 when no row is selected; doRename and doRemove then do nothing.
		int		index = _themList.getSelectedRow();
		if (cmd == CMD_NEW)
			doNew();
		else if (cmd == CMD_RENAME)
			doRename(index);
		else if (cmd == CMD_REMOVE)
			doRemove(index);
		else if (cmd == CMD_OK) 
			doOK();
		else if (cmd == CMD_CANCEL)
			doCancel();
	}


	// pridani noveho prvku
	protected void doNew() {
		String	newTopic;
		LgRes	lgRes = _guiMain.getLgRes();
		// lokalizovatelne retezce
		newTopic = "Nov\u00c8 t\u00c8ma";
		_modified = true;
		if (lgRes != null) {
			newTopic = lgRes.getString(_newName);
		}
		// Index 0 means the topic has no dictionary entry yet; its NEW status makes doOK add it
		// with usrAdd rather than change an index.
		UserTopic usrTopic = new UserTopic(0, newTopic, UserTopic.NEW);
		_topics.add(usrTopic);
		_themList.addItem(usrTopic);
		// The new item was appended, so it is the last row: with three topics listed it gets index
		// 3, which is then selected and opened for in-place editing.
		int index = _themList.getNumberOfItems() - 1;
		_themList.updateList();
		_themList.setRowSelectionInterval(index, index);
		doRename(index);
	}

	
	// editace
	protected void doRename(int index) {
		if (index >= 0) {
			_modified = true;
			_themList.editCellAt(index, 0);
		}
	}
	

	// smazani
	protected void doRemove(int index) {
		if (index >= 0) {
			_modified = true;
			UserTopic item = (UserTopic) _themList.itemAt(index);
			// A NEW topic never reached the dictionary, so it is dropped from _topics outright;
			// any other topic is kept with DELETED status so that doOK calls usrDelete on its
			// index.
			switch (item.getStatus()) {
				case UserTopic.NEW:
					_topics.removeElement(item);
					break;
				default:
					item.setStatus(UserTopic.DELETED);
			}
			_themList.removeItem(index);
			_themList.updateList();
			_themsArea.setText("");
		}
	}
	

	// OK
	protected void doOK() {
		if (_topics != null) {
			UserTopic usrTopic;
			Iterator iter = _topics.iterator();
			while (iter.hasNext()) {
				usrTopic = (UserTopic) iter.next();
				if (usrTopic != null) {
					// NOT_LOADED and NOT_CHANGED topics match no case and are not written.
					switch (usrTopic.getStatus()) {
						case UserTopic.NEW:
							_dictionary.usrAdd(
								_type,
								usrTopic.getValue(),
								usrTopic.getDescription()
							);
							break;
						case UserTopic.CHANGED:
							_dictionary.usrChange(
								usrTopic.getIndex(),
								usrTopic.getValue(),
								usrTopic.getDescription()
							);
							break;
						case UserTopic.DELETED:
							_dictionary.usrDelete(usrTopic.getIndex());
							break;
					}
				}
			}
			// usrUpdate runs once, after every add, change and delete of the list.
			_dictionary.usrUpdate(_type);
		}
		setVisible(false);
		dispose();
	}
	

	// Cancel
	protected void doCancel() {
		if (_modified) {
			// lokalizovatelne retezce
			String	warnQuit = "Maj\u00cc se proveden\u00c8 zm\u00cfny ulo\u00fbit?";
			String	warnTit = "Pozor";
			String	yes = "Ano";
			String	no = "Ne";
			String	cancel = "Storno";
			LgRes	lgRes = _guiMain.getLgRes();
			// lokalizovat
			if (lgRes != null) {
				warnQuit = lgRes.getString(LgResConsts.IDS_WARN_QUIT);
				warnTit = lgRes.getString(LgResConsts.IDS_WARN_TIT);
				yes = lgRes.getStringDlg(LgResConsts.IDOK);
				no = lgRes.getStringDlg(LgResConsts.IDNO);
				cancel = lgRes.getStringDlg(LgResConsts.IDCANCEL);
			}
			int n = JOptionPane.showOptionDialog(
							this,
							warnQuit,
							warnTit, 
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							new Object[] {yes, no, cancel},
							yes);
			// YES saves through doOK, NO hides without writing, and Cancel or closing the option
			// dialog (CLOSED_OPTION) reaches default and returns, leaving this dialog open with
			// its changes.
			switch (n) {
				case JOptionPane.YES_OPTION:
					doOK();
					break;
				case JOptionPane.NO_OPTION:
					break;
				default:
					return;
			}
			setVisible(false);
		} else {
			setVisible(false);
		}
	}



	//--- rozhrani ListSelectionListener
	public void valueChanged (ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		// The selection can change before the text area loses focus, so an edit of the topic
		// shown so far is kept here.
		focusLost(null);
		// The focusLost call above has to come before _selectedUserTopic is reassigned below;
		// otherwise the old text would be written into the newly selected topic.
		int index = _themList.getSelectedRow();
		if (index >= 0) {
			_selectedUserTopic = (UserTopic) _themList.itemAt(index);
			// Only a NOT_LOADED topic reads its description from the dictionary, and
			// setDescription then moves it to NOT_CHANGED, so later selections reuse the stored
			// text; a zero index has no entry to read.
			if (_selectedUserTopic != null &&
				_selectedUserTopic.getStatus() == UserTopic.NOT_LOADED)
			{
				int wordIndx = _selectedUserTopic.getIndex(); 
				if (wordIndx != 0) {
					String value = _dictionary.getUsrValue(wordIndx);
					_selectedUserTopic.setDescription(value);
				}
			}
			_themsArea.setEnabled(true);
			if (_selectedUserTopic != null) {
				_themsArea.setText(_selectedUserTopic.getDescription());
				// Puts the caret at the start so a long description is shown from its top.
				_themsArea.setCaretPosition (0);
			}
		} else {
			_selectedUserTopic = null;
			_themsArea.setEnabled(false);
		}
	}


	//--- rozhrani FocusListener
	// opusteni
	public void focusLost(FocusEvent e) {
		// The text area has no document listener, so an edit reaches the topic only when focus
		// leaves the area or another topic is selected; an unchanged text leaves the topic as it is.
		if (_selectedUserTopic != null && !_themsArea.getText().equals(_selectedUserTopic.getDescription())) {
			_selectedUserTopic.setDescription(_themsArea.getText());
		}
	}
	// vstup
	public void focusGained(FocusEvent e) {
	}


	// nalokalizuj
	public void updateLocaleResources() {
		// Without LgRes the title stays unset and the buttons keep the texts they were built with.
		LgRes	lgRes = _guiMain.getLgRes();
		if (lgRes == null) {
			return;
		}
		setTitle(lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, _titleDlg));
		_btnOK.setText(lgRes.getStringDlg(LgResConsts.IDOK));
		_btnNew.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_NEW));
		_btnRename.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_REN));
		_btnRemove.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_DEL));
		_btnHelp.setText(lgRes.getStringDlg(LgResConsts.IDHELP));
		_btnCancel.setText(lgRes.getStringDlg(LgResConsts.IDCANCEL));
	}
	


	//--- struktura uzivatelskeho topicu
	public class UserTopic implements EditableListItem {
		// stavy polozky
		public static final int
						NEW				=	1,
						NOT_LOADED		=	2,
						NOT_CHANGED		=	3,
						CHANGED			=	4,
						DELETED			=	5;
		/**
		 * Dictionary index of the entry; 0 for a topic created by doNew.
		 */
		private int				_index;
		private String			_topic;
		private String			_description;
		/**
		 * One of the five status constants; doOK uses it to choose between add, change, delete and
		 * no write.
		 */
		private int				_status;


		// konstruktor
		public UserTopic(int index, String topic, int status) {
			_index = index;
			_status = status;
			_topic = topic;
		}


		// index v databazi
		public int getIndex() {
			return _index;
		}


		// stav
		public void setStatus(int status) {
			_status = status;
		}

		public int getStatus() {
			return _status;
		}


		// popis
		public String getDescription() {
			return _description;
		}

		public void setDescription(String description) {
			_description = description;
			// NEW stays NEW so the topic is still added. NOT_LOADED becomes NOT_CHANGED, since
			// this is the first load from the dictionary. Any other status becomes CHANGED: a
			// loaded topic whose text is then edited goes from NOT_CHANGED to CHANGED and is
			// written by usrChange.
			switch (_status) {
				case NEW:
					break;
				case NOT_LOADED:
					_status = NOT_CHANGED;
					break;
				default:
					_status = CHANGED;
			}
		}


		// hodnota
		public String getValue() {
			return _topic;
		}

		public void setValue(String value) {
			_topic = value;
			// A rename turns any status but NEW into CHANGED; a NEW topic stays NEW so doOK still
			// adds it.
			switch (_status) {
				case NEW:
					break;
				default:
					_status = CHANGED;
			}
		}

	}
	
}
