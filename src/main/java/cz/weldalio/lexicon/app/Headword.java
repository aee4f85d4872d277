package cz.weldalio.lexicon.app;

import javax.swing.ImageIcon;

/**
 * Class representing headword. Headword is one word / phrase which is
 * shown in the headword or history window and it could be open for
 * translation.
 */
public class Headword {
    /**
     * This value is used in the _origin field to specify, that the
     * headword is coming from the hard disk.
     */
    public static final int ORIG_LOCAL = -1;

    private String _word;
    private int _index;
    private ImageIcon _icon;
    private boolean _fulltext = false;
    private boolean _cached = false;
    private boolean _reverse = false;
    /**
     * ORIG_LOCAL (-1) marks a local headword. The other values identify a server.
     */
    private int _origin;
    /**
     * -1 means no dictionary set was chosen. The icon-only constructors use this value.
     */
    private short _dictSetId;
    /**
     * Starts at 0, the standard view, in every constructor.
     */
    private short _view = 0;  // standard view
    private byte[] _indt;
    private byte[] _colo;


    /**
     * Creates new empty <code>Headword</code> instance.
     */
    public Headword() {
        // Goes through the icon constructor: index 0 gives reverse=false, origin ORIG_LOCAL and
        // set id -1.
        this(null, 0, null);
    }


    /**
     * Creates new <code>Headword</code> instance.
     *
     * @param word   headword word.
     * @param index  headword index.
     */
    public Headword(String word, int index) {
        this(word, index, null);
    }


    /**
     * Creates new <code>Headword</code> instance.
     *
     * @param word   headword word.
     * @param index  headword index.
     * @param cached if <code>true</code>, headword comes from the
     *               cached headwords list, otherwise <code>false</code>.
     */
    public Headword(String word, int index, int origin, short dictSetId,
                    boolean cached, boolean reverse) {
        // The icon stays null here. Use setIcon if one is needed.
        _word = word;
        _index = index;
        _icon = null;
        _origin = origin;
        _dictSetId = dictSetId;
        _cached = cached;
        _reverse = reverse;
    }


    /**
     * Creates new <code>Headword</code> instance.
     *
     * @param word   headword word.
     * @param index  headword index.
     * @param origin headword origin (indicator of the server).
     * @param dictSetId  set id (from 0 to size of the dictionary set vector
     *                   minus 1)
     */
    public Headword(String word, int index, int origin, short dictSetId) {
        // A negative index marks a reverse-direction headword.
        this(word, index, origin, dictSetId, false, index < 0);
    }


    /**
     * Creates new <code>Headword</code> instance.
     *
     * @param word   headword word.
     * @param index  headword index.
     * @param icon   headword icon.
     */
    public Headword(String word, int index, ImageIcon icon) {
        _word = word;
        _index = index;
        _icon = icon;
        _origin = ORIG_LOCAL;
        _dictSetId = - 1;
        _cached = false;
        // The same rule as the other constructors: a negative index means reverse.
        if (index < 0) {
            _reverse = true;
        } else {
            _reverse = false;
        }
    }


    /**
     * Creates new <code>Headword</code> instance.
     *
     * @param word   headword word.
     * @param index  headword index.
     * @param icon   headword icon.
     * @param origin headword origin (indicator of the server).
     * @param dictSetId  set id (from 0 to size of the dictionary set vector
     *                   minus 1)
     */
    public Headword(String word, int index, ImageIcon icon,
                    int origin, short dictSetId) {
        this(word, index, icon, origin, dictSetId, false, index < 0);
    }


    /**
     * Creates new <code>Headword</code> instance.
     *
     * @param word   headword word.
     * @param index  headword index.
     * @param icon   headword icon.
     * @param origin headword origin (indicator of the server).
     * @param dictSetId  set id (from 0 to size of the dictionary set vector
     *                   minus 1)
     * @param cached if <code>true</code>, headword comes from the
     *               cached headwords list, otherwise <code>false</code>.
     */
    public Headword(String word, int index, ImageIcon icon,
                    int origin, short dictSetId, boolean cached,
                    boolean reverse) {
        _word = word;
        _index = index;
        _icon = icon;
        _origin = origin;
        _dictSetId = dictSetId;
        _cached = cached;
        _reverse = reverse;
    }


    /**
     * Sets headword word.
     *
     * @param word headword word.
     */
    public void setWord(String word) {
        _word = word;
    }


