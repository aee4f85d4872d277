package cz.weldalio.lexicon.lla;

import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.gui.LgRes;
import cz.weldalio.lexicon.gui.LgResConsts;

import java.awt.Color;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Abstract class, this class defines interface to access function in library
 */

public abstract class AccessServer extends URLConnection implements LgResConsts {

    protected int _serverIndex = 0;

    protected URL _url;    
    
    protected String _sourceURL; 

    protected Configuration _configuration;

    protected String _name;
    
    /** enabled flag of server */
    protected boolean _enabled = false;
    
    /** _color of server */
    protected Color _color = new Color(150,150,0);

    /**
     *  Constructor
     */
    public AccessServer(URL url, String sourceURL) {
        // The URL also goes to URLConnection, but server lookup in createServer uses the source
        // URL string kept separately.
        super(url);
        _url = url;
        _sourceURL = sourceURL;
    }
    
    /**
     *  Returns initialized server. Decodes the server configuration from <CODE>aServer</CODE> and
     *  gets the proper server from <CODE>dispatcher</CODE>
      */
    public static AccessServer createServer(Dispatcher dispatcher, String aServer) {
        // Defaults used when aServer has fewer than five fields: no name, no URL, disabled, color
        // 150,150,0, no dictionaries.
        String name = null, sourceURL = null;
        boolean enabled = false;
        String dicts = null;
        String color = "150,150,0";
        // Null or empty configuration yields no server, and the dispatcher is not consulted.
        if (aServer == null || (aServer.length() == 0)) return null;
        String sep = String.valueOf(LlaConstants.DSD_ITEM);
        // Delimiters are returned as tokens, so each colon advances the field index even when a
        // field is empty; "a::1" leaves the URL null and sets enabled.
        StringTokenizer st = new StringTokenizer(aServer, sep, true);
        int index = 0;
        while (st.hasMoreTokens()) {
            String item = st.nextToken();
            if (item.equals(sep)) {
                index++;
                continue;
            }
            switch (index) {
                case 0:
                    name = item;
                    break;
                case 1:
                    // The URL is stored URL-encoded by encode, so colons inside it do not split
                    // fields.
                    sourceURL = URLDecoder.decode(item);
                    break;
                case 2:
                    enabled = item.equals("1");
                    break;
                case 3:
                    color = item;
                    break;
                case 4:
                    dicts = item;
                    break;
            }
        }
        // A missing URL field passes null here; the dispatcher decides whether a server exists for
        // it.
        AccessServer server = dispatcher.getAccessServer(sourceURL);
        if (server != null) {
            // Decoded settings are applied only when the dispatcher returns a server; otherwise
            // null is returned.
            server.setName(name);
            server.setEnabled(enabled);
            server.dictsDecode(dicts);
            // Color is applied after dictsDecode, so dictionary decoding cannot override it.
            server.setColor(color);
        }
        return server;
    }
    
    /**
     *  Encode name, source URL, enabled flag, color and dictionaries into a configuration string
     */
    public String encode() {
        // Field order must match the indexes read in createServer: name, URL, enabled flag, color,
        // dictionaries.
        StringBuffer buff = new StringBuffer();
        buff.append(getName());
        buff.append(LlaConstants.DSD_ITEM);
        // Encoding keeps any colon in the URL from being read as a field separator on decode.
        buff.append(URLEncoder.encode(_sourceURL));
        buff.append(LlaConstants.DSD_ITEM);
        // createServer treats only "1" as enabled, so any other value reads back as disabled.
        buff.append((isEnabled() ? "1" : "0"));
        buff.append(LlaConstants.DSD_ITEM);
        // Color is written as red,green,blue, the format setColor(String) parses, e.g. 150,150,0.
        buff.append(_color.getRed())
                .append(',')
                .append(_color.getGreen())
                .append(',')
                .append(_color.getBlue());
        buff.append(LlaConstants.DSD_ITEM);
        buff.append(dictsEncode());
        return buff.toString();
    }
    
    /**
     * Set name of server
     */
    public void setName(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }
    
    /**
     * Get source URL of server
     */
    public String getSourceURL() {
        return _sourceURL;
    }
    
    /**
     * Set configuration for access to resource
     */
    public void setConfiguration(Configuration conf) {
        _configuration = conf;
    }
    
    /**
     *  Set index of resource
     */
    public void setIndex(int ind) {
        // Index of this server as set by its owner; defaults to 0.
        _serverIndex = ind;
    }
    
    /** 
     * Get index of resource
     */
    public int getIndex() {
        return _serverIndex;
    }
    
