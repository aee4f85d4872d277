/*
 * Modal dialog that picks the display font from three lists: installed font families, a fixed set
 * of sizes and four styles. prepareFontsLists builds the lists and preselects the current display
 * font; guiInit lays them out under labels and text fields and adds a preview field. Each settled
 * change in a list goes through valueChanged, which rebuilds the preview's font and copies the
 * selections into the text fields. OK stores the preview field's font as the display font and
 * tells the main window, so that font, not the text fields, is what gets applied; Cancel only
 * hides the dialog.
 */
package cz.weldalio.lexicon.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//------------------------------------------------------------------------------
public class FontDialog extends JDialog
implements ListSelectionListener, ActionListener
//------------------------------------------------------------------------------
{
//******************************************************************************
	private static final String	CMD_OK = "OK";
	private static final String	CMD_CANCEL = "Cancel";
	/**
	 * Number of rows each of the three lists shows before it scrolls.
	 */
	private static final int	VISIBLE_ROWS = 7;
//******************************************************************************
	private Main _guiMain;
	private Button _okButton;
	private Button _cancelButton;
	private JLabel _familyLbl;
	private JTextField _familyField;
	private JList _familyList;
	private JScrollPane _familyScrollPane;
	private JLabel _sizesLbl;
	private JTextField _sizesField;
	private JList _sizesList;
	private JScrollPane _sizesScrollPane;
	private JLabel _stylesLbl;
	private JTextField _stylesField;
	private JList _stylesList;
	private JScrollPane _stylesScrollPane;
	private JTextField _previewField;
	private TitledBorder _previewBorder;

//******************************************************************************
	public FontDialog(Main guiMain)
	{
		_guiMain = guiMain;
		setModal(true);
		// guiInit has to run before pack, so that pack sizes the dialog to the finished content.
		guiInit();
		pack();
		setResizable(false);
	}
	
//******************************************************************************
	protected void guiInit()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		// Registers this dialog's help topic on its root pane through the main window.
		_guiMain.enableHelpKey(getRootPane(), "HID_VIEW_FONT");
		setTitle("Font");
		
		// Make 'Family', 'Style' and 'Size' choices lists
		prepareFontsLists();		
		
		JPanel fontPanel = new JPanel(gridbag);
		fontPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Every cell fills its grid area and has a 5 px gap on the left and right; gridwidth stays
		// 1 until the preview row.
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 5, 0, 5);

		// Labels for Family, Style and Size
		_familyLbl = new JLabel("Font:");
		_familyLbl.setFont(_guiMain.getConfiguration().getFont());
		_stylesLbl = new JLabel("Style:");
		_stylesLbl.setFont(_guiMain.getConfiguration().getFont());
		_sizesLbl = new JLabel("Size:");
		_sizesLbl.setFont(_guiMain.getConfiguration().getFont());

		// Three columns (family, style, size) over four rows: labels in row 0, text fields in row
		// 1, lists in row 2, preview in row 3.
		c.gridx = 0;
		c.gridy = 0;
		fontPanel.add(_familyLbl, c);
		c.gridx = 1;
		c.gridy = 0;
		fontPanel.add(_stylesLbl, c);
		c.gridx = 2;
		c.gridy = 0;
		fontPanel.add(_sizesLbl, c);

		// TextFields for Family, Style and Size
		_familyField = new JTextField((String) _familyList.getSelectedValue());
		// Like the family field, each text field starts with its list's preselected value, which
		// is why prepareFontsLists runs first; with nothing selected, the field starts empty.
		_stylesField = new JTextField((String) _stylesList.getSelectedValue());
		_sizesField = new JTextField((String) _sizesList.getSelectedValue());

		c.gridx = 0;
		c.gridy = 1;
		fontPanel.add(_familyField, c);
		c.gridx = 1;
		c.gridy = 1;
		fontPanel.add(_stylesField, c);
		c.gridx = 2;
		c.gridy = 1;
		fontPanel.add(_sizesField, c);

		// JLists with the choices
		c.gridx = 0;
		c.gridy = 2;
		fontPanel.add(_familyScrollPane, c);
		c.gridx = 1;
		c.gridy = 2;
		fontPanel.add(_stylesScrollPane, c);
		c.gridx = 2;
		c.gridy = 2;
		fontPanel.add(_sizesScrollPane, c);

		// Preview Field
		_previewField = new JTextField("Oxford Study Genie Plus");
		// The preview starts in the current display font, so pressing OK without any change stores
		// that same font again.
		_previewField.setFont(_guiMain.getConfiguration().getDisplayFont());
		_previewField.setPreferredSize(new Dimension(0, 40));
		JPanel previewPanel = new JPanel(new BorderLayout());
		// The preview border's title uses the configured font and foreground colour, the same as
		// the rest of the dialog.
		_previewBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Preview", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,  _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		previewPanel.setBorder(_previewBorder);
		previewPanel.add(_previewField);

		c.gridx = 1;
		c.gridy = 3;
		// The preview starts in the style column and spans it and the size column, leaving the
		// column under the family list empty.
		c.gridwidth = 2;
		fontPanel.add(previewPanel, c);
		
		// Add Buttons
		_okButton = new Button("OK", "OK", this, 75, 25);
		_cancelButton = new Button("Cancel", "Cancel", this, 75, 25);

		JPanel buttonMainPanel = new JPanel(new BorderLayout());
		// Adding the label height to the top inset moves the buttons down, level with the text
		// field row instead of the label row.
		buttonMainPanel.setBorder(new EmptyBorder(5 + (int) _sizesLbl.getPreferredSize().getHeight(), 5, 5, 10));
		JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 3, 3));
		buttonPanel.add(_okButton);
		buttonPanel.add(_cancelButton);
		buttonMainPanel.add(buttonPanel, BorderLayout.NORTH);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fontPanel, BorderLayout.CENTER);
		getContentPane().add(buttonMainPanel, BorderLayout.EAST);

		updateLocaleResources();
	}
	
