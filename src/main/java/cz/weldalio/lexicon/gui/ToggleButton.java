/*
 * Builds an icon-only toggle button with a small dialog font, optional sizing, an action command
 * and a mouse listener. It also stores a status text and a focus-traversal flag for callers to
 * read back.
 */
package cz.weldalio.lexicon.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Toggle twin of Button: an icon button with a status bar text that keeps its state.
 */
public class ToggleButton extends JToggleButton
{
	private String _statusText = null;
	private boolean _isFocusTraversable = true;


	public ToggleButton (String cmd, ActionListener listener, int width, int height, ImageIcon icon, MouseListener mListener, int sizeType)
	{
		// The null text leaves the button showing only its icon.
		super ((String) null);
		setFont (new Font("Dialog", Font.PLAIN, 11));
		// Sizes apply only when both are positive. FIXED_SIZE also pins the preferred and maximum
		// size; otherwise only the minimum is set, so the layout may grow the button.
		if (width > 0 && height > 0) {
			if (sizeType == Button.FIXED_SIZE) {
				setMaximumSize (new Dimension (width, height));
				setPreferredSize (new Dimension (width, height));
			}
			setMinimumSize (new Dimension (width, height));
		}
		setActionCommand (cmd);
		addActionListener (listener);
		setIcon (icon);
		addMouseListener (mListener);
	}


	public void setFocusTraversable (boolean isTrasversable) {
		_isFocusTraversable = isTrasversable;
	}


	/**
	 * Returns the stored flag in place of the inherited answer; it is true unless
	 * setFocusTraversable changed it.
	 */
	public boolean isFocusTraversable () {
		return _isFocusTraversable;
	}


	public void setStatusText (String status) {
		_statusText = status;
	}


	public String getStatusText () {
		return _statusText;
	}
}
