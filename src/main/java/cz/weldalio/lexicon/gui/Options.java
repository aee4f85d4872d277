/*
 * Shows a modal options dialog that loads the stored configuration into checkboxes, combo boxes
 * and a text field, and writes it back on Apply or OK. Each group of checkboxes maps to one
 * integer bit mask in Configuration: setAccordingToConfiguration tests bits to set the boxes, and
 * doApply rebuilds each mask from zero and stores it. Every editable control shares the
 * CMD_APPLYABLE action command, so any user edit only enables Apply; nothing is saved until
 * doApply runs. All panels must exist before the configuration is loaded and before
 * updateLocaleResources relabels them, because both dereference the control fields directly. After
 * saving, doApply asks the main object to apply the options, switch look and feel and locale, and
 * resize the main window.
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
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Acts as the ActionListener for its own buttons, checkboxes and combo boxes, and implements
 * Constants so that property keys such as OPT_VIEW_PROP and the LOCATION_DEFAULT_X/Y values can be
 * used unqualified.
 */
public class Options extends JDialog implements ActionListener, Constants
{
	/**
	 * Action commands that actionPerformed dispatches on; each control is given one of them when
	 * it is built.
	 */
	private static final String CMD_OK = "OK";
	private static final String CMD_CANCEL = "Cancel";
	private static final String CMD_APPLY = "Apply";
	private static final String CMD_HELP = "Help";
	private static final String CMD_DEFAULT = "Default";
	private static final String CMD_MINIMAL = "Minimal";
	private static final String CMD_BROWSE = "Browse";
	/**
	 * Shared by every checkbox and by both combo boxes, so toggling or choosing anything just
	 * enables Apply.
	 */
	private static final String CMD_APPLYABLE = "Applyable";

	/**
	 * Owning object that supplies the configuration, localized strings, help registration and the
	 * main window that doApply updates.
	 */
	private Main _guiMain = null;
	/**
	 * Null until Default or Minimal is pressed; doApply moves and resizes the main window only
	 * when both size and location are non-null.
	 */
	private Dimension _requestedSize = null;		// okno pozadovane velikosti
	private Point _requestedLocation = null;		// okno pozadovane pozice
	/**
	 * Passed to setDividerLocation by doApply; doDefault sets it to -1 and doMinimal to 0.
	 */
	private int _requestedDivider;				// pozadovana pozice splitpaneu

	private JTabbedPane _tabbedPanel;
	private JPanel _buttonPanel;
	private JPanel _systemPanel;
	private JPanel _viewPanel;
	private JPanel _referencesPanel;
	private JPanel _fulltextPanel;

	private Button _okBtn;
	private Button _cancelBtn;
	private Button _applyBtn;
	private Button _helpBtn;
	private TitledBorder _displayBorder;
	private JCheckBox _displayToolBarCheckBox;
	private JCheckBox _displayNavigationBarCheckBox;
	private JCheckBox _displayStatusBarCheckBox;
	private JCheckBox _displayAlwaysOnTopCheckBox;
	private Button _displayDefaultBtn;
	private Button _displayMinimalBtn;

	private TitledBorder _automaticallyResizeBorder;
	private JCheckBox _automaticallyResizePartsCheckBox;
	private JCheckBox _automaticallyResizeQuickViewCheckBox;

	private TitledBorder _plafBorder;
	/**
	 * Created here rather than in a builder method; createViewPanel fills it with the available
	 * look and feel names.
	 */
	private JComboBox _plafComboBox = new JComboBox();

	private TitledBorder _referencesBorder;
	private JCheckBox _referencesSynonymsCheckBox;
	private JCheckBox _referencesOriginalCheckBox;
	private JCheckBox _referencesUserCheckBox;
	private JCheckBox _referencesMorphCheckBox;
	private JCheckBox _referencesCollocCheckBox;
	private JCheckBox _referencesUserCollocCheckBox;
	private JCheckBox _referencesAlphaCheckBox;
	private JCheckBox _referencesUseDialogSheetCheckBox;

	private TitledBorder _fulltextBorder;
	private JCheckBox _fulltextPhrasesCheckBox;
	private JCheckBox _fulltextTranslationsCheckBox;
	private JCheckBox _fulltextContextCheckBox;
	private JCheckBox _fulltextExamplesCheckBox;
	private JCheckBox _fulltextExplanationsCheckBox;
	private JCheckBox _fulltextCollocationsCheckBox;
	private JCheckBox _fulltextSynAntCheckBox;
	private JCheckBox _fulltextRemarksCheckBox;
	private JCheckBox _fulltextSearchResultCheckBox;

	private TitledBorder _automaticallyBorder;
	private JCheckBox _automaticallyPasteCheckBox;
	private JCheckBox _automaticallyPronounceCheckBox;
	private JComboBox _languageComboBox;

	private JLabel _userFilesLbl;
	private JLabel _languageLbl;
	private JTextField _userFilesField;


	// --- public - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	public Options(Main guiMain)
	{
	// The dialog is modal, so showing it blocks the caller until the dialog is hidden again.
	super();
		_guiMain = guiMain;
		setModal(true);
		// Components must exist before pack, which sizes the window to their preferred sizes;
		// resizing is then switched off so that size stays fixed.
		guiInit();
		pack();
		setResizable(false);
	}


