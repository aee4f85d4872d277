/*
 * Builds a status bar from a wide main label in the centre and fixed-width labels that add appends
 * to panes at the west and east edges. Each side keeps its labels in a Vector in the order they
 * were added. The position passed to setStatus, getStatus and setVisible is that order. The bar
 * also listens to its own key events and prints them to standard output.
 */
package cz.weldalio.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class StatusBar extends JPanel implements KeyListener {
  public static final short LEFT = 0;
  public static final short RIGHT = 1;
  private int _height;
  private JLabel _mainStatus;
  private JPanel _leftStatusPane, _rightStatusPane;
  private Vector _leftStatuses, _rightStatuses;

  public StatusBar(int height) {
    // The height is stored before createEmpty runs because that method gives the main label this
    // height.
    _height = height;
    createEmpty();
    addKeyListener(this);
  }

  private void createEmpty() {
    _leftStatuses = new Vector();
    _rightStatuses = new Vector();
    _rightStatusPane = new JPanel();
    _rightStatusPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    _leftStatusPane = new JPanel();
    // Both side panes align their labels to the right, with no gaps between them.
    _leftStatusPane.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    _mainStatus = new JLabel();
    _mainStatus.setBorder(new BevelBorder(BevelBorder.LOWERED));
    _mainStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
    _mainStatus.setForeground(Color.black);
    // The zero width leaves sizing to BorderLayout, which gives the centre label all the width the
    // side panes do not take.
    _mainStatus.setMinimumSize(new Dimension(0, _height));
    _mainStatus.setPreferredSize(new Dimension(0, _height));
    setLayout(new BorderLayout());
    add(_mainStatus, BorderLayout.CENTER);
    add(_leftStatusPane, BorderLayout.WEST);
    add(_rightStatusPane, BorderLayout.EAST);
  }

  public void add(short place, int width) {
    JLabel newStatus = new JLabel();
    newStatus.setBorder(new BevelBorder(BevelBorder.LOWERED));
    newStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
    newStatus.setForeground(Color.black);
    newStatus.setMinimumSize(new Dimension(width, _height));
    newStatus.setPreferredSize(new Dimension(width, _height));

    // A place other than LEFT or RIGHT matches no case, so the new label is built but never shown.
    switch (place) {
      case LEFT:
        _leftStatuses.add(newStatus);
        _leftStatusPane.add(newStatus);
        break;
      case RIGHT:
        _rightStatuses.add(newStatus);
        _rightStatusPane.add(newStatus);
        break;
    }
  }

  public void setVisible(short place, int index, boolean visible) {
    JLabel status = null;
    // An out-of-range index makes Vector.get throw ArrayIndexOutOfBoundsException, which is caught
    // here so the call does nothing; setStatus and getStatus have no such catch.
    try {
      switch (place) {
        case LEFT:
          status = (JLabel) _leftStatuses.get(index);
          break;
        case RIGHT:
          status = (JLabel) _rightStatuses.get(index);
          break;
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
    }
    if (status != null)
      status.setVisible(visible);
  }

  public void setStatus(String status) {
    // A null text clears the main label; any other text gets a leading space as padding.
    if (status == null)
      _mainStatus.setText("");
    else
      _mainStatus.setText(" " + status);
  }

  public void setStatus(short place, int position, String status) {
    JLabel label = null;
    switch (place) {
      case LEFT:
        label = (JLabel) _leftStatuses.get(position);
        break;
      case RIGHT:
        label = (JLabel) _rightStatuses.get(position);
        break;
    }
    // Side labels get the same leading space, and getStatus returns it too: after setStatus(LEFT,
    // 0, "Ready") it returns " Ready".
    if (label != null)
      label.setText(" " + status);
  }

  public String getStatus(short place, int position) {
    JLabel label = null;
    switch (place) {
      case LEFT:
        label = (JLabel) _leftStatuses.get(position);
        break;
      case RIGHT:
        label = (JLabel) _rightStatuses.get(position);
        break;
    }

    // An unknown place gives null rather than an exception.
    if (label != null)
      return label.getText();
    else
      return null;
  }

  /**
   * Key events are only printed; nothing in the bar changes.
   */
  public void keyPressed(KeyEvent e) {
    System.out.println("Pressed: code=" + e.getKeyCode() + "char=" + e.getKeyChar() +
                       "modofiers=" + e.getModifiers());
  }

  public void keyReleased(KeyEvent e) {
    System.out.println("Released: code=" + e.getKeyCode() + "char=" + e.getKeyChar() +
                       "modofiers=" + e.getModifiers());
  }

  public void keyTyped(KeyEvent e) {
    System.out.println("Types: code=" + e.getKeyCode() + "char=" + e.getKeyChar() +
                       "modofiers=" + e.getModifiers());
  }
}
