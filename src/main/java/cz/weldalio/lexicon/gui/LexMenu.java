/*
 * Builds and drives the application's AWT menu bar: four menus whose items all report to this
 * object's actionPerformed. That method maps each item's action command to a call on the owning
 * Main window or its Lexicon, or to a dialog centred on that window. Items are created once in
 * guiInit, and the update methods clear each menu and re-add those same items, so they can be
 * called again later. The File menu's dictionary sets are rebuilt as checkbox items on every
 * update, inside a LexCheckboxMenuItemGroup that keeps only one checked at a time. Main must
 * already supply its configuration, Lexicon and language resources when the constructor runs.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.app.DictionaryCollection;

import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * Main menu
 */
public class LexMenu extends MenuBar implements ActionListener {

  //reference to the owning window
  private Main _guiMain;
  /**
   * When true the menu is running as an applet, and updateFileMenu leaves the Exit item out of the
   * File menu.
   */
  private boolean _isApplet;

  //File menu
  private Menu _fileMenu;
  /**
   * Replaced by a new group each time updateFileMenu runs, so it only ever holds the current
   * dictionary set items.
   */
  private LexCheckboxMenuItemGroup _dictSetFileItems;
  /**
   * Holds just the last checkbox item built by the loop in updateFileMenu, not every dictionary
   * set item.
   */
  private CheckboxMenuItem _dictSetFileItem;
  private LexiconMenuItem _settingsFileItem;
  private LexiconMenuItem _serversFileItem;
  private LexiconMenuItem _exitFileItem;

  //Edit menu
  private Menu _editMenu;
  private LexiconMenuItem _copyEditItem;
  private LexiconMenuItem _pasteEditItem;
  private LexiconMenuItem _usrDictEditItem;
  private LexiconMenuItem _usrTopicsEditItem;
  private LexiconMenuItem _fontEditItem;
  private LexiconMenuItem _optionsEditItem;

  //Entry menu
  private Menu _entryMenu;
  private LexiconMenuItem _findEntryItem;
  private LexiconMenuItem _memorizeEntryItem;
  private LexiconMenuItem _morphologyEntryItem;
  private LexiconMenuItem _pronounceEntryItem;
  private LexiconMenuItem _compareEntryItem;
  private LexiconMenuItem _backEntryItem;
  private LexiconMenuItem _forwardEntryItem;
  private LexiconMenuItem _previousEntryItem;
  private LexiconMenuItem _nextEntryItem;

  //Help menu
  private Menu _helpMenu;
  private LexiconMenuItem _contentsHelpItem;
  private LexiconMenuItem _topicsHelpItem;
  private LexiconMenuItem _aboutHelpItem;

  /* Action commands */

  private static final String CMD_DICTSET = "dictSet_"; //dictionary set

  //File menu
  private static final String CMD_SETTINGS = "Settings";
  private static final String CMD_SERVERS = "Servers";
  private static final String CMD_EXIT = "Exit";

  //Edit menu
  private static final String CMD_COPY = "Copy";
  private static final String CMD_PASTE = "Paste";
  private static final String CMD_USERDICT = "usrDict";
  private static final String CMD_USERTOPICS = "usrTopics";
  private static final String CMD_FONT = "Font";
  private static final String CMD_OPTIONS = "Options";

  //Entry menu
  private static final String CMD_NEXT = "Next";

  //Entry menu
  private static final String CMD_FIND = "Find";
  private static final String CMD_BACK = "Back";
  private static final String CMD_FORWARD = "Forward";
  private static final String CMD_MORPHOLOGY = "Morphology";
  private static final String CMD_PREVIOUS = "Previous";
  private static final String CMD_MEMORIZE = "Memorize";
  private static final String CMD_COMPARE = "Compare";
  private static final String CMD_PRONOUNCE = "Pronounce";

  //Help menu
  private static final String CMD_TOPICS = "Topics";
  private static final String CMD_ABOUT = "About";
  private static final String CMD_CONTENTS = "Contents";

  /**
   * Creates the main menu.
   * @param guiMain
   */
  public LexMenu(Main guiMain, boolean isApplet) {
    super();

    // Must be assigned before guiInit, because every LexiconMenuItem constructor reads the menu
    // font through the owning menu's _guiMain.
    _guiMain = guiMain;
    _isApplet = isApplet;
    guiInit();
  }

