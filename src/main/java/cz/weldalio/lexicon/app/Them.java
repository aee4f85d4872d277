package cz.weldalio.lexicon.app;

import javax.swing.ImageIcon;

/**
 * Class representing what the application understands as a hypertext
 * word. Hypertext word is a word in the dictionary's article, which
 * leads to user intervention.
 */
public class Them {
    private String _word;
    private int _index;
    /**
     * Stored as given. Nothing in this class limits its range.
     */
    private int _level;
    private int _origin;
    private ImageIcon _icon;


    /**
     * Creates new empty <code>Them</code> instance.
     */
    public Them() {
        _word = null;
        _index = 0;
        _icon = null;
        _level = 0;
        // The default origin is local, the same as for Headword.
        _origin = Headword.ORIG_LOCAL;
    }


    /**
     * Creates new <code>Them</code> instance.
     *
     * @param word   hypertext word.
     * @param index  hypertext word index.
     * @param level  hypertext word level.
     * @param icon   hypertext word icon.
     */
    public Them(String word, int index, int level, ImageIcon icon) {
        // Delegates with a local origin.
        this(word, index, level, icon, Headword.ORIG_LOCAL);
    }


    /**
     * Creates new <code>Them</code> instance.
     *
     * @param word   hypertext word.
     * @param index  hypertext word index.
     * @param level  hypertext word level.
     * @param icon   hypertext word icon.
     * @param origin hypertext word's origin.
     */
    public Them(String word, int index, int level, ImageIcon icon, int origin) {
        _word = word;
        _index = index;
        _level = level;
        _icon = icon;
        _origin = origin;
    }


    /**
     * Sets hypertext word word.
     *
     * @param word hypertext word word.
     */
    public void setWord(String word) {
        _word = word;
    }


    /**
     * Returns hypertext word word.
     *
     * @return hypertext word word.
     */
    public String getWord() {
        return _word;
    }


    /**
     * Sets hypertext word index.
     *
     * @param index  hypertext word index.
     */
    public void setIndex(int index) {
        _index = index;
    }


    /**
     * Returns hypertext word index.
     *
     * @return  hypertext word index.
     */
    public int getIndex() {
        return _index;
    }


    /**
     * Sets hypertext word's level.
     *
     * @param level hypertext word level.
     */
    public void setLevel(int level) {
        _level = level;
    }


    /**
     * Returns hypertext word's level.
     *
     * @return hypertext word level.
     */
    public int getLevel() {
        return _level;
    }


    /**
     * Sets icon.
     *
     * @param icon hypertext word icon.
     */
    public void setIcon(ImageIcon icon) {
        _icon = icon;
    }


    /**
     * Returns icon.
     *
     * @return hypertext word icon.
     */
    public ImageIcon getIcon() {
        return _icon;
    }


    /**
     * Sets hypertext word's origin.
     *
     * @param origin hypertext word origin.
     */
    public void setOrigin(int origin) {
        _origin = origin;
    }


    /**
     * Returns hypertext word's origin.
     *
     * @return hypertext word's origin.
     */
    public int getOrigin() {
        return _origin;
    }


    /**
     * Returns representation of <code>Them</code> as the string.
     *
     * @return hypertext word (string).
     */
    @Override
    public String toString() {
        return _word;
    }


    /**
     * Returns more verbose representation of
     * <code>Them</code> as the string.
     *
     * @return hypertext word representation.
     */
    public String toStringFull() {
        // Shows the word and index only, without level or origin.
        return new StringBuffer().append("(").append(_word).append(", ").
        append(_index).append(")").toString();
    }
}
/* Them */
