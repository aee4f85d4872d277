/*
 * Declares an empty public class with no fields, methods or state.
 */
package cz.weldalio.lexicon.gui.resource;

public class ResourceLoader {
}