    /**
     *  Set whether the server is enabled
     */
    public void setEnabled(boolean b) {
        _enabled = b;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setColor(Color aColor) {
        _color = aColor;
    }
    
    /**
     * @param aColor contains red,green,blue values in format: 255,15,11
     */
    public void setColor(String aColor) {
        // Empty tokens are skipped because delimiters are not returned.
        StringTokenizer stok = new StringTokenizer(aColor, ",", false);
        int i = 0;
        int[] colors = new int[3];
        while (stok.hasMoreTokens()) {
            String c = stok.nextToken();
            try {
                // A non-numeric component becomes 0, so "255,x,11" gives red 255, green 0, blue
                // 11.
                colors[i] = Integer.parseInt(c);
            } catch(NumberFormatException e) {
                colors[i] = 0;
            } finally {
                i++;
            }
        }
        // Components missing from the string stay 0, so "255" gives pure red.
        _color = new Color(colors[0], colors[1], colors[2]);
    }
    
    /**
     * Returns _color
     */
    public Color getColor() {
        return _color;
    }
    
    /********************************
     *      A P I
     *******************************/
     
    /**
     *  Set all dictionaries.
     * @see #findDictionaries(String)
     */
    public abstract void setAllDictionaries(Map dicts);
    
    /**
     * @return all dictionaries as Map
     */
    public abstract Map getAllDictionaries();
    
    /**
     * Set resource file for access to error & info mesage and translation on GUI
     */
    public abstract void setLgRes(LgRes resource);
    
    /**
     * Initialization LLAPI
     * return true if it was success
     */
    public abstract boolean init(Vector dicts, Vector sets);

    /**
     * Close LLAPI
     */
    public abstract void done();
    
    /** 
      * Return text describe error state  
      */
    public abstract String getErrorMessage(Exception exc);
    
    /**
     * Find dictionaries and their names and descriptions for specific language.
     * @see #getAllDictionaries()
     * @param language for names and descriptions (e.g. "en")
     */
    public abstract void findDictionaries(String language);
    
    /**
     * Get encoded string with names of available dictionaries, e.g:
     * SOC,FSC,TS
     */
    public abstract String dictsEncode();
    
    /**
     * This method decode available dictionaries from configuration string
     *
     * @param dicts encoded string, e.g SOC,FSC,TS
     */
    public abstract void dictsDecode(String dicts);
    
    /**
     * Translate specified word
     */
    public abstract void translate(String dictionary, String word);

    /**
     * Check translation of entry against word
     */
    public abstract boolean checkTranslation(Headword entry, String word);

    /**
     * Find all records which contains specified headword in text
     */
    public abstract void findFulltext(short dictId);

    /**
     * Get headwords to show in GUI
     */
    public abstract Vector getHeadwords();
    
    /**
     *  Get fulltext contains in specified dictionary
     *
     * @param dictId id of required dictionary
     */
    public abstract Vector getFullText(Short dictId);
    
    /**
     * Reports whether a full-text result is available.
     */
    public abstract boolean isFulltext();

    /**
     * Return sim spel names - similar spellings
     */
    public abstract Vector getSimSpel();
    
    /**
     * Return neibs' names, which are corresponding with word,
     * @see #getSimSpel()
     */
    public abstract Vector getSimNeib();

    /** Get all senses
     *  @return Vector of names
     */
    public abstract Vector getSenses();

    /**
     * Get forms
     * @return Vector of names
     */
    public abstract Vector getForms();

    /**
     * Get all collocations
     * @return Vector of names
     */
    public abstract Vector getCollocations();

    /**
     * Get neighbours
     * @return Vector of names 
     */
    public abstract Vector getNeighbours();

    /**
     * Get all grammars
     * @return Vector of names
     */
    public abstract Vector getGrammatics();
    
    /**
     * Get lexeme for entry
     * @return formatted string
     */
    public abstract String getLex(Headword entry, short view, byte indt[], byte colo[]);
    
    /**
     * Make relations
     */
    public abstract void makeRels(int index, int origin, short set); 
    
    public abstract boolean isPrev(Headword entry);
    
    public abstract boolean isNext(Headword entry);
    
    public abstract Headword next(Headword selection);
    
    public abstract Headword prev(Headword selection);
    
    /**
     * Get names of all topics
     * @return Vector of names
     */
    public abstract Vector getAllThems();

    /**
     * Get the names of topics associated with the ids
     * @return Vector of names 
     */ 
    public abstract Vector getThems(Vector ids);
    
    /**
     * Return number of views for entry
     */
    public abstract int getAllViews(Headword entry);

    /**
     * Return current view for entry
     */
    public abstract int getCurrView(Headword entry);

    
}   // AccessServer