//******************************************************************************
	private void prepareFontsLists()
	{
		Font currentFont = _guiMain.getConfiguration().getDisplayFont();
		String currentFamilyName = currentFont.getFamily();
		// Stays -1 when the configured family is not among the installed ones, which leaves no
		// family selected and nothing scrolled into view.
		int currentFamilyIndx = -1;
		int currentFontSize = currentFont.getSize();
		int currentFontStyle = currentFont.getStyle();

		/*-----Family List-----*/
		GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String envfonts[] = gEnv.getAvailableFontFamilyNames();
		Vector familyFonts = new Vector();
		for(int f = 0; f < envfonts.length ; f++)
		{
			familyFonts.addElement(envfonts[f]);
			// The comparison ignores case, and the loop does not stop at a match, so the last
			// matching entry wins.
			if (currentFamilyName.equalsIgnoreCase(envfonts[f]))
				currentFamilyIndx = f;
		}
		_familyList = new JList(familyFonts);
		_familyList.setVisibleRowCount(VISIBLE_ROWS);
		// The listener is added before the selection is made, so selecting fires valueChanged;
		// that call returns early because _previewField is still null.
		_familyList.addListSelectionListener(this);
		_familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_familyList.setSelectedIndex(currentFamilyIndx);
		_familyList.ensureIndexIsVisible(currentFamilyIndx);
		_familyScrollPane = new JScrollPane(_familyList);
		Dimension dimension = _familyScrollPane.getPreferredSize();
		// Each scroll pane is made 30 px wider than its preferred size, with its height unchanged.
		_familyScrollPane.setPreferredSize(new Dimension((int) dimension.getWidth() + 30, (int) dimension.getHeight()));

		/*-----Sizes List-----*/
		_sizesList = new JList(new Object[]{"8", "9", "10", "11", "12", "14", "16", "18"});
		_sizesList.setVisibleRowCount(VISIBLE_ROWS);
		_sizesList.addListSelectionListener(this);
		_sizesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selected by string, so a current size outside 8 to 18 or not in the list leaves no size
		// selected, and the preview keeps that size.
		_sizesList.setSelectedValue(String.valueOf(currentFontSize), true);
		_sizesScrollPane = new JScrollPane(_sizesList);
		dimension = _sizesScrollPane.getPreferredSize();
		_sizesScrollPane.setPreferredSize(new Dimension((int) dimension.getWidth() + 30, (int) dimension.getHeight()));

		/*-----Style List-----*/
		_stylesList = new JList(new Object[]{"Plain", "Bold", "Italic", "Bold & Italic"});
		_stylesList.setVisibleRowCount(VISIBLE_ROWS);
		_stylesList.addListSelectionListener(this);
		_stylesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The list order matches Font.PLAIN 0, BOLD 1, ITALIC 2 and BOLD|ITALIC 3, so the current
		// style selects its entry directly; for example, a bold italic font has style 3 and
		// selects "Bold & Italic".
		_stylesList.setSelectedIndex(currentFontStyle);
		_stylesScrollPane = new JScrollPane(_stylesList);
		dimension = _stylesScrollPane.getPreferredSize();
		_stylesScrollPane.setPreferredSize(new Dimension((int) dimension.getWidth() + 30, (int) dimension.getHeight()));
	}
	
//******************************************************************************
	public void updateLocaleResources()
	{
	}

//******************************************************************************
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips the intermediate events sent while a selection is still being dragged; only the
		// settled selection updates the preview.
		if (e.getValueIsAdjusting()) return;
		if (_previewField == null) return;
		// The style index doubles as the Font style; with no size selected the preview keeps its
		// size.
		String size = (String) _sizesList.getSelectedValue();
		_previewField.setFont(new Font((String) _familyList.getSelectedValue(), _stylesList.getSelectedIndex(), size == null ? _previewField.getFont().getSize() : Integer.parseInt(size)));
		// The text fields just mirror the lists; nothing reads them back, and an empty size
		// selection blanks the size field.
		_familyField.setText((String) _familyList.getSelectedValue());
		_stylesField.setText((String) _stylesList.getSelectedValue());
		_sizesField.setText(size);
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
		// The preview's font is stored in the configuration first, and then the main window is
		// told to use it.
		_guiMain.getConfiguration().setDisplayFont(_previewField.getFont());
		_guiMain.newFontSelected(_previewField.getFont());
		close();
	}

//******************************************************************************
	protected void doCancel()
	{
		close();
	}

//******************************************************************************
	private void close()
	{
		// Only hides the dialog; its lists and preview keep their state.
		setVisible(false);
	}
}