    /**
     * Returns headword word.
     *
     * @return headword word.
     */
    public String getWord() {
        return _word;
    }


    /**
     * Sets headword index.
     *
     * @param index  headword index.
     */
    public void setIndex(int index) {
        _index = index;
    }


    /**
     * Returns headword index.
     *
     * @return  headword index.
     */
    public int getIndex() {
        return _index;
    }


    /**
     * Sets fulltext flag.
     *
     * @param fulltext fulltext flag.
     */
    public void setFulltext(boolean fulltext) {
        _fulltext = fulltext;
    }


    /**
     * Returns true, if headword is fulltext.
     *
     * @return <code>true</code> if headword is fulltext,
     *         <code>false</code> otherwise.
     */
    public boolean isFulltext() {
        return _fulltext;
    }


    /**
     * Sets headword's cached indicator with tru value and index.
     * This method is thread safe.
     *
     * @param index headword index.
     */
    public synchronized void setCachedIndex(int index) {
        // Both fields change under this object's lock. The plain getters are not synchronized, so
        // readers may see the update late.
        _index = index;
        _cached = true;
    }


    /**
     * Sets icon.
     *
     * @param icon headword icon.
     */
    public void setIcon(ImageIcon icon) {
        _icon = icon;
    }


    /**
     * Returns icon.
     *
     * @return headword icon.
     */
    public ImageIcon getIcon() {
        return _icon;
    }


    /**
     * Sets headword's origin id.
     *
     * @param origin headword origin.
     */
    public void setOrigin(int origin) {
        _origin = origin;
    }


    /**
     * Returns headword's origin.
     *
     * @return headword's origin.
     */
    public int getOrigin() {
        return _origin;
    }


    /**
     * Sets headword's set id.
     *
     * @param dictSetId  idicates which set in the dictionary set vector
     *                   was selected during search.
     */
    public void setDictSetId(short dictSetId) {
        _dictSetId = dictSetId;
    }


    /**
     * Returns headword's set id.
     *
     * @return                 indicates which set in the dictionary
     *                         set vector was selected during search.
     */
    public short getDictSetId() {
        return _dictSetId;
    }


    /**
     * Sets headword's view flag.
     *
     * @param view  view, that should be used for displaying this headword.
     */
    public void setView(short view) {
        _view = view;
    }


    /**
     * Returns headword's view flag.
     *
     * @return view, that should be used for displaying this headword.
     */
    public short getView() {
        return _view;
    }


    /**
     * Sets indt information.
     *
     * @param indt information array.
     */
    public void setIndt(byte[] indt) {
        // The array is stored by reference, not copied.
        _indt = indt;
    }


    /**
     * Returns indt information.
     *
     * @return indt information.
     */
    public byte[] getIndt() {
        return _indt;
    }


    /**
     * Sets colour information.
     *
     * @param colo information array.
     */
    public void setColo(byte[] colo) {
        _colo = colo;
    }


    /**
     * Returns colour information.
     *
     * @return colo information.
     */
    public byte[] getColo() {
        return _colo;
    }


    /**
     * Sets cached information.
     *
     * @param cached <code>true</code>, if headword is cached,
     *               <code>false</code> otherwise.
     */
    public void setCached(boolean cached) {
        _cached = cached;
    }


    /**
     * Returns if headword is cached.
     *
     * @return <code>true</code>, if headword is cached,
     *         <code>false</code> otherwise.
     */
    public boolean isCached() {
        return _cached;
    }


    /**
     * Sets reverse boolean value.
     *
     * @param reverse  <code>true</code>/<code>false</code>.
     */
    public void setReverse(boolean reverse) {
        _reverse = reverse;
    }


    /**
     * Returns reverse boolean value.
     *
     * @return <code>true</code>/<code>false</code>.
     */
    public boolean isReverse() {
        return _reverse;
    }


    /**
     * Returns representation of <code>Headword</code> as the string.
     *
     * @return headword word (string).
     */
    @Override
    public String toString() {
        // Returns null for a headword created with the no-argument constructor.
        return _word;
    }


    /**
     * Returns more verbose representation of
     * <code>Headword</code> as the string.
     *
     * @return headword representation.
     */
    public String toStringFull() {
        return new StringBuffer().append("(").append(_word).append(", ").
                                  append(_index).append(")").toString();
    }
}
/* Headword */