	// --- private - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	private void guiInit()
	{
		// Registers the HID_OPTIONS help id on the root pane through the main object.
		_guiMain.enableHelpKey(getRootPane(), "HID_OPTIONS");
		// Escape also reaches the dialog while one of its components has the focus.
		getRootPane().registerKeyboardAction(e -> doCancel(), javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle("Options");

		// Building the panels also loads their values from the configuration, so this runs before
		// the button panel exists.
		_tabbedPanel = createTabbedPanel();
		_systemPanel.setVisible(true);
		_buttonPanel = createButtonPanel();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_systemPanel, BorderLayout.CENTER);
		getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
		// Runs last because it sets texts on buttons, borders and checkboxes created by both
		// builders above.
		updateLocaleResources();
	}

	/**
	 * An Escape key press cancels the dialog; every other key event, including the Escape release,
	 * goes to normal processing.
	 */
	protected void processKeyEvent(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int id = e.getID();

		if (KeyEvent.VK_ESCAPE == keyCode && id == KeyEvent.KEY_PRESSED) {
			doCancel();
			}
		else
			super.processKeyEvent(e);
	}


	/**
	 * Creates all four content panels before setAccordingToConfiguration, which dereferences
	 * checkboxes from each of them and would throw a NullPointerException if any were still null.
	 */
	private JTabbedPane createTabbedPanel()
	{
		JTabbedPane panel = new JTabbedPane();
		panel.setBorder(new EmptyBorder(2, 10, 0, 10));
		panel.setFont(_guiMain.getConfiguration().getMenuFont());
		_systemPanel = createSystemPanel();
		_viewPanel = createViewPanel();
		_referencesPanel = createReferencesPanel();
		_fulltextPanel = createFulltextPanel();
		setAccordingToConfiguration();
		panel.add(_systemPanel);
		return panel;
	}


	/**
	 * Lays the buttons out in a single row of equal-width cells with 5-pixel gaps; the rows
	 * argument of 1 with 0 columns lets the column count follow the number of buttons added.
	 */
	private JPanel createButtonPanel()
	{
	JPanel surroundPanel = new JPanel(new BorderLayout());

		JPanel panel = new JPanel(new GridLayout(1, 0, 5, 5));
		panel.setBorder(new EmptyBorder(5, 10, 10, 10));
		_okBtn = new Button(null, CMD_OK, this, 80, 25);
		_cancelBtn = new Button(null, CMD_CANCEL, this, 80, 25);
		_applyBtn = new Button(null, CMD_APPLY, this, 80, 25);
		// Apply starts disabled and is enabled only by doApplyable, so its enabled state marks
		// unsaved edits.
		_applyBtn.setEnabled(false);
		// The help button gets its text from updateLocaleResources like the other buttons.
		_helpBtn = new Button(null, CMD_HELP, this, 80, 25);
		panel.add(_okBtn);
		panel.add(_cancelBtn);
		panel.add(_applyBtn);

		surroundPanel.add(panel, BorderLayout.CENTER);

		return surroundPanel;
	}


	/**
	 * Stacks three titled sections (display, automatic resize, look and feel) as north, center and
	 * south, and puts the stack at the north of an outer panel so it keeps its preferred height.
	 */
	private JPanel createViewPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel threePanel = new JPanel(new BorderLayout());

		/*
		 * 	Display
		 */
		JPanel displayPanel = new JPanel(new BorderLayout());
		_displayBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Display", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		displayPanel.setBorder(new CompoundBorder(_displayBorder, new EmptyBorder(2, 10, 5, 10)));

		JPanel leftPart = new JPanel(new GridLayout(4, 1, 0, 0));
		_displayToolBarCheckBox = createCheckBox("Toolbar");
		_displayNavigationBarCheckBox = createCheckBox("Navigation bar");
		_displayStatusBarCheckBox = createCheckBox("Status bar");
		_displayAlwaysOnTopCheckBox = createCheckBox("Always on top");

		leftPart.add(_displayToolBarCheckBox);
		leftPart.add(_displayNavigationBarCheckBox);
		leftPart.add(_displayStatusBarCheckBox);

		JPanel rightPart = new JPanel(new BorderLayout());

		JPanel upperRightPart = new JPanel(new GridLayout(2, 1, 0, 5));
		// Default and Minimal save nothing themselves; they preset checkboxes and window geometry
		// for the next Apply.
		_displayDefaultBtn = new Button(CMD_DEFAULT, CMD_DEFAULT, this, 80, 25);
		_displayMinimalBtn = new Button(CMD_MINIMAL, CMD_MINIMAL, this, 80, 25);
		upperRightPart.add(_displayDefaultBtn);
		upperRightPart.add(_displayMinimalBtn);

		rightPart.add(upperRightPart, BorderLayout.NORTH);

		displayPanel.add(leftPart, BorderLayout.CENTER);
		displayPanel.add(rightPart, BorderLayout.EAST);


		/*
		 * 	Automatically resize
		 */
		JPanel automaticallyResizePanel = new JPanel(new GridLayout(2, 1));
		_automaticallyResizeBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Automatically resize", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		automaticallyResizePanel.setBorder(new CompoundBorder(_automaticallyResizeBorder, new EmptyBorder(2, 10, 5, 10)));

		_automaticallyResizePartsCheckBox = createCheckBox("Parts of navigation bar");
		_automaticallyResizeQuickViewCheckBox = createCheckBox("Quick view");

