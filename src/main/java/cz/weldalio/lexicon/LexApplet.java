/*
 * Hosts the lexicon as an applet and relays keyboard events to it. init builds a Configuration
 * from the applet's parameters, creates the Lexicon and its GUI, loads dictionaries, then shows
 * the GUI either in its own frame or inside the applet, and finally marks the lexicon ready. Key
 * events received by the applet are sent on to the lexicon as lock, focus or search-mode requests.
 */
package cz.weldalio.lexicon;

import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.gui.Main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JApplet;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LexApplet extends JApplet implements KeyListener {

  public static final int LOCK_CAP = 1;
  public static final int LOCK_NUM = 2;
  public static final int LOCK_SCRL = 3;

  private Main _guiMain;

  private Lexicon _lexicon;
  private Configuration _configuration;

  public LexApplet() {
    getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);

    addKeyListener(this);
  }

  /**
   * Initializes the applet.
   */
  public void init() {
    _configuration = new Configuration(false);
    _configuration.loadFromApplet(this);
    // Set after loading, so this value replaces any access URL taken from the applet parameters.
    _configuration.setProperty(Constants.ACCESS_URL, Constants.LOCAL_ACCESS_NONE);

    _lexicon = new Lexicon(_configuration);

    _guiMain = _lexicon.createGUIMain(true);

    _lexicon.initDictionaries();

    String param = this.getParameter("embedded");
    // A missing parameter or any other value keeps the GUI embedded in the applet page.
    if ((param != null) && (param.equalsIgnoreCase("no") || param.equalsIgnoreCase("false"))) {
      _lexicon.createMainFrame();

      _lexicon.display();
    } else {
      getContentPane().add(_guiMain, BorderLayout.CENTER);
      setJMenuBar(_guiMain.getJMenu());
    }
    _lexicon.setReady(true);
  }

  /**
   * Starts the applet.
   */
  public void start() {
    // Resize splitter
    _guiMain.setLeftSplitDivider(0.5);
  }

  //--- java.awt.event.KeyListener ---

  protected void processKeyEvent(KeyEvent e) {
    char c = e.getKeyChar();
    // Letters and digits typed outside a text field are sent to the lexicon to move focus; typing
    // inside a text field stays there.
    if (Character.isLetterOrDigit(c)){

        Component focusedComponent = SwingUtilities.findFocusOwner(this);
        if (!( focusedComponent instanceof  JTextField)){
            applyFocus(e);
        }
    }    

    // Always called, so registered listeners, including this applet's keyPressed, still receive
    // the event.
    super.processKeyEvent(e);
  }

  public void keyReleased(KeyEvent e) { }

  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    
    switch (keyCode) {
      case KeyEvent.VK_CAPS_LOCK:
        processLock(LOCK_CAP);
        break;
      case KeyEvent.VK_NUM_LOCK:
        processLock(LOCK_NUM);
        break;
      case KeyEvent.VK_SCROLL_LOCK:
        processLock(LOCK_SCRL);
        break;
      case KeyEvent.VK_ESCAPE:
          searchModeRequested();
          break;
    }
  }

  public void keyTyped(KeyEvent e) { }

  public void processLock(int lockID) {
    // _lexicon stays null until init runs, so earlier key events are ignored.
    if (_lexicon != null) {
      _lexicon.processLock(lockID);
    }
  }

  public void applyFocus(KeyEvent e) {
    if (_lexicon != null) {
      _lexicon.applyFocus(e);
    }
  }

  public void searchModeRequested() {
    if (_lexicon!=null) {
      _lexicon.searchModeRequested();
    }
  }
}