  /**
   * Creates every item exactly once with its action command and optional shortcut, then fills the
   * menus, then relabels them, and only after that adds the menus to the bar in File, Edit, Entry,
   * Help order.
   */
  private void guiInit() {

    //File menu
    _fileMenu = new Menu("File");
    _settingsFileItem = new LexiconMenuItem(this, "Settings", CMD_SETTINGS,this);
    _serversFileItem = new LexiconMenuItem(this, "Servers", CMD_SERVERS, this);
    _exitFileItem = new LexiconMenuItem(this, "Exit", CMD_EXIT, this);

    //Edit menu
    _editMenu = new Menu("Edit");
    _copyEditItem = new LexiconMenuItem(this, "Copy", CMD_COPY, this, new MenuShortcut(KeyEvent.VK_C));
    _pasteEditItem = new LexiconMenuItem(this, "Paste", CMD_PASTE, this, new MenuShortcut(KeyEvent.VK_V));
    _usrDictEditItem = new LexiconMenuItem(this, "User dictionary", CMD_USERDICT, this, new MenuShortcut(KeyEvent.VK_D));
    _usrTopicsEditItem = new LexiconMenuItem(this, "User topics", CMD_USERTOPICS, this, new MenuShortcut(KeyEvent.VK_E));
    _fontEditItem = new LexiconMenuItem(this, "Font", CMD_FONT, this);
    _optionsEditItem = new LexiconMenuItem(this, "Options", CMD_OPTIONS, this);

    //Entry menu
    _entryMenu = new Menu("Entry");
    _findEntryItem = new LexiconMenuItem(this, "Find", CMD_FIND, this, new MenuShortcut(KeyEvent.VK_F));
    _memorizeEntryItem = new LexiconMenuItem(this, "Memorize", CMD_MEMORIZE, this, new MenuShortcut(KeyEvent.VK_U));
    _morphologyEntryItem = new LexiconMenuItem(this, "Morphology", CMD_MORPHOLOGY, this, new MenuShortcut(KeyEvent.VK_T));
    _pronounceEntryItem = new LexiconMenuItem(this, "Pronounce", CMD_PRONOUNCE, this, new MenuShortcut(KeyEvent.VK_W));
    _compareEntryItem = new LexiconMenuItem(this, "Compare", CMD_COMPARE, this);
    _backEntryItem = new LexiconMenuItem(this, "Back", CMD_BACK, this, new MenuShortcut(KeyEvent.VK_LEFT));
    _forwardEntryItem = new LexiconMenuItem(this, "Forward", CMD_FORWARD, this, new MenuShortcut(KeyEvent.VK_RIGHT));
    _previousEntryItem = new LexiconMenuItem(this, "Previous", CMD_PREVIOUS, this);
    _nextEntryItem = new LexiconMenuItem(this, "Next", CMD_NEXT, this);

    //Help menu
    _helpMenu = new Menu("Help");
    _topicsHelpItem = new LexiconMenuItem(this, "Topics", CMD_TOPICS, this);
    _aboutHelpItem = new LexiconMenuItem(this, "About", CMD_ABOUT, this);
    _contentsHelpItem = new LexiconMenuItem(this, "Contents", CMD_CONTENTS, this);

    // The update methods add the item fields created above, so this call has to come after all of
    // them are constructed.
    updateMenu();
    // Runs after the menus are filled and overwrites the English labels passed to the item
    // constructors, including the four menu titles.
    updateLocaleResources();

    add(_fileMenu);
    add(_editMenu);
    add(_entryMenu);
    add(_helpMenu);
  }

  /**
   * Update menu.
   */
  public void updateMenu() {

    // Each call clears its menu and rebuilds it with the menu font read from the configuration at
    // that moment.
    updateFileMenu();
    updateEditMenu();
    updateEntryMenu();
    updateHelpMenu();
  }

