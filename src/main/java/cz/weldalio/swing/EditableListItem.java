/*
 * Gives the list a row's text to show, and receives the edited text back as a String.
 */
package cz.weldalio.swing;

//-----------------------------------------------------------------------
//                               EditableListItem
//-----------------------------------------------------------------------

public interface EditableListItem {

  String getValue();
  void setValue(String v);

}
