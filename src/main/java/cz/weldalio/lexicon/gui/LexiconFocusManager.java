package cz.weldalio.lexicon.gui;

import java.awt.Component;

import javax.swing.DefaultFocusManager;

/**
 * This customized focus manager prints events that it takes care of.
 * So far only the <code>focusNextComponent</code> method is changed.
 */
class LexiconFocusManager extends DefaultFocusManager {

	/**
	* Overridden to print events.
	*/
	public void focusNextComponent(Component aComponent) {

		// Logs each forward focus traversal to standard output, then keeps the default behaviour.
		System.out.println("focusNextComponent"+aComponent);
		super.focusNextComponent(aComponent);
	}
}
