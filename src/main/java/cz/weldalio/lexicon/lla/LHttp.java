/*
 * Talks to a remote dictionary server over HTTP. Each request builds a text command, and connect
 * URL-encodes it onto the source URL as a query string, returning a UTF-8 line reader that callers
 * keep in _in. The calling method reads reply lines and splits each one with parseResponse into a
 * numeric code and its arguments. It loops while a count stays above zero, or until an OK code
 * arrives. Entry texts read by readLex are kept in _entrCache, and Headwords carry their cache
 * position plus one, so getLex, navigation and relations look back into that cache. Results land
 * in shared vectors and maps that the getters return as they are.
 */
package cz.weldalio.lexicon.lla;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.DictionaryCollection;
import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.Them;
import cz.weldalio.lexicon.gui.LgRes;
import cz.weldalio.lexicon.gui.Main;
import cz.weldalio.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.ImageIcon;

/**
 * This is implementation of the access to Ldict server using HTTP protocol.
 */

public class LHttp extends AccessServer implements Constants, LDictConst {

    // debug flag
    private static final boolean debug = false;
    private PrintWriter _out = null;
    private BufferedReader _in = null;

    /**
     * Cache of CacheEntry objects built from server replies. A cached Headword's index is its
     * position here plus one, so position 0 is index 1. findDictionaries and translate clear it
     * after connecting; getLex, findFulltext and moveInAlphabet append to it without clearing.
     */
    private Vector _entrCache = new Vector();

    // Headword objects found by the last query
    private Vector _headwordsVect = new Vector();
    /**
     * Headwords listed after a RESP_FOUND_SIM count line during translate; cleared at the start of
     * each translate.
     */
    private Vector _simSpelVect = new Vector();
    /**
     * Headwords listed after a RESP_FOUND_NEIB count line during translate; cleared at the start
     * of each translate.
     */
    private Vector _simNeibVect = new Vector();
    /**
     * Maps a dictionary id (Short) to a Vector of Integer indexes taken from RESP_FTX lines during
     * translate. findFulltext sends this list back to the server, and isFulltext tests whether the
     * map has any key.
     */
    private HashMap _fulltextVectorsIndx = new HashMap();
    /**
     * Maps a dictionary id (Short) to the Headword vector that findFulltext built for it;
     * translate and findDictionaries clear it.
     */
    private HashMap _fulltextVectors = new HashMap();

    /**
     * The five relation groups filled by makeRels. All five are cleared once makeRels has a valid
     * cache position, and each is filled from one of the tab numbers 0 to 4.
     */
    private Vector _sensesVect = new Vector();
    private Vector _formsVect = new Vector();
    private Vector _collocationsVect = new Vector();
    private Vector _neighboursVect = new Vector();
    private Vector _grammaticsVect = new Vector();

    /**
     * Language resources, null until setLgRes. Supplies the default icon, the fallback icon in
     * findDictionaries and the names of relation-text entries in findFulltext.
     */
    private LgRes _lgRes = null;

    // dictionaries conf stored in the global configuration file
    private Map _allServerDicts;

    /**
     * The set opened first by init, where the server's topics are read.
     */
    private short _themSet = -1;

    /**
     * Default icon loaded by setLgRes. getIcon returns it when no server icon vector exists or the
     * index is past its end.
     */
    private ImageIcon _icon;

    // icons indexed by the icon index sent by the server
    private Vector _icons;

    // value pairs, terminated by 0
    static int[] ftxtab = {
            1, IDS_FTX_ENTR, 2, IDS_FTX_TRAN, 3, IDS_FTX_CNTX,
            4, IDS_FTX_DESC, 5, IDS_FTX_NOTE, 6, IDS_FTX_COLL1,
            7, IDS_FTX_COLL2, 8, IDS_FTX_SAMP1, 9, IDS_FTX_SAMP2,
            23, IDS_FTX_SYNS, 24, IDS_FTX_ANTS, 25, IDS_FTX_HYPE,
            26, IDS_FTX_HYPO,
            0};

    /**
     * The configuration goes into the inherited _configuration field, where makeRels reads the
     * relation option string and the relation bits.
     */
    public LHttp(URL url, String sourceURL, Configuration configuration) {
        super(url, sourceURL);
        _configuration = configuration;
    }

    /**
     * Initializes dictionaries database names, if possible. Returns false if
     * some database is not accessible.
     */
    public boolean init(Vector dicts, Vector sets) {
        // dbs - database names
        // setsNums - associated dictionary sets (number)
        int dictCount = dicts.size();
        // One slot per requested dictionary, filled in reply order from the second field of each
        // RESP_DICT_INIT line. A slot holding -1 later removes that dictionary from dicts.
        short[] dictsSets = new short[dictCount];

        // The database name is element 0 of each dicts item; names are joined with commas, so
        // items named A and B give "INIT_DICTIONARIES A,B".
        StringBuffer dictsStr = new StringBuffer();

        for (int d = 0; d < dictCount; d++) {
            dictsStr.append((String) ((Vector) dicts.get(d)).get(0));
            if (d < dictCount - 1) {
                dictsStr.append(',');
            }
        }

        int code;

        try {
            // One reply line is expected per requested dictionary, in the same order as the names
            // were sent.
            _in = connect("INIT_DICTIONARIES " + dictsStr.toString());
            for (int i = 0; i < dictCount; i++) {
                String result = _in.readLine();
                // A single blank line before the reply is skipped, not a run of them; every reader
                // below uses the same step.
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                // At the end of the stream parseResponse returns null, so init closes the reply
                // and returns false.
                String[] response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return false;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_DICT_INIT: {
                        if (response.length < 2) {
                            done();
                            return false;
                        }
                        // A non-numeric set number throws NumberFormatException, which the catches
                        // here do not handle, so it leaves init.
                        dictsSets[i] = Short.parseShort(response[1]);
                        break;
                    }
                    default:
                        // Any other code is only logged, and the slot keeps the value it already
                        // had.
                        System.out.println("Response code: " + code);
                }
            }
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: " + _url.getHost());
            return false;
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            return false;
        }

        // update dicts data
        int removed = 0;
        // Removing an item shifts the later ones left, so the live position is i - removed. For
        // slots [-1, 5, -1] over [A, B, C], A goes at position 0, then C goes at 2 - 1 = 1,
        // leaving [B] and sets gaining 5.
        for (int i = 0; i < dictCount; i++) {
            // not found
            if (dictsSets[i] == -1) {
                dicts.removeElementAt(i - removed);
                removed++;
            } else {
                // The first set number added while sets is still empty becomes _themSet, which
                // getThems puts into each Headword it returns.
                if (sets.isEmpty())
                    _themSet = dictsSets[i];
                // sets gains one Short per kept dictionary, in the same order as the dicts items
                // that remain.
                sets.add(new Short(dictsSets[i]));
            }
        }

