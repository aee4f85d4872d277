/*
 * Modal dialog that takes a word to look up and four search option flags, then stores the flags
 * and starts the search. The constructor builds the layout, fills the editable combo box from the
 * search toolbar's history, and ticks the checkboxes from the bit mask kept in the configuration
 * under OPT_FIND_PROP. OK, from the button or the Enter key, packs the checkboxes back into a
 * mask, gives it to the configuration and the lexicon, hides the dialog and passes a non-blank
 * word to the main window's findWord. Cancel and Escape only hide the dialog, which leaves its
 * fields as they were.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

//------------------------------------------------------------------------------
public class Find extends JDialog
implements ActionListener, Constants
//------------------------------------------------------------------------------
{
//******************************************************************************
	private static final String	CMD_OK = "OK";
	private static final String	CMD_CANCEL = "Cancel";
	private static final String	CMD_HELP = "Help";
//******************************************************************************
	private Main _guiMain;
	private Button _okBtn;
	private Button _cancelBtn;
	private Button _helpBtn;
	/**
	 * Editable combo whose drop-down shows the search history; the text typed or picked here is
	 * the word doOK searches for.
	 */
	private JComboBox _searchField;
	/**
	 * Each of the four checkboxes stands for one DB_OPT bit: setOptions reads them from the stored
	 * mask and doOK writes them back.
	 */
	private JCheckBox _phoneBtn;
	private JCheckBox _morfBtn;
	private JCheckBox _bothBtn;
	private JCheckBox _fullBtn;

//******************************************************************************
	public Find(Main guiMain)
	{
		_guiMain = guiMain;
		guiInit();
		// setOptions has to run after guiInit, because it selects checkboxes that guiInit creates;
		// called earlier, it would reach null fields.
		setOptions();
		// The size is fixed here rather than computed with pack, and setResizable(false) keeps it
		// at that size.
		setSize(new Dimension(320, 160));
		setResizable(false);
		// Being modal, a setVisible(true) call blocks its caller until doOK or doCancel hides the
		// dialog.
		setModal(true);
	}
	
//******************************************************************************
	private void guiInit()
	{
		// Registers this dialog's help topic on its root pane through the main window.
		_guiMain.enableHelpKey(getRootPane(), "HID_ENTR_FIND");
		_searchField = new JComboBox(_guiMain.getSearchToolBar().getHistory());
		_searchField.setEditable(true);
		_searchField.setMaximumRowCount(8);
		_searchField.setPreferredSize(new Dimension(200, 20));
		_searchField.setAutoscrolls(true);
		_searchField.setFont(_guiMain.getConfiguration().getMenuFont());
		_searchField.setRenderer(new HistoryItemRenderer());
		// Starting with an empty selection keeps the first history entry from being prefilled as
		// the search word.
		_searchField.setSelectedItem("");
		JPanel searchPanel = new JPanel(new GridLayout(1, 1));
		searchPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
		searchPanel.add(_searchField);
		_okBtn = new Button(null, CMD_OK, this, 80, 25);
		_cancelBtn = new Button(null, CMD_CANCEL, this, 80, 35);
		_helpBtn = new Button(null, CMD_HELP, this, 80, 25);
		_phoneBtn = new JCheckBox();
		_phoneBtn.setFont(_guiMain.getConfiguration().getFont());
		_morfBtn = new JCheckBox();
		_morfBtn.setFont(_guiMain.getConfiguration().getFont());
		_bothBtn = new JCheckBox();
		_bothBtn.setFont(_guiMain.getConfiguration().getFont());
		_fullBtn = new JCheckBox();
		_fullBtn.setFont(_guiMain.getConfiguration().getFont());
		// Texts are assigned only once every button and checkbox exists, because
		// updateLocaleResources writes to each of them; the checkboxes are created without text
		// and stay blank if no language resources are loaded.
		updateLocaleResources();
		// One column with any number of rows and a 4 px vertical gap, so OK and Cancel stack on
		// top of each other.
		JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 0, 4));
		buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		buttonPanel.add(_okBtn);
		buttonPanel.add(_cancelBtn);
		JPanel optionsPanel = new JPanel(new GridLayout(0, 1));
		optionsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		optionsPanel.add(_phoneBtn);
		optionsPanel.add(_morfBtn);
		optionsPanel.add(_bothBtn);
		optionsPanel.add(_fullBtn);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(searchPanel, BorderLayout.NORTH);
		getContentPane().add(buttonPanel, BorderLayout.EAST);
		// The search field runs across the top, the buttons sit on the right and the option
		// checkboxes fill the rest.
		getContentPane().add(optionsPanel, BorderLayout.CENTER);
	}
	
//******************************************************************************
	/**
	* Set options for this Dialog.
	*/
	private void setOptions()
	{
		Configuration configuration = _guiMain.getConfiguration();
		// Each checkbox below is ticked when its bit is set in this mask; for example, a mask
		// holding only DB_OPT_PHON and DB_OPT_FULL ticks the first and the last box.
		int opti = configuration.getProfBit(OPT_FIND_PROP, LlaConstants.DB_OPT_ALLPARA);
		_phoneBtn.setSelected((opti & LlaConstants.DB_OPT_PHON) > 0);
		_morfBtn.setSelected((opti & LlaConstants.DB_OPT_MORF) > 0);
		_bothBtn.setSelected((opti & LlaConstants.DB_OPT_BOTH) > 0);
		_fullBtn.setSelected((opti & LlaConstants.DB_OPT_FULL) > 0);
	}

