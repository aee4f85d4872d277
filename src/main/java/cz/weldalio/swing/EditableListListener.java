/*
 * Receives a row's text once an edit in the list is committed, not when it is cancelled.
 */
package cz.weldalio.swing;

//----------------------------------------------------------------------
//                               EditableListListener
//----------------------------------------------------------------------

public interface EditableListListener {

  void editingEnded(String value);

}