  /**
   * Update the File menu.
   */
  public void updateFileMenu() {

    // Read on every rebuild, so a changed menu font reaches the menu itself and the newly built
    // dictionary items. The fixed items keep the font they were given when constructed.
    Font menuFont = _guiMain.getConfiguration().getMenuFont();

    _fileMenu.removeAll();
    _fileMenu.setFont(menuFont);
    DictionaryCollection dictCollection =
      _guiMain.getLexicon().getDictionaryCollection();

    // With no dictionary collection the File menu starts with a bare separator, followed by
    // Settings, Servers and, outside an applet, Exit.
    if (dictCollection != null) {

      int selectedSet = dictCollection.getSelectedSetIndex();
      _dictSetFileItems = new LexCheckboxMenuItemGroup();

      for (int i = 0; i < dictCollection.size(); i++) {
        // The item whose index equals the selected set index starts checked. For example, with
        // three sets and selected index 1, only the middle item is checked.
        _dictSetFileItem = new CheckboxMenuItem(dictCollection.getSet(i).getName(), selectedSet == i);
        _dictSetFileItem.addActionListener(this);
        // The command carries the set's position, e.g. "dictSet_2" for the third set, and
        // actionPerformed parses this number back out.
        _dictSetFileItem.setActionCommand(CMD_DICTSET + i);
        _dictSetFileItem.setFont(menuFont);
        // Adding the item registers the group as its item listener, which is what makes checking
        // one set uncheck the others.
        _dictSetFileItems.add(_dictSetFileItem);
        _fileMenu.add(_dictSetFileItem);
      }
    }

    _fileMenu.addSeparator();
    _fileMenu.add(_settingsFileItem);
    _fileMenu.add(_serversFileItem);

    if (!_isApplet)
      _fileMenu.add(_exitFileItem);
  }