//******************************************************************************
	public void updateLocaleResources()
	{
		LgRes lgRes = _guiMain.getLgRes();
		// With no language resources, the title and labels keep whatever text they already have.
		if(lgRes == null)
			return;
		setTitle(lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_ENTR_FIND));
		_okBtn.setText(lgRes.getStringDlg(LgResConsts.IDOK));
		_cancelBtn.setText(lgRes.getStringDlg(LgResConsts.IDCANCEL));
		_helpBtn.setText(lgRes.getStringDlg(LgResConsts.IDHELP));
		_phoneBtn.setText(lgRes.getStringDlg(LgResConsts.IDC_FO_PHON, LgResConsts.IDD_ENTR_FIND));
		_morfBtn.setText(lgRes.getStringDlg(LgResConsts.IDC_FO_MORF, LgResConsts.IDD_ENTR_FIND));
		_bothBtn.setText(lgRes.getStringDlg(LgResConsts.IDC_FO_BOTH, LgResConsts.IDD_ENTR_FIND));
		_fullBtn.setText(lgRes.getStringDlg(LgResConsts.IDC_FO_FULL, LgResConsts.IDD_ENTR_FIND));
	}

//******************************************************************************
	protected void processKeyEvent(KeyEvent e)
	{
		int keyCode = e.getKeyCode();
		int id = e.getID();
		char keyChar = e.getKeyChar();

		// Enter confirms and Escape cancels; every other key gets the dialog's normal handling.
		switch(keyCode)
		{
			case KeyEvent.VK_UNDEFINED:
			{
				// KEY_TYPED events carry VK_UNDEFINED as their key code, so a typed Escape is
				// recognised by its character instead, which has the same value as VK_ESCAPE.
				if(keyChar == KeyEvent.VK_ESCAPE && id == KeyEvent.KEY_TYPED)
					doCancel();
				break;
			}

			case KeyEvent.VK_ENTER: doOK(); break;

			case KeyEvent.VK_ESCAPE: doCancel(); break;
		
			default:
				super.processKeyEvent(e);
				break;
		}
	}

//******************************************************************************
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// Action commands are matched against the CMD_ constants; any other command is ignored.
		if(cmd == CMD_OK)
		{
			doOK();
			return;
		}
		if(cmd == CMD_CANCEL)
		{
			doCancel();
			return;
		}
	}

//******************************************************************************
	protected void doOK()
	{
		// The mask starts at zero, so every box left unticked clears its bit; ticking only the
		// second and third boxes gives DB_OPT_MORF | DB_OPT_BOTH.
		int opti = 0;
		Configuration configuration = _guiMain.getConfiguration();
		if(_phoneBtn.isSelected())
			opti |= LlaConstants.DB_OPT_PHON;
		if(_morfBtn.isSelected())
			opti |= LlaConstants.DB_OPT_MORF;
		if(_bothBtn.isSelected())
			opti |= LlaConstants.DB_OPT_BOTH;
		if(_fullBtn.isSelected())
			opti |= LlaConstants.DB_OPT_FULL;
		// Saved under the same key and with the same DB_OPT_ALLPARA argument that setOptions reads
		// with, so the next dialog opens with these boxes ticked.
		configuration.setProfBit(OPT_FIND_PROP, opti, LlaConstants.DB_OPT_ALLPARA);
		_guiMain.getLexicon().setFindOptions(opti);
		// The dialog is hidden before the search starts, so its modal window is no longer in front
		// while findWord runs.
		setVisible(false);
		String word = (String) _searchField.getSelectedItem();
		// For a null or blank word the options are still saved, but no search is started.
		if(word == null || word.trim().equals(""))
			return;
		// The word is passed exactly as entered; it was trimmed only for the blank test.
		_guiMain.findWord(word);
	}

//******************************************************************************
	protected void doCancel()
	{
		setVisible(false);
	}

//******************************************************************************
	//**************************************************************************
	// Private inner class
	//**************************************************************************
	private class HistoryItemRenderer extends JLabel
	implements ListCellRenderer
	//**************************************************************************
	{
		//***********************************************************************
		public HistoryItemRenderer()
		//***********************************************************************
		{
			super();
			// The label has to be opaque, otherwise the background colours set below would not be
			// painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}
		
		//***********************************************************************
		public Component getListCellRendererComponent(JList list,
		//***********************************************************************
			Object value,	
			int index,
			boolean isSelected,
			boolean cellHasFocus)
		{
			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				// Unselected rows always get a white background rather than the list's own
				// background.
				setBackground(Color.white);
				setForeground(list.getForeground());
			}
			setFont(_guiMain.getConfiguration().getFont());
			// A preferred height of 14 px sets the height of each history row in the drop-down.
			setPreferredSize(new Dimension(0, 14));
			// The leading space indents the text from the cell edge; the cast expects every
			// history item to be a String.
			setText(" " + (String) value);
			return this;
		}
	}
}