		automaticallyResizePanel.add(_automaticallyResizePartsCheckBox);
		automaticallyResizePanel.add(_automaticallyResizeQuickViewCheckBox);


		/*
		 * 	Look&Feel
		 */
		JPanel plafPanel = new JPanel(new BorderLayout());
		_plafBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Look & Feel", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		plafPanel.setBorder(new CompoundBorder(_plafBorder, new EmptyBorder(2, 10, 5, 10)));
		// Look and feel choices are listed in the same order as getAvailPlafs, so a combo index is
		// also an index into that array, which doApply relies on.
		_plafComboBox.setPreferredSize(new Dimension(130, 25));
		_plafComboBox.setFont(_guiMain.getConfiguration().getFont());
		// The listener is attached before the loop below, so setSelectedIndex there fires an
		// action event; doApplyable copes with this because the Apply button does not exist yet.
		_plafComboBox.addActionListener(this);
		_plafComboBox.setActionCommand(CMD_APPLYABLE);

		UIManager.LookAndFeelInfo[] plafs = _guiMain.getConfiguration().getAvailPlafs();
		String currentPlafName = UIManager.getLookAndFeel().getName();

		for (int plafIndex = 0; plafIndex < plafs.length; plafIndex++) {
			// Each name is shown with a leading space, so the combo text never equals the raw
			// name; only the index is used later.
			_plafComboBox.addItem(" " + plafs[plafIndex].getName());
			// Matches when either name contains the other, and the loop does not stop, so the last
			// matching entry wins; for example a current name "Metal" selects an available "Metal"
			// entry.
			if (currentPlafName.indexOf(plafs[plafIndex].getName()) >= 0 || plafs[plafIndex].getName().indexOf(currentPlafName) >= 0) {
				_plafComboBox.setSelectedIndex(plafIndex);
				}
			}

		plafPanel.add(_plafComboBox, BorderLayout.NORTH);

		threePanel.add(displayPanel, BorderLayout.NORTH);
		threePanel.add(automaticallyResizePanel, BorderLayout.CENTER);
		threePanel.add(plafPanel, BorderLayout.SOUTH);
		panel.add(threePanel, BorderLayout.NORTH);