        return true;
    }

    public String getName() {
        return _name;
    }

    /**
     * A fixed start page in the pipe-coded formatting the viewer reads; getLex returns it for the
     * SERVER_DESCRIPTION index.
     */
    public String getDescription() {
        return "|R-|d0|cR|s5|b+|l1Ldict server|l.|b.|s.|c.|n1|d2|cXLdict server description|c.|n1";
    }

    /**
     * Grows the vector with null slots until the index fits. For example, an empty vector and
     * index 3 give size 4, with slots 0 to 2 null.
     */
    protected void setIcon(int index, ImageIcon icon) {
        if (_icons == null) {
            _icons = new Vector(5);
        }

        if (_icons.size() <= index) {
            _icons.setSize(index + 1);
        }

        _icons.setElementAt(icon, index);
    }

    /**
     * Falls back to _icon only when no vector exists or the index lies past its end. A slot inside
     * the range that was never set returns null.
     */
    protected ImageIcon getIcon(int index) {
        if (_icons == null) {
            return _icon;
        }
        if (_icons.size() <= index) {
            return _icon;
        }

        return (ImageIcon) _icons.get(index);
    }

    /**
     * A null argument is stored but keeps the earlier default icon; a non-null one reloads the
     * default icon from its resources.
     */
    public void setLgRes(LgRes lgRes) {
        _lgRes = lgRes;
        if (lgRes != null) {
            _icon = _lgRes.loadImage("m-d-2_s.gif");
        }
    }

    /**
     * The map is stored as given. dictsDecode and updateServerDicts add to it and change it in
     * place. Each value is a Vector [lang1, lang2, direct Boolean, reverse Boolean], keyed by
     * database name.
     */
    public void setAllDictionaries(Map allServerDicts) {
        _allServerDicts = allServerDicts;
    }

    public Map getAllDictionaries() {
        return _allServerDicts;
    }

    /**
     * This func decodes the string with dictionary descriptions as it is stored
     * in XML configuration file. The items are separated with comma. The
     * description of one dictionary has format: <DBname>#<lang1>#<lang2>#
     * <direction> where: DBname is the dictionary code name lang1 is the source
     * language lang2 is the target language direction is 0, 1, or 2, where 0 is
     * if dictionary can be used only for direct translation, 1 if dictionary
     * can be used only for reverse translation, and 2 if the dictionary can be
     * used for direct and reverse translations
     */
    public void dictsDecode(String conf) {
        // These four values are declared outside the loop. An item with fewer than four parts
        // therefore reuses the values of the item before it, or the defaults here for the first
        // item.
        String dictName = "";
        String lang1 = "";
        String lang2 = "";
        short direction = 0;

        if (conf == null) {
            return;
        }

        // Items are split on the DSD_LIST character and the parts of an item on
        // DSD_SERV_DICT_LIST. StringTokenizer skips empty parts, so two delimiters in a row shift
        // the later parts to earlier positions.
        String dictsDelim = String.valueOf(LlaConstants.DSD_LIST);
        String itemDelim = String.valueOf(LlaConstants.DSD_SERV_DICT_LIST);
        StringTokenizer tokenizer = new StringTokenizer(conf, dictsDelim,
                false);

        while (tokenizer.hasMoreTokens()) {
            String oneDictConf = tokenizer.nextToken();
            StringTokenizer dictTokenizer = new StringTokenizer(oneDictConf,
                    itemDelim, false);
            // n counts the parts of one item; parts past the fourth are read and ignored.
            int n = 0;

            while (dictTokenizer.hasMoreTokens()) {
                String token = dictTokenizer.nextToken();

                switch (n) {
                    case 0:
                        dictName = token;
                        break;
                    case 1:
                        lang1 = token;
                        break;
                    case 2:
                        lang2 = token;
                        break;
                    case 3:
                        // A non-numeric direction throws NumberFormatException out of dictsDecode.
                        direction = Short.parseShort(token);
                        break;
                    default:
                        break;
                }

                n++;
            }

            // The direction becomes two flags. 0 gives direct true and reverse false, 1 gives
            // false and true, 2 gives both true, and any other number, such as 3, gives both
            // false.
            Vector entry = new Vector();
            entry.add(lang1);
            entry.add(lang2);
            entry
                    .add(new Boolean((direction == 0) || (direction == 2)));
            entry
                    .add(new Boolean((direction == 1) || (direction == 2)));

            // The map is created on first use. A later item with the same name replaces the
            // earlier entry.
            if (_allServerDicts == null) {
                _allServerDicts = new HashMap();
            }
            _allServerDicts.put(dictName, entry);
        }
    }

    /**
     * This func is inversion to dictsDecode(), it encodes dictionary
     * descriptions so they can be stored in XML configuration file
     */
    public String dictsEncode() {
        // Turns each map entry back into its number form: 0 for direct only, 1 for reverse only, 2
        // for both and 3 for neither, matching what dictsDecode reads.
        int direction = 0;
        // The order of items follows the key iteration of the map, which for a HashMap is not
        // fixed, so the same content can encode in a different order.
        StringBuffer buff = new StringBuffer();

        if (_allServerDicts != null) {
            Iterator iter = _allServerDicts.keySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                String name = (String) iter.next();
                Vector entry = (Vector) _allServerDicts.get(name);

                // The list separator goes before every item but the first.
                if (i > 0) {
                    buff.append(LlaConstants.DSD_LIST);
                }

                // Writes the name, lang1 and lang2, each followed by the part delimiter, and then
                // the direction number. For example, X with ["en", "cs", TRUE, FALSE] gives X, en,
                // cs and 0 joined by that delimiter.
                buff.append(name).append(LlaConstants.DSD_SERV_DICT_LIST).append((String) entry.get(0)).append(
                        LlaConstants.DSD_SERV_DICT_LIST).append((String) entry.get(1)).append(LlaConstants.DSD_SERV_DICT_LIST);

                // The casts expect elements 2 and 3 to be Booleans, which is what dictsDecode and
                // updateServerDicts store.
                boolean direct = ((Boolean) entry.get(2)).booleanValue();
                boolean reverse = ((Boolean) entry.get(3)).booleanValue();

                // 3, neither direction, decodes to both flags false.
                direction = 3;
                if (direct && !reverse) {
                    direction = 0;
                }

                if (!direct && reverse) {
                    direction = 1;
                }

                if (direct && reverse) {
                    direction = 2;
                }

                buff.append(direction);

                i++;
            }
        }

        return buff.toString();
    }

    /**
     * Sends SHOW_DB and reads one line per database. Each database is merged into _allServerDicts,
     * and it is registered in every dictionary set with the same source and target languages. When
     * no set matches, a new set is created, and the menu is rebuilt at the end.
     */
    public void updateServerDicts(Main guiMain) {
        DictionaryCollection dictionaryCollection = guiMain.getLexicon()
                .getDictionaryCollection();
        int code;

        try {
            _in = connect("SHOW_DB");

            String result = _in.readLine();
            if (result != null && result.trim().length() == 0) {
                result = _in.readLine();
            }

            String[] response = parseResponse(result);
            if (response == null || response.length == 0) {
                done();
                return;
            }

            code = Integer.parseInt(response[0]);
            switch (code) {
                // The second field is the number of database lines that follow.
                case RESP_FOUND_DB: {
                    if (response.length < 2) {
                        done();
                        return;
                    }

                    int found = Integer.parseInt(response[1]);
                    String dbName;
                    String lang1;
                    String lang2;
                    short direct;
                    short reverse;
                    System.out.println("LDict: updateServerDicts found databases = " + found);

                    // Reads exactly found lines after the count line, with no blank-line skip
                    // inside this loop.
                    for (int l = 0; l < found; l++) {
                        result = _in.readLine();
                        response = parseResponse(result);

                        // Each database line is "name lang1 lang2 direct reverse", where 1 means
                        // enabled. A null line, the end of the stream, ends the listing.
                        if (response == null || response.length < 5) {
                            done();
                            return;
                        }

                        dbName = response[0];
                        lang1 = response[1];
                        lang2 = response[2];
                        // A non-numeric direct or reverse field throws NumberFormatException,
                        // which the catches here do not handle.
                        direct = Short.parseShort(response[3]);
                        reverse = Short.parseShort(response[4]);

                        System.out.println("LDict: updateServerDicts name = " + dbName + " lang1 = " + lang1 + " lang2 = " + lang2 + " direct = " + direct + " reverse = " + reverse);


                        if (_allServerDicts == null) {
                            _allServerDicts = new HashMap();
                        }

                        // An entry already known keeps its stored languages, and only its two
                        // flags are replaced. An unknown name gets a new entry built from this
                        // line.
                        Vector entry = (Vector) _allServerDicts.get(dbName);
                        // dictionary not found
                        if (entry == null) {
                            entry = new Vector();
                            entry.add(lang1);
                            entry.add(lang2);
                            entry.add(new Boolean((direct == 1)));
                            entry.add(new Boolean((reverse == 1)));
                            _allServerDicts.put(dbName, entry);
                        } else {
                            entry.set(2, new Boolean((direct == 1)));
                            entry.set(3, new Boolean((reverse == 1)));
                        }

                        // Every matching set is updated, not only the first. wasFound only decides
                        // whether a new set is needed.
                        boolean wasFound = false;
                        int numOfSets = dictionaryCollection.size();
                        for (int s = 0; s < numOfSets; s++) {
                            DictionarySet dictSet = dictionaryCollection.getSet(s);
                            if (dictSet.getSource().equals(lang1) && dictSet.getTarget().equals(lang2)) {
                                wasFound = true;
                                dictSet.updateServerDict(_serverIndex, dbName, direct == 1, reverse == 1);
                            }
                        }

                        if (!wasFound) {
                            // The new set is named from the language pair, for example "New set
                            // en-cs" for en and cs.
                            DictionarySet dictSet = new DictionarySet("New set " + lang1 + "-" + lang2);
                            dictSet.setSource(lang1);
                            dictSet.setTarget(lang2);
                            dictSet.updateServerDict(_serverIndex, dbName, direct == 1, reverse == 1);
                            dictionaryCollection.addSet(dictSet);
                        }
                    }

                    // Runs once, after all database lines were read, and only in the RESP_FOUND_DB
                    // case.
                    guiMain.updateMenu();

                    break;
                }
                // No databases: nothing changes, and the reply is closed below.
                case RESP_NO_DB:
                    break;
                default:
                    System.out.println("Response code: " + code);
            }
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: "
                    + _url.getHost());
        } catch (IOException ex) {
            // This path returns without closing the reply; the next connect call closes it through
            // done.
            System.err.println(ex.getMessage());
            return;
        }

        done();
    }

    /**
     * Get the particular view for the entry. Executes GET_ENTRY comand and
     * returns lex string.
     *
     * @param entry
     * @return lex
     */
    public String getLex(Headword entry, short view, byte[] indt, byte[] colo) {
        // Returns the entry text for a view. It is served from the cache when the cached view
        // matches or view is 0; otherwise it comes from a GET_ENTRY request. The method also fills
        // the caller's indt and colo arrays and, for an entry not yet cached, points the Headword
        // at its new cache slot.
        int code;
        int found = 0;
        String lex = null;

        String translation;
        int wordIndx = 0;
        int views = 0;
        int currView = 0;
        int prevIndx = 0; // index of previous word in headword list
        int nextIndx = 0; // index of next word in headword list
        CacheEntry cacheEntry = null;

        // find the index (this index is used for relations and for getting the
        // entry)
        int index = entry.getIndex();
        entry.getOrigin();
        boolean cached = entry.isCached();

        // index of entry in cache (position of the entry in vector)
        int cacheIndex = index - 1;

        // first call for the server, return dictionary info (start page)
        if (index == SERVER_DESCRIPTION) {
            // The start page is checked before the cache and needs no request.
            return getDescription();
        }

        // try to get the entry from the cache
        if (cached && cacheIndex >= 0 && cacheIndex < _entrCache.size()) {
            // View 0 accepts whatever view is cached. The cached bytes are copied by position into
            // the caller's arrays, so these must be at least as long as the cached ones, or
            // ArrayIndexOutOfBoundsException is thrown.
            cacheEntry = (CacheEntry) _entrCache.get(cacheIndex);
            int cachedView = cacheEntry.getCurrView();
            if (cachedView == view || view == 0) {
                byte[] cachedIndt = cacheEntry.getIndt();
                byte[] cachedColo = cacheEntry.getColo();

                if (cachedIndt != null) {
                    for (int i = 0; i < cachedIndt.length; i++) {
                        indt[i] = cachedIndt[i];
                    }
                }

                if (cachedColo != null) {
                    for (int i = 0; i < cachedColo.length; i++) {
                        colo[i] = cachedColo[i];
                    }
                }

                // A cache hit returns here without contacting the server.
                return cacheEntry.getLex();
            }

            // set the index to word even if it is cached, because the word has
            // other view (server must be asked)
            index = cacheEntry.getIndex();
        } else {
            // For an uncached Headword, its index is used as the server word index, and -1 records
            // that no cache slot exists yet.
            cacheIndex = -1;
        }


        try {
            // GET_ENTRY carries the dictionary set id, the server word index and the requested
            // view.
            _in = connect("GET_ENTRY " + entry.getDictSetId() + " " + index
                    + " " + view);
            // Ends when found reaches 0. For the order RESP_FOUND 1, then RESP_WORD, then
            // RESP_LEX_TEXT: found becomes 1, stays 1 and then drops to 0. A first line with
            // another code also ends the loop, because found starts at 0.
            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                String[] response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return null;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_FOUND: {
                        if (response.length < 2) {
                            done();
                            return null;
                        }
                        found = Integer.parseInt(response[1]);
                        break;
                    }
                    case RESP_LEX_TEXT: {
                        translation = response[1];
                        // readLex consumes the lines after this one up to the "." line, so the
                        // next readLine sees the line after the entry.
                        lex = readLex();

                        // For a new entry, the cache gets the server index, the word, the text and
                        // the view and neighbour values from the last RESP_WORD line. The caller's
                        // indt and colo arrays are stored as they are, and the Headword is set to
                        // the new position plus one.
                        if (cacheEntry == null) {
                            cacheEntry = new CacheEntry(index, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);
                            _entrCache.add(cacheEntry);

                            cacheIndex = _entrCache.indexOf(cacheEntry);

                            entry.setWord(translation);
                            entry.setCachedIndex(cacheIndex + 1);
                        } else {
                            // For an entry already cached, the view, text and arrays are replaced
                            // in place, so the next getLex for the same view hits the cache.
                            cacheEntry.setNewView(currView, lex);
                            cacheEntry.setIndt(indt);
                            cacheEntry.setColo(colo);
                        }
                        found--;
                        break;
                    }
                    // Nine fields: code, dictionary id, word index, available views, current view,
                    // previous index, next index, indt list and colo list. The byte lists are
                    // comma-separated, and values beyond the array length are parsed but dropped.
                    // For example, "1,2,3" into a 2-byte array keeps 1 and 2.
                    case RESP_WORD: {
                        if (response.length < 9) {
                            done();
                            return null;
                        }
                        // the dictionary id must be a number
                        Short.parseShort(response[1]);
                        wordIndx = Integer.parseInt(response[2]);
                        views = Integer.parseInt(response[3]);
                        currView = Integer.parseInt(response[4]);
                        prevIndx = Integer.parseInt(response[5]);
                        nextIndx = Integer.parseInt(response[6]);
                        String indtStr = response[7];
                        String coloStr = response[8];

                        StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
                        int i = 0;
                        byte value;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            // A value outside -128..127 throws NumberFormatException, which the
                            // catches here do not handle.
                            value = Byte.parseByte(token);
                            if (i < indt.length) {
                                indt[i] = value;
                            }
                            i++;
                        }

                        tokenizer = new StringTokenizer(coloStr, ",");
                        i = 0;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < colo.length) {
                                colo[i] = value;
                            }
                            i++;
                        }

                        break;
                    }
                    default:
                        // An unknown code ends the loop.
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (found > 0);
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: " + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }

        done();

        // The result is read back from the cache. For a cached entry whose request failed, this
        // still returns the text of the view cached before.
        if (cacheIndex > -1) {
            return ((CacheEntry) _entrCache.get(cacheIndex)).getLex();
        } else {
            return null;
        }
    }

    /**
     * Returns current view for the entry
     *
     * @param entry
     * @return current view
     */
    public int getCurrView(Headword entry) {
        // find the index for relations
        int index = entry.getIndex();
        // Reads only the cache and never contacts the server. A Headword that is not cached yields
        // 0 after a log line.
        boolean cached = entry.isCached();

        // index of entry in cache (position of the entry in vector)
        int cacheIndex = index - 1;

        // first call for the server, return dictionary info (start page)
        if (index == SERVER_DESCRIPTION) {
            // The start page counts as view 0.
            return 0;
        }

        // try to get the entry from the cache
        if (cached && cacheIndex >= 0 && cacheIndex < _entrCache.size()) {
            return ((CacheEntry) _entrCache.get(cacheIndex)).getCurrView();
        } else {
            System.err.println("The entry isn't caches. Hoops, it really happens.");
            return 0;
        }
    }

    /**
     * Returns all views for the entry
     *
     * @param entry
     * @return available views
     */
    public int getAllViews(Headword entry) {
        // find the index for relations
        int index = entry.getIndex();
        // Returns the available-view count stored from the RESP_WORD line of the entry. An
        // uncached or out-of-range Headword yields 0 after a log line.
        boolean cached = entry.isCached();

        // index of entry in cache (position of the entry in vector)
        int cacheIndex = index - 1;

        // try to get the entry from the cache
        if (cached && cacheIndex >= 0 && cacheIndex < _entrCache.size()) {
            return ((CacheEntry) _entrCache.get(cacheIndex)).getAvailViews();
        } else {
            System.err.println("The entry isn't caches. Hoops, it really happens.");
            return 0;
        }
    }

    /**
     * Sends SHOW_DICTIONARIES and lists each returned entry as a Headword in _headwordsVect. A
     * RESP_DICT line comes before each entry and gives its dictionary id, word index, icon index
     * and inline icon size.
     */
    public void findDictionaries(String dictionary) {
        String response[] = null;
        int code;
        int found = 0;
        String translation;
        String lex;
        CacheEntry cacheEntry;
        int wordIndx = 0;
        int views = 0;
        int currView = 0;
        short wordDict = -1;
        int iconIndx = 0;
        int iconSize = 0;

        // clear all vectors with data
        _headwordsVect.clear();
        // Earlier results are dropped before connecting, so a failed request leaves the headword
        // and fulltext holders empty.
        _fulltextVectorsIndx.clear();
        _fulltextVectors.clear();

        try {
            _in = connect("SHOW_DICTIONARIES " + dictionary);

            // The cache is cleared only after connect succeeded, and positions restart at 1 for
            // this list.
            _entrCache.clear();

            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_FOUND:
                        if (response.length < 2) {
                            done();
                            return;
                        }
                        found = Integer.parseInt(response[1]);
                        break;
                    case RESP_LEX_TEXT:
                        translation = response[1];
                        lex = readLex();

                        // Entries from this command have views, current view and neighbours set to
                        // 0 and no byte arrays. getCurrView and getAllViews therefore return 0 for
                        // them, and isNext and isPrev return false.
                        cacheEntry = new CacheEntry(wordIndx, translation, lex, views, currView, 0, 0, null, null);

                        _entrCache.add(cacheEntry);
                        int index = _entrCache.indexOf(cacheEntry);
                        // The Headword gets the cache position plus one, the icon at the announced
                        // index and the dictionary id. The last flag is true when the server word
                        // index is negative.
                        _headwordsVect.add(new Headword(translation, index + 1, getIcon(iconIndx), _serverIndex,
                                wordDict, true, wordIndx < 0));
                        found--;
                        // Reset, so an entry that arrives without its own RESP_DICT line is cached
                        // with word index 0.
                        wordIndx = 0;
                        break;
                    case RESP_DICT:
                        // Five fields: code, dictionary id, word index, icon index and icon data
                        // size.
                        if (response.length < 5) {
                            done();
                            return;
                        }
                        wordDict = Short.parseShort(response[1]);
                        wordIndx = Integer.parseInt(response[2]);
                        iconIndx = Integer.parseInt(response[3]);
                        iconSize = Integer.parseInt(response[4]);
                        // Icon data spans as many following lines as needed. Lines are appended
                        // with a newline until the length reaches the announced size. For example,
                        // size 10 with lines "abcd" and "efgh" reaches 5 and then 10, and stops.
                        if (iconSize > 0) {
                            StringBuffer strBuffData = new StringBuffer();
                            // read the icon data
                            while (strBuffData.length() < iconSize) {
                                String line = _in.readLine();
                                strBuffData.append(line);
                                strBuffData.append('\n');
                            }

                            String strData = strBuffData.toString();
                            // decodeIconData turns the Base64 text into image bytes, and ImageIcon
                            // builds the image from them.
                            ImageIcon icon = new ImageIcon(decodeIconData(strData));
                            setIcon(iconIndx, icon);
                        }
                        else {
                            // With no icon data, slot 0 gets the first resource icon, whatever the
                            // announced icon index was. This needs a non-null LgRes set through
                            // setLgRes.
                            setIcon(0, _lgRes.getIcon(0));
                        }

                        break;
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (found > 0);
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: "
                    + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            return;
        }

        done();
    }

    /**
     * Translates the word/phrase.
     */
    public void translate(String dictionary, String word) {
        // Sends DEFINE and reads until a RESP_OK line or the end of the stream. Each entry text
        // joins whichever result list the last count line selected. RESP_FTX lines record
        // per-dictionary fulltext index lists for findFulltext.
        String response[] = null;
        int code;
        boolean done = false;
        int found = 0;
        String translation;
        String lex;
        CacheEntry cacheEntry;
        int wordIndx = 0;
        int views = 0;
        int currView = 0;
        int prevIndx = 0;
        int nextIndx = 0;
        int iconIndx = 0;
        short wordDict = -1;
        // Both arrays stay null until the first RESP_WORD. Each RESP_WORD allocates new ones, so
        // every cache entry keeps arrays of its own.
        byte[] indt = null;
        byte[] colo = null;
        // The target list chosen by the latest count line. Entry text that arrives before any
        // count line is cached but not listed.
        Vector vect = null;

        // clear all vectors with data
        _headwordsVect.clear();
        // Every result holder this command fills is emptied before the request, so a failure
        // leaves them empty rather than stale.
        _fulltextVectorsIndx.clear();
        _fulltextVectors.clear();
        _simSpelVect.clear();
        _simNeibVect.clear();

        try {
            // The word is trimmed and put inside double quotes, so a phrase with spaces stays
            // within one argument of the command.
            _in = connect("DEFINE " + dictionary + " \"" + word.trim() + "\"");

            _entrCache.clear();

            do {
                String result = _in.readLine();
                // End of stream ends the loop just like RESP_OK, and the reply is then closed
                // below.
                if (result == null) {
                    break;
                }
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_FOUND:
                        if (response.length < 2) {
                            done();
                            return;
                        }
                        // Here found is only counted down. The loop ends on RESP_OK or end of
                        // stream, and an unknown code only logs while reading goes on.
                        found = Integer.parseInt(response[1]);
                        vect = _headwordsVect;
                        break;
                    case RESP_LEX_TEXT:
                        translation = response[1];
                        lex = readLex();

                        cacheEntry = new CacheEntry(wordIndx, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);

                        _entrCache.add(cacheEntry);
                        int index = _entrCache.indexOf(cacheEntry);
                        if (vect != null) {
                            vect.add(new Headword(translation, index + 1, getIcon(iconIndx), _serverIndex, wordDict, true, wordIndx < 0));
                        }
                        found--;

                        wordIndx = 0;
                        break;
                    case RESP_WORD: {
                        // Ten fields: the layout of getLex with an icon index added at position 5,
                        // between the current view and the previous index.
                        if (response.length < 10) {
                            done();
                            return;
                        }
                        wordDict = Short.parseShort(response[1]);
                        wordIndx = Integer.parseInt(response[2]);
                        views = Integer.parseInt(response[3]);
                        currView = Integer.parseInt(response[4]);
                        iconIndx = Integer.parseInt(response[5]);
                        prevIndx = Integer.parseInt(response[6]);
                        nextIndx = Integer.parseInt(response[7]);
                        String indtStr = response[8];
                        String coloStr = response[9];
                        indt = new byte[MAX_INDT_COUNT];
                        StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
                        int i = 0;
                        byte value;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < indt.length) {
                                indt[i] = value;
                            }
                            i++;
                        }
                        colo = new byte[MAX_COLO_COUNT];
                        tokenizer = new StringTokenizer(coloStr, ",");
                        i = 0;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < colo.length) {
                                colo[i] = value;
                            }
                            i++;
                        }

                        break;
                    }
                    // The second field is the dictionary id and the third a comma list of
                    // integers. For example, fields 3 and "10,42" store [10, 42] under key 3. A
                    // non-numeric item throws NumberFormatException.
                    case RESP_FTX: {
                        if (response.length < 3) {
                            done();
                            return;
                        }
                        wordDict = Short.parseShort(response[1]);

                        String ftxIndxString = response[2];
                        StringTokenizer tokenizer = new StringTokenizer(
                                ftxIndxString, ",", false);
                        Vector entries = new Vector();
                        while (tokenizer.hasMoreTokens()) {
                            entries.add(new Integer(tokenizer.nextToken()));
                        }

                        // A second RESP_FTX line for the same dictionary replaces the earlier
                        // list.
                        _fulltextVectorsIndx.put(new Short(wordDict), entries);

                        break;
                    }
                    // The entries that follow go to the similar-spelling list until the next count
                    // line.
                    case RESP_FOUND_SIM:
                        if (response.length < 2) {
                            done();
                            return;
                        }
                        found = Integer.parseInt(response[1]);
                        vect = _simSpelVect;
                        break;
                    // The entries that follow go to the neighbour list until the next count line.
                    case RESP_FOUND_NEIB:
                        if (response.length < 2) {
                            done();
                            return;
                        }
                        found = Integer.parseInt(response[1]);
                        vect = _simNeibVect;
                        break;
                    case RESP_OK:
                        done = true;
                        break;
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }

            } while (!done);

        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: " + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            return;
        }

        done();
    }

    /**
     * Sends CHECK with the server word index of the entry and the trimmed, quoted word, and
     * returns true when the reply's count is above zero. A cached Headword whose slot is missing,
     * or a word index of 0, returns false without a request. The reply is left open, and the next
     * connect closes it.
     */
    public boolean checkTranslation(Headword entry, String word) {
        boolean ret = false;
        int wordIndex = 0;
        int code;

        // first check cache
        if (entry.isCached()) {
            CacheEntry cacheEntry = getCacheEntry(entry.getIndex());

            if (cacheEntry != null) {
                wordIndex = cacheEntry.getIndex();
            }
        } else {
            wordIndex = entry.getIndex();
        }

        if (wordIndex == 0) {
            return false;
        }

        try {
            _in = connect("CHECK * " + wordIndex + " \"" + word.trim() + "\"");

            String result = _in.readLine();
            if (result != null && result.trim().length() == 0) {
                result = _in.readLine();
            }

            String[] response = parseResponse(result);
            if (response == null || response.length == 0) {
                done();
                return false;
            }

            code = Integer.parseInt(response[0]);
            switch (code) {
                case RESP_FOUND: {
                    if (response.length < 2) {
                        done();
                        return false;
                    }
                    int found = Integer.parseInt(response[1]);
                    ret = found > 0;
                    break;
                }
                default:
                    System.out.println("Response code: " + code);
            }
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: "
                    + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }

        return ret;
    }

    /**
     * The live vector, cleared by the next translate or findDictionaries.
     */
    public Vector getHeadwords() {
        return _headwordsVect;
    }

    /**
     * @param dictId
     * @return Headword objects found by fulltext search in the dictionary
     */
    public Vector getFullText(Short dictId) {
        // Null until findFulltext has stored a result for that id.
        return (Vector) _fulltextVectors.get(dictId);
    }

    /**
     * True once translate has received at least one RESP_FTX line.
     */
    public boolean isFulltext() {
        if (_fulltextVectorsIndx == null) {
            return false;
        } else {
            if (_fulltextVectorsIndx.size() == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    public Vector getSimSpel() {
        return _simSpelVect;
    }

    public Vector getSimNeib() {
        return _simNeibVect;
    }

    /**
     * All possible relations (for compatible access too). These methods must be
     * implemented all
     */
    public Vector getSenses() {
        // The five relation vectors are filled by makeRels, one per tab number, and are replaced
        // on each successful call.
        return _sensesVect;
    }

    public Vector getForms() {
        return _formsVect;
    }

    public Vector getCollocations() {
        return _collocationsVect;
    }

    public Vector getNeighbours() {
        return _neighboursVect;
    }

    public Vector getGrammatics() {
        return _grammaticsVect;
    }

    /**
     * Sends the FULLTEXT command for the dictionary
     */
    public void findFulltext(short dictId) {
        // Sends FULLTEXT with a dictionary id and the index list that translate stored for it. It
        // builds Headwords from the reply and stores them under that id. Entries are appended to
        // _entrCache without clearing, so their positions follow those of the translate results.
        String response[] = null;
        int code;
        boolean done = false;
        int found = 0;
        String translation;
        String lex;
        CacheEntry cacheEntry;
        int wordIndx = 0;
        int views = 0;
        int currView = 0;
        int prevIndx = 0;
        int nextIndx = 0;
        int iconIndx = 0;
        short wordDict = -1;
        // Each 181 line fills a new indt/colo pair, which the CacheEntry of the following 151
        // keeps.
        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];

        StringBuffer fulltextIndxsBuff = new StringBuffer();
        // Without a stored list, translate has not reported fulltext for this id, and the method
        // returns with nothing stored.
        Vector fulltextIndxs = (Vector) _fulltextVectorsIndx.get(new Short(dictId));

        // still not available
        if (fulltextIndxs == null) {
            return;
        }

        // pass all indexes as a string
        for (int f = 0; f < fulltextIndxs.size(); f++) {
            if (f > 0) {
                fulltextIndxsBuff.append(',');
            }
            fulltextIndxsBuff.append(((Integer) fulltextIndxs.get(f))
                    .intValue());
        }

        Vector fulltextHeadwords = new Vector();

        try {
            _in = connect("FULLTEXT " + dictId + ' '
                    + fulltextIndxsBuff.toString());

            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                if (response == null || response.length == 0) {
                    // Returns without storing the partial list; the open reply is closed by the
                    // next connect.
                    return;
                }

                // A non-numeric code becomes -1 and goes to the default branch, which only logs,
                // so reading continues.
                try {
                    code = Integer.parseInt(response[0]);
                } catch (NumberFormatException ex) {
                    code = -1;
                }
                switch (code) {
                    case RESP_FOUND:
                        if (response.length < 2) {
                            return;
                        }
                        found = Integer.parseInt(response[1]);
                        break;
                    // found is not counted down here. The loop ends only at RESP_OK, or by a
                    // return at the end of the stream or on a short line.
                    case RESP_LEX_TEXT:
                        translation = response[1];
                        lex = readLex();

                        // The entry keeps the arrays parsed from the latest RESP_WORD line.
                        cacheEntry = new CacheEntry(wordIndx, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);

                        _entrCache.add(cacheEntry);
                        int index = _entrCache.indexOf(cacheEntry);
                        fulltextHeadwords.add(new Headword(translation, index + 1, getIcon(iconIndx), _serverIndex, dictId, true, wordIndx < 0));

                        wordIndx = 0;
                        break;
                    case RESP_WORD:
                        // Eleven fields: code, dictionary id, word index, type flags, views,
                        // current view, icon index, previous, next, indt and colo.
                        if (response.length < 11) {
                            done();
                            return;
                        }
                        wordDict = Short.parseShort(response[1]);
                        wordIndx = Integer.parseInt(response[2]);
                        short tinf = Short.parseShort(response[3]);
                        views = Integer.parseInt(response[4]);
                        currView = Integer.parseInt(response[5]);
                        iconIndx = Integer.parseInt(response[6]);
                        prevIndx = Integer.parseInt(response[7]);
                        nextIndx = Integer.parseInt(response[8]);
                        String indtStr = response[9];
                        String coloStr = response[10];

                        // With the DBTR_RTXT flag set, the word index is a resource string id. The
                        // Headword is added with index 0 through the five-argument constructor,
                        // and no byte arrays are parsed.
                        if ((tinf & LlaConstants.DBTR_RTXT) > 0) {
                            String name;

                            if (_lgRes != null) {
                                name = _lgRes.getString(wordIndx);
                            } else {
                                name = "> unknown <";
                            }

                            fulltextHeadwords.add(new Headword(name, 0, getIcon(iconIndx), _serverIndex, dictId));
                            break;
                        }

                        // Each entry gets arrays of its own.
                        indt = new byte[MAX_INDT_COUNT];
                        colo = new byte[MAX_COLO_COUNT];
                        StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
                        int i = 0;
                        byte value;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < indt.length) {
                                indt[i] = value;
                            }
                            i++;
                        }

                        tokenizer = new StringTokenizer(coloStr, ",");
                        i = 0;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < colo.length) {
                                colo[i] = value;
                            }
                            i++;
                        }

                        break;
                    case RESP_OK:
                        done = true;
                        break;
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (!done);

            // Reached only after a RESP_OK line ended the loop.
            _fulltextVectors.put(new Short(dictId), fulltextHeadwords);
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: "
                    + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            return;
        }

        done();
    }

    /**
     * Executes RELATIONS comand.
     *
     * @param set  dictionary set
     */
    public void makeRels(int index, int origin, short set) {
        // Fetches relations for a cached entry and sorts the returned words into the five relation
        // vectors. The index is the cache position plus one, while origin and set are copied into
        // every Headword. The first phase reads the count, the relation letters and the word
        // lines. The second phase maps each word's group to a tab using the configured option
        // string.
        String resStr = null;
        String response[] = null;
        int code;
        int found = 0;
        int wordIndx = 0;
        int inserted = 0;
        int start = 0;
        int end = 0;
        // Maps a group number to a tab from 0 to 4. getGroup results index it directly, so groups
        // must lie in 0..4.
        int[] tabs = new int[5];
        int lastTab = 0;
        int realIndex = index - 1;
        int[] indx = null;
        short[] tinf = null;

        // MAX_BUFF_LEN is only the starting capacity; the buffer grows as needed.
        StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);

        // An invalid position returns before the clearing below, so the previous relation vectors
        // stay.
        if (realIndex < 0 || realIndex >= _entrCache.size()) {
            return;
        }

        // get first the original word index (from the cache), then the second
        // word
        wordIndx = ((CacheEntry) _entrCache.get(realIndex)).getIndex();

        _sensesVect.clear();
        _formsVect.clear();
        _collocationsVect.clear();
        _neighboursVect.clear();
        _grammaticsVect.clear();

        try {
            // The same option string is sent to the server and later read locally to build the tab
            // mapping.
            String opti = _configuration.getRelsOpti();
            _in = connect("RELATIONS " + set + " " + wordIndx + " " + opti);

            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_FOUND:
                        // number of words the server will return and the
                        // relations found
                        if (response.length < 3) {
                            done();
                            return;
                        }
                        // The count sizes the parallel index and flag arrays, and the third field
                        // lists the relation letters the server found.
                        found = Integer.parseInt(response[1]);
                        resStr = response[2];

                        indx = new int[found];
                        tinf = new short[found];

                        break;
                    case RESP_REL: {
                        // word definition, one after another (word, word index,
                        // flags)
                        if (response.length < 4) {
                            done();
                            return;
                        }
                        String foundWord = response[1];
                        int foundIndx = Integer.parseInt(response[2]);
                        short foundInf = Short.parseShort(response[3]);

                        // A RESP_REL line before any RESP_FOUND is counted down but not stored.
                        if (indx != null && tinf != null) {
                            indx[inserted] = foundIndx;
                            tinf[inserted] = foundInf;

                            buff.append(foundWord);
                            // The NUL separator keeps each word whole, spaces included, for the
                            // split below.
                            buff.append('\0');

                            inserted++;
                        }
                        found--;
                        break;
                    }
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (found > 0);

            // The reply is closed before the local sorting, which needs no more input.
            done();

            // process headwords and put them into proper relations
            int relsOpti = _configuration.getProfBit(OPT_RELS_PROP, LlaConstants.DO_REL_ALLPARA);
            boolean showTabs = (relsOpti & LlaConstants.DO_REL_TABS) > 0;

            String buffStr = buff.toString();
            // Builds the tabs array. opti is split by '|' into groups, and each group takes the
            // tab of the last of its letters that also appears in resStr. Groups with no such
            // letter are skipped, shifting later ones down. For opti "as|c|g" and resStr "ag":
            // "as" gives tabs[0] = 0, and "c" is skipped. The final "g" is added only when
            // showTabs holds, giving tabs[1] = 4.
            tabs[lastTab] = 0;
            int tabId = -1;
            for (int i = 0; i < opti.length(); i++) {
                char charId = opti.charAt(i);
                switch (charId) {
                    case 'a':
                    case 's':
                    case 't':
                    case 'u':
                        if (resStr.indexOf(charId) > -1) {
                            tabId = 0;
                        }
                        break;
                    case 'e':
                    case 'f':
                    case 'm':
                    case 'p':
                        if (resStr.indexOf(charId) > -1) {
                            tabId = 1;
                        }
                        break;
                    case 'c':
                        if (resStr.indexOf(charId) > -1) {
                            tabId = 2;
                        }
                        break;
                    case 'n':
                        if (resStr.indexOf(charId) > -1) {
                            tabId = 3;
                        }
                        break;
                    case 'g':
                        if (resStr.indexOf(charId) > -1) {
                            tabId = 4;
                        }
                        break;
                    case '|':
                        if (tabId > -1) {
                            tabs[lastTab] = tabId;
                            lastTab++;
                        }
                        tabId = -1;

                        break;
                    default:
                }
            }

            // The group after the last '|' has no closing separator and counts only when tabs are
            // shown.
            if (showTabs && tabId > -1) {
                tabs[lastTab] = tabId;
                lastTab++;
            }

            // Splits the buffer at the NUL characters in order. start moves past each separator,
            // and a missing separator takes the rest of the string.
            for (int n = 0; n < inserted; n++) {
                end = buffStr.indexOf(0, start);
                String foundWord;
                if (end >= 0) {
                    foundWord = buffStr.substring(start, end);
                } else {
                    foundWord = buffStr.substring(start);
                }
                start = end + 1;

                // Slots of tabs that were never set hold 0, so groups past lastTab go to the
                // senses list.
                switch (tabs[getGroup(tinf[n])]) {
                    case 0: {
                        _sensesVect.add(new Headword(foundWord, indx[n], origin, set));
                        break;
                    }
                    case 1: {
                        _formsVect.add(new Headword(foundWord, indx[n], origin, set));
                        break;
                    }
                    case 2: {
                        _collocationsVect.add(new Headword(foundWord, indx[n], origin, set));
                        break;
                    }
                    case 3: {
                        _neighboursVect.add(new Headword(foundWord, indx[n], origin, set));
                        break;
                    }
                    case 4: {
                        _grammaticsVect.add(new Headword(foundWord, indx[n], origin, set));
                        break;
                    }
                    default:
                    break;
                }
            }
        } catch (Exception e) {
            System.err.println("Exception:" + e.getMessage());
            e.printStackTrace();
            done();
        }
    }

    // returns TRUE if there is a following entry in the headword list
    public boolean isNext(Headword word) {
        // Uses the next index stored from the entry's RESP_WORD line. An uncached Headword, or one
        // whose slot is missing, gives false.
        boolean result = false;

        if (word.isCached()) {
            CacheEntry cacheEntry = getCacheEntry(word.getIndex());

            if (cacheEntry != null) {
                result = cacheEntry.isNext();
            }
        }
        return result;
    }

    // returns TRUE if there is a preceding entry in the headword list
    public boolean isPrev(Headword word) {
        // Same lookup as isNext, using the stored previous index.
        boolean result = false;

        if (word.isCached()) {
            CacheEntry cacheEntry = getCacheEntry(word.getIndex());

            if (cacheEntry != null) {
                result = cacheEntry.isPrev();
            }
        }
        return result;
    }

    public Headword prev(Headword selection) {
        return moveInAlphabet(selection, (byte) 0);
    }

    public Headword next(Headword selection) {
        return moveInAlphabet(selection, (byte) 1);
    }

    /**
     * Moves in the index alphabetically into specified direction.
     *
     * @param selection
     * @param direction 0 for previous, otherwise next
     * @return
     */
    protected Headword moveInAlphabet(Headword selection, byte direction) {
        // Sends ALPHABET_PREV or ALPHABET_NEXT with the set id and the server word index. It
        // caches the neighbour entry that comes back and returns a new Headword for it, or null
        // when no usable entry arrives.
        int code;
        int found = 0;
        int index;
        short set;
        int origin;
        int newIndex = 0;
        String translation;
        String lex;
        Headword entry = null;
        CacheEntry cacheEntry;
        int views = 0;
        int currView = 0;
        int prevIndx = 0;
        int nextIndx = 0;
        int iconIndx = 0;
        // The arrays are allocated once and passed to every cache entry this call creates.
        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];

        // selected word must be not null
        if (selection == null) {
            return null;
        }

        set = selection.getDictSetId();

        // For a cached selection the server index comes from the cache. An uncached selection's
        // own index is taken as the server index.
        if (selection.isCached()) {
            cacheEntry = getCacheEntry(selection.getIndex());
            if (cacheEntry == null) {
                return null;
            }

            index = cacheEntry.getIndex();
        } else {
            index = selection.getIndex();
        }
        origin = selection.getOrigin();

        try {
            if (direction == 0) {
                _in = connect("ALPHABET_PREV " + set + " " + index);
            } else {
                _in = connect("ALPHABET_NEXT " + set + " " + index);
            }

            String response[];
            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                // A null or empty line becomes code -1, so the default branch sets found to 0 and
                // the loop ends.
                if (response != null && response.length != 0) {
                    code = Integer.parseInt(response[0]);
                }
                else {
                    code = -1;
                }

                switch (code) {
                    case RESP_FOUND:
                        // With code RESP_FOUND the line was non-empty, so response is not null at
                        // this point.
                        if (response.length < 2) {
                            done();
                            return null;
                        }
                        found = Integer.parseInt(response[1]);
                        break;
                    case RESP_LEX_TEXT:
                        translation = response[1];
                        lex = readLex();

                        // Text is cached only after a RESP_WORD line with a positive index;
                        // otherwise it is read and dropped, and entry stays null.
                        if (newIndex > 0) {
                            cacheEntry = new CacheEntry(newIndex, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);
                            _entrCache.add(cacheEntry);
                            // index is reused to hold the new cache position plus one for the
                            // returned Headword.
                            index = _entrCache.indexOf(cacheEntry) + 1;
                            entry = new Headword(translation, index, getIcon(iconIndx), origin, set, true, newIndex < 0);
                        }

                        found--;
                        break;
                    case RESP_WORD:
                        // Nine fields: this command's RESP_WORD has no dictionary id, so the new
                        // word index is field 1.
                        if (response.length < 9) {
                            done();
                            return null;
                        }
                        newIndex = Integer.parseInt(response[1]);
                        views = Integer.parseInt(response[2]);
                        currView = Integer.parseInt(response[3]);
                        iconIndx = Integer.parseInt(response[4]);
                        prevIndx = Integer.parseInt(response[5]);
                        nextIndx = Integer.parseInt(response[6]);
                        String indtStr = response[7];
                        String coloStr = response[8];

                        StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
                        int i = 0;
                        byte value;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < indt.length) {
                                indt[i] = value;
                            }
                            i++;
                        }

                        tokenizer = new StringTokenizer(coloStr, ",");
                        i = 0;
                        while (tokenizer.hasMoreTokens()) {
                            String token = tokenizer.nextToken();
                            value = Byte.parseByte(token);
                            if (i < colo.length) {
                                colo[i] = value;
                            }
                            i++;
                        }

                        break;
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (found > 0);
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: " + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
        }

        done();

        // When several entries arrived, the one built last is returned.
        return entry;
    }

    public Vector getAllThems() {
        // Sends ALL_THEMS * and returns one Them per listed theme, built from its name, index,
        // level and this server's index. An empty or short reply returns null. Another exception
        // returns the themes built before it.
        String response[] = null;
        int code;
        int found = 0;
        int inserted = 0;
        int start = 0;
        int end = 0;

        int[] indx = null;
        short[] tinf = null;

        Vector thems = new Vector();

        StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);

        try {
            _in = connect("ALL_THEMS *");

            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return null;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_FOUND:
                        if (response.length < 2) {
                            done();
                            return null;
                        }
                        found = Integer.parseInt(response[1]);

                        indx = new int[found];
                        tinf = new short[found];

                        break;
                    case RESP_THEM: {
                        if (response.length < 4) {
                            done();
                            return null;
                        }
                        String foundWord = response[1];
                        int foundIndx = Integer.parseInt(response[2]);
                        short foundInf = Short.parseShort(response[3]);

                        if (indx != null && tinf != null) {
                            indx[inserted] = foundIndx;
                            tinf[inserted] = foundInf;

                            buff.append(foundWord);
                            buff.append('\0');

                            inserted++;
                        }
                        found--;

                        break;
                    }
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (found > 0);

            done();

            String buffStr = buff.toString();

            for (int n = 0; n < inserted; n++) {
                end = buffStr.indexOf(0, start);
                String foundWord;
                if (end >= 0) {
                    foundWord = buffStr.substring(start, end);
                } else {
                    foundWord = buffStr.substring(start);
                }
                start = end + 1;

                // The level is bits 8 to 10 of the flags; for example 0x0305 gives level 3.
                int level = getLevel(tinf[n]);

                // @todo set icon
                ImageIcon icon = null;
                thems.add(new Them(foundWord, indx[n], level, icon, getIndex()));
            }
        } catch (Exception e) {
            System.err.println("Exception:" + e.getMessage());
        }

        return thems;
    }

    public Vector getThems(Vector selectedThems) {
        // Sends GET_THEMS * with the selected theme indexes and returns a Headword per word
        // listed, using _themSet as the set. An empty selection, or an empty or short reply,
        // returns null.
        Vector ret = new Vector();

        StringBuffer indexes = new StringBuffer();
        String response[] = null;

        int code;
        int found = 0;
        int inserted = 0;
        int start = 0;
        int end = 0;

        int[] indx = null;
        short[] tinf = null;

        StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);

        if (selectedThems == null || selectedThems.size() == 0) {
            return null;
        }

        // creates the semicolon delimited string with themes indexes
        for (int i = 0; i < selectedThems.size(); i++) {
            Them them = (Them) selectedThems.get(i);
            indexes.append(them.getIndex());
            indexes.append(';');
        }

        try {
            _in = connect("GET_THEMS * " + indexes.toString());

            do {
                String result = _in.readLine();
                if (result != null && result.trim().length() == 0) {
                    result = _in.readLine();
                }

                response = parseResponse(result);
                if (response == null || response.length == 0) {
                    done();
                    return null;
                }

                code = Integer.parseInt(response[0]);
                switch (code) {
                    case RESP_FOUND:
                        if (response.length < 2) {
                            done();
                            return null;
                        }
                        found = Integer.parseInt(response[1]);

                        indx = new int[found];
                        tinf = new short[found];

                        break;
                    case RESP_THEM:
                        if (response.length < 4) {
                            done();
                            return null;
                        }
                        String foundWord = response[1];
                        int foundIndx = Integer.parseInt(response[2]);
                        short foundInf = Short.parseShort(response[3]);

                        if (indx != null && tinf != null) {
                            indx[inserted] = foundIndx;
                            tinf[inserted] = foundInf;

                            buff.append(foundWord);
                            buff.append('\0');

                            inserted++;
                        }
                        found--;

                        break;
                    default:
                        found = 0;
                        System.out.println("Response code: " + code);
                }
            } while (found > 0);

            done();

            String buffStr = buff.toString();

            getIndex();

            for (int n = 0; n < inserted; n++) {
                end = buffStr.indexOf(0, start);
                String foundWord;
                if (end >= 0) {
                    foundWord = buffStr.substring(start, end);
                } else {
                    foundWord = buffStr.substring(start);
                }
                start = end + 1;
                // The origin is this server's index, and the set is the one init recorded in
                // _themSet, or -1 if init never set it.
                ret.add(new Headword(foundWord, indx[n], getIndex(), _themSet));

                // With no separator left this was the last word, and the list is returned early.
                if (end == -1) {
                    return ret;
                }
            }
        } catch (Exception e) {
            System.err.println("Exception:" + e.getMessage());
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * The no-argument form performs no action; every request goes through connect(String).
     */
    public void connect() throws UnknownHostException, IOException {
    }

    /**
     * Each call opens a new HTTP request and returns its reader; callers store it in _in for
     * readLex and done. URLEncoder turns spaces into '+' and a double quote into %22, so DEFINE 1
     * "a b" travels as DEFINE+1+%22a+b%22.
     */
    public BufferedReader connect(String query) throws UnknownHostException, IOException {
        // The reply of a request that ended early is closed here.
        done();
        // The first character of _sourceURL is dropped before use. The whole command is
        // URL-encoded into the query string (UTF-8), and the reply is read as UTF-8.
        URL url = new URL(_sourceURL.substring(1) + "?" + URLEncoder.encode(query, "UTF-8"));
        return new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
    }

    /**
     * Closes the reply stream of the last request.
     */
    public void done() {
        // _in keeps its reference after closing, so a later done closes the same reader again; a
        // failure while closing is ignored.
        if (_in != null) {
            try {
                _in.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * The exception message is placed inside fixed pipe-coded formatting; a null message appears
     * as the text "null".
     */
    public String getErrorMessage(Exception ex) {
        return "|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1|d2|cX" + ex.getMessage() + "|c.|n1";
    }

    /**
     * Parses the single response line to array of single items
     *
     * @param line results as it comes from server
     */
    private String[] parseResponse(String line) {
        String[] ret;

        if (line == null) {
            return null;
        }

        // Tokens split on whitespace. A token opening with '"' absorbs the following tokens up to
        // one ending with '"', joined with single spaces, and likewise with '\''.
        // The array is sized by the raw token count, so merged quotes leave null slots at the end.
        // For example, 151 "a b" gives ["151", "a b", null].
        StringTokenizer tokenizer = new StringTokenizer(line);
        // Callers check response.length, which also counts these null slots, so a line with merged
        // quotes passes a length check even when it holds fewer real fields.
        ret = new String[tokenizer.countTokens()];
        int i = 0;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // A quoted single token such as "abc" loses both quotes. A token that opens a quote
            // but never closes it absorbs all remaining tokens.
            if (token.startsWith("\"")) {
                token = token.substring(1);
                if (!token.endsWith("\"")) {
                    while (tokenizer.hasMoreTokens()) {
                        String subToken = tokenizer.nextToken();
                        if (subToken.endsWith("\"")) {
                            token = token + " "
                                    + subToken.substring(0, subToken.length() - 1);
                            break;
                        }
                        token = token + " " + subToken;
                    }
                } else {
                    token = token.substring(0, token.length() - 1);
                }
            } else if (token.startsWith("'")) {
                token = token.substring(1);
                if (!token.endsWith("'")) {
                    while (tokenizer.hasMoreTokens()) {
                        String subToken = tokenizer.nextToken();
                        if (subToken.endsWith("'")) {
                            token = token + " "
                                    + subToken.substring(0, subToken.length() - 1);
                            break;
                        }
                        token = token + " " + subToken;
                    }
                } else {
                    token = token.substring(0, token.length() - 1);
                }
            }

            ret[i] = token;
            i++;
        }

        return ret;
    }

    /**
     * Decodes the Base64 encoded serialized byte array with the icon data.
     */
    private static byte[] decodeIconData(String data) throws IOException {
        // The MIME decoder ignores the line breaks that findDictionaries added while collecting
        // the data.
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(data.trim());
        InputStream in = new ByteArrayInputStream(bytes);
        // The two bytes 0x1f 0x8b start a gzip stream, and the data is then decompressed before it
        // is read.
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            in = new GZIPInputStream(in);
        }
        // Resolves only the byte-array class "[B". Any other class named in the stream throws
        // InvalidClassException, so the result is a byte array or an exception.
        ObjectInputStream ois = new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!"[B".equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected icon data class");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            // ClassNotFoundException is rethrown as IOException with the same message, and the
            // stream is closed in every case.
            return (byte[]) ois.readObject();
        } catch (ClassNotFoundException ex) {
            throw new IOException(ex.getMessage());
        } finally {
            ois.close();
        }
    }

    /**
     * Reads the lex (entry translation) from the server
     */
    private String readLex() throws IOException {
        // Reads from the current _in, so it must run right after the RESP_LEX_TEXT line of the
        // same reply. Lines "ab", "cd" and "." give "abcd".
        StringBuffer buff = new StringBuffer();

        try {
            String line = _in.readLine();
            // The lex text ends at a line holding only ".". Its lines are concatenated without
            // separators. A read error or the end of the stream before that line fails the
            // request, so no partial entry is taken as complete.
            while (!".".equals(line)) {
                if (line == null) {
                    throw new java.io.EOFException("The entry ends before its last line.");
                }
                buff.append(line);
                line = _in.readLine();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }

        return buff.toString();
    }

    /**
     * Returns group from the tinf
     *
     * @param tinf
     * @return group
     */
    protected short getGroup(short tinf) {
        // The low byte is the relation group; for example, 0x0305 gives group 5, which makeRels
        // uses as an index into its tabs array.
        return (short) (tinf & 0x00FF);
    }

    protected short getLevel(short tinf) {
        // Bits 8 to 10 give a level from 0 to 7; for example, 0x0F05 gives 7.
        return (short) ((tinf >> 8) & 0x0007);
    }

    /**
     * Takes a cached index, the position plus one. Index 0 or one past the end makes Vector.get
     * throw, which is logged and returns null.
     */
    private CacheEntry getCacheEntry(int index) {
        CacheEntry entry = null;

        try {
            entry = (CacheEntry) _entrCache.get(index - 1);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        return entry;
    }

    /**
     * Holds one server entry: its server word index, headword text, text of the current view, view
     * counts, neighbour indexes and the two byte arrays. The arrays are stored as handed in, so
     * changes by the caller show up here.
     */
    public class CacheEntry {
        private int _index;
        private String _word;
        private String _lex;
        private byte[] _indt;
        private byte[] _colo;
        private int _availViews;
        private int _currView = 1;
        private int _prevIndx = 0; // index of previous word in headword list
        private int _nextIndx = 0;

        public CacheEntry(int index, String word, String lex, int availViews, int currView, int prevIndx, int nextIndx, byte[] indt, byte[] colo) {
            _index = index;
            _word = word;
            _lex = lex;
            _availViews = availViews;
            _currView = currView;
            _prevIndx = prevIndx;
            _nextIndx = nextIndx;
            _indt = indt;
            _colo = colo;
        }

        public int getIndex() {
            return _index;
        }

        public String getWord() {
            return _word;
        }

        public String getLex() {
            return _lex;
        }

        public int getAvailViews() {
            return _availViews;
        }

        public int getCurrView() {
            return _currView;
        }

        /**
         * Replaces the view number and its text in one step, so getLex never pairs a view with the
         * text of another view.
         */
        synchronized public void setNewView(int currView, String lex) {
            _currView = currView;
            _lex = lex;
        }

        // true if there is any entry after
        public boolean isNext() {
            return _nextIndx > 0;
        }

        public boolean isPrev() {
            // True when the server reported a previous word index above zero.
            return _prevIndx > 0;
        }

        public byte[] getIndt() {
            return _indt;
        }

        /**
         * Stores the array passed in as it is; getLex passes the caller's own array here.
         */
        public void setIndt(byte[] indt) {
            _indt = indt;
        }

        public byte[] getColo() {
            return _colo;
        }

        public void setColo(byte[] colo) {
            _colo = colo;
        }

    }
}
