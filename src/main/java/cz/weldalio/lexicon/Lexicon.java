/*
 * Ties the application together as its own main window. It loads the configuration, builds the
 * Dictionary engine with its dictionary and server collections and the Main GUI panel, then routes
 * user actions between the panel and the Dictionary. Lookups first fill the Dictionary's internal
 * results (headwords, similar spellings, full text, relations), which are then read back through
 * getters and pushed into the panel. _lastSelectedHeadword is shared state: wordSelected sets it,
 * and prev, next, displayView and changeView depend on it. Exiting stores the window geometry in
 * the Configuration before the frame is disposed and the process ends.
 */
package cz.weldalio.lexicon;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJPrefsHandler;
import com.apple.mrj.MRJQuitHandler;

import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.DictionaryCollection;
import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.lexicon.app.DictionarySource;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.ServerCollection;
import cz.weldalio.lexicon.gui.LexFrame;
import cz.weldalio.lexicon.gui.Main;
import cz.weldalio.lexicon.gui.Splash;
import cz.weldalio.lexicon.lla.AccessServer;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JTextField;

/**
 * Serves as both the application object and its own frame, so frame calls through _lexiconFrame
 * act on this same window.
 */
public class Lexicon extends LexFrame implements Constants, MRJAboutHandler, MRJQuitHandler, MRJPrefsHandler {
    private static final boolean debug = false;

    private static final String MAIN_IMAGE = "lex.gif";

    private boolean _isReady = false;
    /**
     * Sound index that playSound falls back to when it is given a negative index; wordSelected
     * resets it to 0 for each newly shown entry.
     */
    private short _lastSoundIndx;

    private Configuration _configuration;
    private Dictionary _dictionary;
    /**
     * Stays null until the first wordSelected call, and while it is null displayView, prev and
     * next return at once and changeView does nothing.
     */
    private Headword _lastSelectedHeadword = null;
    private ServerCollection _serverCollection;
    private DictionaryCollection _dictionaryCollection;

    private LexFrame _lexiconFrame = this;
    private Main _guiMain;

    /**
     * Full standalone startup. args[0], if present, names the configuration file; otherwise
     * lexicon.cnf is used.
     */
    public Lexicon(String[] args) {
	Splash splash = new Splash("splash.jpg");
	splash.showInfo(false);
	splash
		.setInfo(
			"Example Dictionary",
			"2.00",
			"Example Publisher",
			"http://www.publisher.example/",
			"info@publisher.example");

	splash.run();
	splash.setVisible(true);

	this._configuration = new Configuration(false);

	String confFileName;

	if (args.length > 0)
	    confFileName = args[0];

	else
	    confFileName = "lexicon.cnf";

	File confFile = new File(confFileName);

	File usrConfFile = null;

	// Only a relative name is looked up as a per-user copy; an absolute path is used as given and
	// usrConfFile stays null.
	if (!confFile.isAbsolute()) {
	    usrConfFile = this._configuration.getUsrConfFile(confFileName);
	}

	if (usrConfFile != null && usrConfFile.exists()) // first try user file, then install
	    this._configuration.setConfFileName(usrConfFile.toString());

	else
	    this._configuration.setConfFileName(confFileName);

	this._configuration.load();

	// After loading, a relative name is switched to the user file even if that file did not exist,
	// so later saves go there. For example, lexicon.cnf with no user copy is read from the given
	// path but saved to the user location.
	if (usrConfFile != null) {
	    this._configuration.setConfFileName(usrConfFile.toString());
	}

	// The MRJ about, quit and preferences handlers are registered only when the configuration
	// reports a Mac platform; they forward to handleAbout, handleQuit and handlePrefs.
	if (this._configuration.isMac()) {
	    MRJApplicationUtils.registerAboutHandler(this);
	    MRJApplicationUtils.registerQuitHandler(this);
	    MRJApplicationUtils.registerPrefsHandler(this);
	}

	this._dictionary = new Dictionary(this._configuration);
	this._dictionaryCollection = new DictionaryCollection(this, false);

	this._serverCollection = new ServerCollection(this);

	// The Dictionary gets the same ServerCollection instance that getServerCollection and
	// getDictSource use.
	this._dictionary.setServerCollection(this._serverCollection);

	// The panel must exist before createMainFrame, which reads the panel's menu bar, image
	// resources and help key.
	createGUIMain(false);

	this._dictionaryCollection.init();

	createMainFrame();

	// hide the splash screen before showing this main frame
	splash.hide(0);
	splash.dispose();
	splash = null;//gc

	// display uses the saved size and location and shows the frame; setReady then moves focus to
	// the search field.
	display();

	setReady(true);

    }