		return panel;
	}


	private JPanel createReferencesPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel twoPanel = new JPanel(new BorderLayout());

		/*
		 * 	Display references
		 */
		JPanel referencesPanel = new JPanel(new GridLayout(7, 1));
		_referencesBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Display references", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		referencesPanel.setBorder(new CompoundBorder(_referencesBorder, new EmptyBorder(2, 10, 5, 10)));

		_referencesSynonymsCheckBox = createCheckBox("Synonyms and antonyms");
		_referencesOriginalCheckBox = createCheckBox("Original topics");
		_referencesUserCheckBox = createCheckBox("User topics");
		_referencesMorphCheckBox = createCheckBox("Morphologically related words");
		_referencesCollocCheckBox = createCheckBox("Collocations and compound words");
		_referencesUserCollocCheckBox = createCheckBox("User collocations and compositions");
		_referencesAlphaCheckBox = createCheckBox("Alphabetical neighbours");

		referencesPanel.add(_referencesSynonymsCheckBox);
		referencesPanel.add(_referencesOriginalCheckBox);
		referencesPanel.add(_referencesUserCheckBox);
		referencesPanel.add(_referencesMorphCheckBox);
		referencesPanel.add(_referencesCollocCheckBox);
		referencesPanel.add(_referencesUserCollocCheckBox);
		referencesPanel.add(_referencesAlphaCheckBox);

		/*
		 * 	Use dialog sheet
		 */
		JPanel sheetPanel = new JPanel(new BorderLayout());
		sheetPanel.setBorder(new EmptyBorder(5, 2, 0, 0));

		// Kept outside the titled group with extra top padding, though its bit is stored in the
		// same references mask.
		_referencesUseDialogSheetCheckBox = createCheckBox("Use dialog sheet");
		_referencesUseDialogSheetCheckBox.setBorder(new EmptyBorder(10, 0, 0, 0));

		sheetPanel.add(_referencesUseDialogSheetCheckBox, BorderLayout.NORTH);

		/*
		 * 	Sestaveni
		 */
		twoPanel.add(referencesPanel, BorderLayout.NORTH);
		twoPanel.add(sheetPanel, BorderLayout.SOUTH);
		panel.add(twoPanel, BorderLayout.NORTH);

		// Registers the HIDD_OPT_RELS help id on the references panel through the main object.
		_guiMain.setHelpIDString(panel, "HIDD_OPT_RELS");
		return panel;
	}


	private JPanel createFulltextPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel twoPanel = new JPanel(new BorderLayout());

		/*
		 * 	Fulltext search in
		 */
		JPanel fulltextPanel = new JPanel(new GridLayout(0, 1));
		_fulltextBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Fulltext search in", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		fulltextPanel.setBorder(new CompoundBorder(_fulltextBorder, new EmptyBorder(2, 10, 5, 10)));

		_fulltextPhrasesCheckBox = createCheckBox("Phrases and idioms");
		_fulltextTranslationsCheckBox = createCheckBox("Translations");
		_fulltextContextCheckBox = createCheckBox("Context notes");
		_fulltextExamplesCheckBox = createCheckBox("Examples and their translations");
		_fulltextExplanationsCheckBox = createCheckBox("Explanations and definitions");
		_fulltextCollocationsCheckBox = createCheckBox("Collocations");
		_fulltextSynAntCheckBox = createCheckBox("Synonyms and antonyms");
		_fulltextRemarksCheckBox = createCheckBox("Remarks");

		fulltextPanel.add(_fulltextPhrasesCheckBox);
		fulltextPanel.add(_fulltextTranslationsCheckBox);
		fulltextPanel.add(_fulltextContextCheckBox);
		fulltextPanel.add(_fulltextExamplesCheckBox);
		fulltextPanel.add(_fulltextExplanationsCheckBox);
		fulltextPanel.add(_fulltextCollocationsCheckBox);
		fulltextPanel.add(_fulltextSynAntCheckBox);
		fulltextPanel.add(_fulltextRemarksCheckBox);

		JPanel searchPanel = new JPanel(new BorderLayout());
		searchPanel.setBorder(new EmptyBorder(5, 2, 0, 0));

		// Stored in the fulltext mask as DO_FTX_TREE even though it sits outside the titled group.
		_fulltextSearchResultCheckBox = createCheckBox("Search result displayed in tree");
		_fulltextSearchResultCheckBox.setBorder(new EmptyBorder(10, 0, 0, 0));

		searchPanel.add(_fulltextSearchResultCheckBox, BorderLayout.NORTH);

		twoPanel.add(fulltextPanel, BorderLayout.NORTH);
		twoPanel.add(searchPanel, BorderLayout.SOUTH);
		panel.add(twoPanel, BorderLayout.NORTH);

		return panel;
	}


	/**
	 * Builds the user files directory field with a browse button, the language selector and the
	 * automatic-actions group.
	 */
	private JPanel createSystemPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));

		JPanel threePanel = new JPanel(new BorderLayout());

		/*
		 * 	User files directory
		 */
		JPanel userFilesPanel = new JPanel(new BorderLayout());
		userFilesPanel.setBorder(new EmptyBorder(0, 0, 5, 0));

		_userFilesLbl = new JLabel("User files directory");
		_userFilesLbl.setForeground(_guiMain.getConfiguration().getForeground());
		_userFilesLbl.setFont(_guiMain.getConfiguration().getFont());
		_userFilesField = new JTextField();
		_userFilesField.setPreferredSize(new Dimension(130, 25));
		// Any typed key enables Apply; text set by code or by doBrowse does not go through this
		// listener, which is why doBrowse calls doApplyable itself.
		_userFilesField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				doApplyable();
				}
			});
		Button userFilesBrowseBtn = new Button("...", CMD_BROWSE, this, 22, 15);

		userFilesPanel.add(_userFilesLbl, BorderLayout.NORTH);
		userFilesPanel.add(_userFilesField, BorderLayout.CENTER);
		userFilesPanel.add(userFilesBrowseBtn, BorderLayout.EAST);

		/*
		 * 	Language
		 */
		JPanel languagePanel = new JPanel(new BorderLayout());
		languagePanel.setBorder(new EmptyBorder(0, 0, 5, 0));

		_languageLbl = new JLabel("Comunication language");
		_languageLbl.setFont(_guiMain.getConfiguration().getFont());
		_languageLbl.setForeground(_guiMain.getConfiguration().getForeground());
		// The combo holds the Locale objects themselves, which doApply casts back to Locale, and
		// the renderer turns each into a language name.
		_languageComboBox = new JComboBox(_guiMain.getLgRes().getAvailableLocales());
		_languageComboBox.setRenderer(new LocaleCellRenderer(this));
		_languageComboBox.setFont(_guiMain.getConfiguration().getFont());
		// Selected before the listener is attached, so the initial selection does not enable
		// Apply; if the current locale is not in the list, a non-editable combo keeps its
		// selection unchanged.
		_languageComboBox.setSelectedItem(_guiMain.getLgRes().getLocale());
		_languageComboBox.setPreferredSize(new Dimension(120, 25));
		_languageComboBox.addActionListener(this);
		_languageComboBox.setActionCommand(CMD_APPLYABLE);

		languagePanel.add(_languageLbl, BorderLayout.NORTH);
		languagePanel.add(_languageComboBox, BorderLayout.WEST);

		/*
		 * 	Automatically
		 */
		JPanel automaticallyPanel = new JPanel(new GridLayout(0, 1));
		_automaticallyBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.white, new Color(142, 142, 142)), "Automatically", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, _guiMain.getConfiguration().getFont(), _guiMain.getConfiguration().getForeground());
		automaticallyPanel.setBorder(new CompoundBorder(_automaticallyBorder, new EmptyBorder(2, 10, 5, 10)));

		_automaticallyPasteCheckBox = createCheckBox("Paste all new words from clipboard");
		_automaticallyPronounceCheckBox = createCheckBox("Pronounce every displayed entries");

		automaticallyPanel.add(_automaticallyPronounceCheckBox);

		threePanel.add(automaticallyPanel, BorderLayout.SOUTH);

		panel.add(threePanel, BorderLayout.NORTH);

		return panel;
	}


	/**
	 * Gives each checkbox the shared font, this listener and CMD_APPLYABLE; a user click fires the
	 * action and enables Apply, while setSelected called from code fires no action event.
	 */
	private JCheckBox createCheckBox(String title)
	{
		JCheckBox checkBox = new JCheckBox(title);
		checkBox.setFont(_guiMain.getConfiguration().getFont());
		checkBox.addActionListener(this);
		checkBox.setActionCommand(CMD_APPLYABLE);
		return checkBox;
	}


	/**
	 * Each getProfBit call returns the stored mask for one property, passing the same ALLPARA
	 * constant that doApply later passes to setProfBit; a checkbox is selected when its flag's
	 * bits are non-zero in that mask.
	 */
	protected void setAccordingToConfiguration()
	{
	int opti;
	Configuration configuration = _guiMain.getConfiguration();

		/*
		 * View
		 */
		opti = configuration.getProfBit(OPT_VIEW_PROP, LlaConstants.OV_ALLPARA);
		_displayToolBarCheckBox.setSelected((opti & LlaConstants.OV_TOOLBAR) > 0);
		_displayNavigationBarCheckBox.setSelected((opti & LlaConstants.OV_NAVIBAR) > 0);
		_displayStatusBarCheckBox.setSelected((opti & LlaConstants.OV_STATBAR) > 0);
		_displayAlwaysOnTopCheckBox.setSelected((opti & LlaConstants.OV_ONTOP) > 0);
		_automaticallyResizePartsCheckBox.setSelected((opti & LlaConstants.OV_RESNAVI) > 0);
		_automaticallyResizeQuickViewCheckBox.setSelected((opti & LlaConstants.OV_RESMINI) > 0);

		// The stored index must fit the combo, since JComboBox throws IllegalArgumentException for
		// an index below -1 or at or past the item count.
		_plafComboBox.setSelectedIndex(configuration.getSelectedPlaf());

		/*
		 * References
		 */
		opti = configuration.getProfBit(OPT_RELS_PROP, LlaConstants.DO_REL_ALLPARA);
		_referencesSynonymsCheckBox.setSelected((opti & LlaConstants.DO_REL_SYNS) > 0);
		_referencesOriginalCheckBox.setSelected((opti & LlaConstants.DO_REL_THEM) > 0);
		_referencesUserCheckBox.setSelected((opti & LlaConstants.DO_REL_UTHM) > 0);
		_referencesMorphCheckBox.setSelected((opti & LlaConstants.DO_REL_MORF) > 0);
		_referencesCollocCheckBox.setSelected((opti & LlaConstants.DO_REL_COLL) > 0);
		_referencesUserCollocCheckBox.setSelected((opti & LlaConstants.DO_REL_UCOL) > 0);
		_referencesAlphaCheckBox.setSelected((opti & LlaConstants.DO_REL_NEIB) > 0);
		_referencesUseDialogSheetCheckBox.setSelected((opti & LlaConstants.DO_REL_TABS) > 0);

		/*
		 * Fulltext
		 */
		opti = configuration.getProfBit(OPT_FULL_PROP, LlaConstants.DO_FTX_ALLPARA);
		_fulltextPhrasesCheckBox.setSelected((opti & LlaConstants.DO_FTX_ENTR) > 0);
		_fulltextTranslationsCheckBox.setSelected((opti & LlaConstants.DO_FTX_TRAN) > 0);
		_fulltextContextCheckBox.setSelected((opti & LlaConstants.DO_FTX_CNTX) > 0);
		_fulltextExamplesCheckBox.setSelected((opti & LlaConstants.DO_FTX_SAMP) > 0);
		_fulltextExplanationsCheckBox.setSelected((opti & LlaConstants.DO_FTX_DESC) > 0);
		_fulltextCollocationsCheckBox.setSelected((opti & LlaConstants.DO_FTX_COLL) > 0);
		_fulltextSynAntCheckBox.setSelected((opti & LlaConstants.DO_FTX_SYNS) > 0);
		_fulltextRemarksCheckBox.setSelected((opti & LlaConstants.DO_FTX_NOTE) > 0);
		_fulltextSearchResultCheckBox.setSelected((opti & LlaConstants.DO_FTX_TREE) > 0);

		/*
		 * System
		 */
		opti = configuration.getProfBit(OPT_AUTO_PROP, LlaConstants.OA_ALLPARA);
		// Reads the user directory with a null default and shows it in the text field.
		_userFilesField.setText(_guiMain.getConfiguration().getProfDir(DIR_USR_PROP, null));
		_automaticallyPronounceCheckBox.setSelected((opti & LlaConstants.OA_PLAY_ALL) > 0);
		_automaticallyPasteCheckBox.setSelected((opti & LlaConstants.OA_AUTO_GET) > 0);
	}

	/**
	 * Replaces the built-in English texts with strings from the current language resources and is
	 * public so it can be called again after a locale change; with no resources loaded it leaves
	 * every text as is.
	 */
	public void updateLocaleResources()
	{
		LgRes lgRes = _guiMain.getLgRes();
		if (null == lgRes) return;
		setTitle(lgRes.getString(LgResConsts.IDS_OPTIONS));
		_okBtn.setText(lgRes.getStringDlg(LgResConsts.IDOK));
		_cancelBtn.setText(lgRes.getStringDlg(LgResConsts.IDCANCEL));
		_applyBtn.setText(lgRes.getStringDlg(LgResConsts.ID_APPLY_NOW));
		_helpBtn.setText(lgRes.getStringDlg(LgResConsts.IDHELP));

		// Tabs are retitled only if their panel is in the tabbed pane, because indexOfComponent
		// returns -1 for a component that is not there.
		int index = _tabbedPanel.indexOfComponent(_viewPanel);
		if (index > -1)
			_tabbedPanel.setTitleAt(index, lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_OPT_VIEW));
		index = _tabbedPanel.indexOfComponent(_referencesPanel);
		if (index > -1)
			_tabbedPanel.setTitleAt(index, lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_OPT_RELS));
		index = _tabbedPanel.indexOfComponent(_fulltextPanel);
		if (index > -1)
			_tabbedPanel.setTitleAt(index, lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_OPT_FIND));

		_displayBorder.setTitle(lgRes.getStringDlg(LgResConsts.IDC_OV_BARS, LgResConsts.IDD_OPT_VIEW));
		_displayToolBarCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_TOOLBAR, LgResConsts.IDD_OPT_VIEW));
		_displayNavigationBarCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_NAVIBAR, LgResConsts.IDD_OPT_VIEW));
		_displayStatusBarCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_STATUSBAR, LgResConsts.IDD_OPT_VIEW));
		_displayAlwaysOnTopCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ONTOP, LgResConsts.IDD_OPT_VIEW));
		_displayDefaultBtn.setText(lgRes.getStringDlg(LgResConsts.IDC_STANDARD, LgResConsts.IDD_OPT_VIEW));
		_displayMinimalBtn.setText(lgRes.getStringDlg(LgResConsts.IDC_MINI, LgResConsts.IDD_OPT_VIEW));

		_automaticallyResizeBorder.setTitle(lgRes.getStringDlg(LgResConsts.IDC_OV_SIZE, LgResConsts.IDD_OPT_VIEW));
		_automaticallyResizePartsCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OV_RESNAVI, LgResConsts.IDD_OPT_VIEW));
		_automaticallyResizeQuickViewCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OV_RESMINI, LgResConsts.IDD_OPT_VIEW));

		_referencesBorder.setTitle(lgRes.getStringDlg(LgResConsts.IDC_OR_CONT, LgResConsts.IDD_OPT_RELS));
		_referencesSynonymsCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS1, LgResConsts.IDD_OPT_RELS));
		_referencesOriginalCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS2, LgResConsts.IDD_OPT_RELS));
		_referencesUserCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS3, LgResConsts.IDD_OPT_RELS));
		_referencesMorphCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS4, LgResConsts.IDD_OPT_RELS));
		_referencesCollocCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS5, LgResConsts.IDD_OPT_RELS));
		_referencesUserCollocCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS6, LgResConsts.IDD_OPT_RELS));
		_referencesAlphaCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_ORELS7, LgResConsts.IDD_OPT_RELS));
		_referencesUseDialogSheetCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OR_TABS, LgResConsts.IDD_OPT_RELS));

		_fulltextBorder.setTitle(lgRes.getStringDlg(LgResConsts.IDC_OF_CONT, LgResConsts.IDD_OPT_FIND));
		_fulltextPhrasesCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI1, LgResConsts.IDD_OPT_FIND));
		_fulltextTranslationsCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI2, LgResConsts.IDD_OPT_FIND));
		_fulltextContextCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI3, LgResConsts.IDD_OPT_FIND));
		_fulltextExamplesCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI5, LgResConsts.IDD_OPT_FIND));
		_fulltextExplanationsCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI4, LgResConsts.IDD_OPT_FIND));
		_fulltextCollocationsCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI6, LgResConsts.IDD_OPT_FIND));
		_fulltextSynAntCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI7, LgResConsts.IDD_OPT_FIND));
		_fulltextRemarksCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OFTXI8, LgResConsts.IDD_OPT_FIND));
		_fulltextSearchResultCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OF_TREE, LgResConsts.IDD_OPT_FIND));

		_userFilesLbl.setText(lgRes.getStringDlg(LgResConsts.IDC_OS_TXT1, LgResConsts.IDD_OPT_SYST));
		_languageLbl.setText(lgRes.getStringDlg(LgResConsts.IDC_OS_TXT2, LgResConsts.IDD_OPT_SYST));
		_automaticallyBorder.setTitle(lgRes.getStringDlg(LgResConsts.IDC_OS_TXT3, LgResConsts.IDD_OPT_SYST));
		_automaticallyPasteCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OS_AUTOGET, LgResConsts.IDD_OPT_SYST));
		_automaticallyPronounceCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_OS_PLAYALL, LgResConsts.IDD_OPT_SYST));
		// Translated texts can be longer or shorter than before, so the dialog is packed again to
		// fit them.
		pack();
	}


	// --- Action performer - - - - - - - - - - - - - - - - - - - - - - - -

	public void actionPerformed(ActionEvent e)
	{
	// Runs the handler for the matching command and returns; a command that matches none is
	// ignored.
	String cmd = e.getActionCommand();

		if (cmd == CMD_APPLYABLE) {			// aktivuj Apply
			doApplyable();
			return;
			}
		if (cmd == CMD_OK) {				// Ok
			doOK();
			return;
			}
		if (cmd == CMD_CANCEL) {			// zrus
			doCancel();
			return;
			}
		if (cmd == CMD_APPLY) {				// pouzij
			doApply();
			return;
			}
		if (cmd == CMD_DEFAULT) {			// defaultni zobrazeni
			doDefault();
			return;
			}
		if (cmd == CMD_MINIMAL) {			// minimalni zobrzeni
			doMinimal();
			return;
			}
		if (cmd == CMD_BROWSE) {			// browse user files directory
			doBrowse();
			return;
			}
	}


	// --- Event handlers  - - - - - - - - - - - - - - - - - - - - - - - - -

	protected void doApplyable()
	{
		// The null check matters during construction, when the look and feel combo fires action
		// events before createButtonPanel has made the Apply button.
		if (null != _applyBtn)
			_applyBtn.setEnabled(true);
	}


	/**
	 * Hides the dialog and then saves only if Apply is enabled, that is, only if something changed
	 * since the last save or load.
	 */
	protected void doOK()
	{
		close();
		if (_applyBtn.isEnabled())
			doApply();
	}


	protected void doCancel()
	{
		close();
	}


	/**
	 * Disables Apply first, then writes the view, references, fulltext and system groups to the
	 * configuration, applies look and feel and locale, and finally has the main window apply the
	 * options.
	 */
	protected void doApply()
	{
	int opti = 0;

		_applyBtn.setEnabled(false);
		Configuration configuration = _guiMain.getConfiguration();

		/*
		 * View
		 */
		opti = 0;
		// For distinct single-bit flags, adding each at most once gives the same result as
		// combining them with OR; for example flags 1 and 4 give 5 either way.
		if (_displayToolBarCheckBox.isSelected())			opti = opti+LlaConstants.OV_TOOLBAR;
		if (_displayNavigationBarCheckBox.isSelected())	opti = opti+LlaConstants.OV_NAVIBAR;
		if (_displayStatusBarCheckBox.isSelected())		opti = opti+LlaConstants.OV_STATBAR;
		if (_displayAlwaysOnTopCheckBox.isSelected())		opti = opti+LlaConstants.OV_ONTOP;
		if (_automaticallyResizePartsCheckBox.isSelected())	opti = opti+LlaConstants.OV_RESNAVI;
		if (_automaticallyResizeQuickViewCheckBox.isSelected()) opti = opti+LlaConstants.OV_RESMINI;
		configuration.setProfBit(OPT_VIEW_PROP, opti, LlaConstants.OV_ALLPARA);
		// The chosen look and feel is stored by class name, which Main reads at start, and applied.
		int plaf = _plafComboBox.getSelectedIndex();
		// getSelectedIndex returns -1 when nothing is selected, and this guard keeps that from
		// indexing the array.
		if (plaf >= 0) {
			configuration.setProfStr(ACT_LAF_PROP, 0, _guiMain.getConfiguration().getAvailPlafs()[plaf].getClassName());
			_guiMain.setPlaf(plaf);
		}

		/*
		 * References
		 */
		opti = 0;
		if (_referencesSynonymsCheckBox.isSelected())		opti = opti | LlaConstants.DO_REL_SYNS;
		if (_referencesOriginalCheckBox.isSelected())		opti = opti | LlaConstants.DO_REL_THEM;
		if (_referencesUserCheckBox.isSelected())			opti = opti | LlaConstants.DO_REL_UTHM;
		if (_referencesMorphCheckBox.isSelected())			opti = opti | LlaConstants.DO_REL_MORF;
		if (_referencesCollocCheckBox.isSelected())		opti = opti | LlaConstants.DO_REL_COLL;
		if (_referencesUserCollocCheckBox.isSelected())	opti = opti | LlaConstants.DO_REL_UCOL;
		if (_referencesAlphaCheckBox.isSelected())			opti = opti | LlaConstants.DO_REL_NEIB;
		if (_referencesUseDialogSheetCheckBox.isSelected())	opti = opti | LlaConstants.DO_REL_TABS;
		configuration.setProfBit(OPT_RELS_PROP, opti, LlaConstants.DO_REL_ALLPARA);

		/*
		 * Fulltext search
		 */
		opti = 0;
		if (_fulltextPhrasesCheckBox.isSelected())			opti = opti+LlaConstants.DO_FTX_ENTR;
		if (_fulltextTranslationsCheckBox.isSelected())	opti = opti+LlaConstants.DO_FTX_TRAN;
		if (_fulltextContextCheckBox.isSelected())			opti = opti+LlaConstants.DO_FTX_CNTX;
		if (_fulltextExamplesCheckBox.isSelected())		opti = opti+LlaConstants.DO_FTX_SAMP;
		if (_fulltextExplanationsCheckBox.isSelected())	opti = opti+LlaConstants.DO_FTX_DESC;
		if (_fulltextCollocationsCheckBox.isSelected())	opti = opti+LlaConstants.DO_FTX_COLL;
		if (_fulltextSynAntCheckBox.isSelected())			opti = opti+LlaConstants.DO_FTX_SYNS;
		if (_fulltextRemarksCheckBox.isSelected())			opti = opti+LlaConstants.DO_FTX_NOTE;
		if (_fulltextSearchResultCheckBox.isSelected())	opti = opti+LlaConstants.DO_FTX_TREE;
		configuration.setProfBit(OPT_FULL_PROP, opti, LlaConstants.DO_FTX_ALLPARA);

		/*
		 * System
		 */
		configuration.setProfStr(DIR_USR_PROP, 0, _userFilesField.getText());
		opti = 0;
		if (_automaticallyPronounceCheckBox.isSelected())	opti = opti+LlaConstants.OA_PLAY_ALL;
		if (_automaticallyPasteCheckBox.isSelected())		opti = opti+LlaConstants.OA_AUTO_GET;
		configuration.setProfBit(OPT_AUTO_PROP, opti, LlaConstants.OA_ALLPARA);
		// The combo items are Locale objects; the texts are reloaded only when changeLocale
		// reports true.
		if (_guiMain.changeLocale((Locale)_languageComboBox.getSelectedItem()))
			updateLocaleResources();

		// nastaveni aplikuje
		_guiMain.getLexicon().applyOptions();
		// Window geometry is changed only after Default or Minimal set both size and location.
		if (null != _requestedSize && null != _requestedLocation) {
			_guiMain.getLexicon().setLocation(_requestedLocation);
			_guiMain.getLexicon().setSize(_requestedSize);
			_guiMain.setDividerLocation(_requestedDivider);
			}
		// Packs again so the dialog fits any texts changed by the locale switch.
		pack();
	}


	/**
	 * Calls doApplyable itself because setSelected from code fires no action event; only the
	 * display and resize checkboxes are changed, and the references and fulltext settings stay as
	 * they are.
	 */
	protected void doDefault()
	{
		doApplyable();

		_displayToolBarCheckBox.setSelected(true);
		_displayNavigationBarCheckBox.setSelected(true);
		_displayStatusBarCheckBox.setSelected(true);
		_displayAlwaysOnTopCheckBox.setSelected(false);
		_automaticallyResizePartsCheckBox.setSelected(true);
		_automaticallyResizeQuickViewCheckBox.setSelected(false);

		_requestedSize = _guiMain.getConfiguration().getDefaultSize();
		// Requests the default size at the fixed default location, with divider value -1 passed on
		// by doApply.
		_requestedLocation = new Point(LOCATION_DEFAULT_X, LOCATION_DEFAULT_Y);
		_requestedDivider = -1;
	}


	/**
	 * Presets a compact window that stays on top and has no bars, placed at the top-right corner
	 * of the screen.
	 */
	protected void doMinimal()
	{
		doApplyable();

		_displayToolBarCheckBox.setSelected(false);
		_displayNavigationBarCheckBox.setSelected(false);
		_displayStatusBarCheckBox.setSelected(false);
		_displayAlwaysOnTopCheckBox.setSelected(true);
		_automaticallyResizePartsCheckBox.setSelected(true);
		_automaticallyResizeQuickViewCheckBox.setSelected(false);

		_requestedSize = _guiMain.getConfiguration().getMinimalSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// x is the screen width minus the window width and y is 0; for a 1920-pixel screen and a
		// 300-pixel minimal width the window goes to (1620, 0).
		_requestedLocation = new Point((screenSize.width - _requestedSize.width), 0);
		_requestedDivider = 0;
	}


	/**
	 * Opens a directory-only chooser that starts at the current field text when it is non-empty;
	 * only an approved choice replaces the text with the absolute path and enables Apply, so
	 * cancelling leaves the field unchanged.
	 */
	protected void doBrowse()
	{
	String filesDir = null;
	int result = 0;
	JFileChooser fileChooser = new JFileChooser();

		filesDir = _userFilesField.getText();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (null != filesDir && filesDir.length() > 0) {
			File file = new File(filesDir);
			fileChooser.setSelectedFile(file);
			fileChooser.ensureFileIsVisible(file);
			}
		// showDialog blocks until the chooser closes and uses "Select" as its approve button text.
		result = fileChooser.showDialog(this, "Select");

		if (result == JFileChooser.APPROVE_OPTION) {
			_userFilesField.setText(fileChooser.getSelectedFile().getAbsolutePath());
			doApplyable();
			}
	}


	/**
	 * Hides the dialog without disposing it, so the same instance keeps its components and their
	 * current values for the next time it is shown.
	 */
	private void close()
	{
		setVisible(false);
	}


	/**
	 * Renders each Locale in the language combo as its language name written in the current
	 * interface locale, using colors from the configuration.
	 */
	private static class LocaleCellRenderer extends DefaultListCellRenderer
	{
		/**
		 * Holds the dialog so the renderer can reach the main object's resources and configuration
		 * through the private _guiMain field.
		 */
		private final Options options;
		public LocaleCellRenderer(Options options) {
			this.options = options;
			// Made opaque so the background set for each cell is actually painted.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The name is looked up in the interface locale, so the same item can read differently
			// after a language change.
			String languageName = ((Locale)value).getDisplayLanguage(options._guiMain.getLgRes().getLocale());
			// Capitalizes only a lowercase first letter, so a name such as "français" is shown as
			// "Français", while names already capitalized or empty are left as they are.
			if (languageName != null && languageName.length() > 0 && Character.isLowerCase(languageName.charAt(0))) {
				languageName = Character.toUpperCase(languageName.charAt(0)) + languageName.substring(1);
				}
			setText(languageName);
			// Colors come from the configuration for the selected or normal state, replacing the
			// list colors the default renderer would use.
			setBackground(options._guiMain.getConfiguration().getBackground(isSelected));
			setForeground(options._guiMain.getConfiguration().getForeground(isSelected));
			// The renderer returns itself, so one component is reconfigured and painted for every
			// cell.
			return this;
			}
	};
}
