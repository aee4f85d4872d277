/*
 * Builds and runs the dialog where the user picks groups of words (themes) for a lesson, sets the
 * lesson options and starts either a memorizing or a practising run on the lexicon. The
 * constructor lays out the widgets, fills the tree of all themes from the lexicon and packs the
 * window; choosing themes in the list calls back into selectThem and noSelectedItems, which enable
 * or disable the two start buttons. Starting a lesson writes the check box flags and the slider
 * speed back to the configuration, hides the dialog and hands the selected themes to the lexicon.
 * The dialog is hidden rather than disposed, so the same instance can be shown again, with
 * updateAllGroups refreshing the theme tree when needed.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.Them;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;

/**
 * Okno slouzici k nastaveni lekce, vyberu skupin slovicek, ktere se budou<br>
 * v ramci te lekce vyucovat.<br>
 * Lekce se spusti volanim metody doMemorizing() nebo doPractising()<br><br>
 */ 
public class Memorizing extends JDialog implements ActionListener, Constants
{
    private static final boolean debug = false;
    private static final String CMD_CANCEL = "Cancel";
    private static final String CMD_HELP = "Help";
    private static final String CMD_MEMORIZING = "Memorizing";
    private static final String CMD_PRACTISING = "Practising";
    private Main            _guiMain;
    private Font            _font;
    /**
     * Cached list of all themes shown in the tree; null means it has not been loaded or was
     * released by removeAllGroups, which makes the next updateAllGroups rebuild it.
     */
    private Vector          _allGroups;
    /**
     * Lexicon direction at the time _allGroups was loaded, kept so updateAllGroups can tell when
     * the cached list belongs to the other direction.
     */
    private boolean         _reverse;
    private JPanel          _leftPanel;
    private JPanel          _rightPanel;
    private JPanel          _buttonPanel = new JPanel();
    private Button          _cancelBtn;
    private Button          _helpBtn;
    private Button          _practisingBtn;
    private Button          _memorizingBtn;
    private GridLayout      gridLayout1 = new GridLayout();
    private JLabel          _allGroupsLabel = new JLabel();
    private JScrollPane     _allGroupsScrollPane = new JScrollPane();
    private JScrollPane     _selectedGroupsScrollPane = new JScrollPane();
    private GroupsTree      _allGroupsTree;
    private GroupsList      _selectedGroupsList;
    private JLabel          _selectedGroupsLabel = new JLabel();
    private JPanel          _optionsPanel;
    private JSlider         _speedSlider;
    private JCheckBox       _randomCheckBox;
    private JCheckBox       _automaticCheckBox;
    private JCheckBox       _endlessCheckBox;
    private JLabel          _optionsLabel;
    private JPanel          _speedPanel;
    private JLabel          _slowLabel = new JLabel();
    private JLabel          _fastLabel = new JLabel();

    /* ------------------------------------------------------------------------ 
     * Vytvori dialog a naplni seznam vsech temat
     */
    public Memorizing(Main guiMain)
    {
        // The reference must be stored first, because guiInit and createAllGroups both read
        // configuration, help and lexicon through it.
        _guiMain = guiMain;
        guiInit();
        // Runs after guiInit because it fills _allGroupsTree, which guiInit creates; pack then
        // sizes the window from the preferred sizes set there.
        createAllGroups();
        pack();
    }
    
    
    // ------------------------------------------------------------------------    
    /**
     * Pokud se stiskne Esc tak se okno zavre 
     */
    protected void processKeyEvent
    (
        KeyEvent    e
    )
    {
        int     keyCode = e.getKeyCode();
        char    keyChar = e.getKeyChar();
        int     id      = e.getID();
        // Reacts only to a typed Escape character; typed events carry an undefined (zero) key
        // code, so the character is what identifies the key. Other key events cause no action in
        // this override.
        if (0 == keyCode && keyChar == (char)27 && id == KeyEvent.KEY_TYPED)
        {
            doCancel();
        }
    }
        
    
    /* ------------------------------------------------------------------------ 
     * Vrati referenci na hl. tridu GUI
     */
    public Main getGUIMain()
    {
        return _guiMain;
    }
        

