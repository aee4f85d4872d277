package cz.weldalio.lexicon.gui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// has implementation of "keyDispatcher" from all GUI parts
public abstract class LexFrame extends JFrame implements KeyListener {

  public LexFrame() {
    addKeyListener(this);
    // Keys go to the component that has focus, seldom the frame itself, so those of the frame's
    // components are handled here as well.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
      if (e.getComponent() != this && SwingUtilities.getWindowAncestor(e.getComponent()) == this)
        processKeyEvent(e);
      return false;
    });
  }

  /**
   * implementation to switch to search or catch infos from screen lock switching
   * @param e KeyEvent
   */
  protected void processKeyEvent(KeyEvent e) {
    // Runs for every key event of the frame, pressed, typed and released, so the actions below
    // test KEY_PRESSED to fire once.
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiers();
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
        if(e.getID() == KeyEvent.KEY_PRESSED)
          searchModeRequested();
        break;
      // Menu shortcut mask is Ctrl on most platforms and Command on macOS.
      case KeyEvent.VK_S:
        if(((modifiers & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) > 0) &&
           (e.getID() == KeyEvent.KEY_PRESSED))
          defaultRequested();
        break;
      case KeyEvent.VK_M:
        if(((modifiers & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) > 0) &&
           (e.getID() == KeyEvent.KEY_PRESSED))
          minimalRequested();
        break;
    }
    // Calling super afterwards still delivers the event to listeners, including keyReleased below.
    super.processKeyEvent(e);
  }

  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}

  /**
   * A letter or digit typed with no Ctrl or Alt outside a text field moves focus to the search via
   * applyFocus and is consumed.
   */
  public void keyReleased(KeyEvent e) {
    char keyChar = e.getKeyChar();
    int modifiers = e.getModifiers();
    // no control or alt
    if((modifiers & KeyEvent.CTRL_MASK) == 0 &&
       (modifiers & KeyEvent.ALT_MASK) == 0) {
      // alphanumeric
      if(Character.isLetterOrDigit(keyChar)) {
        Component component = SwingUtilities.findFocusOwner(this);
        // basic letters - focus to search
        if(!(component instanceof JTextField)) {
          applyFocus(e);
          e.consume();
        }
      }
    }
  }

  /** managing of GUI according to current lock switches */
  public abstract void processLock(int lock);
  /** putting key focus where it should be */
  public abstract void applyFocus(KeyEvent e);
  public final static int LOCK_CAP = 1;
  public final static int LOCK_NUM = 2;
  public final static int LOCK_SCRL = 3;
  public abstract void minimalRequested();
  public abstract void defaultRequested();
  public abstract void searchModeRequested();
}
