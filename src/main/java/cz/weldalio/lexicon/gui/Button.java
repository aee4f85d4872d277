/*
 * Builds the program's buttons as JButtons with a plain 11-point "Dialog" font, an action command
 * and listener, optional size limits and a status-bar text. Every constructor ends in the
 * six-argument text constructor, which applies sizing and wiring. The icon variants pass null text
 * and then set the icon, focus painting and a mouse listener. The status text is stored here and
 * read by ButtonMouseListener when the pointer enters the button.
 */
package cz.weldalio.lexicon.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Class extends javax.swing.JButton. It has button text, status bar text and
 * methods for setting values. It is extended by own ActionListener.
 */
public class Button extends JButton
{

	/**
	 * Size modes for the last constructor argument: NOT_FIXED_SIZE sets only a minimum, while
	 * FIXED_SIZE also pins the preferred and maximum size.
	 */
	public static final int NOT_FIXED_SIZE = 0;
	public static final int FIXED_SIZE = 1;


	private String _statusText = null;
	/**
	 * Returned by the isFocusTraversable override, so setFocusTraversable can take a button out of
	 * keyboard focus order.
	 */
	private boolean _isFocusTraversable = true;
	

	/**
	 * The label doubles as the action command, and zero sizes mean no size is set.
	 */
	public Button (String name, ActionListener listener) {
		this (name, name, listener, 0, 0);
	}


	public Button (String name, ActionListener listener, int min_width, int min_height) {
		this (name, name, listener, min_width, min_height);
	}


	public Button (String name, String cmd, ActionListener listener)
	{
		this (name, cmd, listener, 0, 0);
	}


	public Button (String name, String cmd, ActionListener listener, int min_width, int min_height)
	{
		this (name, cmd, listener, min_width, min_height, NOT_FIXED_SIZE);
	}


	public Button (String name, String cmd, ActionListener listener, int width, int height, int sizeType)
	{
		super (name);
		setFont (new Font("Dialog", Font.PLAIN, 11));
		// Sizes apply only when both are positive; for example 80 by 0 leaves all three sizes at
		// their defaults.
		if (width > 0 && height > 0) {
			if (sizeType == FIXED_SIZE) {
				setMaximumSize (new Dimension (width, height));
				setPreferredSize (new Dimension (width, height));
			}
			setMinimumSize (new Dimension (width, height));
		}
		setActionCommand (cmd);
		addActionListener (listener);
		setFocusPainted (true);
	}


	public Button (String cmd, ActionListener listener, int width, int height, String icon, MouseListener mListener) {
		this (cmd, listener, width, height, icon, false, mListener);
	}


	public Button (String cmd, ActionListener listener, int width, int height, String icon, MouseListener mListener, int type) {
		this (cmd, listener, width, height, icon, false, mListener, type);
	}


	public Button (String cmd, ActionListener listener, int width, int height, ImageIcon icon, MouseListener mListener) {
		this (cmd, listener, width, height, icon, false, mListener);
	}


	public Button (String cmd, ActionListener listener, int width, int height, ImageIcon icon, MouseListener mListener, int type) {
		this (cmd, listener, width, height, icon, false, mListener, type);
	}


	public Button (String cmd, ActionListener listener, int width, int height, String icon, boolean focusPainted, MouseListener mListener) {
		this (cmd, listener, width, height, icon, focusPainted, mListener, NOT_FIXED_SIZE);
	}


	public Button (String cmd, ActionListener listener, int width, int height, String icon, boolean focusPainted, MouseListener mListener, int type) {
		// The cast selects the String-labelled constructor; cmd still becomes the action command,
		// so listeners tell icon buttons apart by it.
		this ((String) null, cmd, listener, width, height, type);
		// The string is passed to ImageIcon as a file name, so the icon is loaded from that path.
		setIcon (new ImageIcon (icon));
		setFocusPainted (focusPainted);
		addMouseListener (mListener);
	}


	public Button (String cmd, ActionListener listener, int width, int height, ImageIcon icon, boolean focusPainted, MouseListener mListener) {
		this (cmd, listener, width, height, icon, focusPainted, mListener, NOT_FIXED_SIZE);
	}


	public Button (String cmd, ActionListener listener, int width, int height, ImageIcon icon, boolean focusPainted, MouseListener mListener, int type) {
		this ((String) null, cmd, listener, width, height, type);
		setIcon (icon);
		setFocusPainted (focusPainted);
		addMouseListener (mListener);
	}


	public void setFocusTraversable (boolean isTrasversable) {
		_isFocusTraversable = isTrasversable;
	}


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
