package cz.weldalio.lexicon.app;

import javax.swing.ImageIcon;

/**
 * Class describing possible dictionary's source. Now it could be file or
 * server (dictionary is then local or remote).
 */
public class DictionarySource {
    /**
     * Dictionary is located in the file on local computer.
     */
    public static final int SOURCE_FILE = 0;

    /**
     * Dictionary is located on the remote server.
     */
    public static final int SOURCE_SERVER = 1;

    private String _name;
    private String _title;
    private ImageIcon _icon;
    /**
     * Expected to be SOURCE_FILE or SOURCE_SERVER. No other value is rejected.
     */
    private int _type;


    /**
     * Construct new dictionary memory object.
     *
     * @param name      dictionary memory name (file name or name of the
     *                  server).
     * @param title     window title.
     * @param icon      icon.
     * @param type      memory source (SOURCE_FILE, SOURCE_SERVER), also
     *                  describes, if dictionary is local or remote
     */
    public DictionarySource(String name, String title, ImageIcon icon, int type) {
        // All arguments are stored as given. Null is allowed, and toString falls back to the name.
        _name = name;
        _title = title;
        _icon = icon;
        _type = type;
    }


    /**
     * Set dictionary memory name (file name or name of the server)
     *
     * @param name  file or server name.
     */
    public void setName(String name) {
        _name = name;
    }


    /**
     * Returns dictionary memory name (file name or name of the
     * server).
     *
     * @return dicitonary memory name.
     */
    public String getName() {
        return _name;
    }


    /**
     *  Set icon.
     *
     *  @param icon  new icon.
     */
    public void setIcon(ImageIcon icon) {
        _icon = icon;
    }


    /**
     * Returns icon.
     *
     * @return memory source's icon.
     */
    public ImageIcon getIcon() {
        return _icon;
    }


    /**
     *  Set dictionary memory's type.
     *
     *  @param type  type od dictionary memory (file/server/local/remote).
     */
    public void setType(int type) {
        _type = type;
    }


    /**
     * Returns dictionary memory's type.
     *
     * @return memory source's type.
     */
    public int getType() {
        return _type;
    }


    /**
     * Sets title.
     *
     * @param title  memory title.
     */
    public void setTitle(String title) {
        _title = title;
    }


    /**
     * Returns memory title.
     *
     * @return memory title.
     */
    public String getTitle() {
        return _title;
    }


    /**
     * Returns <code>DictionarySource</code> as the String,
     * for JComboBox we need it to be toString.
     *
     * @return <code>DictionarySource</code> as the String.
     */
    @Override
    public String toString() {
        // An empty title counts as missing, and then the name is shown. The result is null when
        // both are unset.
        if (_title != null && _title.length() > 0) {
            return _title;
        } else {
            return _name;
        }
    }
}
