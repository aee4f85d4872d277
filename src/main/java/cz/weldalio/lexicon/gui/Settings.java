/*
 * Edits the dictionary sets in a modal dialog that works on a copy of the program's
 * DictionaryCollection, so no change is visible until OK. The EditableList mirrors the copy item
 * by item: each add, remove or move is applied to both at the same index, and updateList then
 * redraws the list. Selecting a row shows that set's two languages in the combo boxes, and
 * changing a combo writes both languages back to the set and refreshes its engine configuration.
 * OK installs the copy in the Lexicon, makes the selected row the active set and rebuilds the
 * menu; Cancel discards the copy.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.app.DictionaryCollection;
import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.swing.EditableList;
import cz.weldalio.swing.EditableListListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dictionary sets: new, rename, delete, up, down; each set's languages and its dictionaries for
 * both directions. The sets are edited on a copy of the collection, which replaces it on OK.
 */
public class Settings extends JDialog
						implements EditableListListener, ActionListener, ListSelectionListener {

	/**
	 * Each constant is both a button's action command and the string actionPerformed compares
	 * against. CMD_LANG is shared by both language combos, so one handler serves either of them.
	 */
	private static final String	CMD_NEW = "New", CMD_RENAME = "Rename", CMD_DELETE = "Delete",
								CMD_UP = "Up", CMD_DOWN = "Down", CMD_DICTS1 = "Dicts1",
								CMD_DICTS2 = "Dicts2", CMD_LANG = "Lang", CMD_OK = "OK",
								CMD_CANCEL = "Cancel";

	private Main				_guiMain;
	private Lexicon				_lexicon;
	private DictionaryCollection	_sets;
	private EditableList		_setList;
	private JComboBox			_lang1, _lang2;
	private Button				_btnNew, _btnRename, _btnDelete, _btnUp, _btnDown,
								_btnDicts1, _btnDicts2, _btnOK, _btnCancel;
	private JLabel				_lang1Label, _lang2Label;
	/**
	 * True only while showSet is filling the combos from a set. doLanguages checks it, so that
	 * filling the combos is not written back to the set as a user edit.
	 */
	private boolean				_loading;


	public Settings(Main guiMain) {
		super(guiMain.getLexicon(), true);
		_guiMain = guiMain;
		_lexicon = guiMain.getLexicon();
		// All edits go to this copy. The program's collection stays as it was until doOK hands the
		// copy over.
		_sets = _lexicon.getDictionaryCollection().createCopy();
		guiInit();
		for (int i = 0; i < _sets.size(); i++)
			_setList.addItem(_sets.getSet(i));
		_setList.updateList();
		// Items were added in collection order, so row i is set i. The stored selection is
		// restored only when it is a valid index.
		int selected = _sets.getSelectedSetIndex();
		if (selected >= 0 && selected < _sets.size())
			_setList.setRowSelectionInterval(selected, selected);
		// Covers the case where no row was selected, so no selection event fired; showSet then
		// passes null to both combos and leaves them empty.
		showSet();
		updateLocaleResources();
		pack();
	}


	private void guiInit() {
		_guiMain.enableHelpKey(getRootPane(), "HIDD_SET_DEF");
		getContentPane().setLayout(new BorderLayout(10, 10));

		_setList = new EditableList(this);
		_setList.setBackground(Color.white);
		_setList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_setList.getSelectionModel().addListSelectionListener(this);
		JScrollPane scrollPane = new JScrollPane(_setList);
		scrollPane.setPreferredSize(new Dimension(180, 160));
		scrollPane.getViewport().setBackground(Color.white);

		JPanel setButtons = new JPanel(new GridLayout(0, 1, 5, 5));
		_btnNew = new Button(CMD_NEW, CMD_NEW, this, 80, 25);
		_btnRename = new Button(CMD_RENAME, CMD_RENAME, this, 80, 25);
		_btnDelete = new Button(CMD_DELETE, CMD_DELETE, this, 80, 25);
		_btnUp = new Button(CMD_UP, CMD_UP, this, 80, 25);
		_btnDown = new Button(CMD_DOWN, CMD_DOWN, this, 80, 25);
		setButtons.add(_btnNew);
		setButtons.add(_btnRename);
		setButtons.add(_btnDelete);
		setButtons.add(_btnUp);
		setButtons.add(_btnDown);

		Vector langs = _lexicon.getLangs();
		_lang1 = new JComboBox(langs);
		// _lang2 gets its own copy of the Vector, so the two combo models do not share one backing
		// list.
		_lang2 = new JComboBox(new Vector(langs));
		// Combo action events fire on every selection change, including the ones showSet makes,
		// which is why _loading exists.
		_lang1.setActionCommand(CMD_LANG);
		_lang2.setActionCommand(CMD_LANG);
		_lang1.addActionListener(this);
		_lang2.addActionListener(this);
		_lang1Label = new JLabel();
		_lang2Label = new JLabel();
		_btnDicts1 = new Button(CMD_DICTS1, CMD_DICTS1, this, 80, 25);
		_btnDicts2 = new Button(CMD_DICTS2, CMD_DICTS2, this, 80, 25);
		JPanel setPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		setPanel.add(_lang1Label);
		setPanel.add(_lang1);
		setPanel.add(_lang2Label);
		setPanel.add(_lang2);
		setPanel.add(_btnDicts1);
		setPanel.add(_btnDicts2);

		JPanel center = new JPanel(new BorderLayout(10, 10));
		center.setBorder(new EmptyBorder(10, 10, 0, 10));
		center.add(scrollPane, BorderLayout.CENTER);
		center.add(setButtons, BorderLayout.EAST);
		JPanel right = new JPanel(new BorderLayout());
		right.setBorder(new EmptyBorder(10, 0, 0, 10));
		right.add(setPanel, BorderLayout.NORTH);

		JPanel bottom = new JPanel(new GridLayout(1, 0, 10, 10));
		bottom.setBorder(new EmptyBorder(0, 10, 10, 10));
		_btnOK = new Button(CMD_OK, CMD_OK, this, 80, 25);
		_btnCancel = new Button(CMD_CANCEL, CMD_CANCEL, this, 80, 25);
		bottom.add(_btnOK);
		bottom.add(_btnCancel);

		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(right, BorderLayout.EAST);
		getContentPane().add(bottom, BorderLayout.SOUTH);
	}


	public void updateLocaleResources() {
		LgRes lgRes = _guiMain.getLgRes();
		setTitle(lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_SET_DEF));
		_btnNew.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_NEW));
		_btnRename.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_REN));
		_btnDelete.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_DEL));
		_btnUp.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_UP));
		_btnDown.setText(lgRes.getStringDlg(LgResConsts.IDC_BUT_DOWN));
		_btnDicts1.setText(lgRes.getStringDlg(LgResConsts.IDC_DSET_D1, LgResConsts.IDD_SET_DEF));
		_btnDicts2.setText(lgRes.getStringDlg(LgResConsts.IDC_DSET_D2, LgResConsts.IDD_SET_DEF));
		_lang1Label.setText(lgRes.getStringDlg(LgResConsts.IDC_DSET_L1, LgResConsts.IDD_SET_DEF));
		_lang2Label.setText(lgRes.getStringDlg(LgResConsts.IDC_DSET_L2, LgResConsts.IDD_SET_DEF));
		_btnOK.setText(lgRes.getStringDlg(LgResConsts.IDOK));
		_btnCancel.setText(lgRes.getStringDlg(LgResConsts.IDCANCEL));
	}


	/** the set selected in the list, or null */
	DictionarySet selectedSet() {
		// The row is used directly as the set index, which is valid because the list and _sets are
		// kept in the same order.
		int row = _setList.getSelectedRow();
		return row >= 0 ? _sets.getSet(row) : null;
	}


	/** shows the languages of the selected set */
	private void showSet() {
		DictionarySet set = selectedSet();
		// The flag covers both setSelectedItem calls. Without it, the first call would reach
		// doLanguages and write the new source together with the previous set's target into this
		// set before the second combo is updated.
		_loading = true;
		_lang1.setSelectedItem(set == null ? null : set.getSource());
		_lang2.setSelectedItem(set == null ? null : set.getTarget());
		_loading = false;
	}


	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		int row = _setList.getSelectedRow();
		// Each command checks the row it needs. Up needs a row above (row > 0) and Down needs a
		// row below (row < size - 1); with 3 sets and row 2 selected, Down does nothing.
		if (cmd.equals(CMD_NEW))
			doNew();
		else if (cmd.equals(CMD_RENAME) && row >= 0)
			_setList.editCellAt(row, 0);
		else if (cmd.equals(CMD_DELETE) && row >= 0)
			doDelete(row);
		else if (cmd.equals(CMD_UP) && row > 0)
			doMove(row, row - 1);
		else if (cmd.equals(CMD_DOWN) && row >= 0 && row < _sets.size() - 1)
			doMove(row, row + 1);
		else if (cmd.equals(CMD_LANG))
			doLanguages();
		else if (cmd.equals(CMD_DICTS1) || cmd.equals(CMD_DICTS2))
			doDictionaries(cmd.equals(CMD_DICTS2));
		else if (cmd.equals(CMD_OK))
			doOK();
		else if (cmd.equals(CMD_CANCEL))
			dispose();
	}


	void doNew() {
		DictionarySet set = new DictionarySet(_guiMain.getLgRes().getString(LgResConsts.IDS_NEWSET));
		set.setSource((String) _lang1.getItemAt(0));
		// The target defaults to the second language, or to the first when the list has only one:
		// with one item, min(1, 0) gives index 0.
		set.setTarget((String) _lang2.getItemAt(Math.min(1, _lang2.getItemCount() - 1)));
		_lexicon.updateDsetConf(set);
		_sets.addSet(set);
		_setList.addItem(set);
		_setList.updateList();
		// The new set is last in both lists. Selecting it and starting a cell edit lets the user
		// type its name straight away.
		int row = _sets.size() - 1;
		_setList.setRowSelectionInterval(row, row);
		_setList.editCellAt(row, 0);
	}


	void doDelete(int row) {
		// The set is removed from the copy and from the list at the same index, keeping them
		// aligned. The selection then moves to the row that took the deleted one's place, or to
		// the new last row: deleting row 4 of 5 selects row 3.
		_sets.removeSet(row);
		_setList.removeItem(row);
		_setList.updateList();
		if (_sets.size() > 0) {
			row = Math.min(row, _sets.size() - 1);
			_setList.setRowSelectionInterval(row, row);
		}
	}


	void doMove(int from, int to) {
		// Both lists are rebuilt from a snapshot in which the set is lifted out at from and
		// inserted at to. For example, sets A, B, C with from 2 and to 1 become A, C, B.
		Vector sets = new Vector();
		for (int i = 0; i < _sets.size(); i++)
			sets.add(_sets.getSet(i));
		sets.add(to, sets.remove(from));
		_sets.removeAllSet();
		// There is no increment here: each removal of item 0 lowers the count, so the loop ends
		// when the list is empty.
		for (int i = 0; i < _setList.getNumberOfItems(); )
			_setList.removeItem(0);
		for (int i = 0; i < sets.size(); i++) {
			_sets.addSet((DictionarySet) sets.get(i));
			_setList.addItem(sets.get(i));
		}
		_setList.updateList();
		// Selecting the moved set fires a selection event, so showSet shows its languages.
		_setList.setRowSelectionInterval(to, to);
	}


	/** new languages for the selected set, and the engine's dictionaries for them */
	private void doLanguages() {
		DictionarySet set = selectedSet();
		// When _loading is true, the combos are being filled by showSet rather than changed by the
		// user.
		if (set == null || _loading)
			return;
		// Both languages are written together, from whatever the two combos show now.
		set.setSource((String) _lang1.getSelectedItem());
		set.setTarget((String) _lang2.getSelectedItem());
		_lexicon.updateDsetConf(set);
	}


	void doDictionaries(boolean reverse) {
		DictionarySet set = selectedSet();
		if (set == null)
			return;
		// Dicts2 opens the reverse direction: the target language is passed first, the source
		// second, and the flag is true.
		DictSelection selection = reverse
				? new DictSelection(_guiMain, set, set.getTarget(), set.getSource(), true)
				: new DictSelection(_guiMain, set, set.getSource(), set.getTarget(), false);
		selection.setLocationRelativeTo(this);
		selection.setVisible(true);
	}


	/** the edited sets replace the program's, and the selected one becomes active */
	void doOK() {
		// A name still being typed in the cell editor is committed before the copy is installed.
		if (_setList.isEditing())
			_setList.getCellEditor().stopCellEditing();
		// With no selection the row is -1, which becomes 0, so the first set becomes active.
		int row = Math.max(_setList.getSelectedRow(), 0);
		// The copy is installed before its selection is set, so setSelectedSet acts on the
		// collection the program now uses.
		_lexicon.setDictionaryCollection(_sets);
		_sets.setSelectedSet(row);
		_guiMain.updateMenu();
		dispose();
	}


	/** a renamed set keeps its new name in the copy until OK */
	public void editingEnded(String value) {
	}


	public void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events of a drag, so the combos update once, for the final
		// selection.
		if (!e.getValueIsAdjusting())
			showSet();
	}
}