  /**
   * Update the Edit menu.
   */
  public void updateEditMenu() {

    Font menuFont = _guiMain.getConfiguration().getMenuFont();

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

  /**
   * Update the Entry menu.
   */
  public void updateEntryMenu() {

    Font menuFont = _guiMain.getConfiguration().getMenuFont();

    // Cleared first, as the File and Edit menus are, so a rebuild adds no second separator.
    _entryMenu.removeAll();
    _entryMenu.setFont(menuFont);
    // Compare and Pronounce are disabled on every rebuild. The history and alphabetic items keep
    // whatever enabled state updateHistItems and updateAlphaItems last gave them.
    _compareEntryItem.setEnabled(false);
    _pronounceEntryItem.setEnabled(false);

    _entryMenu.add(_findEntryItem);
    _entryMenu.add(_memorizeEntryItem);
    _entryMenu.add(_morphologyEntryItem);
    _entryMenu.add(_pronounceEntryItem);
    _entryMenu.add(_compareEntryItem);
    _entryMenu.addSeparator();
    _entryMenu.add(_backEntryItem);
    _entryMenu.add(_forwardEntryItem);
    _entryMenu.add(_previousEntryItem);
    _entryMenu.add(_nextEntryItem);
  }

  /**
   * Update the Help menu.
   */
  public void updateHelpMenu() {

    Font menuFont = _guiMain.getConfiguration().getMenuFont();

    _helpMenu.removeAll();
    _helpMenu.setFont(menuFont);

    _helpMenu.add(_contentsHelpItem);
    _helpMenu.add(_topicsHelpItem);
    _helpMenu.addSeparator();

    _helpMenu.add(_aboutHelpItem);
  }

  /**
   * Update the back/forward state of the menu
   * @param backward
   * @param forward
   */
  public void updateHistItems(boolean backward, boolean forward) {

    // Called from outside so the Back and Forward items reflect whether the lookup history allows
    // moving in each direction.
    _backEntryItem.setEnabled(backward);
    _forwardEntryItem.setEnabled(forward);
  }

  /**
   * Update the next/previous state of the menu.
   * @param prev
   * @param next
   */
  public void updateAlphaItems(boolean prev, boolean next) {

    // Same pattern as updateHistItems, for the Previous and Next entry items.
    _previousEntryItem.setEnabled(prev);
    _nextEntryItem.setEnabled(next);
  }

  /**
   * Update localized resources
   */
  public void updateLocaleResources() {

    // Menu titles are looked up by position 1 to 4, in the same order the menus are added to the
    // bar.
    _fileMenu.setLabel(_guiMain.getLgRes().getStringMnu(1));
    _editMenu.setLabel(_guiMain.getLgRes().getStringMnu(2));
    _entryMenu.setLabel(_guiMain.getLgRes().getStringMnu(3));
    _helpMenu.setLabel(_guiMain.getLgRes().getStringMnu(4));

    // Item labels are looked up by a resource identifier constant with a second argument of 0.
    _settingsFileItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_SADY, 0));
    // Servers keeps a fixed English label instead of a language resource.
    _serversFileItem.setLabel("Servers");
    _exitFileItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_APP_EXIT, 0));

    _copyEditItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_EDIT_COPY, 0));
    _pasteEditItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_EDIT_PASTE, 0));
    _usrDictEditItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_USER_DICT, 0));
    _usrTopicsEditItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_USER_RELS, 0));
    _fontEditItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_VIEW_FONT, 0));
    _optionsEditItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_OPTIONS, 0));

    _findEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_ENTR_FIND, 0));
    _memorizeEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_TEACH, 0));
    _morphologyEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_ENTR_MORF, 0));
    _pronounceEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_ENTR_PLAY, 0));
    _compareEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_HESLA_PLAY, 0));
    _backEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_ENTR_PRED, 0));
    _forwardEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_ENTR_NEXT, 0));
    _previousEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_HIST_PRED, 0));
    _nextEntryItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_HIST_NEXT, 0));

    _topicsHelpItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_HELP_FINDER, 0));
    _aboutHelpItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_APP_ABOUT, 0));
    _contentsHelpItem.setLabel(_guiMain.getLgRes().getStringMnu(LgResConsts.ID_HELP, 0));
  }

  /**
   * "My" MenuItem calls "addActionListener (listener)", "setLabel (label)",
   * and "setActionCommand (cmd)". If MenuShortcut is not null, the shortcut
   * is set for this menu item.
   */
  private static class LexiconMenuItem extends MenuItem {

    /**
     * Creates a new item.
     *
     * @param name label
     * @param cmd action command
     * @param listener
     */
    public LexiconMenuItem(LexMenu lexMenu, String name, String cmd,
      ActionListener listener){
      // Delegates with a null shortcut, so the item is created without one.
      this(lexMenu, name, cmd, listener, (MenuShortcut) null);
    }

    /**
     * Creates a new item.
     *
     * @param name
     * @param cmd
     * @param listener
     * @param shortcut
     */
    public LexiconMenuItem(LexMenu lexMenu, String name, String cmd,
      ActionListener listener, MenuShortcut shortcut){
      // The owning LexMenu is passed in because this nested class is static and needs it to reach
      // _guiMain for the configured menu font.
      super(name);

      Font menuFont = lexMenu._guiMain.getConfiguration().getMenuFont();
      setFont(menuFont);

      // Every item in this file passes the LexMenu itself as the listener, so all clicks arrive in
      // actionPerformed carrying this command string.
      setActionCommand(cmd);
      addActionListener(listener);

      // A null shortcut leaves the item reachable only through the menu.
      if(shortcut != null)
        setShortcut(shortcut);
    }
  }

  /**
   * ItemListener for a group of checkbox menu items.
   */
  public class LexCheckboxMenuItemGroup implements ItemListener {

    /**
     * Set of all menu items in this group.
     */
    Vector _allCheckboxes = new Vector();

    /**
     *  Adds Checkbox menu item to the group.
     *
     *  @param checkboxMenuItem to be added
     */
    public void add(CheckboxMenuItem checkboxMenuItem) {

      // A null item is ignored instead of being stored or registered.
      if (checkboxMenuItem == null)
        return;

      // Stored so that itemStateChanged can walk every member and uncheck all but the one that was
      // clicked.
      _allCheckboxes.add(checkboxMenuItem);
      checkboxMenuItem.addItemListener(this);
    }

    /**
     * For each ItemEvent all Checkbox menu items in this group are updated.
     * Notably only one item can be selected at a time in this group.
     *
     * @param e ItemEvent
     */
    public void itemStateChanged(ItemEvent e) {

      int state = e.getStateChange();
      // The cast works because add only accepts CheckboxMenuItem, and this group registers itself
      // only on the items it stores.
      CheckboxMenuItem menuItem = (CheckboxMenuItem) e.getItemSelectable();

      //a selected item cannot be deselected by clicking it again
      if (state == ItemEvent.DESELECTED)
        menuItem.setState(true);

      // For example, with items A, B and C and B checked, clicking C delivers SELECTED for C, and
      // the loop sets A and B to unchecked. Clicking B again instead delivers DESELECTED, and the
      // branch above re-checks B.
      if (state == ItemEvent.SELECTED) {
        //For each Checkbox menu item in this group
        for (int i = 0; i < _allCheckboxes.size(); i++ ) {
          // The clicked item is skipped by comparing each member with the event source, so it
          // keeps its new checked state.
          CheckboxMenuItem item = (CheckboxMenuItem) _allCheckboxes.get(i);

          //except the one that changed state
          if (!item.equals(menuItem))
            item.setState(false);
        }
      }
    }
  }

  /**
   * Handles events from the menu and their submenus.
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {

    // The command is the string each item was given in guiInit or updateFileMenu, and the branches
    // below are matched against it one at a time.
    String cmd = e.getActionCommand();

    //Select dictionary
    if (cmd.startsWith(CMD_DICTSET)) {
      // The text after the prefix is always the loop index written by updateFileMenu. For example,
      // "dictSet_2" is cut at position 8, the prefix length, which yields 2.
      int index = new Integer(cmd.substring(CMD_DICTSET.length())).intValue();
      int selectedSet =
        _guiMain.getLexicon().getDictionaryCollection().getSelectedSetIndex();

      //Nothing has been changed.
      if (index == selectedSet) {
        return;
      }

      // Only a different index reaches the collection, so re-choosing the set that is already
      // selected leaves the collection untouched.
      _guiMain.getLexicon().getDictionaryCollection().setSelectedSet(index);
      return;
    }

    //Settings
    if (cmd == CMD_SETTINGS) {
      settingsActionFileItem(e);
      return;
    }

    //Servers
    if (cmd == CMD_SERVERS) {
      // The dialog is centred on the main window: x = middle.x minus half the width, y = middle.y
      // minus half the height. For example, a middle of (400, 300) and a 200 by 100 dialog give
      // (300, 250).
      Servers serversSelection = new Servers(_guiMain);
      Point middle = _guiMain.getMiddleLocation();
      serversSelection.setLocation((int) Math.round(middle.getX() - serversSelection.getSize().getWidth() / 2),
        (int) Math.round(middle.getY() - serversSelection.getSize().getHeight() / 2));
      serversSelection.setVisible(true);
    }

    //Exit
    if (cmd == CMD_EXIT) {
      exitActionFileItem(e);
      return;
    }

    //Paste
    if (cmd.equals(CMD_PASTE)) {
      // Paste turns the clipboard text into a word lookup rather than inserting it anywhere.
      doActionEditPaste();
      return;
    }

    //Font
    if (cmd.equals(CMD_FONT)) {
      doFont(e);
      return;
    }

    //Options
    if (cmd.equals(CMD_OPTIONS)) {
      doOptions(e);
      return;
    }

    //Find
    if (cmd.equals(CMD_FIND)) {
      findActionEntryItem(e);
      return;
    }

    //Memorize
    if (cmd.equals(CMD_MEMORIZE)) {
      doMemorizeActionEntry(e);
      return;
    }

    //Back
    if (cmd.equals(CMD_BACK)) {
      backwardActionEntryItem(e);
      return;
    }

    //Forward
    if (cmd.equals(CMD_FORWARD)) {
      forwardActionEntryItem(e);
      return;
    }

    //Previous
    if (cmd.equals(CMD_PREVIOUS)) {
      prevActionEntryItem(e);
      return;
    }

    //Next
    if (cmd.equals(CMD_NEXT)) {
      nextActionEntryItem(e);
      return;
    }

    //Topics: no action
    if (cmd == CMD_TOPICS) {
      // Topics is recognised here but does nothing. Commands with no matching branch also return
      // with no effect.
      return;
    }

    //About
    if (cmd == CMD_ABOUT) {
      doAbout();
      return;
    }
  }

  /**
   * Executes exit command.
   *
   * @param e ActionEvent
   */
  private void exitActionFileItem(ActionEvent e) {

    // Both the window and its Lexicon are checked for null before the application is told to exit
    // through the Lexicon.
    if (_guiMain != null) {
      Lexicon lexicon = _guiMain.getLexicon();
      if (lexicon != null)
        lexicon.exitApp();
    }
  }

  /**
   * Shows application settings.
   *
   * @param e ActionEvent
   */
  private void settingsActionFileItem(ActionEvent e) {

    if (_guiMain != null) {
      Point middle = _guiMain.getMiddleLocation();
      // The size is read after construction, so centring relies on the dialog having sized itself
      // in its constructor; the same holds for the Font, Options and Find dialogs.
      Settings settingsFrame = new Settings(_guiMain);
      settingsFrame.setLocation((int) Math.round(middle.getX() - settingsFrame.getSize().getWidth() / 2),
        (int) Math.round(middle.getY() - settingsFrame.getSize().getHeight() / 2));
      settingsFrame.setVisible(true);
    }
  }

  /**
   * Looks up the current contents of the clipboard
   */
  protected void doActionEditPaste() {

    // Uses the platform clipboard, not a selection held inside the application.
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable t = clipboard.getContents(this);

    // An empty clipboard makes Paste do nothing.
    if (t == null)
      return;

    try {

      // Only text content is used, and the whole string is passed to findWord as the word to look
      // up. Content without a text flavor, or content that cannot be read, only prints a stack
      // trace.
      String s = (t.getTransferData(DataFlavor.stringFlavor)).toString();
      _guiMain.findWord(s);

    } catch (UnsupportedFlavorException ex) {
      ex.printStackTrace();
    } catch(IOException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Pops up the font setting dialog
   */
  protected void doFont(ActionEvent e) {

    if (_guiMain != null) {
      Point middle = _guiMain.getMiddleLocation();
      // Positioned with the same centring arithmetic as the Settings dialog.
      FontDialog fontFrame = new FontDialog(_guiMain);
      fontFrame.setLocation((int) Math.round(middle.getX() - fontFrame.getSize().getWidth() / 2),
        (int) Math.round(middle.getY() - fontFrame.getSize().getHeight() / 2));
      fontFrame.setVisible(true);
    }
  }

  /**
   * Pops up the options dialog
   */
  protected void doOptions(ActionEvent e) {

    if (_guiMain != null) {
      Point middle = _guiMain.getMiddleLocation();
      Options optionsFrame = new Options(_guiMain);
      optionsFrame.setLocation((int) Math.round(middle.getX() - optionsFrame.getSize().getWidth() / 2),
        (int) Math.round(middle.getY() - optionsFrame.getSize().getHeight() / 2));
      optionsFrame.setVisible(true);
    }
  }

  /**
   * Shows "Find" window.
   */
  private void findActionEntryItem(ActionEvent e) {

    if (_guiMain != null) {
      Point middle = _guiMain.getMiddleLocation();
      Find findFrame = new Find(_guiMain);
      findFrame.setLocation((int) Math.round(middle.getX() - findFrame.getSize().getWidth() / 2),
        (int) Math.round(middle.getY() - findFrame.getSize().getHeight() / 2));
      findFrame.setVisible(true);
    }
  }

  /**
   * Pops up a dialog window for entering and saving memorized entries.
   * @param e
   */
  protected void doMemorizeActionEntry(ActionEvent e) {

    if (_guiMain != null) {
      // Unlike the dialogs created in this class, the memorizing dialog is built and shown by Main
      // itself.
      _guiMain.showMemorizingDialog();
    }
  }

  /**
   * Backward action.
   */
  private void backwardActionEntryItem(ActionEvent e) {

    // The four navigation actions call the Lexicon directly. Whether their items can be chosen is
    // set from outside through updateHistItems and updateAlphaItems.
    _guiMain.getLexicon().backward();
  }

  /**
   * Forward action.
   */
  private void forwardActionEntryItem(ActionEvent e) {

    _guiMain.getLexicon().forward();
  }

  /**
   * Previous action.
   */
  private void prevActionEntryItem(ActionEvent e) {

    _guiMain.getLexicon().prev();
  }

  /**
   * Next action.
   */
  private void nextActionEntryItem(ActionEvent e) {

    _guiMain.getLexicon().next();
  }

  /**
   * Shows About window.
   */
  protected void doAbout() {

    // The About dialog is not positioned here; showDialog handles displaying it.
    AboutDialog dialog = new AboutDialog(_guiMain);
    dialog.showDialog();
  }
}