    /**
     * Builds only the engine objects, with no splash, platform handlers, GUI or frame. The caller
     * must call createGUIMain before any method that uses _guiMain, and initDictionaries,
     * createMainFrame and display as it needs them.
     */
    public Lexicon(Configuration configuration) {
	this._configuration = configuration;
	this._dictionary = new Dictionary(this._configuration);
	this._dictionaryCollection = new DictionaryCollection(this, false);

	this._serverCollection = new ServerCollection(this);

	this._dictionary.setServerCollection(this._serverCollection);
    }

    public void initDictionaries() {
	this._dictionaryCollection.init();
    }

    /**
     * Hands the panel's language resources to the Dictionary. Returns the panel so an embedding
     * caller can place it itself.
     */
    public Main createGUIMain(boolean runAsApplet) {
	this._guiMain = new Main(this, runAsApplet);
	this._dictionary.setLgRes(this._guiMain.getLgRes());

	return this._guiMain;
    }

    public void createMainFrame() {
	if (this._guiMain == null) {
	    System.err
		    .println("No GUI Main panel set. If you are running from applet,call 'setGUIMain()'.");
	}

	JRootPane rootpane = this.getRootPane();
	this._guiMain.enableHelpKey(rootpane, "main_index");
	this._lexiconFrame.setJMenuBar(this._guiMain.getJMenu());

	this._lexiconFrame.setIconImage(this._guiMain.getLgRes().loadImage(
		Lexicon.MAIN_IMAGE).getImage());

	this._lexiconFrame.getContentPane().setBackground(Color.white);
	this._lexiconFrame.getContentPane().setLayout(new BorderLayout());
	this._lexiconFrame.getContentPane().add(
		this._guiMain, BorderLayout.CENTER);
	// Closing the window does nothing by itself, so the listener below routes every close through
	// exitApp, which saves the geometry and ends the process.
	this._lexiconFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

	this._lexiconFrame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		exitApp();
	    }
	});
    }

    /**
     * Falls back to DEFAULT_WIDTH and DEFAULT_HEIGHT when no size was saved. For example, a
     * 1280x1024 screen and an 800x600 frame give x = 240 and y = 212.
     */
    public void display() {
	Dimension dim = this._configuration.getSize();
	Point loc = this._configuration.getLocation();
	int w, h, x, y;

	if (dim != null) {
	    w = dim.width;
	    h = dim.height;

	} else {
	    w = DEFAULT_WIDTH;
	    h = DEFAULT_HEIGHT;
	}

	// With no saved location the frame is centred at the size w and h that it is given below.
	if (loc != null) {
	    x = loc.x;
	    y = loc.y;

	} else {
	    dim = Toolkit.getDefaultToolkit().getScreenSize();
	    x = (dim.width - w) / 2;
	    y = (dim.height - h) / 2;

	}

	this._lexiconFrame.setSize(w, h);
	this._lexiconFrame.setLocation(x, y);

	// Navigation and history buttons start disabled, and the value 3 hides all three view buttons
	// until an entry is selected.
	this._guiMain.updateAlphaBtns(false, false);
	this._guiMain.updateHistBtns(false, false);
	this._guiMain.updateViewBtns((byte) 3, (byte) 3, (byte) 3);

	this._lexiconFrame.show();

	// to be called after all GUI components are displayed
	this._guiMain.setLeftSplitDivider(0.5);

    }

    /**
     * Runs a dictionary search with a null argument and lists its headwords as the dictionaries;
     * when nothing is found, the panel keeps its previous list.
     */
    public void displayDictionaries() {
	this._dictionary.findDictionaries(null);
	Vector found = this._dictionary.getHeadwords();

	if (found != null && found.size() > 0) {
	    this._guiMain.setDictionaries(found);
	}

    }

    public void updateTitle(String title) {
	this._lexiconFrame.setTitle(title);
    }

    public void applyOptions() {
	this._guiMain.applyOptView();
	applyOptFind();
    }

    /**
     * Each option word is read from the profile through its all-parameters mask and passed to the
     * Dictionary.
     */
    public void applyOptFind() {
	setOptions(this._configuration.getProfBit(OPT_FIND_PROP, LlaConstants.DB_OPT_ALLPARA),
		this._configuration.getProfBit(OPT_FULL_PROP, LlaConstants.DO_FTX_ALLPARA));
    }

    public DictionaryCollection getDictionaryCollection() {
	return this._dictionaryCollection;
    }

    public void setDictionaryCollection(
	    DictionaryCollection newDictCollection) {
	this._dictionaryCollection = newDictCollection;
    }

    public ServerCollection getServerCollection() {
	return this._serverCollection;
    }

    /**
     * Shows the wait cursor and restores the previous cursor on both return paths. initSet is
     * called even for a null set, and in that case only the title is reset.
     */
    public void newSetSelected(DictionarySet dictSet) {
	Cursor curCursor = this.getCursor();
	this.setCursor(Main.waitCursor);

	this._guiMain.removeMemorizingItems();

	this._dictionary.initSet(dictSet);

	if (dictSet == null) {
	    this._guiMain.updateTitle(null);

	    this.setCursor(curCursor);

	    return;

	}

	// The set's find options are applied before the dictionaries are listed, so the listing runs
	// with them.
	applyOptFind();

	if (this._guiMain != null) {
	    this._guiMain.updateTitle(dictSet.getName());
	    this._guiMain.setHistory(dictSet.getHistory());

	}

	displayDictionaries();

	this.setCursor(curCursor);
    }

    public Main getGUIMain() {
	return this._guiMain;
    }

    public Configuration getConfiguration() {
	return this._configuration;
    }

    public Dictionary getDictionary() {
	return this._dictionary;
    }

    public void setOptions(int opt_find, int opt_ftx) {
	this._dictionary.setOptions(opt_find, opt_ftx);
    }

    public void setFindOptions(int opt_find) {
	this._dictionary.setFindOptions(opt_find);
    }

    public void setFtxOptions(int opt_ftx) {
	this._dictionary.setFtxOptions(opt_ftx);
    }

    /**
     * A null or empty word leaves the clipboard unchanged; the StringSelection is passed as its
     * own clipboard owner.
     */
    public void doCopy(String word) {
	Clipboard clipboard = Toolkit.getDefaultToolkit()
		.getSystemClipboard();

	if (word != null && word.length() > 0) {
	    // store the selection into clipboard

	    StringSelection dataTransfer = new StringSelection(
		    word);

	    clipboard.setContents(dataTransfer, dataTransfer);

	}

    }

    /**
     * Searches for the clipboard text. Content with no string flavour, or an I/O failure, only
     * prints a stack trace, and no search is made.
     */
    public void doPaste() {
	Clipboard clipboard = Toolkit.getDefaultToolkit()
		.getSystemClipboard();

	Transferable data = clipboard.getContents(this);

	if (data == null)
	    return;

	try {
	    String value = data.getTransferData(DataFlavor.stringFlavor)
		    .toString();

	    this._guiMain.findWord(value);

	} catch (UnsupportedFlavorException ex) {
	    ex.printStackTrace();

	} catch (IOException ex) {
	    ex.printStackTrace();
	}

    }

    /**
     * A null word skips the lookup and redisplays the Dictionary's current results.
     */
    public void translate(String wordToTranslate) {
	int position = 0;

	if (this._guiMain == null)
	    return;

	if (wordToTranslate != null) {
	    // Look up the word in the dictionary
	    this._dictionary.translate(null, wordToTranslate);
	}

	// List all the headwords found on the left side
	Vector found = this._dictionary.getHeadwords();

	// When no headwords are listed, spelling suggestions take slot 0 and neighbours take slot 1 if
	// spelling filled slot 0, or slot 0 otherwise.
	if (!this._guiMain.setHeadwords(found, position)) {
	    // If the search result is not found, ...

	    // List all the fuzzy term (Spelling) found on the left side
	    found = this._dictionary.getSimSpel();

	    if (this._guiMain.setSimSpel(found, position))
		position++;

	    // List all the fuzzy term (Neighbours) found on the left side
	    found = this._dictionary.getSimNeib();

	    this._guiMain.setSimNeib(found, position);

	    // Clear the output for the nonexistent search result
	    // so an older result won't be displayed still on the right part
	    noTranslation();
	}

	// Without tabs, a full-text search is run at once; with tabs, the full text already held by
	// the Dictionary is shown.
	if (!this._guiMain.isShowingTabs()) {
	    findFulltext();
	} else {
	    this._guiMain.setFulltext(this._dictionary.getFullText());
	}
    }

    public void findFulltext() {
	this._dictionary.findFulltext((short) 0);
	this._guiMain.setFulltext(this._dictionary.getFullText());
    }

    /**
     * Looks up the word and renders only its first headword in the panel's current view, with indt
     * and colo filled by the Dictionary; returns null when nothing matches.
     */
    public String getLex(String wordToTranslate, byte[] indt, byte[] colo) {
	this._dictionary.translate(null, wordToTranslate);
	Vector found = this._dictionary.getHeadwords();

	if ((found != null) && (found.size() > 0)) {
	    return this._dictionary.getLex(
		    (Headword) found.get(0),
		    this._guiMain.getView(),
		    indt,
		    colo);
	}

	return null;
    }

    public void playSound(short index) {
	if (index >= 0)
	    this._lastSoundIndx = index;

	this._dictionary.playSound(this._lastSoundIndx);
    }

    public boolean checkTranslation(Headword entry, String word) {
	return this._dictionary.checkTranslation(entry, word);
    }

    public boolean isReverse() {
	return this._dictionary.isReverse();
    }

    public boolean isReady() {
	return this._isReady;
    }

    /**
     * The search field gets focus on every call, including when the flag is set to false.
     */
    public void setReady(boolean isReady) {
	this._guiMain.getSearchToolBar().setSearchFieldFocus();
	this._isReady = isReady;
    }

    public void wordSelected(Headword selection, boolean updateLower) {
	wordSelected(selection, updateLower, false);
    }

    /**
     * Fresh indt and colo arrays are filled by getLex and stored on the headword for later
     * display. updateLower adds relations and a history entry, and the navigation methods pass
     * false so that moving through history does not add to it.
     */
    public void wordSelected(Headword selection, boolean updateLower,
	    boolean displayShort) {
	String lex = null;

	byte[] indt = new byte[MAX_INDT_COUNT];
	byte[] colo = new byte[MAX_COLO_COUNT];

	this.setCursor(Main.waitCursor);

	this._lastSelectedHeadword = selection;
	// The entry is rendered with view 0 here; displayView later uses the headword's own view.
	lex = this._dictionary.getLex(selection, (short) 0, indt, colo);

	selection.setIndt(indt);
	selection.setColo(colo);

	this._guiMain.displayOutput(lex, indt, colo, displayShort);

	if (updateLower) {
	    updateRels(selection);

	    this._dictionary.addToHistory(selection, lex);
	    this._guiMain.updateHistBtns(
		    this._dictionary.isBackward(),
		    this._dictionary.isForward());

	}

	this._guiMain.updateAlphaBtns(
		this._dictionary.isPrev(selection),
		this._dictionary.isNext(selection));

	// button states: 3 = invisible, 2 = pressed, 1 = unpressed
	byte bfull = 3;
	byte bmini = 3;
	byte buser = 3;

	// allViews is a bit mask: 2 = full, 4 = mini, 8 = user. For example, allViews 6 with currView
	// DBV_MINI gives bfull 1, bmini 2 and buser 3.
	int allViews = this._dictionary.getAllViews(selection);
	int currView = this._dictionary.getCurrView(selection);

	if ((allViews & 2) > 0) {
	    if (currView == LlaConstants.DBV_FULL)
		bfull = 2;

	    else
		bfull = 1;

	}

	if ((allViews & 4) > 0) {
	    if (currView == LlaConstants.DBV_MINI)
		bmini = 2;

	    else
		bmini = 1;

	}

	if ((allViews & 8) > 0) {
	    if (currView == LlaConstants.DBV_USER)
		buser = 2;

	    else
		buser = 1;

	}

	this._guiMain.updateViewBtns(bfull, bmini, buser);

	this._guiMain.updateSwitchBtn(selection.isReverse());

	// The morphology menu item is enabled only when getMorf(null) returns a positive count.
	this._guiMain.getJMenu().updateMorphology(
		this._dictionary.getMorf(null) > 0);

	this._guiMain.getJMenu().updateSound(this._dictionary.hasSound());

	// A later playSound(-1) then plays the first sound of this entry rather than one from the
	// previous entry.
	this._lastSoundIndx = 0;

	int opti = this._configuration.getProfBit(OPT_AUTO_PROP, LlaConstants.OA_ALLPARA);

	// automatic pronunciation
	if ((opti & LlaConstants.OA_PLAY_ALL) > 0) {
	    this._dictionary.playSound((short) 0);
	}

	this.setCursor(Main.defCursor);

    }

    /**
     * Re-renders the last selected headword in the view stored on it by changeView; changeView
     * does not redraw, so this must follow it.
     */
    public void displayView() {
	byte[] indt = new byte[MAX_INDT_COUNT];
	byte[] colo = new byte[MAX_COLO_COUNT];

	String lex = null;

	if (this._lastSelectedHeadword == null)
	    return;

	lex = this._dictionary.getLex(
		this._lastSelectedHeadword,
		this._lastSelectedHeadword.getView(),
		indt,
		colo);

	this._lastSelectedHeadword.setIndt(indt);
	this._lastSelectedHeadword.setColo(colo);

	this._guiMain.displayOutput(lex, indt, colo, false);
    }

    public void changeView(short view) {
	if (this._lastSelectedHeadword != null)
	    this._lastSelectedHeadword.setView(view);
    }

    public void noTranslation() {
	this._guiMain.clearOutput();
	this._guiMain.clearLower();
    }

    public Vector getAllThems() {
	return this._dictionary.getAllThems();
    }

    /**
     * The set's configuration string goes through the Dictionary and the result is written back to
     * the same set.
     */
    public void updateDsetConf(DictionarySet dictSet) {
	String conf = dictSet.getConf();

	conf = this._dictionary.updateDsetConf(conf);

	dictSet.setConf(conf);
    }

    /**
     * Pieces are split at NUL characters, and blank pieces and repeats are dropped. For example,
     * "en\0cs\0en\0" gives en, cs, then a repeated en, and a final empty piece after which end is
     * -1 and the loop stops.
     */
    public Vector getLangs() {
	int start = 0, end = 0, foundLangIndx;
	String foundLang, langs;

	Vector ret = new Vector();

	langs = this._dictionary.getLangs();

	if (langs != null) {

	    // languages are separated by NUL characters
	    do {
		end = langs.indexOf(0, start);

		if (end >= 0)
		    foundLang = langs.substring(start, end);
		else
		    foundLang = langs.substring(start);

		start = end + 1;

		if (foundLang != null && foundLang.trim().length() != 0) {
		    foundLangIndx = ret.indexOf(foundLang);

		    if (foundLangIndx == -1) {
			ret.add(foundLang);
		    }
		}

	    } while (end >= 0);

	}

	return ret;
    }

    /**
     * An ident with no slash is a local file: getTitle fills the title and returns its icon id,
     * and -1 means no source. Otherwise the prefix is a 1-based server number, so "2/abc" uses
     * server index 1 with the title "name/abc" and icon 0, and the result is null when that server
     * is absent.
     */
    public DictionarySource getDictSource(String ident) {
	DictionarySource source = null;
	int iconId;
	int indexOfServerMark = ident.indexOf("/");

	if (indexOfServerMark == -1) {
	    // it is local dictionary

	    StringBuffer title = new StringBuffer(100);

	    iconId = this._dictionary.getTitle(ident, title);

	    if (iconId != -1) {
		source = new DictionarySource(
			ident,
			title.toString(),
			this._guiMain.getLgRes().getIcon(iconId),
			DictionarySource.SOURCE_FILE);
	    }

	} else {
	    short serverId = Short
		    .parseShort(ident.substring(0, indexOfServerMark));

	    AccessServer server = this._serverCollection.getServerByIndex(serverId - 1);

	    if (server != null) {
		String name = ident.substring(indexOfServerMark + 1);
		StringBuffer title = new StringBuffer();

		title.append(server.getName()).append('/').append(name);

		source = new DictionarySource(
			ident,
			title.toString(),
			this._guiMain.getLgRes().getIcon(0),
			DictionarySource.SOURCE_SERVER);
	    }

	}

	return source;
    }

    /**
     * Fetches the words of the chosen themes and passes them to the panel's memorizing view.
     */
    public void memorize(Vector thems) {
	Vector words = this._dictionary.getThems(thems);

	this._guiMain.memorize(words);
    }

    public void practise(Vector thems) {
	Vector words = this._dictionary.getThems(thems);

	this._guiMain.practise(words);
    }

    /**
     * wordSelected is called with updateLower false, so updateRels runs here to refresh relations
     * without adding a history entry.
     */
    public void prev() {
	Headword entry;

	if (this._lastSelectedHeadword == null)
	    return;

	entry = this._dictionary.prev(this._lastSelectedHeadword);

	if (entry != null) {
	    wordSelected(entry, false);
	    updateRels(entry);
	}

    }

    public void next() {
	Headword entry;

	if (this._lastSelectedHeadword == null)
	    return;

	entry = this._dictionary.next(this._lastSelectedHeadword);

	if (entry != null) {
	    wordSelected(entry, false);
	    updateRels(entry);
	}

    }

    /**
     * The Dictionary fills lexBuffer with the entry's text, and an empty buffer counts as no step.
     * The history buttons are refreshed here because wordSelected(false) does not refresh them.
     */
    public void backward() {
	StringBuffer lexBuffer = new StringBuffer();

	Headword entry = this._dictionary.backward(lexBuffer);

	if (entry != null && lexBuffer.length() > 0) {
	    wordSelected(entry, false);
	    updateRels(entry);

	    this._guiMain.updateHistBtns(
		    this._dictionary.isBackward(),
		    this._dictionary.isForward());

	}

    }

    public void forward() {
	StringBuffer lexBuffer = new StringBuffer();

	Headword entry = this._dictionary.forward(lexBuffer);

	if (entry != null && lexBuffer.length() > 0) {
	    wordSelected(entry, false);
	    updateRels(entry);

	    this._guiMain.updateHistBtns(
		    this._dictionary.isBackward(),
		    this._dictionary.isForward());

	}

    }

    /**
     * After the direction changes, the dictionary list is rebuilt, or the current word is
     * translated again.
     */
    public void setDirection(boolean rev) {
	this._dictionary.setDirection(rev);

	if (this._guiMain.isShowingDictionaries()) {
	    displayDictionaries();

	} else {
	    translate(this._dictionary.getCurrWord());
	}

    }

    /**
     * makeRels fills the Dictionary's relation lists. position counts the tabs actually filled,
     * and each setter receives the index at which its tab would go.
     */
    private void updateRels(Headword word) {
	short position = 0;

	int index = word.getIndex();
	int origin = word.getOrigin();
	short set = word.getDictSetId();

	this._dictionary.makeRels(index, origin, set);

	if (this._guiMain.isShowingTabs()) {
	    // If tabbed display is active, populate the Relations tabs
	    Component selectedTab = this._guiMain.getRelsTabSelected();

	    this._guiMain.setRelsTabs();

	    // Count each relations tab that was filled
	    if (this._guiMain.setSenses(this._dictionary.getSenses(), position))
		position++;

	    if (this._guiMain.setForms(this._dictionary.getForms(), position))
		position++;

	    if (this._guiMain.setCollocations(
		    this._dictionary.getCollocations(),
		    position))
		position++;

	    if (this._guiMain.setNeighbours(
		    this._dictionary.getNeighbours(),
		    position))
		position++;

	    if (this._guiMain.setGrammatics(
		    this._dictionary.getGrammatics(),
		    position))
		position++;

	    // Reselect the previously selected tab if it is still present;
	    // otherwise select the first one
	    if (selectedTab != null) {
		int indexTab = this._guiMain.getRelsTabIndex(selectedTab);

		if (indexTab >= 0) {
		    this._guiMain.setRelsTabSelected(indexTab);

		} else if (position > 0) {
		    this._guiMain.setRelsTabSelected(0);
		}

	    } else if (position > 0) {
		this._guiMain.setRelsTabSelected(0);
	    }

	    // Ensure the selected tab is visible
	    selectedTab = this._guiMain.getRelsTabSelected();

	    if (selectedTab != null)
		selectedTab.setVisible(true);

	} else {
	    // If no tabs are displayed, use the minimum design
	    if (this._guiMain.setRels(this._dictionary.getSenses()))
		position++;

	}

	// No relations were filled in either mode, so the lower area is cleared.
	if (position == 0)
	    this._guiMain.clearLower();

    }

    /**
     * The open set is closed and the frame geometry is saved before the frame is disposed and the
     * Dictionary shut down, so the next display() restores the window.
     */
    public void exitApp() {
	if (this._dictionaryCollection != null) {
	    this._dictionaryCollection.closeSet();
	}

	this._configuration.setLocation(this._lexiconFrame.getLocation());
	this._configuration.setSize(this._lexiconFrame.getSize());
	this._configuration.save(this);

	this._lexiconFrame.dispose();

	this._dictionary.done();

	System.exit(0);
    }

    public static void main(String[] args) {
	new Lexicon(args);
    }

    /**
     * Only in search mode: the search field gets focus and, when a key event is given, its text is
     * replaced by the typed character so the keystroke starts a new term.
     */
    public void applyFocus(KeyEvent event) {
	int mode = this._guiMain.getCurrentMode();

	// search mode
	if (mode == Main.MODE_SEARCH) {
	    this._guiMain.getSearchToolBar().setSearchFieldFocus();

	    if (event != null) {
		JTextField field = (JTextField) this._guiMain
			.getSearchToolBar()
			.getSearchField()
			.getEditor()
			.getEditorComponent();

		field.setText(String.valueOf(event.getKeyChar()));

	    }

	}

    }

    /**
     * Lock types other than the three handled are ignored.
     */
    public void processLock(int type) {
	switch (type) {
	case LOCK_CAP:
	    this._guiMain.getStatusBar().updateCap();
	    break;

	case LOCK_NUM:
	    this._guiMain.getStatusBar().updateNum();
	    break;

	case LOCK_SCRL:
	    this._guiMain.getStatusBar().updateScrl();
	    break;
	}

    }

    /**
     * Each flag is tested before it is added or subtracted, so the arithmetic only sets or clears
     * that one bit. An unchecked subtraction of a bit that was already clear would borrow from
     * other bits.
     */
    public void minimalRequested() {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	Dimension requestedSize = this._guiMain
		.getConfiguration()
		.getMinimalSize();

	int opti = this._configuration.getProfBit(OPT_VIEW_PROP, LlaConstants.OV_ALLPARA);

	// Minimal mode hides the tool, navigation and status bars, keeps the window on top, sets
	// RESNAVI and clears RESMINI.
	if ((opti & LlaConstants.OV_TOOLBAR) > 0)
	    opti -= LlaConstants.OV_TOOLBAR;

	if ((opti & LlaConstants.OV_NAVIBAR) > 0)
	    opti -= LlaConstants.OV_NAVIBAR;

	if ((opti & LlaConstants.OV_STATBAR) > 0)
	    opti -= LlaConstants.OV_STATBAR;

	if ((opti & LlaConstants.OV_ONTOP) == 0)
	    opti += LlaConstants.OV_ONTOP;

	if ((opti & LlaConstants.OV_RESNAVI) == 0)
	    opti += LlaConstants.OV_RESNAVI;

	if ((opti & LlaConstants.OV_RESMINI) > 0)
	    opti -= LlaConstants.OV_RESMINI;

	this._configuration.setProfBit(OPT_VIEW_PROP, opti, LlaConstants.OV_ALLPARA);

	this._guiMain.getLexicon().applyOptions();

	// Places the window at the top-right corner: a 1280-wide screen and a 300-wide minimal size
	// give x = 980.
	this.setLocation(screenSize.width - requestedSize.width, 0);
	this.setSize(requestedSize);

	this._guiMain.setDividerLocation(0.0);
	this._guiMain.revalidate();
    }

    /**
     * Reverses minimalRequested: the three bars come back, on-top is cleared, RESNAVI stays set
     * and RESMINI is cleared, then the default position and size are used.
     */
    public void defaultRequested() {
	int opti = this._configuration.getProfBit(OPT_VIEW_PROP, LlaConstants.OV_ALLPARA);

	if ((opti & LlaConstants.OV_TOOLBAR) == 0)
	    opti += LlaConstants.OV_TOOLBAR;

	if ((opti & LlaConstants.OV_NAVIBAR) == 0)
	    opti += LlaConstants.OV_NAVIBAR;

	if ((opti & LlaConstants.OV_STATBAR) == 0)
	    opti += LlaConstants.OV_STATBAR;

	if ((opti & LlaConstants.OV_ONTOP) > 0)
	    opti -= LlaConstants.OV_ONTOP;

	if ((opti & LlaConstants.OV_RESNAVI) == 0)
	    opti += LlaConstants.OV_RESNAVI;

	if ((opti & LlaConstants.OV_RESMINI) > 0)
	    opti -= LlaConstants.OV_RESMINI;

	this._configuration.setProfBit(OPT_VIEW_PROP, opti, LlaConstants.OV_ALLPARA);

	this._guiMain.getLexicon().applyOptions();

	this.setLocation(LOCATION_DEFAULT_X, LOCATION_DEFAULT_Y);
	this.setSize(this._guiMain.getConfiguration().getDefaultSize());

	this._guiMain.setDividerLocation(-1);

    }

    public void searchModeRequested() {
	this._guiMain.searchModeRequested();
    }

    /**
     * The MRJ callbacks reuse the panel's about and options dialogs and the normal exit path.
     */
    public void handleAbout() {
	this._guiMain.doAbout();
    }

    public void handleQuit() {
	this.exitApp();
    }

    public void handlePrefs() {
	this._guiMain.doOptions();
    }

}
