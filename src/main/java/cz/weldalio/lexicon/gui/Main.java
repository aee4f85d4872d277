package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.DictionaryCollection;
import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.gui.resource.ResourceLoader;
import cz.weldalio.lexicon.gui.toolbar.MemorizingToolBar;
import cz.weldalio.lexicon.gui.toolbar.PractisingToolBar;
import cz.weldalio.lexicon.gui.toolbar.SearchToolBar;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The main GUI.
 */
public class Main extends JPanel
    implements ActionListener, LgResConsts, ChangeListener,
               ComponentListener, Constants
{
    public static final int MODE_SEARCH = 0;
    public static final int MODE_MEMORIZE = 1;
    public static final int MODE_PRACTISE = 2;

    /**
     * Wait cursor for display during long operations.
     */
    public static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    /**
     * Hand cursor for display during drag.
     */
    public static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
    /**
     * Default cursor.
     */
    public static Cursor defCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Current mode.
     */
    private int _mode;
    /**
     * Flag if multilevel tabs with results are displayed.
     */
    private boolean _showTabs;
    /**
     * Lexicon object.
     */
    private Lexicon _lexicon;

    /**
     * Current size of the Show viewer.
     */
    Dimension _mini;
    /**
     * Flag if this is called from applet or application.
     */
    private boolean _isApplet;

    // Resource support
    /**
     * LgRes class.
     */
    private LgRes _lgRes = null;
    /**
     * Mouse listener for command buttons.
     */
    private ButtonMouseListener _buttonMouseListener = null;

    // Help support
    /**
     * HelpSet used in the application.
     */
    private HelpSet _helpSet = null;
    /**
     * HelpBroker used in the application.
     */
    private HelpBroker _helpBroker = null;
    /**
     * CSH listener for user contextual help.
     */
    private CSH.DisplayHelpFromSource _CSHListener = null;

    /**
     * Actual locale (language of interface).
     */
    private int _actLang;

    // Memorizing and practising
    /**
     * Memorizing frame.
     */
    private Memorizing _memorizingFrame = null;

    // swing stuff
    /**
     * Swing menubar.
     */
    private LexJMenu _menuJBar;
    /**
     * Search toolbar.
     */
    private SearchToolBar _searchToolBar;
    /**
     * Memorizing toolbar.
     */
    private MemorizingToolBar _memorizingToolBar;
    /**
     * Practising toolbar.
     */
    private PractisingToolBar _practisingToolBar;
    /**
     * Statusbar.
     */
    private StatusBar _statusBar;
    /**
     * List with headwords.
     */
    private WordsList _headwordsList;
    /**
     * List with similar spellings.
     */
    private WordsList _simSpelList;
    /**
     * List with similar neighbours.
     */
    private WordsList _simNeibList;
    /**
     * Tree with results of fulltext search.
     */
    private WordsTree _fulltextTree;

    /**
     * Flag if dictionaries are currently displayed.
     */
    private boolean _dictionariesDisplayed = true;

    /**
     * Left split pane divider.
     */
    private double _leftSplitDivider = 0.5;

    /**
     * Tree to display senses.
     */
    private WordsTree _sensesTree;
    /**
     * Tree to display forms.
     */
    private WordsTree _formsTree;
    /**
     * Tree to display collocations.
     */
    private WordsTree _collocationsTree;
    /**
     * Tree to display neighbours.
     */
    private WordsTree _neighboursTree;
    /**
     * Tree to display grammatics.
     */
    private WordsTree _grammaticsTree;
    /**
     * Tree to display memorizing/practising words.
     */
    private WordsTree _themsWordTree;
    /**
     * Tree to display all Headwords/SimSpels/SimNeibs
     * items in the case the tabs are disabled.
     */
    private WordsTree _allFoundTree;

    /**
     * Text area to display lexicons.
     */
    private OutputArea _outputArea;
    /**
     * Current width of _outputScrollPane viewport.
     */
    private int _outputScrollWidth = 0;
    /**
     * Current height of _outputScrollPane viewport.
     */
    private int _outputScrollHeight = 0;

    /**
     * Little viewer popped-up on right click.
     */
    JDialog _showViewer;
    /**
     * Text area inside the Show viewer.
     */
    private OutputArea _externalOutputArea;
    /**
     * Current width of _externalOutputScrollPane viewport.
     */
    private int _externalOutputScrollWidth = 0;
    /**
     * Current height of _externalOutputScrollPane viewport.
     */
    private int _externalOutputScrollHeight = 0;

    // Panels
    /**
     * main split pane for left and right part.
     */
    private JSplitPane _mainSplitPane;
    /**
     * left split pane for upper and lower part.
     */
    private JSplitPane _leftSplitPane;
    /**
     * A panel that holds search toolbar and status bar.
     */
    private JPanel _southPane;
    /**
     * Found PopUpPanel for headwords and related items.
     */
    private JPanel _foundPane;
    /**
     * tabbed pane for displaying last
     * HEADWORDS/SIMSPEL/SIMNEIB/FULLTEXT.
     */
    private JTabbedPane _foundTabbedPane;
    /**
     * Found PopUpPanel for details or alternative list.
     */
    private JPanel _relsPane;
    /**
     * tabbed pane for displaying SENSES/FORMS/COLLOCATIONS/NEIGHBOURS.
     */
    private JTabbedPane _relsTabbedPane;

    /**
     * Scroll pane for _outputArea.
     */
    private JScrollPane _outputScrollPane;
    /**
     * Scroll pane for _externalOutputArea.
     */
    private JScrollPane _externalOutputScrollPane;
    /**
     * Scroll pane for _sensesTree.
     */
    private JScrollPane _sensesScrollPane;
    /**
     * Scroll pane for _formsTree.
     */
    private JScrollPane _formsScrollPane;
    /**
     * Scroll pane for _collocationsTree.
     */
    private JScrollPane _collocationsScrollPane;
    /**
     * Scroll pane for _neighboursTree.
     */
    private JScrollPane _neighboursScrollPane;
    /**
     * Scroll pane for _grammaticsTree.
     */
    private JScrollPane _grammaticsScrollPane;
    /**
     * Scroll pane for found headwords.
     */
    private JScrollPane _foundHeadwordsScrollPane;
    /**
     * Scroll pane for found similar spellings.
     */
    private JScrollPane _foundSimilarsScrollPane;
    /**
     * Scroll pane for found similar neighbours.
     */
    private JScrollPane _foundNeighboursScrollPane;
    /**
     * Scroll pane for found fulltexts.
     */
    private JScrollPane _fulltextScrollPane;
    /**
     * Scroll pane for themsWordTree.
     */
    private JScrollPane _themsWordScrollPane;

    // Memorizing and practising
    /**
     * Timer used for automatic learning.
     */
    private Timer _automatic = null;
    /**
     * Index of the word that was memorized last.
     */
    private int _memorizedLast = -1;
    /**
     * Collection of all words for memorizing.
     */
    private Vector _allMemorizingWords = null;
    /**
     * List of words that remain to memorize.
     */
    private Vector _memorizingWords = null;
    /**
     * Timer used for waiting in practisse mode.
     */
    private Timer _waiterForShow = null;
    /**
     * Number of correct answers while practising.
     */
    private int _practiseCorrect;
    /**
     * Number of incorrect answers while practising.
     */
    private int _practiseIncorrect;
    /**
     * Flag whether golden translation of the word being practised is
     * displayed.
     */
    private boolean _practiseShow;
    /**
     * Practise label for "Correct".
     */
    private String _practiseCorrectLbl = null;
    /**
     * Practise label for "Incorrect".
     */
    private String _practiseIncorrectLbl = null;

    /**
     * Sets the actual locale.
     *
     * @param actLang a new actual locale.
     */
    public void setActLang(int actLang) {
        _actLang = actLang;
    }

    /**
     * Obtains actual locale.
     *
     * @return Actual locale.
     */
    public int getActLang() {
        return _actLang;
    }

    /**
     * Creates main GUI.
     *
     * @param lexicon a lexicon engine.
     */
    public Main(Lexicon lexicon, boolean isApplet) {
        _lexicon = lexicon;
        _isApplet = isApplet;
        // The look and feel is applied before any component is built, so new components pick it up
        // directly.
        setPlaf(getConfiguration().getProfStr(ACT_LAF_PROP,
                                              0,
                                              null));
        // _lgRes must exist before initHelpSet, which reads its locale to pick the localized help
        // set.
        _lgRes = new LgRes(getConfiguration().getProfStr(ACT_LANG_PROP,
                                                         0,
                                                         null));
        initHelpSet();

        // fill in the showTabs flag
        _showTabs = _lexicon.getConfiguration()
            .getProfBit(OPT_RELS_PROP, String.valueOf(LlaConstants.DO_REL_TABS_CHAR)) > 0;

        guiInit(MODE_SEARCH);
        // The font is applied after guiInit; newFontSelected returns early while the search
        // toolbar does not exist.
        newFontSelected(getConfiguration().getDisplayFont());

        // update dialogs to the new locale
        updateLocaleResources();

        // History is restored only when a collection with a selected set exists. It needs the
        // search toolbar created in guiInit.
        DictionaryCollection collection =
            _lexicon.getDictionaryCollection();
        if (collection != null) {
            DictionarySet selectedSet = collection.getSelectedSet();
            if (selectedSet != null) {
                setHistory(selectedSet.getHistory());
            }
        }
    }

    /**
     * Obtains the main menu.
     *
     * @return main menu.
     */
    public LexJMenu getJMenu() {
        return _menuJBar;
    }

    /**
     * Obtains status bar.
     *
     * @return status bar.
     */
    public StatusBar getStatusBar() {
        return _statusBar;
    }

    /**
     * Called from applet when About is selected.
     */
    public void doAbout() {
        if (_menuJBar != null) {
            _menuJBar.doAbout();
        }
    }

    /**
     * Called from applet when Options is selected.
     */
    public void doOptions() {
        if (_menuJBar != null) {
            _menuJBar.doOptions();
        }
    }

    /**
     * Inits the GUI.
     *
     * @param mode a mode user is currently in.
     */
    protected void guiInit(int mode) {
        // create main components
        _mainSplitPane = new JSplitPane();
        _mainSplitPane.setMinimumSize(new Dimension(100, 100));
        _mainSplitPane.setPreferredSize(new Dimension(600, 400));
        _mainSplitPane.setDividerSize(4);
        _mainSplitPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    mainSplitPane_propertyChange(e);
                }
            });

        _leftSplitPane = new JSplitPane();
        _leftSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _leftSplitPane.setBackground(Color.white);
        _leftSplitPane.setMinimumSize(new Dimension(50, 100));
        _leftSplitPane.setPreferredSize(new Dimension(250, 470));
        _leftSplitPane.setDividerSize(4);
        _leftSplitPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    // Only the user's place in search mode is remembered; the other modes move
                    // the divider themselves.
                    if (_mode == MODE_SEARCH) {
                        leftSplitPane_propertyChange(e);
                    }
                }
            });

        // The menu, mouse listener and status bar come before the toolbars, which are created
        // later in setGUIMode and use the mouse listener.
        _menuJBar = new LexJMenu(this, _isApplet);

        _buttonMouseListener = new ButtonMouseListener(this);

        _statusBar = new StatusBar(this);
        setHelpIDString(_statusBar, "HIDR_STATUS");
        setStatusDefault();

        // create trees and lists for search
        createListsAndTrees();

        // create an output panel
        createOutputPanel();

        // create the viewer for right click
        createShowViewer();

        // create a panel which is used for displaying statusbar and toolbar
        _southPane = new JPanel();
        _southPane.setLayout(new BorderLayout());

        // create the found panel
        createFoundPanel();

        // and the rels panel
        createRelsPanel();

        setBackground(Color.white);
        setLayout(new BorderLayout());
        addComponentListener(this);

        // add components
        this.add(_mainSplitPane, BorderLayout.CENTER);
        this.add(_southPane, BorderLayout.SOUTH);

        // The main pane is split with the output on the right and the found/rels panels stacked on
        // the left.
        _mainSplitPane.add(_outputScrollPane, JSplitPane.RIGHT);
        _mainSplitPane.add(_leftSplitPane, JSplitPane.LEFT);

        _leftSplitPane.add(_foundPane, JSplitPane.TOP);
        _leftSplitPane.add(_relsPane, JSplitPane.BOTTOM);

        // memorizing and practising
        setGUIMode(mode);
    }

    /**
     * Inits help.
     */
    protected void initHelpSet() {
        // init help
        try {
            // Help is looked up through the resource package's class loader, so the help set is
            // found next to the other GUI resources.
            ClassLoader cl = ResourceLoader.class.getClassLoader();

            Locale locale = _lgRes.getLocale();
            URL hsURL = HelpSet.findHelpSet(cl,
                                            "cz/weldalio/lexicon/gui"
                                            + "/resource/help/LexHelp",
                                            locale);
            // A missing help set leaves _helpSet null without an error; help keys and buttons then
            // become no-ops.
            if (hsURL != null) {
                _helpSet = new HelpSet(cl, hsURL);
            }
        } catch (Exception ee) {
            // without a help set the application can still be used
            System.err.println("HelpSet not found");
            _helpSet = null;
        }

        if (_helpSet != null) {
            // and broker
            if (_helpBroker == null) {
                _helpBroker = _helpSet.createHelpBroker();
                _helpBroker.setFont(getConfiguration().getDisplayFont());
                _helpBroker.setSize(new Dimension(750, 500));
            } else {
                _helpBroker.setHelpSet(_helpSet);
            }
        }

        // Initialize a new context-sensitive help listener with the
        // help broker for the HelpSet
        if (_helpBroker != null) {
            // The listener is replaced on every call, so callers should fetch it again after a
            // locale change.
            _CSHListener = new CSH.DisplayHelpFromSource(_helpBroker);
        }
    }

    /**
     * Enables help key for the given component.
     *
     * @param comp a component.
     * @param ID a help ID of the component.
     */
    public void enableHelpKey(Component comp, String ID) {
        // Without a broker, help keys are silently not installed.
        if (_helpBroker != null && comp != null) {
            CSH.setHelpSet(comp, _helpSet);
            _helpBroker.enableHelpKey(comp, ID, null);
        }
    }

    /**
     * Enables help on button for the given component.
     *
     * @param comp a component.
     * @param ID a help ID of the component.
     */
    public void enableHelpOnButton(Component comp, String ID) {
        if (_helpBroker != null && comp != null) {
            _helpBroker.enableHelpOnButton(comp, ID, null);
        }
    }

    /**
     * Set help ID string for the given component.
     *
     * @param comp a component.
     * @param ID a help ID of the component.
     */
    public void setHelpIDString(Component comp, String ID) {
        CSH.setHelpIDString(comp, ID);
    }

    /**
     * Set help ID string for the given menu item.
     *
     * @param menu a menu item.
     * @param ID a help ID of the menu item.
     */
    public void setHelpIDString(MenuItem menu, String ID) {
        CSH.setHelpIDString(menu, ID);
    }

    /**
     * Applies option "OptView" if present in the configuration
     * (initial).
     */
    public void applyOptView() {
        // OptView bits used here: 4 shows the status bar, 1 shows the search toolbar, and 2 shows
        // the left work place at its default width; otherwise the divider goes to 0.
        int optView = getConfiguration().getProfBit(OPT_VIEW_PROP, LlaConstants.OV_ALLPARA);
        // Statusbar
        if ((optView & LlaConstants.OV_STATBAR) > 0) {
            _southPane.add(_statusBar, BorderLayout.SOUTH);
        } else {
            _southPane.remove(_statusBar);
        }

        // Toolbar
        if ((optView & LlaConstants.OV_TOOLBAR) > 0) {
            this.add(_searchToolBar, BorderLayout.NORTH);
        } else {
            this.remove(_searchToolBar);
        }

        // view work place
        if ((optView & LlaConstants.OV_NAVIBAR) > 0) {
            // -1 selects the default divider position of 200 pixels.
            setDividerLocation(-1);
        } else {
            setDividerLocation(0);
        }

        // OptRels bit 0x1000 switches the found panel to tabs. This also refreshes the results
        // through setShowTabs.
        int optRels = getConfiguration()
            .getProfBit(OPT_RELS_PROP, LlaConstants.DO_REL_ALLPARA);
        setShowTabs((optRels & LlaConstants.DO_REL_TABS) > 0);

        // revalidate/repaint window
        validate();
    }

    /**
     * Sets divider location.
     *
     * @param loc a divider location; if -1, then the location is set
     * to the default.
     */
    public void setDividerLocation(int loc) {
        // -1 is a marker for the default 200 pixels; any other value is a pixel position, and 0
        // collapses the left side.
        if (loc == -1) {
            _mainSplitPane.setDividerLocation(LEFT_SPLIT);
        } else {
            _mainSplitPane.setDividerLocation(loc);
        }
    }

    /**
     * Sets divider location of the main pane.
     *
     * @param loc a divider location (out of 1.0).
     */
    public void setDividerLocation(double loc) {
        _mainSplitPane.setDividerLocation(loc);

        revalidate();
    }

    /**
     * Sets divider location for left pane.
     *
     * @param loc a divider location.
     *
     * @return a previous divider location out of 1.0.
     */
    public double setLeftSplitDivider(double loc) {
        int prevLoc = _leftSplitPane.getDividerLocation();
        int max = _leftSplitPane.getMaximumDividerLocation();
        double ret;
        // A zero maximum happens before the pane is laid out; returning 0 avoids dividing by zero.
        if (max == 0) {
            ret = 0;
        } else {
            // The previous position is reported as a fraction, so 150 out of a maximum of 300
            // returns 0.5.
            ret = (1.0 * prevLoc) / max;
        }
        // A value outside 0..1 leaves the divider where it is, but the previous fraction is still
        // returned. This lets callers query the divider by passing, for example, -1.
        if (loc >= 0 && loc <= 1.0) {
            _leftSplitPane.setDividerLocation(loc);
        }

        revalidate();

        return ret;
    }

    /**
     * Sets showing tabs and updates the views if necessary.
     *
     * @param showTabs a new status of showing tabs.
     */
    public void setShowTabs(boolean showTabs) {
        // Only real transitions swap containers. Setting the same value twice only refreshes the
        // results.
        if (_showTabs == false && showTabs == true) {
            // Second tab added, change of panels from ScrollPane to tabbed pane.
            _foundPane.remove(_foundHeadwordsScrollPane);
            _foundPane.add(_foundTabbedPane, BorderLayout.CENTER);
            _foundTabbedPane.setVisible(true);
        }
        if (_showTabs == true && showTabs == false) {
            // Second tab removed, change of panels from tabbed pane to ScrollPane.
            _foundTabbedPane.removeAll();
            _foundPane.remove(_foundTabbedPane);
            _foundPane.add(_foundHeadwordsScrollPane, BorderLayout.CENTER);
            _foundHeadwordsScrollPane.setVisible(true);
        }
        _showTabs = showTabs;

        // refresh view
        if (_mode == MODE_SEARCH) {
            if (_dictionariesDisplayed) {
                _lexicon.displayDictionaries();
            } else {
                _lexicon.translate(null);
            }
        }
    }

    /**
     * Obtains the status of showing tabbed panel.
     *
     * @return true if showing tabs.
     */
    public boolean isShowingTabs() {
        return _showTabs;
    }

    /**
     * Obtains the status of showing the dictionaries.
     *
     * @return true if showing dictionaries.
     */
    public boolean isShowingDictionaries() {
        return _dictionariesDisplayed;
    }

    /**
     * Creates lists and trees.
     */
    private void createListsAndTrees() {
        _headwordsList = new WordsList(this);
        _simSpelList = new WordsList(this);
        _simNeibList = new WordsList(this);

        // The fulltext tree and the all-found tree are the two trees built with both flags true.
        // The other trees use false, false.
        _fulltextTree = new WordsTree(this, "Fulltext", true, true);
        _fulltextTree.setBackground(Color.white);

        _collocationsTree = new WordsTree(this, "Collocations", false, false);
        _collocationsTree.setBackground(Color.white);
        // First-level nodes are hidden for collocations, neighbours and grammatics.
        _collocationsTree.setShowFirstLevel(false);

        _formsTree = new WordsTree(this, "Forms", false, false);
        _formsTree.setBackground(Color.white);

        _sensesTree = new WordsTree(this, "Senses", false, false);
        _sensesTree.setBackground(Color.white);

        _neighboursTree = new WordsTree(this, "Neighbours", false, false);
        _neighboursTree.setBackground(Color.white);
        _neighboursTree.setShowFirstLevel(false);

        _grammaticsTree = new WordsTree(this, "Grammatics", false, false);
        _grammaticsTree.setBackground(Color.white);
        _grammaticsTree.setShowFirstLevel(false);

        _themsWordTree = new WordsTree(this, null, false, false);
        _themsWordTree.setBackground(Color.white);

        _allFoundTree = new WordsTree(this, null, true, true);
        _allFoundTree.setBackground(Color.white);
        // No visible root, so the headwords, spellings and neighbours groups appear as top-level
        // nodes.
        _allFoundTree.setRootVisible(false);

        // set up scroll panes
        _fulltextScrollPane = new JScrollPane();
        _fulltextScrollPane.getViewport().add(_fulltextTree, null);

        _collocationsScrollPane = new JScrollPane();
        _collocationsScrollPane.getViewport().add(_collocationsTree, null);

        _formsScrollPane = new JScrollPane();
        _formsScrollPane.getViewport().add(_formsTree, null);

        _sensesScrollPane = new JScrollPane();
        _sensesScrollPane.getViewport().add(_sensesTree, null);

        _neighboursScrollPane = new JScrollPane();
        _neighboursScrollPane.getViewport().add(_neighboursTree, null);

        _grammaticsScrollPane = new JScrollPane();
        _grammaticsScrollPane.getViewport().add(_grammaticsTree, null);

        // These three scroll panes start empty; their lists or the all-found tree are added when
        // results arrive.
        _foundHeadwordsScrollPane = new JScrollPane();
        _foundSimilarsScrollPane = new JScrollPane();
        _foundNeighboursScrollPane = new JScrollPane();

        _themsWordScrollPane = new JScrollPane();
    }

    /**
     * Creates a panel that displays the lexicon.
     */
    private void createOutputPanel() {
        _outputArea = new OutputArea(this);
        _outputArea.setBackground(Color.white);

        _outputScrollPane =
            new JScrollPane(_outputArea,
                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The output pane starts without a border; setOutputAreaFocus later toggles between a
        // black line and a 1-pixel empty border.
        _outputScrollPane.setBorder(null);
        _outputScrollPane.setDoubleBuffered(false);
        _outputScrollPane.setMinimumSize(new Dimension(100, 100));

        // The viewport reports size changes to stateChanged, which redraws the output only when
        // the visible extent changes.
        _outputScrollPane.getViewport().addChangeListener(this);
        _outputScrollPane.getViewport().setBackground(Color.white);
        // Simple scroll mode repaints the whole view on scroll instead of blitting.
        _outputScrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    }

    /**
     * Called when output area has got/lost focus.
     *
     * @param focus a flag if output area has got focus.
     */
    public void setOutputAreaFocus(boolean focus) {
        if (focus) {
            _outputArea.requestFocus();
            _outputScrollPane.setBorder(LineBorder.createBlackLineBorder());
        } else {
            _outputScrollPane.setBorder(new EmptyBorder(1, 1, 1, 1));
        }
    }

    /**
     * Creates Show viewer.
     */
    private void createShowViewer() {
        _showViewer =
            new JDialog() {
                    // Escape saves the current size into _mini before hiding, so the next showing
                    // reuses the size the user chose.
                    protected void processKeyEvent(KeyEvent e) {
                        int keyCode = e.getKeyCode();
                        if (KeyEvent.VK_ESCAPE == keyCode) {
                            _mini = getSize();
                            setVisible(false);
                        }
                    }
                };
        _showViewer.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    _mini = ((JDialog)e.getSource()).getSize();
                }
                // The viewer hides whenever it loses focus, so it behaves like a popup.
                public void windowDeactivated(WindowEvent e) {
                    _showViewer.setVisible(false);
                }
            });
        enableHelpKey(_showViewer.getRootPane(),
                      "HIDD_SHORTCUT");

        _externalOutputScrollPane =
            new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        _externalOutputScrollPane.setBackground(Color.white);

        // set the default size of the dialog
        _mini = new Dimension(300, 200);

        _showViewer.setModal(false);
        _showViewer.getContentPane().setLayout(new BorderLayout());

        // create an output panel inside the viewer
        _externalOutputArea = new OutputArea(this, false);
        _externalOutputArea.setDoubleBuffered(false);
        _externalOutputArea.setBackground(Color.white);
        // Size changes of the viewer's viewport also reach stateChanged and trigger a redraw of
        // the inner area.
        _externalOutputScrollPane.getViewport().addChangeListener(this);
        _externalOutputScrollPane.getViewport().add(_externalOutputArea);
        _externalOutputScrollPane.getViewport().setBackground(Color.white);

        // add scrollArea to the dialog
        _showViewer.getContentPane().add(_externalOutputScrollPane,
                                         BorderLayout.CENTER);
    }

    /**
     * Creates found panel.
     */
    private void createFoundPanel() {
        _foundTabbedPane = new JTabbedPane();
        _foundTabbedPane.addChangeListener(this);

        _foundPane = new JPanel();
        _foundPane.setLayout(new BorderLayout());
        _foundPane.setBackground(Color.white);
        // The found panel shows either the tabbed pane or the plain headwords scroll pane, never
        // both; setShowTabs keeps this in step.
        if (_showTabs) {
            _foundPane.add(_foundTabbedPane, BorderLayout.CENTER);
        } else {
            _foundPane.add(_foundHeadwordsScrollPane, BorderLayout.CENTER);
        }

        setHelpIDString(_foundPane, "HIDD_VIEW1");
    }

    /**
     * Creates rels panel.
     */
    private void createRelsPanel() {
        _relsTabbedPane = new JTabbedPane();
        _relsPane = new JPanel(new BorderLayout());
        _relsPane.setOpaque(false);
        _relsPane.setBackground(Color.white);
        setHelpIDString(_relsPane, "HIDD_VIEW2");
    }

    /**
     * Shows the dialog with the set of selected words for memorizing.
     */
    public void showMemorizingDialog() {
        // The dialog is built once. Later calls drop the selected themes and refresh the groups
        // instead of rebuilding it.
        if (_memorizingFrame == null) {
            _memorizingFrame = new Memorizing(this);
        } else {
            _memorizingFrame.removeSelectedThems();
            _memorizingFrame.updateAllGroups();
        }
        // The dialog is centered on this panel, which must be showing on screen for
        // getMiddleLocation to work.
        Point middle = getMiddleLocation();
        _memorizingFrame.setLocation
            ((int)Math.round(middle.getX() -
                             _memorizingFrame.getSize().getWidth() / 2.0),
             (int)Math.round(middle.getY() -
                             _memorizingFrame.getSize().getHeight() / 2.0));

        _memorizingFrame.setVisible(true);
    }

    /**
     * Frees resources used for memorizing.
     */
    public void removeMemorizingItems() {
        if (_memorizingFrame != null) {
            // The groups are cleared before the reference is dropped, so the next
            // showMemorizingDialog builds a new dialog.
            _memorizingFrame.removeAllGroups();
            _memorizingFrame = null;
        }
    }

    /**
     * Sets the font in the GUI.
     *
     * @param font a new font to display the GUI.
     */
    public void newFontSelected(Font font) {
        if (font == null) {
            return;
        }

        // The search toolbar is created during guiInit, so this also covers a call from a
        // constructor that has not finished.
        if (_searchToolBar == null) {
            // components are not created yet
            return;
        }

        // set font to the toolbar
        _searchToolBar.setSearchFieldFont(font);

        // set font to components
        _outputArea.setFont(new Font(font.getAttributes()));
        if (_externalOutputArea != null) {
            _externalOutputArea.setFont(new Font(font.getAttributes()));
        }

        _relsTabbedPane.setFont(font);
        _foundTabbedPane.setFont(font);

        _headwordsList.setFont(font);
        _simSpelList.setFont(font);
        _simNeibList.setFont(font);
        _fulltextTree.setFont(font);
        _collocationsTree.setFont(font);
        _formsTree.setFont(font);
        _sensesTree.setFont(font);
        _neighboursTree.setFont(font);
        _themsWordTree.setFont(font);
        _allFoundTree.setFont(font);
        _grammaticsTree.setFont(font);

        // and set new font to the broker
        if (_helpBroker != null) {
            _helpBroker.setFont(font);
        }

        // we must redraw output area
        if (_outputArea != null) {
            // The output area lays out text by font metrics, so it must be redrawn after a font
            // change.
            _outputArea.redraw();
        }
    }

    /**
     * Obtains the lexicon engine used for searching.
     *
     * @return a lexicon engine used by the GUI.
     */
    public Lexicon getLexicon() {
        return _lexicon;
    }

    /**
     * Obtains the LgRes class for obtaining the interface strings.
     *
     * @return interface strings.
     */
    public LgRes getLgRes() {
        return _lgRes;
    }

    /**
     * Obtains the help broker used in the application.
     *
     * @return helpBroker.
     */
    public HelpBroker getHelpBroker() {
        return _helpBroker;
    }

    /**
     * Obtains the CSH listener used in the application.
     *
     * @return CSListener.
     */
    public CSH.DisplayHelpFromSource getCSHListener() {
        return _CSHListener;
    }

    /**
     * Obtains the search view.
     *
     * @return search view.
     */
    public short getView() {
        return _searchToolBar.getView();
    }

    /**
     * Changes the view in engine and refreshes the GUI.
     *
     * @param view new view.
     */
    public void changeView(short view) {
        _lexicon.changeView(view);
        // The view change is pushed to the engine first, then the engine redisplays with the new
        // view.
        _lexicon.displayView();
    }

    /**
     * Sets search history.
     *
     * @param history a search history.
     */
    public void setHistory(Vector history) {
        _searchToolBar.setHistory(history);
    }

    /**
     * Changes the locale from the outside requests.
     *
     * @param locale a locale to switch to.
     *
     * @return true if locale was changed.
     */
    public boolean changeLocale(Locale locale) {
        String current =
            getConfiguration().getProfStr(ACT_LANG_PROP,
                                          0,
                                          null);
        // The same language returns false with nothing reloaded. Any other language returns true,
        // and the new language is saved only when rsInit succeeds.
        if (current.equals(locale.getLanguage())) {
            // already set to that locale
            return false;
        }

        if (_lgRes.rsInit(locale)) {
            updateLocaleResources();

            // remember the new language in the configuration
            getConfiguration().setProfStr(ACT_LANG_PROP,
                                          0,
                                          locale.getLanguage());
        }

        return true;
    }

    /**
     * Updates title of the frame.
     *
     * @param dictSetName name of the actual dictionary set.
     */
    public void updateTitle(String dictSetName) {
        if (dictSetName == null) {
            _lexicon.updateTitle(_lgRes.getString("title"));
        } else {
            _lexicon.updateTitle(_lgRes.getString("title") + " - " + dictSetName);
        }
    }

    /**
     * Updates internal resources after a change of locale.
     */
    public void updateLocaleResources() {
        //  set up DictionarySet name into the frame title
        DictionaryCollection collection =
            _lexicon.getDictionaryCollection();
        if (collection != null) {
            DictionarySet selectedSet =
                collection.getSelectedSet();
            if (selectedSet != null) {
                updateTitle(selectedSet.getName());
            }
        }

        // foundTabbedPane
        int index = _foundTabbedPane.
            indexOfComponent(_fulltextScrollPane);
        // Tab titles are refreshed only for tabs currently present; indexOfComponent returns -1
        // for absent ones.
        if (index > -1) {
            _foundTabbedPane.setTitleAt(index,
                                        getLgRes().
                                        getString(IDS_SFULL));
        }
        index = _foundTabbedPane.
            indexOfComponent(_foundHeadwordsScrollPane);
        if (index > -1) {
            // The headwords tab carries one of two titles, depending on whether dictionaries or
            // found headwords are listed.
            if (_dictionariesDisplayed) {
                _foundTabbedPane.setTitleAt
                    (index, getLgRes().getString(IDS_SDICT));
            } else {
                _foundTabbedPane.setTitleAt
                    (index, getLgRes().getString(IDS_SENTR));
            }
        }
        index = _foundTabbedPane.
            indexOfComponent(_foundSimilarsScrollPane);
        if (index > -1) {
            _foundTabbedPane.setTitleAt(index,
                                        getLgRes().
                                        getString(IDS_SSPEL));
        }
        index = _foundTabbedPane.
            indexOfComponent(_foundNeighboursScrollPane);
        if (index > -1) {
            _foundTabbedPane.setTitleAt(index,
                                        getLgRes().
                                        getString(IDS_SNEIB));
        }

        // relsTabbedPane
        index = _relsTabbedPane.indexOfComponent(_sensesScrollPane);
        if (index > -1) {
            _relsTabbedPane.setTitleAt(index,
                                       getLgRes().getString(IDS_RSEMS));
        }
        index = _relsTabbedPane.indexOfComponent(_formsScrollPane);
        if (index > -1) {
            _relsTabbedPane.setTitleAt(index,
                                       getLgRes().getString(IDS_RSYNT));
        }
        index = _relsTabbedPane.indexOfComponent(_collocationsScrollPane);
        if (index > -1) {
            _relsTabbedPane.setTitleAt(index,
                                       getLgRes().getString(IDS_RCOLL));
        }
        index = _relsTabbedPane.indexOfComponent(_neighboursScrollPane);
        if (index > -1) {
            _relsTabbedPane.setTitleAt(index,
                                       getLgRes().getString(IDS_RNEIB));
        }
        index = _relsTabbedPane.indexOfComponent(_grammaticsScrollPane);
        if (index > -1) {
            _relsTabbedPane.setTitleAt(index,
                                       getLgRes().getString(IDS_RTOCT));
        }

        // menu
        if (_menuJBar != null) {
            _menuJBar.updateLocaleResources();
        }

        // command buttons
        _searchToolBar.updateLocaleResources();

        // practise labels
        _practiseCorrectLbl = getLgRes().getString(IDS_TEA1);
        _practiseIncorrectLbl = getLgRes().getString(IDS_TEA2);

        // Help is reloaded last, so the help set matches the new locale of _lgRes.
        initHelpSet();
    }

    /**
     * Starts memorize mode for the given words.
     *
     * @param words a Vector of the words to memorize.
     */
    public void memorize(Vector words) {
        _allMemorizingWords = words;

        // delay between words in milliseconds
        int delay = getConfiguration().getSpeed();
        if (delay == -1) {
            delay = 4000;
        } else {
            delay *= 1000;
        }

        // One timer is created and reused for every memorizing run, and only its delay is updated.
        // It fires into actionPerformed, which is told apart by source.
        if (_automatic == null) {
            _automatic = new javax.swing.Timer(delay, this);
        }
        _automatic.setDelay(delay);
        // Initial delay 0 makes the first automatic step fire immediately on start, rather than
        // after a full delay.
        _automatic.setInitialDelay(0);

        Configuration configuration = getConfiguration();
        int opti = configuration.getProfBit(OPT_TEAC_PROP, LlaConstants.OV_TEAC_ALLPARA);

        // OptTeac bit 2 keeps the word set unchanged. Without it, shown words are removed from a
        // cloned working list, so the caller's vector is never shortened.
        if ((opti & LlaConstants.DB_MAP_CYCL) == 0) {
            // reinit memorizingWords only for memorize mode, not for
            // practise mode
            reinitMemorizing();
        } else {
            // just copy references
            _memorizingWords = _allMemorizingWords;
            _memorizedLast = -1;
        }

        // The mode is switched before the thems tree is filled, because prepareMemorizeMode clears
        // the upper panel and swaps the lower panel to the thems scroll pane.
        setGUIMode(MODE_MEMORIZE);

        // set thems tree
        setThems(words, MODE_MEMORIZE);

        // OptTeac bit 4 runs memorizing automatically on the timer. Otherwise the toolbar is put
        // in its idle state and only one word is advanced.
        if((opti & LlaConstants.DB_MAP_AUTM) > 0) {
            memorizeStart();
        } else {
            _memorizingToolBar.updateBtn(MemorizingToolBar.MODE_HAND);
            memorizeNext ();
        }
    }

    /**
     * Copies all words to memorizingWords to begin the set anew.
     */
    private void reinitMemorizing() {
        // The clone gives a fresh working list to consume, while _allMemorizingWords stays
        // complete for the next restart.
        _memorizingWords = (Vector)(_allMemorizingWords.clone());
        _memorizedLast = -1;
    }

    /**
     * Calls to memorize a word in a row or practise it.
     *
     * @param row a row being memorized / practised.
     */
    public void memorizedSelected(int row) {
        _memorizedLast = row;

        getLexicon().wordSelected
            ((Headword)(_memorizingWords.get(row)), false);
    }

    /**
     * Memorizes next word.
     */
    public void memorizeNext() {
        int nextIndex = 0;
        // No words means nothing to select; _memorizedLast is left unchanged.
        if (_memorizingWords == null ||
            _memorizingWords.size() == 0) {
            return;
        }

        Configuration configuration = getConfiguration();
        int opti = configuration.getProfBit(OPT_TEAC_PROP, LlaConstants.OV_TEAC_ALLPARA);

        if ((opti & LlaConstants.DB_MAP_CYCL) > 0) {
            // memorizing set has not been changed, so next will
            // follow either randomly or sequentially
            if ((opti & LlaConstants.DB_MAP_RAND) > 0) {
                // Random pick in 0..size-1.
                nextIndex =
                    (int)Math.floor((Math.random() *
                                     _memorizingWords.size()));
                // An immediate repeat of the last word is bumped to the next index. With a single
                // word, 0 becomes 1 and then wraps back to 0.
                if (nextIndex == _memorizedLast) {
                    // make it a bit longer random sequence ...
                    nextIndex++;
                }
            } else {
                // Sequential order starts at 0, because _memorizedLast is -1 after a start or
                // stop.
                nextIndex = _memorizedLast + 1;
            }

            // Both random and sequential picks wrap past the end back to the first word.
            if (nextIndex >= _memorizingWords.size()) {
                nextIndex = 0;
            }
        } else {
            // the last shown word is removed from the set
            if (_memorizedLast >= 0 &&
                _memorizedLast < _memorizingWords.size()) {
                _memorizingWords.remove(_memorizedLast);
            }

            // Once every word has been removed, the set is refilled from all words and nothing is
            // selected this round. An automatic run is stopped at this point.
            if (_memorizingWords.size() == 0) {
                reinitMemorizing();

                // unselect
                _themsWordTree.setItems(_memorizingWords);

                if ((opti & LlaConstants.DB_MAP_AUTM) > 0) {
                    memorizeStop();
                }

                return;
            }

            // we have got another word from random generator or order
            if ((opti & LlaConstants.DB_MAP_RAND) > 0) {
                // Random pick over the remaining words; repeats are not avoided in this mode
                // because the last word has already been removed.
                nextIndex = (int) (Math.random() *
                                       _memorizingWords.size());
            } else {
                // After removing index i, the next word has moved down into i, so the same index
                // shows the next word. For example, removing 2 of 5 leaves the following word at
                // 2.
                if (_memorizedLast == -1) {
                    nextIndex = 0;
                } else {
                    // list has just been made one member shorter
                    nextIndex = _memorizedLast;
                }
                // If the removed word was the last one, the index now equals size and wraps to 0.
                if (nextIndex >= _memorizingWords.size()) {
                    nextIndex = 0;
                }
            }
            // The tree is refreshed with the shortened list so that tree rows match list indices
            // before selecting.
            _themsWordTree.setItems(_memorizingWords);
        }

        // Selecting the row is what displays the word; the tree's selection handling is expected
        // to call memorizedSelected with this row.
        _themsWordTree.setSelectionRow(nextIndex);
        _themsWordTree.scrollRowToVisible(nextIndex);

        // Stored only after selection, so the next step measures from the word just shown.
        _memorizedLast = nextIndex;
    }

    /**
     * Starts learning.
     */
    public void memorizeStart() {
        // Assumes memorize() has created the timer; it is not null-checked here.
        _automatic.start();
        _memorizingToolBar.updateBtn(MemorizingToolBar.MODE_AUTM);
    }

    /**
     * Sets learning into paused state.
     *
     * @param pause if true pauses, if false continues timer.
     */
    public void memorizePause(boolean pause) {
        if (_automatic != null) {
            if (pause) {
                _automatic.stop();
                _memorizingToolBar.updateBtn(MemorizingToolBar.MODE_PAUSE);
            } else {
                _automatic.start();
                _memorizingToolBar.updateBtn(MemorizingToolBar.MODE_AUTM);
            }
        }
    }

    /**
     * Stops memorizing automatics.
     */
    public void memorizeStop() {
        if (_automatic != null) {
            _automatic.stop();
            // indication that memorizing has been stopped
            _memorizedLast = -1;

            _memorizingToolBar.updateBtn(MemorizingToolBar.MODE_HAND);

            Configuration configuration = getConfiguration();
            int opti = configuration.getProfBit(OPT_TEAC_PROP, LlaConstants.OV_TEAC_ALLPARA);

            // In removal mode, stopping refills the working list so the next run covers every word
            // again.
            if ((opti & LlaConstants.DB_MAP_CYCL) == 0) {
                // reinit memorizingWords only for memorize mode, not
                // for practise mode
                reinitMemorizing();
                // unselect
                _themsWordTree.setItems(_memorizingWords);
            }
        }
    }

    /**
     * Moves memorizing mode to search mode.
     */
    public void memorizeEject() {
        // stop memorizing first
        memorizeStop();

        // change mode and clear lower part
        setGUIMode(MODE_SEARCH);
        clearLower();
    }

    /**
     * Practises the set of words.
     *
     * @param words a Vector of words to practise.
     */
    public void practise(Vector words) {
        _allMemorizingWords = words;
        _practiseCorrect = 0;
        _practiseIncorrect = 0;

        // delay before continuing in milliseconds
        int delay = getConfiguration().getSpeed();
        // Same seconds-to-milliseconds rule as memorize: -1 gives 4000 ms.
        if (delay == -1) {
            delay = 4000;
        } else {
            delay *= 1000;
        }

        if (_waiterForShow == null) {
            _waiterForShow = new javax.swing.Timer(delay, this);
        }
        // The waiter fires once per wrong answer. It only continues practising after the
        // translation has been displayed.
        _waiterForShow.setRepeats(false);
        _waiterForShow.setInitialDelay(delay);

        Configuration configuration = getConfiguration();
        int opti = configuration.getProfBit(OPT_TEAC_PROP, LlaConstants.OV_TEAC_ALLPARA);

        if ((opti & LlaConstants.DB_MAP_CYCL) == 0) {
            // reinit memorizingWords only for memorize mode, not for
            // practise mode
            reinitMemorizing();
        } else {
            // just copy references
            _memorizingWords = _allMemorizingWords;
            _memorizedLast = -1;
        }

        setGUIMode(MODE_PRACTISE);

        // set thems tree
        setThems(words, MODE_PRACTISE);

        // The translation is hidden before the first word is picked, so the first word is not
        // revealed.
        practiseSetShow(false);
        practiseNext();
    }

    /**
     * Calls to practise a word in a row.
     *
     * @param row a row being practised.
     * @param displayShort a flag passed on to the word selection.
     */
    public void practisedSelected(int row, boolean displayShort) {
        _memorizedLast = row;

        getLexicon().wordSelected
            ((Headword)(_memorizingWords.get(row)), false, displayShort);
    }

    /**
     * Practises next word.
     *
     * @return true if there exists a new word.
     */
    protected boolean practiseNext() {
        int nextIndex = 0;
        // A wrong answer's pending continuation ends here, whoever moves on first.
        _waiterForShow.stop();
        // Every new word starts hidden, with the Show button enabled.
        practiseSetShow(false);
        if (_memorizingWords == null ||
            _memorizingWords.size() == 0) {
            // False tells the toolbar there is nothing more to practise.
            return false;
        }

        Configuration configuration = getConfiguration();
        int opti = configuration.getProfBit(OPT_TEAC_PROP, LlaConstants.OV_TEAC_ALLPARA);

        // cleanup input field
        _practisingToolBar.clearInputField();

        if ((opti & LlaConstants.DB_MAP_CYCL) > 0) {
            // memorizing set has not been changed, so next will
            // follow either randomly or sequentially
            if ((opti & LlaConstants.DB_MAP_RAND) > 0) {
                nextIndex =
                    (int)Math.floor((Math.random() *
                                     _memorizingWords.size()));
                // Same anti-repeat bump and wrap as memorizeNext: an immediate repeat moves one
                // row ahead.
                if (nextIndex == _memorizedLast) {
                    // make it a bit longer random sequence ...
                    nextIndex++;
                }
            } else {
                nextIndex = _memorizedLast + 1;
            }

            if (nextIndex >= _memorizingWords.size()) {
                nextIndex = 0;
            }
        } else {
            // the last shown word is removed from the set
            if (_memorizedLast >= 0 &&
                _memorizedLast < _memorizingWords.size()) {
                _memorizingWords.remove(_memorizedLast);
            }

            // When the practised set is exhausted, the list is refilled for a later run and false
            // is returned, so the toolbar stops offering Continue.
            if (_memorizingWords.size() == 0) {
                reinitMemorizing();

                // unselect
                _themsWordTree.setItems(_memorizingWords);

                // practise does not have status AUTOUNF
                return false;
            }

            // we have got another word from random generator or order
            if ((opti & LlaConstants.DB_MAP_RAND) > 0) {
                nextIndex = (int) (Math.random() *
                                       _memorizingWords.size());
            } else {
                if (_memorizedLast == -1) {
                    nextIndex = 0;
                } else {
                    // list has just been made one member shorter
                    nextIndex = _memorizedLast;
                }
                if (nextIndex >= _memorizingWords.size()) {
                    nextIndex = 0;
                }
            }
            _themsWordTree.setItems(_memorizingWords);
        }

        _themsWordTree.setSelectionRow(nextIndex);
        _themsWordTree.scrollRowToVisible(nextIndex);

        // practiseCheck and practiseShow read this index, so it must point at the word currently
        // being asked.
        _memorizedLast = nextIndex;

        return true;
    }

    /**
     * Sets the flag and switches the GUI between Show button and
     * details of translation.
     *
     * @param show flag if rels should be shown or taken down.
     */
    public void practiseSetShow(boolean show) {
        _practiseShow = show;

        if (show) {
            // Tree mode 3 is the state with the translation revealed; hiding returns the tree to
            // MODE_PRACTISE.
            _themsWordTree.setMode(WordsTree.MODE_PRACTISING_FULL);
        } else {
            _themsWordTree.setMode(MODE_PRACTISE);
        }

        // The Show button is offered only while the translation is hidden.
        _practisingToolBar.enableShowBtn(!show);
    }

    /**
     * Shows golden translation of the followed word.
     */
    public void practiseShow() {
        // display translation
        practiseSetShow(true);

        // Shows the word at _memorizedLast, the one selected by the last practiseNext.
        getLexicon().wordSelected
            ((Headword)(_memorizingWords.get(_memorizedLast)),
             false, false);
    }

    /**
     * Yes and Continue was pressed.
     */
    public void practiseYes() {
        // count correct
        _practiseCorrect++;

        // Status text and score are updated before moving on, so the score includes this answer.
        setStatus(_practiseCorrectLbl);
        _statusBar.setScore(_practiseCorrect, _practiseIncorrect);

        practiseSetShow(false);

        boolean under = practiseNext();
        _practisingToolBar.canContinue(under);
    }

    /**
     * No&Continue was pressed.
     */
    public void practiseNo() {
        // count incorrect
        _practiseIncorrect++;

        setStatus(_practiseIncorrectLbl);
        _statusBar.setScore(_practiseCorrect, _practiseIncorrect);

        // The first "No" on a word reveals the translation and waits one timer delay before moving
        // on; actionPerformed then calls practiseNext.
        if (!_practiseShow) {
            // bring translation up
            practiseShow();

            // and start timer for continuation
            _waiterForShow.start();
        } else {
            // translation already shown, go ahead
            boolean under = practiseNext();
            _practisingToolBar.canContinue(under);
        }
    }

    /**
     * NoAndContinue was pressed.
     */
    private boolean practiseNoContinue() {
        return practiseNext();
    }

    /**
     * YesOrNo was pressed.
     *
     * @param word input word to be tested.
     *
     * @return result of the translation check.
     */
    public boolean practiseCheck(String word) {
        // The answer is checked against the word currently asked, which is stored in
        // _memorizedLast.
        return _lexicon.checkTranslation
            ((Headword)(_memorizingWords.get(_memorizedLast)), word);
    }

    /**
     * Displays practising result.
     */
    public void practiseResult() {
        // panel
        JPanel myPanel = new JPanel(new BorderLayout());
        GridBagConstraints c = new GridBagConstraints();

        JLabel label = new JLabel(_lgRes.getStringDlg(IDC_TRES_T0,
                                                      IDD_TRES));
        label.setFont(getConfiguration().getFont());
        label.setForeground(Color.black);
        myPanel.add(label, BorderLayout.NORTH);

        // score table
        JPanel scorePanel = new JPanel(new GridBagLayout());
        Border etched = new EmptyBorder(3, 2, 2, 15);
        scorePanel.setBorder(etched);

        label = new JLabel(_lgRes.getStringDlg(IDC_TRES_T1,
                                               IDD_TRES));
        label.setFont(getConfiguration().getFont());
        label.setForeground(Color.black);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.ipadx = 2;
        scorePanel.add(label, c);

        JTextField textField = new JTextField("" + _practiseCorrect);
        textField.setEditable(false);
        textField.setForeground(Color.black);
        textField.setPreferredSize(new Dimension(50, 15));
        c.gridx = 1;
        c.gridy = 0;
        scorePanel.add(textField, c);

        label = new JLabel(_lgRes.getStringDlg(IDC_TRES_T2,
                                               IDD_TRES));
        label.setFont(getConfiguration().getFont());
        label.setForeground(Color.black);
        c.gridx = 0;
        c.gridy = 1;
        scorePanel.add(label, c);

        textField = new JTextField("" + _practiseIncorrect);
        textField.setEditable(false);
        textField.setForeground(Color.black);
        textField.setPreferredSize(new Dimension(50, 15));
        c.gridx = 1;
        c.gridy = 1;
        scorePanel.add(textField, c);

        myPanel.add(scorePanel, BorderLayout.CENTER);

        JOptionPane.showMessageDialog
            (this, myPanel,
             _lgRes.getStringDlg(ID_DIALOG_TITLE, IDD_TRES),
             JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Leaves practising and returns to search mode.
     */
    public void practiseEject() {
        // A pending continuation ends first. The score dialog is modal, so the mode switch below
        // happens only after the user closes it.
        _waiterForShow.stop();
        practiseResult();

        setGUIMode(MODE_SEARCH);
        clearLower();
    }

    /**
     * Timer method implementation.
     *
     * @param e event
     */
    public void actionPerformed(ActionEvent e) {
        // Both timers use this object as listener, so the event source tells memorizing steps from
        // practise continuation.
        if (e.getSource() == _automatic) {
            memorizeNext ();
            return ;
        }
        if (e.getSource() == _waiterForShow) {
            // Stopped explicitly so that it stays idle until the next wrong answer.
            _waiterForShow.stop();

            boolean under = practiseNext();
            _practisingToolBar.canContinue(under);
            return ;
        }
    }

    /**
     * Gets the toolbar.
     *
     * @return a toolbar.
     */
    public SearchToolBar getSearchToolBar() {
        return _searchToolBar;
    }

    /**
     * Obtains engine configuration.
     *
     * @return engine configuration.
     */
    public Configuration getConfiguration() {
        return getLexicon().getConfiguration();
    }

    /**
     * Obtains actual mode.
     *
     * @return MODE_SEARCH if we are in search mode, MODE_MEMORIZE if
     * we are in memorizing mode and MODE_PRACTISE if we are in
     * practising mode.
     */
    public int getCurrentMode() {
        return _mode;
    }

    /**
     * Obtains middle location of the main frame.
     *
     * @return middle location (on screen) of the main frame.
     */
    public Point getMiddleLocation() {
        Point loc = getLocationOnScreen();
        Dimension dim = this.getSize();
        return new Point((int)Math.
                         round(loc.getX() +
                               (dim.getWidth() / 2.0)),
                         (int)Math.
                         round(loc.getY() +
                               (dim.getHeight() / 2.0)));
    }

    /**
     * Obtains main split pane location.
     *
     * @return main split pane location.
     */
    public int getMainSplitLocation() {
        return _mainSplitPane.getDividerLocation();
    }

    /**
     * Obtains left split pane location.
     *
     * @return left split pane location.
     */
    public int getLeftSplitLocation() {
        return _leftSplitPane.getDividerLocation();
    }

    /**
     * Updates Swing PLAF if changed in the configuration.
     * This command MUST be called in swing thread.
     */
    public void updatePLAF() {
        // Components that are not currently in the hierarchy, such as detached tab contents or
        // swapped-out lists, are updated one by one so they match when they are shown again.
        SwingUtilities.updateComponentTreeUI(this);

        if (_menuJBar != null) {
            SwingUtilities.updateComponentTreeUI(_menuJBar);
        }
        if (_foundTabbedPane != null) {
            SwingUtilities.updateComponentTreeUI(_foundTabbedPane);
        }
        if (_relsTabbedPane != null) {
            SwingUtilities.updateComponentTreeUI(_relsTabbedPane);
        }
        if (_themsWordScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_themsWordScrollPane);
        }
        if (_foundHeadwordsScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_foundHeadwordsScrollPane);
        }
        if (_foundSimilarsScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_foundSimilarsScrollPane);
        }
        if (_foundNeighboursScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_foundNeighboursScrollPane);
        }
        if (_fulltextScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_fulltextScrollPane);
        }
        if (_allFoundTree != null) {
            SwingUtilities.updateComponentTreeUI(_allFoundTree);
        }
        if (_headwordsList != null) {
            SwingUtilities.updateComponentTreeUI(_headwordsList);
        }
        if (_simSpelList != null) {
            SwingUtilities.updateComponentTreeUI(_simSpelList);
        }
        if (_simNeibList != null) {
            SwingUtilities.updateComponentTreeUI(_simNeibList);
        }
        if (_sensesScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_sensesScrollPane);
        }
        if (_formsScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_formsScrollPane);
        }
        if (_collocationsScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_collocationsScrollPane);
        }
        if (_neighboursScrollPane != null) {
            SwingUtilities.updateComponentTreeUI(_neighboursScrollPane);
        }

        if (_searchToolBar != null) {
            _searchToolBar.plafUpdated();
        }
    }

    /**
     * Finds the given word selecting second level headword.
     *
     * @param word a searched word.
     */
    public void findWord(String word) {
        findWord(word, false);
    }

    /**
     * Finds the given word selecting second level headword.
     *
     * @param word a searched word.
     * @param fromHistory true if the word comes from the history, in
     * which case the history is not updated.
     */
    public void findWord(String word, boolean fromHistory) {
        // The caller's cursor is restored afterwards, not the default one.
        Cursor curCursor = getCursor();
        setCursor(waitCursor);
        // Words coming from history are not added to it again, and focus is left where it is.
        if (!fromHistory) {
            getSearchToolBar().addToHistory(word);
        }
        getSearchToolBar().setSearchFieldValue(word);
        getLexicon().translate(word);

        if (!fromHistory) {
            _foundTabbedPane.requestFocus();
        }
        setCursor(curCursor);
    }

    /**
     * Displays word in a little viewer.
     *
     * @param word an input word.
     * @param x a screen x coordinate.
     * @param y a screen y coordinate.
     */
    public void showWord(String word, int x, int y) {
        // Buffers of 20 and 80 bytes receive indentation and color data from getLex. Nothing is
        // shown when getLex returns null.
        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];
        String lex = getLexicon().getLex(word, indt, colo);
        if (lex != null) {
            showOutput(lex, x, y, indt, colo);
        }
    }

    /**
     * Adds the word to a topic of the dictionary.
     *
     * @param word an input word.
     * @param lang a language index; 2 selects the second topic
     * language, anything else the first one.
     */
    public void addToTopic(String word, int lang) {
        // Language 2 maps to topic index 1; any other value maps to 0.
        _lexicon.getDictionary()
            .addToTopic((lang == 2 ? 1 : 0), word, 0);
    }

    /**
     * Sets text as a status string.
     *
     * @param status
     */
    public void setStatus(String status) {
        _statusBar.setStatus(status);
    }

    /**
     * Sets default status text.
     */
    public void setStatusDefault() {
        _statusBar.setStatus ("Oxford Study Genie Plus");
    }

    /**
     * Displays list of found headwords (second level).
     *
     * @param headwords a Vector of found items.
     * @param position a position in tabs (from left).
     */
    public boolean setHeadwords(Vector headwords, int position) {
        return setHeadwords(headwords, position, false);
    }

    /**
     * Displays list of found headwords (second or first level).
     *
     * @param headwords a Vector of found items.
     * @param position a position in tabs (from left).
     * @param dictionaries true if we display dictionaries.
     */
    public boolean setHeadwords(Vector headwords, int position,
                                boolean dictionaries) {
        _dictionariesDisplayed = dictionaries;
        // In tab mode all found tabs are dropped first, so the headwords tab is always re-inserted
        // at the given position.
        if (_showTabs) {
            _foundTabbedPane.removeAll();

            int index = _foundTabbedPane.
                    indexOfComponent (_foundHeadwordsScrollPane);
            if (headwords != null && headwords.size() > 0) {
                // restore visibility of the panel
                if (index < 0) {
                    // tab is not in the list
                    _foundTabbedPane.insertTab(getLgRes().
                                               getString(IDS_SENTR),
                                               null,
                                               _foundHeadwordsScrollPane,
                                               null, position);
                }

                _foundHeadwordsScrollPane.setVisible(true);

                index = _foundTabbedPane.
                    indexOfComponent(_foundHeadwordsScrollPane);

                // change label of the tab
                _foundTabbedPane.setTitleAt(index,
                                            getLgRes().
                                            getString(IDS_SENTR));

                _foundPane.setBackground(Color.lightGray);

                _headwordsList.setItems (headwords);

                // select first
                if (headwords.size() > 0) {
                    // The first headword is selected, and the tab is selected to show it.
                    _headwordsList.setSelectedIndex(0);
                }

                _foundHeadwordsScrollPane.getViewport().removeAll();
                _foundHeadwordsScrollPane.getViewport().add(_headwordsList, null);

                _foundTabbedPane.setSelectedIndex(index);
                return true;
            } else {
                // hide the tab
                if (index >= 0) {
                    _foundTabbedPane.remove(_foundHeadwordsScrollPane);
                }

                _foundTabbedPane.revalidate();
            }
        } else {
            // Without tabs, every result kind is merged into the single all-found tree; the
            // headwords call clears it and the later calls add to it.
            _allFoundTree.removeAllChildren();
            // remove root handles for dictionaries
            if (dictionaries) {
                _allFoundTree.setShowsRootHandles(false);
            }

            _foundHeadwordsScrollPane.getViewport().removeAll();
            _foundHeadwordsScrollPane.getViewport().add(_allFoundTree, null);

            if (headwords != null && headwords.size() > 0) {
                String nodeName;
                if (!dictionaries) {
                    // Dictionaries are added without a group node; headwords go under a localized
                    // group node.
                    nodeName = _lgRes.getString(IDS_SENTR);
                } else {
                    nodeName = null;
                }
                _allFoundTree.addItems(headwords, nodeName, true);
                // select the first item
                _lexicon.wordSelected((Headword)
                                      headwords.get(0), true);

                _allFoundTree.revalidate();
                _foundHeadwordsScrollPane.repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Displays dictionaries list.
     *
     * @param dicts a Vector of found items.
     */
    public void setDictionaries(Vector dicts) {
        // Dictionaries reuse the headwords path at position 0, then the tab is retitled and the
        // first tab selected.
        if (setHeadwords(dicts, 0, true)) {
            if (_showTabs) {
                int index = _foundTabbedPane.
                    indexOfComponent(_foundHeadwordsScrollPane);
                if (index > -1) {
                    _foundTabbedPane.setTitleAt(index,
                                                getLgRes().
                                                getString(IDS_SDICT));
                }

                if (_foundTabbedPane.getTabCount() > 0) {
                    // go to first only if there is something to display
                    _foundTabbedPane.setSelectedIndex(0);
                }
            }
        }
    }

    /**
     * Displays list of spelling variants (second level).
     *
     * @param simSpels a Vector of found items.
     * @param position a position in tabs.
     */
    public boolean setSimSpel(Vector simSpels, int position) {
        if (_showTabs) {
            int index = _foundTabbedPane.
                indexOfComponent(_foundSimilarsScrollPane);
            if (simSpels != null && simSpels.size() > 0) {
                if (index < 0) {
                    _foundTabbedPane.add(_foundSimilarsScrollPane,
                                         getLgRes().
                                         getString(IDS_SSPEL),
                                         position);
                }

                // The scroll pane is made visible only when the tab goes in first.
                if (position == 0) {
                    // restore visibility of the panel
                    _foundSimilarsScrollPane.setVisible(true);
                }

                _foundPane.setBackground(Color.lightGray);

                _simSpelList.setItems(simSpels);
                _foundSimilarsScrollPane.getViewport().add(_simSpelList, null);

                return true;
            } else {
                // hide the tab
                if (index >= 0) {
                    _foundTabbedPane.remove(_foundSimilarsScrollPane);
                }
            }
        } else {
            // Without tabs, spellings clear the tree only when they come first, so they can
            // follow other groups in the same tree.
            if (position == 0) {
                _allFoundTree.removeAllChildren();
            }

            _foundHeadwordsScrollPane.getViewport().add(_allFoundTree, null);

            if (simSpels != null && simSpels.size() > 0) {
                String nodeName =  _lgRes.getString(IDS_SSPEL);
                _allFoundTree.addItems(simSpels, nodeName, true);
                _allFoundTree.revalidate();
                _foundHeadwordsScrollPane.repaint();
                return true;
            }

        }
        return false;
    }

    /**
     * Displays list of similar neighbours (second level).
     *
     * @param simNeibs a Vector of found items.
     * @param position a position in tabs.
     */
    public boolean setSimNeib(Vector simNeibs, int position) {
        if (_showTabs) {
            int index = _foundTabbedPane.
                indexOfComponent(_foundNeighboursScrollPane);
            if (simNeibs != null && simNeibs.size() > 0) {
                if (index < 0) {
                    _foundTabbedPane.add(_foundNeighboursScrollPane,
                                         getLgRes().
                                         getString(IDS_SNEIB),
                                         position);
                }

                if (position == 0) {
                    // restore visibility of the panel
                    _foundNeighboursScrollPane.setVisible(true);
                }

                _foundPane.setBackground(Color.lightGray);

                _simNeibList.setItems(simNeibs);

                _foundNeighboursScrollPane.getViewport().add(_simNeibList, null);

                return true;
            } else {
                // hide the tab
                if (index >= 0) {
                    _foundTabbedPane.remove(_foundNeighboursScrollPane);
                }
            }
        } else {
            // Without tabs, neighbours clear the tree only when they come first, so they can
            // follow other groups in the same tree.
            if (position == 0) {
                _allFoundTree.removeAllChildren();
            }

            _foundHeadwordsScrollPane.getViewport().add(_allFoundTree, null);

            if (simNeibs != null && simNeibs.size() > 0) {
                String nodeName =  _lgRes.getString(IDS_SNEIB);
                _allFoundTree.addItems(simNeibs, nodeName, true);
                _allFoundTree.revalidate();
                _foundHeadwordsScrollPane.repaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Sets GUI mode.
     *
     * @param mode a mode to bring GUI to, possible values are:
     * MODE_SEARCH, MODE_MEMORIZE, MODE_PRACTISE.
     */
    public void setGUIMode(int mode) {
        // The mode is stored before the mode setup runs, because the helpers and applyOptView may
        // read it.
        _mode = mode;

        switch (mode) {
        case MODE_SEARCH:
            prepareSearchMode();
            break;
        case MODE_MEMORIZE:
            prepareMemorizeMode();
            break;
        case MODE_PRACTISE:
            preparePractiseMode();
            break;
        default:
            System.err.println("Unsupported GUI mode");
        }

        // user may have turned off some things in the View menu
        applyOptView();
    }

    /**
     * Search mode is requested from the outside; leaves memorizing or
     * practising if active.
     */
    public void searchModeRequested() {
        // Leaving memorizing or practising goes through eject, which stops timers or shows the
        // score. Outside those modes nothing happens.
        if (_mode == MODE_MEMORIZE && _memorizingToolBar != null) {
            memorizeEject();
        }
        if (_mode == MODE_PRACTISE && _practisingToolBar != null) {
            practiseEject();
        }
    }

    /**
     * Displays search components.
     */
    protected void prepareSearchMode() {
        if (_searchToolBar == null) {
            _searchToolBar = new SearchToolBar(this, _buttonMouseListener);
            // The search field is sized to the current divider; later divider moves resize it
            // through mainSplitPane_propertyChange.
            _searchToolBar.resizeSearchField(_mainSplitPane.getDividerLocation());
        }
        _searchToolBar.setVisible(true);

        // previous components
        if (_memorizingToolBar != null) {
            _memorizingToolBar.setVisible(false);
        }
        if (_practisingToolBar != null) {
            _practisingToolBar.setVisible(false);
        }

        updateRelsPane(MODE_SEARCH);

        if (_statusBar != null) {
            _statusBar.setScoreVisible(false);
            setStatusDefault();
        }
        // Search mode restores the last remembered fraction of the left split, 0.5 by default.
        if (_leftSplitPane != null) {
            _leftSplitPane.setDividerLocation(_leftSplitDivider);
        }
    }

    /**
     * Displays memorize components.
     */
    protected void prepareMemorizeMode() {
        // clear found panel
        clearUpper();

        if (_searchToolBar != null) {
            _searchToolBar.setVisible(false);
        }
        if (_memorizingToolBar == null) {
            _memorizingToolBar = new MemorizingToolBar(this, _buttonMouseListener);
            _memorizingToolBar.updateLocaleResources();
            // The toolbar is created on first use and then only shown or hidden. It sits in the
            // center of the south panel.
            _southPane.add(_memorizingToolBar, BorderLayout.CENTER);
        } else {
            _memorizingToolBar.setVisible(true);
        }
        if (_practisingToolBar != null) {
            _practisingToolBar.setVisible(false);
        }
        if (_statusBar != null) {
            _statusBar.setScoreVisible(false);
        }

        // Divider 0 collapses the upper found panel, so the thems tree fills the left side.
        _leftSplitPane.setDividerLocation(0);
        updateRelsPane(MODE_MEMORIZE);
    }

    /**
     * Displays practise GUI components.
     */
    protected void preparePractiseMode() {
        if (_searchToolBar != null) {
            _searchToolBar.setVisible(false);
        }
        if (_memorizingToolBar != null) {
            _memorizingToolBar.setVisible(false);
        }
        if (_practisingToolBar == null) {
            _practisingToolBar = new PractisingToolBar(this, _buttonMouseListener);
            _practisingToolBar.updateLocaleResources();
            // The practising toolbar is placed at the top of the south panel, apart from the
            // memorizing toolbar.
            _southPane.add(_practisingToolBar, BorderLayout.NORTH);
        } else {
            _practisingToolBar.setVisible(true);
        }
        if (_statusBar != null) {
            _statusBar.setScoreVisible(true);
            // The score is reset on every entry to practise mode; the counters themselves are
            // reset in practise().
            _statusBar.setScore(0, 0);
        }
        updateRelsPane(MODE_PRACTISE);


        clearUpper();

        _leftSplitPane.setDividerLocation(0);
    }

    /**
     * Sets collection of words to memorize or practise into a tree.
     *
     * @param words collection of words to be displayed in a tree.
     * @param mode a mode of either memorizing or practising.
     */
    public void setThems(Vector words, int mode) {
        _themsWordTree.setMode(mode);
        _themsWordTree.setItems(words);

        // The tree is added to the viewport each time, which replaces the viewport's view.
        _themsWordScrollPane.getViewport().add(_themsWordTree, null);
        _themsWordScrollPane.revalidate();
        _themsWordScrollPane.repaint();

        _themsWordTree.revalidate();
        _themsWordTree.repaint();
    }

    /**
     * Updates the lower panel on the left side of the screen.
     *
     * @param mode a mode of search, memorize or practise.
     */
    private void updateRelsPane(int mode) {
        if (_relsPane == null) {
            return ;
        }

        switch (mode) {
        case MODE_SEARCH:
            _foundPane.setVisible(true);

            // The rels panel holds either the tabbed details or the thems tree; the other one is
            // removed first.
            _relsPane.remove(_themsWordScrollPane);
            _relsPane.add(_relsTabbedPane, BorderLayout.CENTER);
            break;
        case MODE_MEMORIZE:
        case MODE_PRACTISE:
            _foundPane.setVisible(false);

            _relsPane.remove(_relsTabbedPane);
            _relsPane.add(_themsWordScrollPane, BorderLayout.CENTER);
            _themsWordScrollPane.setVisible(true);
            break;
        }
    }

    /**
     * Displays list of internal relations.
     *
     * @param relations a Vector of relations.
     *
     * @return true if the vector is non-empty.
     */
    public boolean setRels(Vector relations) {
        if (relations != null && relations.size() > 0) {
            // A single relations list replaces the tabs with the senses tree shown directly.
            _relsPane.removeAll();
            _relsPane.setBackground(Color.white);
            _relsTabbedPane.removeAll();

            _relsPane.add(_sensesScrollPane, BorderLayout.CENTER);
            _sensesTree.setItems(relations);
            _sensesTree.revalidate();

            _relsPane.revalidate();
            _relsPane.repaint();
            return true;
        } else {
            // Null or empty clears the lower panel and returns false.
            clearLower();
        }
        return false;
    }

    /**
     * Rearranges the rels panel for adding tabs for each list of details.
     */
    public void setRelsTabs() {
        _relsPane.removeAll();
        _relsPane.setBackground(Color.lightGray);
        // Tabs need an opaque panel so that the gray background shows around them.
        _relsPane.setOpaque(true);
        _relsPane.add(_relsTabbedPane, BorderLayout.CENTER);
    }

    /**
     * Removes old stuff from the low panel.
     */
    public void clearLower() {
        _relsTabbedPane.removeAll();

        _relsPane.removeAll();
        _relsPane.setBackground(Color.white);
        _relsPane.setVisible(true);
        _relsPane.revalidate();
        _relsPane.repaint();
    }

    /**
     * Removes old stuff from the upper panel.
     */
    public void clearUpper() {
        _foundTabbedPane.removeAll();
        _foundPane.setBackground(Color.white);

        _foundPane.setVisible(true);
        _foundPane.revalidate();
        _foundPane.repaint();
    }

    /**
     * Select a panel with given index.
     *
     * @param index a required tab index.
     */
    public void setRelsTabSelected(int index) {
        _relsTabbedPane.setSelectedIndex(index);
    }

    /**
     * Get a selected panel in a tabbed pane.
     *
     * @return a selected tab.
     */
    public Component getRelsTabSelected() {
        return _relsTabbedPane.getSelectedComponent();
    }

    /**
     * Selects a given panel in a tabbed pane.
     *
     * @param selectedTab a tab to select.
     */
    public void setRelsTabSelected(Component selectedTab) {
        _relsTabbedPane.setSelectedComponent(selectedTab);
    }

    /**
     * Obtains an index of the given tab.
     *
     * @param selectedTab a tab whose index should be searched.
     *
     * @return index of the given tab or -1 if tab doesn't exist.
     */
    public int getRelsTabIndex(Component selectedTab) {
        if (selectedTab == null) {
            return -1;
        }
        // Walks the tabbed pane's components, which are its tab contents, and compares by
        // identity.
        int count = _relsTabbedPane.getComponentCount();
        for (int i = 0; i < count; i++) {
            if (selectedTab == _relsTabbedPane.getComponentAt(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Displays list of engine senses (second level).
     *
     * @param senses a Vector of found items.
     * @param position a position in tabs.
     */
    public boolean setSenses (Vector senses, short position) {
        int index = _relsTabbedPane.indexOfComponent(_sensesScrollPane);
        if (senses != null && senses.size() > 0) {
            // A tab is inserted only when absent, at the given position; if it is already present,
            // only its content is refreshed.
            if (index < 0) {
                _relsTabbedPane.insertTab(getLgRes().
                                          getString(IDS_RSEMS),
                                          null,
                                          _sensesScrollPane,
                                          null, position);
            }

            _sensesTree.setItems(senses);

            _relsPane.setBackground(Color.lightGray);
            return true;
        } else {
            // hide the tab
            if (index >= 0) {
                _relsTabbedPane.remove(_sensesScrollPane);
            }
        }
        return false;
    }

    /**
     * Displays list of engine forms (second level).
     *
     * @param forms a Vector of found items.
     * @param position a position in tabs.
     */
    public boolean setForms(Vector forms, short position) {
        int index = _relsTabbedPane.indexOfComponent(_formsScrollPane);
        if (forms != null && forms.size() > 0) {
            if (index < 0) {
                _relsTabbedPane.insertTab(getLgRes().
                                          getString(IDS_RSYNT),
                                          null,
                                          _formsScrollPane,
                                          null, position);
            }

            _formsTree.setItems(forms);

            _relsPane.setBackground(Color.lightGray);
            return true;
        } else {
            // hide the tab
            if (index >= 0) {
                _relsTabbedPane.removeTabAt(index);
            }
        }
        return false;
    }

    /**
     * Displays list of engine collocations (second level).
     *
     * @param collocations a Vector of found items.
     * @param position a position in tabs.
     */
    public boolean setCollocations(Vector collocations, short position) {
        int index = _relsTabbedPane.indexOfComponent(_collocationsScrollPane);
        if (collocations != null && collocations.size() > 0) {
            if (index < 0) {
                _relsTabbedPane.insertTab(getLgRes().
                                          getString(IDS_RCOLL),
                                          null,
                                          _collocationsScrollPane,
                                          null, position);
            }

            _collocationsTree.setItems(collocations);
            _relsPane.setBackground(Color.lightGray);
            return true;
        } else {
            // hide the tab
            if (index >= 0) {
                _relsTabbedPane.removeTabAt(index);
            }
        }
        return false;
    }

   /**
    * Displays list of engine neighbours (second level).
    *
    * @param neighbours a Vector of found items.
    * @param position a position in tabs.
    */
    public boolean setNeighbours(Vector neighbours, short position) {
        int index = _relsTabbedPane.indexOfComponent(_neighboursScrollPane);
        if (neighbours != null && neighbours.size() > 0) {
            if (index < 0) {
                _relsTabbedPane.insertTab(getLgRes().
                                          getString(IDS_RNEIB),
                                          null,
                                          _neighboursScrollPane,
                                          null, position);
            }

            _neighboursTree.setItems(neighbours);

            _relsPane.setBackground(Color.lightGray);
            return true;
        } else {
            // hide the tab
            if (index >= 0) {
                _relsTabbedPane.removeTabAt(index);
            }
        }
        return false;
    }

   /**
    * Displays list of grammatics (second level).
    *
    * @param grammatics a Vector of grammatical items.
    * @param position a position in tabs.
    */
    public boolean setGrammatics(Vector grammatics, short position) {
        int index = _relsTabbedPane.indexOfComponent(_grammaticsScrollPane);
        if (grammatics != null && grammatics.size() > 0) {
            if (index < 0) {
                _relsTabbedPane.insertTab(getLgRes().
                                          getString(IDS_RTOCT),
                                          null,
                                          _grammaticsScrollPane,
                                          null, position);
            }

            _grammaticsTree.setItems(grammatics);

            _relsPane.setBackground(Color.lightGray);
            return true;
        } else {
            // hide the tab
            if (index >= 0) {
                _relsTabbedPane.removeTabAt(index);
            }
        }
        return false;
    }

    /**
     * Displays list of fulltext results.
     *
     * @param fulltext a Vector of fulltext items.
     */
    public void setFulltext(Vector fulltext) {
        if (_showTabs) {
            int index = _foundTabbedPane.indexOfComponent(_fulltextScrollPane);
            // In tab mode an empty but non-null result still shows the fulltext tab; only null
            // removes it.
            if (fulltext != null) {
                if (index < 0) {
                    _foundTabbedPane.addTab(getLgRes().
                                            getString(IDS_SFULL),
                                            null,
                                            _fulltextScrollPane);
                }

                _fulltextScrollPane.setVisible(true);

                _foundPane.setBackground(Color.lightGray);

                // The "+" fulltext option shows the first tree level.
                int opti = _lexicon.getConfiguration().
                    getProfBit(OPT_FULL_PROP,
                               String.valueOf(LlaConstants.DO_FTX_TREE_CHAR));
                if (opti > 0) {
                    _fulltextTree.setShowFirstLevel(true);
                } else {
                    _fulltextTree.setShowFirstLevel(false);
                }
                _fulltextScrollPane.getViewport().add(_fulltextTree, null);
                _fulltextTree.setItems(fulltext);
            } else if (index >= 0) {
                // hide the tab
                _foundTabbedPane.removeTabAt(index);
            }
        } else {
            // Without tabs, fulltext items are added to the all-found tree without a group node.
            if (fulltext != null && fulltext.size() > 0) {
                _allFoundTree.addItems(fulltext, null, false);
            }

            _allFoundTree.revalidate();

            _foundHeadwordsScrollPane.repaint();
        }
    }

    /**
     * Displays output of the lexicon body.
     *
     * @param lexStr lexicon text.
     * @param indt lexicon indentations.
     * @param colo lexicon colors.
     * @param displayShort flag passed on to the output area.
     */
    public void displayOutput(String lexStr, byte[] indt,
                              byte[] colo, boolean displayShort) {
        _outputArea.setLex(lexStr, indt, colo, displayShort);

        // Every new entry starts scrolled to the top.
        _outputScrollPane.getVerticalScrollBar().setValue(0);
    }

    /**
     * Clears the output.
     */
    public void clearOutput() {
        _outputArea.clear();
    }

    /**
     * Get a selected output text.
     *
     * @return a selected text.
     */
    public String getSelectedText() {
        return _outputArea.getSelectedTokenText();
    }

    /**
     * Shows a lexicon on a little viewer.
     *
     * @param lexStr lexicon text.
     * @param x a x screen coordinate where the viewer should appear.
     * @param y a y screen coordinate where the viewer should appear.
     * @param indt lexicon indentations.
     * @param colo lexicon colors.
     */
    public void showOutput(String lexStr, int x, int y,
                           byte[] indt, byte[] colo) {
        // find a good size , font height
        int l = 0,len = 0,lin = 0;
        int opti = _lexicon.getConfiguration().
            getProfBit(OPT_VIEW_PROP, String.valueOf(LlaConstants.OV_RESMINI_CHAR));
        // Only when the "I" view option is set is the viewer sized from the text. Otherwise it
        // keeps _mini, which is either the 300x200 default or the size the user left it at when
        // closing it.
        if (opti > 0) {
            int hei = getFontMetrics(_lexicon.getConfiguration().getDisplayFont()).getHeight();
            char tsChar;

            // count characters per line, skipping '|' formatting codes
            for (int ts = 0; ts < lexStr.length(); ts++) {
                tsChar = lexStr.charAt(ts);
                if (tsChar != '|') {
                    l++;
                } else {
                    // A "|n" code ends a line. A line of l characters counts as l/50 + 1 display
                    // rows, so 120 characters count as 3 rows; the longest line seen so far is
                    // kept in len.
                    tsChar = lexStr.charAt(ts + 1);
                    if (tsChar == 'n') {
                        lin += (l/50) + 1;
                        if (l > len) {
                            len = l;
                        }
                        l = 0;
                    }
                    ts += 2;
                }
            }
            // Width is estimated as half the font height per character and clamped to 175..350.
            // For example, len 30 with hei 16 gives 240, and len 60 gives 480, which is cut to
            // 350.
            _mini.width = len * hei / 2;
            if (_mini.width < 175) {
                _mini.width = 175;
            } else if (_mini.width > 350) {
                _mini.width = 350;
            }
            // Height is one font height per counted row, clamped to 120..320. For example, 3 rows
            // at 16 gives 48, which is raised to 120.
            _mini.height = lin * hei;
            if (_mini.height < 120) {
                _mini.height = 120;
            } else if (_mini.height > 320) {
                _mini.height = 320;
            }
        }

        // size
        _showViewer.setSize(_mini);

        // position
        _showViewer.setLocation(x, y);

        // display
        _showViewer.setVisible(true);
        // The text is set after the dialog is made visible, so the area lays it out at the size
        // just applied.
        _externalOutputArea.setLex(lexStr, indt, colo, false);
    }

    private void mainSplitPane_propertyChange(PropertyChangeEvent e) {
        // Both toolbars follow the main divider, so their leading part lines up with the left
        // panel.
        if (e.getPropertyName().equals("dividerLocation")) {
            int value = ((Integer)(e.getNewValue())).intValue();
            if (_searchToolBar != null) {
                _searchToolBar.resizeSearchField(value);
            }
            if (_practisingToolBar != null) {
                _practisingToolBar.resizeLeading(value);
            }
            if (_memorizingToolBar != null) {
                _memorizingToolBar.resizeLeading(value);
            }
        }
    }

    private void leftSplitPane_propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("dividerLocation")) {
            double newValue = 1.0;
            int max = _leftSplitPane.getMaximumDividerLocation();
            int value = ((Integer)(e.getNewValue())).intValue();
            // A divider at its maximum keeps newValue at 1.0. Because of the check below, 1.0 is
            // never stored, so a fully collapsed lower pane is not remembered as the split to
            // restore.
            if (value != max) {
                newValue = (value * 1.0) / max;
            }
            // Only fractions strictly below 1.0 replace _leftSplitDivider, which prepareSearchMode
            // restores when search mode returns.
            if (newValue < 1.0) {
                _leftSplitDivider = newValue;
            }
        }
    }

    /**
     * Updates file menu according to the configuration history.
     */
    public void updateMenu() {
        _menuJBar.updateFileMenu();
    }

    /**
     * Changes Plaf to the given lookAndFeel.
     *
     * @param plafClassName PLAF class name.
     */
    public void setPlaf(String plafClassName) {
        int index =
            getConfiguration().getPlafIndex(plafClassName);
        // A negative index means the class name is unknown, and the look and feel is left
        // unchanged.
        if (index >=0) {
            // some PLAF class has been set
            setPlaf(index);
        }
    }

    /**
     * Changes Plaf to the given lookAndFeel.
     *
     * @param reqPlaf PLAF index to change.
     */
    public void setPlaf(int reqPlaf) {
        // The tree is updated only when the configuration reports an actual change.
        if (getConfiguration().setPlaf(reqPlaf)) {
            // changed, update
            updatePLAF();

            repaint();
        }
    }

    /**
     * Updates search and menu history buttons.
     *
     * @param backward enabled button flag.
     * @param forward enabled button flag.
     */
    public void updateHistBtns(boolean backward, boolean forward) {
        _searchToolBar.updateHistBtns(backward, forward);
        _menuJBar.updateHistItems(backward, forward);
    }

    /**
     * Updates alpha buttons.
     *
     * @param prev enabled button flag.
     * @param next enabled button flag.
     */
    public void updateAlphaBtns(boolean prev, boolean next) {
        _searchToolBar.updateAlphaBtns(prev, next);
        _menuJBar.updateAlphaItems(prev, next);
    }

    /**
     * Updates view buttons.
     *
     * @param full status of the full view button.
     * @param mini status of the mini view button.
     * @param user status of the user view button.
     */
    public void updateViewBtns(byte full, byte mini, byte user) {
        _searchToolBar.updateViewBtns(full, mini, user);
    }

    /**
     * Updates switch view button.
     *
     * @param selected flag whether button should be selected.
     */
    public void updateSwitchBtn(boolean selected) {
        _searchToolBar.updateSwitchBtn(selected);
    }

    /**
     * Sets search history.
     *
     * @param history a Vector with values for search history.
     */
    public void setSearchHistory(Vector history) {
        _searchToolBar.setHistory(history);
    }

    /**
     * Obtains search history.
     *
     * @return a Vector with values from the search history.
     */
    public Vector getSearchHistory() {
        return _searchToolBar.getHistory();
    }

    /**
     * Handle all state changes.
     *
     * @param e a change event.
     */
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();

        // Change events are ignored until the engine is ready, so tab changes during startup do
        // not run searches.
        if (!_lexicon.isReady()) {
            return ;
        }

        if (source == _foundTabbedPane &&
            _foundTabbedPane.getTabCount() > 0) {
            int selected = _foundTabbedPane.getSelectedIndex();
            if (selected >= 0) {
                // Selecting the fulltext tab runs the fulltext search, and selecting the headwords
                // tab clears the list selection.
                if (_foundTabbedPane.getComponentAt(selected) ==
                    _fulltextScrollPane) {
                    doFulltextSelected();
                }
                if (_foundTabbedPane.getComponentAt(selected) ==
                    _foundHeadwordsScrollPane) {
                    doHeadwordsSelected();
                }
            }
        }

        if (source == _outputScrollPane.getViewport()) {
            viewportAreaChanged();
        }
        if (source == _externalOutputScrollPane.getViewport()) {
            viewportExternalAreaChanged();
        }
    }

    /**
     * Updates output area if scroll pane changed its viewport.
     */
    private void viewportAreaChanged() {
        Dimension curSize =
            _outputScrollPane.getViewport().getExtentSize();
        // Redraws only when the visible size changes; plain scrolling keeps the same extent and is
        // skipped.
        if (curSize.width != _outputScrollWidth ||
            curSize.height != _outputScrollHeight) {
            _outputArea.redraw();

            // store size
            _outputScrollWidth = curSize.width;
            _outputScrollHeight = curSize.height;
        }
    }

    /**
     * Updates output area inside Show viewer if the scroll pane was changed.
     */
    private void viewportExternalAreaChanged() {
        Dimension curSize =
            _externalOutputScrollPane.getViewport().getExtentSize();
        if (curSize.width != _externalOutputScrollWidth ||
            curSize.height != _externalOutputScrollHeight) {
            // Same size-only redraw rule for the viewer's area.
            _externalOutputArea.redraw();

            // store size
            _externalOutputScrollWidth = curSize.width;
            _externalOutputScrollHeight = curSize.height;
        }
    }

    /**
     * Fulltext tab has been selected, runs the fulltext search.
     */
    protected void doFulltextSelected() {
        Cursor curCursor = getCursor();
        // Fulltext search can take a while, so the wait cursor is shown and the previous cursor
        // restored.
        setCursor(waitCursor);

        _lexicon.findFulltext();

        setCursor(curCursor);
    }

    /**
     * Headwords tab has been selected, clears the list selection.
     */
    protected void doHeadwordsSelected() {
        _headwordsList.clearSelection();
    }

    public void componentResized(ComponentEvent e) {
        int opti = _lexicon.getConfiguration().getProfBit(OPT_VIEW_PROP, String.valueOf(LlaConstants.OV_RESNAVI_CHAR));
        if (opti > 0) {
            int x = getSize().width;
            // The main divider grows with the square root of the panel width: 900 pixels wide
            // gives 7 * 30 = 210, and 400 gives 140. Wide windows therefore give proportionally
            // more room to the output.
            setDividerLocation((int)(7.0 * Math.sqrt(x)));
            // The remembered left split is reset to the middle and applied immediately, whenever
            // the "R" view option is on.
            _leftSplitDivider = 0.5;
            setLeftSplitDivider(_leftSplitDivider);
        }
        // The output area is redrawn on every resize, whether or not the divider was recomputed.
        _outputArea.redraw();
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }
}