    // ------------------------------------------------------------------------    
    /**
     * Vytvori seznam vsech temat
     */
    protected void createAllGroups()
    {
        // The theme list depends on the lexicon direction, so the direction is read in the same
        // step and remembered for updateAllGroups.
        _allGroups = _guiMain.getLexicon().getAllThems();
        _reverse = _guiMain.getLexicon().isReverse();
        _allGroupsTree.setItems(_allGroups);
    }
    

    /* ------------------------------------------------------------------------ 
     * Provede update seznamu vsech temat, pokud seznam chybi nebo se zmenil
     * smer slovniku
     */
    public void updateAllGroups()
    {
        boolean rev = _guiMain.getLexicon().isReverse();
        
        // Reloads only when nothing is cached or the direction changed since the last load;
        // otherwise the existing tree is kept as it is.
        if (_allGroups == null || rev != _reverse)
            createAllGroups();
    }


    /* ------------------------------------------------------------------------
     * Odstrani seznamy skupin vcetne jejich obsahu pro uvolneni pameti
     */
    public void removeAllGroups()
    {
        // Guarded because the method may run when the tree has not been built.
        if (_allGroupsTree != null)
            _allGroupsTree.removeAll();
        // Clearing the cache makes the next updateAllGroups call reload the themes.
        _allGroups = null;
    }
    
    
    /* ------------------------------------------------------------------------ 
     * Odstrani vybrane skupiny
     */
    public void removeSelectedThems()
    {
        _selectedGroupsList.removeAllItems();
        // With the list emptied no lesson can start, so both start buttons are disabled at once.
        noSelectedItems();
    }
    
    
    // ------------------------------------------------------------------------    
    /**
     * Inicializace veskereho GUI Jiz zde musi byt urceny rozmery a pozice 
     * vsech OBJEKTU
     */
    private void guiInit()
    {
        Font        displayFont;
        
        
        // Nastaveni okna napovedy v ramci dlg teaching
        _guiMain.enableHelpKey(getRootPane(), "HIDD_TEACH");
        // _font has to be set before createOptionsPanel, which applies it to the options label,
        // speed labels and check boxes.
        _font = _guiMain.getConfiguration().getBtnFont();
        displayFont = _guiMain.getConfiguration().getDisplayFont(); 
        _allGroupsTree = new GroupsTree(this);
        _allGroupsTree.setFont(displayFont);
        _selectedGroupsList = new GroupsList(this);
        _selectedGroupsList.setFont(displayFont);
        getContentPane().setLayout(new BorderLayout());
        _cancelBtn = new Button(null, CMD_CANCEL, this, 75, 25);
        _helpBtn = new Button(null, CMD_HELP, this);
        _practisingBtn = new Button(null, CMD_PRACTISING, this);
        // Both start buttons begin disabled and are enabled only by selectThem, so a lesson cannot
        // start with an empty selection.
        _practisingBtn.setEnabled(false);
        _memorizingBtn = new Button(null, CMD_MEMORIZING, this);
        _memorizingBtn.setEnabled(false);
        gridLayout1.setHgap(6);
        _buttonPanel.setLayout(gridLayout1);
        _buttonPanel.setBorder(
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
        _leftPanel = new JPanel();
        _leftPanel.setLayout(new BorderLayout());
        _allGroupsLabel.setFont(_guiMain.getConfiguration().getFont());
        _allGroupsLabel.setForeground(Color.black);
        _allGroupsScrollPane.getViewport().setBackground(Color.white);
        // The theme tree sits in the CENTER of the content pane and takes any extra width, while
        // the selected list on the EAST side keeps its preferred width.
        _allGroupsScrollPane.setMinimumSize(new Dimension(190, 100));
        _allGroupsScrollPane.setPreferredSize(new Dimension(190, 100));
        _leftPanel.setBorder(
            BorderFactory.createEmptyBorder(10, 10, 0, 5));
        _rightPanel = new JPanel();
        _rightPanel.setLayout(new BorderLayout());
        _selectedGroupsLabel.setFont(_guiMain.getConfiguration().getFont());
        _selectedGroupsLabel.setForeground(Color.black);
        _selectedGroupsLabel.setPreferredSize(new Dimension(150, 16));
        _selectedGroupsScrollPane.getViewport().setBackground(Color.white);
        _selectedGroupsScrollPane.setMinimumSize(new Dimension(22, 100));
        _selectedGroupsScrollPane.setPreferredSize(new Dimension(100, 100));
        _rightPanel.setBorder(
            BorderFactory.createEmptyBorder(10, 5, 0, 10));

        // Creates the options label and check boxes that updateLocaleResources sets texts on at
        // the end of this method, so it must run before that call.
        _optionsPanel = createOptionsPanel();

        getContentPane().add(_leftPanel, BorderLayout.CENTER);
        _leftPanel.add(_allGroupsLabel, BorderLayout.NORTH);
        _leftPanel.add(_allGroupsScrollPane, BorderLayout.CENTER);
        getContentPane().add(_rightPanel, BorderLayout.EAST);
        _rightPanel.add(_selectedGroupsLabel, BorderLayout.NORTH);
        _rightPanel.add(_selectedGroupsScrollPane, BorderLayout.CENTER);
        _rightPanel.add(_optionsPanel, BorderLayout.SOUTH);
        getContentPane().add(_buttonPanel, BorderLayout.SOUTH);
        _buttonPanel.add(_memorizingBtn, null);
        _buttonPanel.add(_practisingBtn, null);
        _buttonPanel.add(_cancelBtn, null);
        _allGroupsTree.setBackground(Color.white);
        _allGroupsScrollPane.getViewport().add(_allGroupsTree, null);
        _selectedGroupsList.setBackground(Color.white);
        _selectedGroupsScrollPane.getViewport().add(_selectedGroupsList, null);
        // Called last because it writes texts into every label, button and check box created
        // above.
        updateLocaleResources();
    }


    /* ------------------------------------------------------------------------ 
     * Vytvori panel s volbami.<br>
     * Nahore titulek, pod nim zaskrtavaci volby, popisky rychlosti a slider
     */
    protected JPanel createOptionsPanel()
    {
        JPanel      panel;
        int         startValue;
        int         opti;
        Configuration   configuration; 
                
        panel = new JPanel();
        // Zero rows and one column gives a single column that grows with each add, so the add
        // order below is the top-to-bottom order.
        panel.setLayout(new GridLayout(0, 1));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
        _optionsLabel = new JLabel();
        _optionsLabel.setFont(_font);
        _optionsLabel.setForeground(Color.black);
        
        // Popisky rychlosti
        _slowLabel.setFont(_font);
        _slowLabel.setForeground(Color.black);
        _fastLabel.setFont(_font);
        _fastLabel.setForeground(Color.black);
        _fastLabel.setHorizontalAlignment(JLabel.RIGHT);
        _randomCheckBox = new JCheckBox();
        _randomCheckBox.setAlignmentX((float) 0.5);
        _randomCheckBox.setContentAreaFilled(false);
        _randomCheckBox.setHorizontalAlignment(JCheckBox.LEADING);
        _randomCheckBox.setFont(_font);
        _automaticCheckBox = new JCheckBox();
        _automaticCheckBox.setFont(_font);
        _endlessCheckBox = new JCheckBox();
        _endlessCheckBox.setFont(_font);
        
        // A stored speed of -1 means no speed was saved, and the default is used; values below
        // SPEED_MIN are raised to it so the slider value below is never negative.
        startValue = _guiMain.getConfiguration().getSpeed();
        if (startValue == -1)
            startValue = LgResConsts.SPEED_DEFAULT;
        if (startValue < LgResConsts.SPEED_MIN)
            startValue = LgResConsts.SPEED_MIN;
        
        // JSlider je v rozmedi 0 az 8
        _speedSlider = new JSlider(0, LgResConsts.SPEED_MAX - LgResConsts.SPEED_MIN, startValue - LgResConsts.SPEED_MIN);
        _speedSlider.setPaintLabels(true);
        _speedSlider.setPaintTicks(true);
        // Inverted, the slider puts its 0 end on the right, under the right-aligned label, and its
        // maximum on the left.
        _speedSlider.setInverted(true);
        _speedSlider.setPreferredSize(new Dimension(170, 16));
        _speedPanel = new JPanel();
        _speedPanel.setLayout(new GridLayout());
        _speedPanel.add(_slowLabel, null);
        _speedPanel.add(_fastLabel, null);

        // Inicializace hodnot z konfigurace
        configuration = _guiMain.getConfiguration();
        // Reads the teaching flag set stored under OPT_TEAC_PROP with OV_TEAC_ALLPARA as the mask;
        // each check box is ticked when its own flag bit is set in the result.
        opti = configuration.getProfBit(OPT_TEAC_PROP, LlaConstants.OV_TEAC_ALLPARA);
        _randomCheckBox.setSelected((opti & LlaConstants.DB_MAP_RAND) > 0);
        _endlessCheckBox.setSelected((opti & LlaConstants.DB_MAP_CYCL) > 0);
        _automaticCheckBox.setSelected((opti & LlaConstants.DB_MAP_AUTM) > 0);
        
        panel.add(_optionsLabel, null);
        panel.add(_randomCheckBox, null);
        panel.add(_endlessCheckBox, null);
        panel.add(_automaticCheckBox, null);
        panel.add(_speedPanel, null);
        panel.add(_speedSlider, null);
        return panel;
    }
    
    
    // ------------------------------------------------------------------------    
    /**
     * Nastavi lokalizovane nazvy tlacitek a popisku v zavislosti na jazyku
     */
    public void updateLocaleResources()
    {
        LgRes   lgRes;
        
        lgRes = _guiMain.getLgRes();
        // Without a resource object the method leaves all texts as they were, which on first build
        // means empty titles and labels.
        if (lgRes == null)
            return;
            
        setTitle(lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_TEACH));
        _cancelBtn.setText(lgRes.getStringDlg(LgResConsts.IDCANCEL));
        _helpBtn.setText(lgRes.getStringDlg(LgResConsts.IDHELP));
        _practisingBtn.setText(lgRes.getStringDlg(LgResConsts.ID_BUT_EXAM, LgResConsts.IDD_TEACH));
        _memorizingBtn.setText(lgRes.getStringDlg(LgResConsts.ID_BUT_TEACH, LgResConsts.IDD_TEACH));
        _allGroupsLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_TEACH_T1, LgResConsts.IDD_TEACH));
        _selectedGroupsLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_TEACH_T2, LgResConsts.IDD_TEACH));
        _optionsLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_TEOPTI, LgResConsts.IDD_TEACH));
        _slowLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_TESTAT1, LgResConsts.IDD_TEACH));
        _fastLabel.setText(lgRes.getStringDlg(LgResConsts.IDC_TESTAT2, LgResConsts.IDD_TEACH));
        _randomCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_TERAND, LgResConsts.IDD_TEACH));
        _automaticCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_TEAUTO, LgResConsts.IDD_TEACH));
        _endlessCheckBox.setText(lgRes.getStringDlg(LgResConsts.IDC_TECYCL, LgResConsts.IDD_TEACH));
    }


    // ------------------------------------------------------------------------    
    /**
     * Obsluha tlacitek dialogu
     * 
     * @param   e 
     */
    public void actionPerformed
    (
        ActionEvent     e
    )
    {
        String      cmd;
        
        cmd = e.getActionCommand();
        
        // The commands are compared by reference, so a match needs the event to carry the very
        // String instance of the constant passed to the Button constructor in guiInit. Any other
        // command, such as Help, falls through with no action here.
        if (cmd == CMD_CANCEL)
        {
            doCancel();
            return;
        }
        if (cmd == CMD_MEMORIZING)
        {
            doMemorizing();
            return;
        }
        if (cmd == CMD_PRACTISING)
        {
            doPractising();
            return;
        }
    }


    // ------------------------------------------------------------------------    
    /**
     * Uzavreni dilka pro vyber lekce
     */
    protected void doCancel()
    {
        // Only hides the window, keeping the selected themes and option widgets as they were for
        // the next showing.
        close();
    }


    // ------------------------------------------------------------------------    
    /**
     * Provedeni lekce
     */
    protected void doMemorizing()
    {
        Vector      selectedThemsVector;
        
        
        selectedThemsVector = getSelectedThems();
        // Options are saved even when nothing is selected, so the choices persist though no lesson
        // starts.
        saveOptions();
        if (selectedThemsVector != null)
        {
            // The dialog is hidden before the lesson begins, so the lesson does not run with this
            // dialog still shown.
            close();
            _guiMain.getLexicon().memorize(selectedThemsVector);
        }
    }

    
    // ------------------------------------------------------------------------    
    /**
     * Provedeni lekce
     */
    protected void doPractising()
    {
        Vector      selectedThemsVector;
        
        
        // Same flow as doMemorizing, except that the selected themes go to practise instead of
        // memorize.
        selectedThemsVector = getSelectedThems();
        saveOptions();
        if (selectedThemsVector != null)
        {
            close();
            _guiMain.getLexicon().practise(selectedThemsVector);
        }
    }

    
    // ------------------------------------------------------------------------    
    /**
     * Ulozi nastaveni do konfigurace.
     * Spocita hodnotu bitove sady promenne options
     */
    private void saveOptions()
    {
        int             opti;
        Configuration   configuration;

        // Builds the flag set from scratch, adding the flag of each ticked box; with only the
        // random and endless boxes ticked the value is DB_MAP_RAND + DB_MAP_CYCL.
        opti = 0;
        configuration = _guiMain.getConfiguration();
        
        if (_randomCheckBox.isSelected())
            opti += LlaConstants.DB_MAP_RAND;
        if (_endlessCheckBox.isSelected())
            opti += LlaConstants.DB_MAP_CYCL;
        if (_automaticCheckBox.isSelected())
            opti += LlaConstants.DB_MAP_AUTM;

        // Writes the flags back under the same key and mask that createOptionsPanel reads them
        // from, so the boxes show the same state next time.
        configuration.setProfBit(
            OPT_TEAC_PROP, opti, LlaConstants.OV_TEAC_ALLPARA);
        
            // Rozsah je 2 az 10, ale JSlider je 0 az 8
        _guiMain.getConfiguration().setSpeed(_speedSlider.getValue() + LgResConsts.SPEED_MIN);
    }
    


    // ------------------------------------------------------------------------    
    /**
     * Z GroupList je volan v dusledku vyberu skupiny. <br>
     * Prida vybranou skupinu
     * 
     * @param       them
     */
    public void selectThem
    (
        Them     them
    )
    {
        // Each selection enables both start buttons; disabling them again is left to
        // noSelectedItems once the list becomes empty.
        _selectedGroupsList.addItem(them);
        _memorizingBtn.setEnabled(true);
        _practisingBtn.setEnabled(true);
    }
    
    
    // ------------------------------------------------------------------------    
    /**
     * Z GroupList volana v dusledku ze nejsou zadne vybrane polozky<br>
     * Zablokuje tlacitko vyucovat resp. cvicit 
     */
    public void noSelectedItems()
    {
        _memorizingBtn.setEnabled(false);
        _practisingBtn.setEnabled(false);
    }


    // ------------------------------------------------------------------------    
    /**
     * Vrati seznam vybranych temat. 
     * 
     * @return     Vector vybranych temat
     */
    private Vector getSelectedThems()
    {
        Vector              items;
        
        
        items = _selectedGroupsList.getItems();
        // An empty selection is turned into null, which is the sign doMemorizing and doPractising
        // check before starting a lesson.
        if (items == null || items.size() == 0)
            return null;
            
        return items;
    }


    // ------------------------------------------------------------------------    
    /**
     * Zavreni dialogu<br>
     */
    private void close()
    {
        // Hiding rather than disposing keeps the loaded themes and widgets so the dialog can be
        // reused.
        hide();
    }
}
