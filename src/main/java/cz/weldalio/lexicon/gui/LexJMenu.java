/*
 * Builds and runs the application's Swing menu bar, with File, Edit, Entry, Extras and Help menus.
 * Every item reports to this bar's actionPerformed, which maps the item's command string to a
 * handler. A handler either calls into Main or its Lexicon, or opens a dialog centred on Main's
 * middle point. The constructor creates every item once in guiInit, then the update methods place
 * the items in the menus and the locale method labels them, so each item exists before it is
 * placed or labelled. The File menu is rebuilt from the dictionary collection on each
 * updateFileMenu call. The small enable methods let callers switch items on and off.
 */
package cz.weldalio.lexicon.gui;

import com.apple.mrj.MRJFileUtils;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.DictionaryCollection;

import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Serves as both the menu bar and the single listener for every item it creates.
 */
public class LexJMenu extends JMenuBar
implements ActionListener {

  /**
   * Supplies configuration, language resources, help IDs, the Lexicon and the point dialogs are
   * centred on. It must be set before guiInit runs, because LexiconMenuItem reads the
   * configuration through this field.
   */
  private Main _guiMain;
  /**
   * When true, the Exit item is left out of the File menu.
   */
  private boolean _isApplet;
  /**
   * Read once in the constructor. A value of 2.0 or more creates, places and labels the Servers
   * item; lower values leave _serversFileItem null.
   */
  private float _version;

  private javax.swing.JMenu _fileMenu;
  /**
   * Recreated on every updateFileMenu call; the group keeps at most one dictionary-set item
   * selected.
   */
  private ButtonGroup _dictSetFileItems;
  /**
   * Holds only the last radio item created by the loop; the group and the menu hold the rest.
   */
  private JRadioButtonMenuItem _dictSetFileItem;
  private LexiconMenuItem _settingsFileItem;
  private LexiconMenuItem _serversFileItem;
  private LexiconMenuItem _exitFileItem;
  private javax.swing.JMenu _editMenu;
  private LexiconMenuItem _copyEditItem;
  private LexiconMenuItem _pasteEditItem;
  private LexiconMenuItem _usrDictEditItem;
  private LexiconMenuItem _usrTopicsEditItem;
  private LexiconMenuItem _fontEditItem;
  private LexiconMenuItem _optionsEditItem;
  private javax.swing.JMenu _entryMenu;
  private LexiconMenuItem _findEntryItem;
  private LexiconMenuItem _memorizeEntryItem;
  private LexiconMenuItem _addToTopicItem;
  private LexiconMenuItem _morphologyEntryItem;
  private LexiconMenuItem _pronounceEntryItem;
  private LexiconMenuItem _compareEntryItem;
  private LexiconMenuItem _backEntryItem;
  private LexiconMenuItem _forwardEntryItem;
  private LexiconMenuItem _previousEntryItem;
  private LexiconMenuItem _nextEntryItem;
  private javax.swing.JMenu _extraMenu;
  private LexiconMenuItem _exerExtraItem;
  private LexiconMenuItem _gamesExtraItem;
  private LexiconMenuItem _mapsExtraItem;
  private LexiconMenuItem _apendicesExtraItem;
  private javax.swing.JMenu _helpMenu;
  private LexiconMenuItem _contentsHelpItem;
  private LexiconMenuItem _aboutHelpItem;

  /**
   * Prefix for dictionary-set commands. The set index is appended, so set 2 gives "dictSet_2", and
   * actionPerformed parses the digits after the prefix.
   */
  private static final String CMD_DICTSET = "dictSet_";

  /**
   * actionPerformed compares these constants by reference with ==. An item must therefore be given
   * the constant object itself, not an equal string built at run time, or its click is ignored.
   */
  private static final String CMD_SETTINGS = "Settings";
  private static final String CMD_SERVERS = "Servers";
  private static final String CMD_EXIT = "Exit";

  private static final String CMD_COPY = "Copy";
  private static final String CMD_PASTE = "Paste";
  private static final String CMD_USERDICT = "usrDict";
  private static final String CMD_USERTOPICS = "usrTopics";
  private static final String CMD_FONT = "Font";
  private static final String CMD_OPTIONS = "Options";

  private static final String CMD_NEXT = "Next";

  private static final String CMD_FIND = "Find";
  private static final String CMD_BACK = "Back";
  private static final String CMD_FORWARD = "Forward";
  private static final String CMD_MORPHOLOGY = "Morphology";
  private static final String CMD_PREVIOUS = "Previous";
  private static final String CMD_MEMORIZE = "Memorize";
  private static final String CMD_ADDTOTOPIC = "AddToTopic";
  private static final String CMD_COMPARE = "Compare";
  private static final String CMD_PRONOUNCE = "Pronounce";

  /**
   * guiInit passes these constants both as command and as label for the first three Extras items,
   * so they are also the visible text.
   */
  private static final String CMD_EXER = "Ejercicios";
  private static final String CMD_GAMES = "Juegos";
  private static final String CMD_MAPS = "Mapas";
  private static final String CMD_APENDICES = "Apendices";

  /**
   * No item built here is given this command; if it arrives, actionPerformed returns without doing
   * anything.
   */
  private static final String CMD_TOPICS = "Topics";
  private static final String CMD_ABOUT = "About";
  private static final String CMD_CONTENTS = "Contents";

  /** Konstruktor hlavního menu aplikace.
   */
  public LexJMenu(Main guiMain, boolean isApplet) {
    super();

    // The fields are assigned before guiInit because item construction and the version tests read
    // them.
    _guiMain = guiMain;
    _isApplet = isApplet;
    // The version is read once here, so a later configuration change does not add or remove the
    // Servers item.
    _version = _guiMain.getConfiguration()
        .getVersion();

    // inicializace gui
    guiInit();
  }

  /** Inicializace ovládacích prvků menu
   * */
  private void guiInit() {

    // menu File
    _fileMenu = new JMenu();
    // Help IDs tie each component to a context-help topic through Main.
    _guiMain.setHelpIDString(_fileMenu, "menu_file");

    _settingsFileItem = new LexiconMenuItem(this, null, CMD_SETTINGS, this);
    _guiMain.setHelpIDString(_settingsFileItem, "HID_SADY");

    // The Servers item exists only for version 2.0 and later. Every later use repeats this test,
    // since for earlier versions the field stays null.
    if(_version >= 2.0f) {
      _serversFileItem = new LexiconMenuItem(this, null, CMD_SERVERS, this);
    }

    _exitFileItem = new LexiconMenuItem(this, null, CMD_EXIT, this);
    _guiMain.setHelpIDString(_exitFileItem, "HID_APP_EXIT");

    // menu Edit
    _editMenu = new JMenu();
    _guiMain.setHelpIDString(_editMenu, "menu_edit");

    // The Edit and Entry letter shortcuts use the toolkit's menu shortcut mask, so the same letter
    // works with Command on macOS and Control elsewhere.
    _copyEditItem = new LexiconMenuItem(this, null, CMD_COPY, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_C,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_copyEditItem, "HID_ENTR_COPY");
    _pasteEditItem = new LexiconMenuItem(this, null, CMD_PASTE, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_V,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_pasteEditItem, "HID_EDIT_PASTE");

    _usrDictEditItem = new LexiconMenuItem(this, null, CMD_USERDICT, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_D,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_usrDictEditItem, "HID_USER_DICT");
    _usrTopicsEditItem = new LexiconMenuItem(this, null, CMD_USERTOPICS, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_E,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_usrTopicsEditItem, "HID_USER_RELS");
    _fontEditItem = new LexiconMenuItem(this, null, CMD_FONT, this);
    _guiMain.setHelpIDString(_fontEditItem, "HID_VIEW_FONT");

    _optionsEditItem = new LexiconMenuItem(this, null, CMD_OPTIONS, this);

    // menu Entry
    _entryMenu = new JMenu();
    _guiMain.setHelpIDString(_entryMenu, "menu_entry");

    _findEntryItem = new LexiconMenuItem(this, null, CMD_FIND, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_F,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_findEntryItem, "HID_ENTR_FIND");

    _memorizeEntryItem = new LexiconMenuItem(this, null, CMD_MEMORIZE, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_U,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _addToTopicItem = new LexiconMenuItem(this, null, CMD_ADDTOTOPIC, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_A,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_addToTopicItem, "HID_ENTR_ATHM");

    _morphologyEntryItem = new LexiconMenuItem(this, null, CMD_MORPHOLOGY, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_T,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_morphologyEntryItem, "HID_ENTR_MORF");

    _pronounceEntryItem = new LexiconMenuItem(this, null, CMD_PRONOUNCE, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_W,
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
    _guiMain.setHelpIDString(_pronounceEntryItem, "HID_ENTR_PLAY");

    _compareEntryItem = new LexiconMenuItem(this, null, CMD_COMPARE, this);
    _guiMain.setHelpIDString(_compareEntryItem, "HIDD_RECORD");

    // The four navigation items use Alt with an arrow key: up and down for Previous and Next, left
    // and right for Back and Forward.
    _previousEntryItem = new LexiconMenuItem(this, null, CMD_PREVIOUS, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_UP,
        InputEvent.ALT_MASK, false));
    _guiMain.setHelpIDString(_previousEntryItem, "HID_ENTR_PRED");

    _nextEntryItem = new LexiconMenuItem(this, null, CMD_NEXT, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
        InputEvent.ALT_MASK, false));
    _guiMain.setHelpIDString(_nextEntryItem, "HID_ENTR_NEXT");

    _backEntryItem = new LexiconMenuItem(this, null, CMD_BACK, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
        InputEvent.ALT_MASK, false));
    _guiMain.setHelpIDString(_backEntryItem, "HID_HIST_PRED");

    _forwardEntryItem = new LexiconMenuItem(this, null, CMD_FORWARD, this,
        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
        InputEvent.ALT_MASK, false));
    _guiMain.setHelpIDString(_forwardEntryItem, "HID_HIST_NEXT");

    // Extras 
    _extraMenu = new JMenu("Extras");
    // Unlike the other menus, Extras gets a fixed title here, and updateLocaleResources never
    // relabels it.
    _guiMain.setHelpIDString(_extraMenu, "menu_extra");

    // These items get their label at construction; updateLocaleResources does not change them.
    _exerExtraItem = new LexiconMenuItem(this, CMD_EXER, CMD_EXER, this);
    _gamesExtraItem = new LexiconMenuItem(this, CMD_GAMES, CMD_GAMES, this);
    _mapsExtraItem = new LexiconMenuItem(this, CMD_MAPS, CMD_MAPS, this);
    // The visible label holds an accented e written as a Unicode escape, while the command
    // constant stays plain ASCII.
    _apendicesExtraItem = new LexiconMenuItem(this, "Ap\u00e9ndices", CMD_APENDICES,
        this);

    // Help
    _helpMenu = new JMenu();

    _aboutHelpItem = new LexiconMenuItem(this, null, CMD_ABOUT, this);

    // Contents keeps this constructor label, because updateLocaleResources sets no text for it.
    _contentsHelpItem = new LexiconMenuItem(this, "Ayuda", CMD_CONTENTS, this);

    CSH.DisplayHelpFromSource cshListener = _guiMain.getCSHListener();

    // When Main supplies a context-help listener, the Contents item has two listeners, so one
    // click runs both that listener and doHelp through actionPerformed. Without one, only doHelp
    // runs.
    if(cshListener != null) {
      _contentsHelpItem.addActionListener(cshListener);
    }

    // vložení hlavních položek do menu
    updateMenu();
    // lokalizovatelné popisy tlačítek
    updateLocaleResources();

    // Items are placed and labelled before the menus join the bar, and the menus appear left to
    // right in this order.
    add(_fileMenu);
    add(_editMenu);
    add(_entryMenu);
    add(_extraMenu);
    add(_helpMenu);
  }

  /** Aktualizace všech menu  (File, Edit, Entry, Extras, Help) 
   */
  public void updateMenu() {

    // File
    updateFileMenu();
    // Each menu can also be refreshed alone. The File, Edit and Entry builders clear their menu
    // first; the Extras and Help builders add items without clearing.
    updateEditMenu();
    updateEntryMenu();
    updateExtraMenu();
    updateHelpMenu();

  }

  /** Aktualizace FileMenu
   * Vytvoření všech položek File menu
   */
  public void updateFileMenu() {

    // The menu font is read on each call, so a changed configuration font takes effect when the
    // menu is rebuilt.
    Font menuFont = _guiMain.getConfiguration()
        .getMenuFont();

    // Clearing first lets the method run repeatedly. It also picks up a changed number of
    // dictionary sets, since the radio items are built fresh.
    _fileMenu.removeAll();
    _fileMenu.setFont(menuFont);

    // položky slovníků
    DictionaryCollection dictCollection = _guiMain.getLexicon()
        .getDictionaryCollection();

    // With no collection, the menu starts directly with the separator, followed by Settings and
    // the optional items.
    if(dictCollection != null) {

      int selectedSet = dictCollection.getSelectedSetIndex();

      // A new group per rebuild keeps radio items from an earlier build out of the selection
      // logic.
      _dictSetFileItems = new ButtonGroup();

      for(int i = 0; i < dictCollection.size(); i++) {

        _dictSetFileItem = new JRadioButtonMenuItem();
        // The label is the set's own name, not a localized string, so updateLocaleResources does
        // not touch these items.
        _dictSetFileItem.setText(dictCollection.getSet(i)
            .getName());
        // Only the item whose index equals the collection's selected index starts checked; if that
        // index matches no set, none is checked.
        _dictSetFileItem.setSelected(selectedSet == i);
        _dictSetFileItem.addActionListener(this);
        // The loop index becomes part of the command; for example, the fourth set (i = 3) gets
        // "dictSet_3".
        _dictSetFileItem.setActionCommand(CMD_DICTSET + i);

        // On Mac the items keep the default font, the same rule LexiconMenuItem applies.
        if(!_guiMain.getConfiguration()
            .isMac()) {
          _dictSetFileItem.setFont(menuFont);
        }

        _dictSetFileItems.add(_dictSetFileItem);
        _fileMenu.add(_dictSetFileItem);
      }
    }

    _fileMenu.addSeparator();
    _fileMenu.add(_settingsFileItem);

    // This repeats the construction-time test, so the possibly null Servers field is added only
    // when it was created.
    if(_version >= 2.0f) {
      _fileMenu.add(_serversFileItem);
    }

    // Exit appears only in a desktop application that is not on Mac; an applet or a Mac build gets
    // no Exit item here.
    if(!_isApplet && !_guiMain.getConfiguration()
        .isMac()) {
      _fileMenu.add(_exitFileItem);
    }
  }

  /** Aktualizace EditMenu
   * Vytvoří všechny položky EditMenu
   */
  public void updateEditMenu() {

    Font menuFont = _guiMain.getConfiguration()
        .getMenuFont();

    _editMenu.removeAll();
    _editMenu.setFont(menuFont);

    _editMenu.add(_copyEditItem);
    _editMenu.add(_pasteEditItem);

    _editMenu.addSeparator();
    _editMenu.add(_usrDictEditItem);
    _editMenu.add(_usrTopicsEditItem);
    _editMenu.addSeparator();

    _editMenu.add(_fontEditItem);

    _editMenu.add(_optionsEditItem);

  }

  /** Aktualizace EntryMenu
   * Vytvoří všechny položky
   */
  public void updateEntryMenu() {

    Font menuFont = _guiMain.getConfiguration()
        .getMenuFont();

    _entryMenu.removeAll();
    _entryMenu.setFont(menuFont);

    _entryMenu.add(_findEntryItem);
    _entryMenu.add(_memorizeEntryItem);
    _entryMenu.add(_addToTopicItem);
    _entryMenu.add(_morphologyEntryItem);
    _entryMenu.add(_pronounceEntryItem);
    _entryMenu.addSeparator();
    _entryMenu.add(_backEntryItem);
    _entryMenu.add(_forwardEntryItem);
    _entryMenu.add(_previousEntryItem);
    _entryMenu.add(_nextEntryItem);

    // Pronounce and Compare are disabled each time the Entry menu is rebuilt; a later
    // updateSound(true) is needed to enable them again.
    updateSound(false);

  }

  /**
  * Aktualizacia Extras menu
  **/
  public void updateExtraMenu() {
    Font menuFont = _guiMain.getConfiguration()
        .getMenuFont();

    // Only the font is reset here; the items are added again without clearing the menu first.
    _extraMenu.setFont(menuFont);

    _extraMenu.add(_exerExtraItem);
    _extraMenu.add(_gamesExtraItem);
    _extraMenu.add(_mapsExtraItem);
    _extraMenu.add(_apendicesExtraItem);
  }

  /** Aktualizace HelpMenu
   * Vytvoří všechny položky
   */
  public void updateHelpMenu() {

    Font menuFont = _guiMain.getConfiguration()
        .getMenuFont();

    // Like the Extras builder, this sets the font and adds items without clearing the menu.
    _helpMenu.setFont(menuFont);

    _helpMenu.add(_contentsHelpItem);
    _helpMenu.add(_aboutHelpItem);
  }

  /** Aktualizace historie
   * @param backward přechod backward
   * @param forward přechod forward
   */
  public void updateHistItems(boolean backward, boolean forward) {

    // Back follows the first flag and Forward the second, so each history direction is enabled on
    // its own.
    _backEntryItem.setEnabled(backward);
    _forwardEntryItem.setEnabled(forward);
  }

  /** Aktualizace alfabetické posloupnosti
   * @param prev předchozí hodnota
   * @param next následující hodnota
   */
  public void updateAlphaItems(boolean prev, boolean next) {

    // Previous follows the first flag and Next the second.
    _previousEntryItem.setEnabled(prev);
    _nextEntryItem.setEnabled(next);
  }

  /** Aktualizace nabídky pro výslovnost
   * @param isSound povolí položky výslovnosti a porovnání
   */
  public void updateSound(boolean isSound) {

    // Pronounce and Compare always share one enabled state.
    _pronounceEntryItem.setEnabled(isSound);
    _compareEntryItem.setEnabled(isSound);
  }

  /** Aktualizace morfologie
   * @param isMorph zda je morfologie dostupná
   */
  public void updateMorphology(boolean isMorph) {

    // Only the menu item is affected; doMorphology separately checks the count returned by getMorf
    // before it opens a dialog.
    _morphologyEntryItem.setEnabled(isMorph);
  }

  /** Aktualizace lokalizovatelných popisů
   * Popisky menu v <code>JMenuItem</code>
   */
  public void updateLocaleResources() {

    LgRes lgRes = _guiMain.getLgRes();

    // Without language resources the method returns before changing any text. Items created with a
    // null name then show no text, and the untitled menus stay blank.
    if(lgRes == null) {
      return;
    }

    // Menu titles come from menu strings numbered 1 to 4; item labels use the two-argument form
    // with a resource ID and 0.
    _fileMenu.setText(lgRes.getStringMnu(1));

    _editMenu.setText(lgRes.getStringMnu(2));

    _entryMenu.setText(lgRes.getStringMnu(3));

    _helpMenu.setText(lgRes.getStringMnu(4));

    // Menu File
    _settingsFileItem.setText(lgRes.getStringMnu(LgResConsts.ID_SADY, 0));

    // The Servers label is a fixed English string, not a language resource.
    if(_version >= 2.0f) {
      _serversFileItem.setText("Servers ...");
    }

    _exitFileItem.setText(lgRes.getStringMnu(LgResConsts.ID_APP_EXIT, 0));

    // Menu Edit

    _copyEditItem.setText(lgRes.getStringMnu(LgResConsts.ID_EDIT_COPY, 0));

    _pasteEditItem.setText(lgRes.getStringMnu(LgResConsts.ID_EDIT_PASTE, 0));

    _usrDictEditItem.setText(lgRes.getStringMnu(LgResConsts.ID_USER_DICT, 0));

    _usrTopicsEditItem.setText(lgRes.getStringMnu(LgResConsts.ID_USER_RELS, 0));

    _fontEditItem.setText(lgRes.getStringMnu(LgResConsts.ID_VIEW_FONT, 0));

    _optionsEditItem.setText(lgRes.getStringMnu(LgResConsts.ID_OPTIONS, 0));

    // Menu Entry

    _findEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_ENTR_FIND, 0));

    _memorizeEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_TEACH, 0));

    _addToTopicItem.setText(lgRes.getStringMnu(LgResConsts.ID_ENTR_ATHM, 0));

    _morphologyEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_ENTR_MORF, 0));

    _pronounceEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_ENTR_PLAY, 0));

    _compareEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_HESLA_PLAY, 0));

    _previousEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_ENTR_PRED, 0));

    _nextEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_ENTR_NEXT, 0));

    _backEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_HIST_PRED, 0));

    _forwardEntryItem.setText(lgRes.getStringMnu(LgResConsts.ID_HIST_NEXT, 0));

    // Menu Help

    _aboutHelpItem.setText(lgRes.getStringMnu(LgResConsts.ID_APP_ABOUT, 0));

  }

  /**
   * Ovládání menu
   * @param e událost 
   */
  public void actionPerformed(ActionEvent e) {

    // This is the command that setActionCommand stored on the item that fired.
    String cmd = e.getActionCommand();

    // Dictionary-set commands are matched by prefix because their suffix varies. Every other
    // command is matched with == against the constants. A command matching nothing falls off the
    // end of the chain with no effect.
    if(cmd.startsWith(CMD_DICTSET)) {

      // For example, "dictSet_4" minus the 8-character prefix leaves "4", which parses to index 4.
      // Any command with this prefix must end in digits, or parseInt throws.
      int index = Integer.parseInt(cmd.substring(CMD_DICTSET
          .length()));

      int selectedSet = _guiMain.getLexicon()
          .getDictionaryCollection()
          .getSelectedSetIndex();

      // Choosing the set that is already selected returns early, so setSelectedSet runs only on an
      // actual change.
      if(index == selectedSet) { // nechceme nastavit tu samou sadu
        return;
      }

      _guiMain.getLexicon()
          .getDictionaryCollection()
          .setSelectedSet(index);

      return;

    } else if(cmd == CMD_SETTINGS) {
      settingsActionFileItem(e);
      return;
    } else if(cmd == CMD_SERVERS) {
      Servers serversSelection = new Servers(_guiMain);
      Point middle = _guiMain.getMiddleLocation();
      // The dialog's top-left corner is moved back by half its size from Main's middle point, so
      // the dialog's centre sits on that point. For example, a middle of (400, 300) and a 200 by
      // 100 dialog give (300, 250). The dialog handlers below repeat this step.
      serversSelection.setLocation(
          (int) Math.round(middle.getX() - (serversSelection.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY() - (serversSelection.getSize()
          .getHeight() / 2.)));
      // Showing the dialog comes after positioning it, so it first appears at the centred
      // location.
      serversSelection.setVisible(true);
    } else if(cmd == CMD_EXIT) {
      exitActionFileItem(e);
      return;

    } else if(cmd == CMD_COPY) {
      doActionEditCopy();
      return;
    } else if(cmd == CMD_PASTE) {
      doActionEditPaste();
      return;
    } else if(cmd == CMD_USERDICT) {
      doUserDictionary();
      return;
    } else if(cmd == CMD_USERTOPICS) {
      doUserTopics();
      return;
    } else if(cmd == CMD_FONT) {
      doFont(e);
      return;
    } else if(cmd == CMD_OPTIONS) {
      doOptions();
      return;
    } else if(cmd == CMD_FIND) {
      findActionEntryItem(e);
      return;
    } else if(cmd == CMD_MEMORIZE) {
      doMemorizeActionEntry(e);
      return;
    } else if(cmd == CMD_ADDTOTOPIC) {
      doAddToTopic();
      return;
    } else if(cmd == CMD_PRONOUNCE) {
      doPronounce();
      return;
    } else if(cmd == CMD_MORPHOLOGY) {
      doMorphology();
      return;
    } else if(cmd == CMD_BACK) {
      backwardActionEntryItem(e);
      return;
    } else if(cmd == CMD_FORWARD) {
      forwardActionEntryItem(e);
      return;
    } else if(cmd == CMD_PREVIOUS) {
      prevActionEntryItem(e);
      return;
    } else if(cmd == CMD_NEXT) {
      nextActionEntryItem(e);
      return;
    } else if(cmd == CMD_EXER) {
      doExer();
      return;
    } else if(cmd == CMD_GAMES) {
      doGames();
      return;
    } else if(cmd == CMD_MAPS) {
      doMaps();
      return;
    } else if(cmd == CMD_APENDICES) {
      doApendices();
      return;
    } else if(cmd == CMD_TOPICS) {
      // Topics is consumed here with no action.
      return;
    } else if(cmd == CMD_ABOUT) {
      doAbout();
      return;
    } else if(cmd == CMD_CONTENTS) {
      doHelp();
      return;
    }
  }

  /**
   * Exit goes through Lexicon.exitApp instead of ending the VM here. If Main or its Lexicon is
   * null, the click does nothing.
   */
  private void exitActionFileItem(ActionEvent e) {

    if(_guiMain != null) {

      Lexicon lexicon = _guiMain.getLexicon();

      if(lexicon != null) {
        lexicon.exitApp();
      }
    }
  }

  /**
   * Builds a new settings dialog on each click and centres it on Main with the half-size offset.
   */
  private void settingsActionFileItem(ActionEvent e) {

    if(_guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      Settings settingsFrame = new Settings(_guiMain);
      settingsFrame.setLocation(
          (int) Math.round(middle.getX()
          - (settingsFrame.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (settingsFrame.getSize()
          .getHeight() / 2.)));
      settingsFrame.setVisible(true);
    }
  }

  /**
   * Passes the text Main reports as selected to the Lexicon's doCopy.
   */
  protected void doActionEditCopy() {
    String dataString = _guiMain.getSelectedText();
    _guiMain.getLexicon()
        .doCopy(dataString);
  }

  /**
   * Paste is left entirely to the Lexicon; no text is read here.
   */
  protected void doActionEditPaste() {
    _guiMain.getLexicon()
        .doPaste();
  }

  /**
   * The user-dictionary dialog is built for the Lexicon's current dictionary, read at click time,
   * then centred and shown.
   */
  protected void doUserDictionary() {

    if(_guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      Dictionary dictionary = _guiMain.getLexicon()
          .getDictionary();

      UserDict dialog = new UserDict(_guiMain, dictionary);

      dialog.setLocation(
          (int) Math.round(middle.getX()
          - (dialog.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (dialog.getSize()
          .getHeight() / 2.)));

      dialog.setVisible(true);
    }
  }

  /**
   * Same steps as doUserDictionary, but with the topics dialog for the current dictionary.
   */
  protected void doUserTopics() {

    if(_guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      UserTopics dialog = new UserTopics(_guiMain,
          _guiMain.getLexicon()
          .getDictionary());

      dialog.setLocation(
          (int) Math.round(middle.getX()
          - (dialog.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (dialog.getSize()
          .getHeight() / 2.)));

      dialog.setVisible(true);
    }
  }

  /**
   * Opens a new font dialog centred on Main; nothing happens if Main is null.
   */
  protected void doFont(ActionEvent e) {

    if(_guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      FontDialog fontFrame = new FontDialog(_guiMain);
      fontFrame.setLocation(
          (int) Math.round(middle.getX()
          - (fontFrame.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (fontFrame.getSize()
          .getHeight() / 2.)));
      fontFrame.setVisible(true);
    }
  }

  /**
   * Opens a new options dialog centred on Main; nothing happens if Main is null.
   */
  public void doOptions() {

    if(_guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      Options optionsFrame = new Options(_guiMain);
      optionsFrame.setLocation(
          (int) Math.round(middle.getX()
          - (optionsFrame.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (optionsFrame.getSize()
          .getHeight() / 2.)));
      optionsFrame.setVisible(true);
    }
  }

  /**
   * Opens a new find dialog centred on Main with the same half-size offset.
   */
  private void findActionEntryItem(ActionEvent e) {

    if(_guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      Find findFrame = new Find(_guiMain);
      findFrame.setLocation(
          (int) Math.round(middle.getX()
          - (findFrame.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (findFrame.getSize()
          .getHeight() / 2.)));
      findFrame.setVisible(true);
    }
  }

  /**
   * Memorizing goes through Main's own dialog method, not a dialog built and placed here.
   */
  protected void doMemorizeActionEntry(ActionEvent e) {

    if(_guiMain != null) {
      _guiMain.showMemorizingDialog();
    }
  }

  /**
   * Acts on whichever dictionary the Lexicon returns at click time.
   */
  protected void doAddToTopic() {
    _guiMain.getLexicon()
        .getDictionary()
        .addToTopic(0, null, 1);
  }

  protected void doPronounce() {
    _guiMain.getLexicon()
        .playSound((short) -1);
  }

  protected void doMorphology() {

    // getMorf fills the buffer and returns a count.
    StringBuffer buff = new StringBuffer();
    int count = _guiMain.getLexicon()
        .getDictionary()
        .getMorf(buff);

    // The dialog opens only when the count is positive, with the buffer text as its content; a
    // zero or negative count leaves the click with no visible effect.
    if(count > 0 && _guiMain != null) {

      Point middle = _guiMain.getMiddleLocation();

      Morphology morphFrame = new Morphology(_guiMain, buff.toString());
      morphFrame.setLocation(
          (int) Math.round(middle.getX()
          - (morphFrame.getSize()
          .getWidth() / 2.)),
          (int) Math.round(middle.getY()
          - (morphFrame.getSize()
          .getHeight() / 2.)));
      morphFrame.setVisible(true);
    }
  }

  /**
   * The four navigation handlers delegate straight to the Lexicon. Their items' enabled state is
   * kept by updateHistItems and updateAlphaItems and is not checked here.
   */
  private void backwardActionEntryItem(ActionEvent e) {
    _guiMain.getLexicon()
        .backward();
  }

  private void forwardActionEntryItem(ActionEvent e) {
    _guiMain.getLexicon()
        .forward();
  }

  private void prevActionEntryItem(ActionEvent e) {
    _guiMain.getLexicon()
        .prev();
  }

  private void nextActionEntryItem(ActionEvent e) {
    _guiMain.getLexicon()
        .next();
  }

  public void doExer() {
    try {
      // The page path is resolved against the JVM working directory (user.dir), so the page must
      // sit under the directory the application was started from.
      String usrDir = System.getProperty("user.dir");
      File file = new File(usrDir + "/ejercicios/studyplusexercises.html");
      // Going from File to URI to URL yields a file: URL string with characters such as spaces
      // escaped, which is then passed to MRJFileUtils.openURL.
      String url = file.toURI()
          .toURL()
          .toString();
      MRJFileUtils.openURL(url);
    } catch(IOException ex) {
      // Failures, including a malformed URL, are only printed to standard error; the user sees no
      // message.
      System.err.println("DoExer exception" + ex.toString());
      return;
    }
  }

  /**
   * Same steps as doExer, but for the games page.
   */
  public void doGames() {
    try {
      String usrDir = System.getProperty("user.dir");
      File file = new File(usrDir + "/games/study_plus.html");
      String url = file.toURI()
          .toURL()
          .toString();
      MRJFileUtils.openURL(url);
    } catch(IOException ex) {
      System.err.println("DoGames exception" + ex.toString());
      return;
    }
  }

  /**
   * Same steps as doExer, but for the maps index page.
   */
  public void doMaps() {
    try {
      String usrDir = System.getProperty("user.dir");
      File file = new File(usrDir + "/mapas/index.htm");
      String url = file.toURI()
          .toURL()
          .toString();
      MRJFileUtils.openURL(url);
    } catch(IOException ex) {
      System.err.println("DoMaps exception" + ex.toString());
      return;
    }
  }

  /**
   * Same steps as doExer, but for the appendices index page.
   */
  public void doApendices() {
    try {
      String usrDir = System.getProperty("user.dir");
      File file = new File(usrDir + "/appendices/index.htm");
      String url = file.toURI()
          .toURL()
          .toString();
      MRJFileUtils.openURL(url);
    } catch(IOException ex) {
      System.err.println("DoApendices exception" + ex.toString());
      return;
    }
  }

  /**
   * The About dialog is left to position and show itself through showDialog; no centring is done
   * here.
   */
  public void doAbout() {
    AboutDialog dialog = new AboutDialog(_guiMain);
    dialog.showDialog();
  }

  /**
   * Opens the local help page the same way as the Extras pages. This is what the Contents item
   * runs, alongside any context-help listener added in guiInit.
   */
  public void doHelp() {
    try {
      String usrDir = System.getProperty("user.dir");
      File file = new File(usrDir + "/help/help_mac.htm");
      String url = file.toURI()
          .toURL()
          .toString();
      MRJFileUtils.openURL(url);
    } catch(IOException ex) {
      System.err.println("DoHelp exception" + ex.toString());
      return;
    }
  }

  /**
   * A menu item that sets itself up from the owning bar: font, command, listener and optional
   * accelerator. It reads menu._guiMain, so the bar's _guiMain must already be set.
   */
  private static class LexiconMenuItem extends JMenuItem {

    public LexiconMenuItem(LexJMenu menu, String name, String cmd,
    ActionListener listener) {
      // The four-argument form passes a null keystroke, which means no accelerator.
      this(menu, name, cmd, listener, null);
    }

    public LexiconMenuItem(LexJMenu menu, String name, String cmd,
    ActionListener listener, KeyStroke keyStroke) {
      // A null name gives an item with no text until updateLocaleResources sets one.
      super(name);

      Font menuFont = menu._guiMain.getConfiguration()
          .getMenuFont();

      // Mac items keep the default font; on other platforms the configured menu font is applied.
      if(!menu._guiMain.getConfiguration()
          .isMac()) {
        setFont(menuFont);
      }

      // The command must be one of the bar's constants, so that the == tests in actionPerformed
      // match it.
      setActionCommand(cmd);
      addActionListener(listener);

      // Only a non-null keystroke is installed as an accelerator; items built without one can be
      // triggered only through the menu.
      if(keyStroke != null) {
        setAccelerator(keyStroke);
      }
    }
  }
}
