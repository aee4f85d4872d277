/*
 * Runs a line-based dictionary server. The constructor loads a Configuration, gets an Access
 * engine from a Dispatcher, and opens each configured DictionarySet through init(). It then blocks
 * accepting sockets and hands each one to its own LDictServerThread along with this object. Each
 * public query method builds one reply string of CRLF-ended lines that start with a response code
 * constant, and closes each entry text with a line holding a single dot. Sets are found by name in
 * _dictionaryCollection and reach the engine through the short id stored by setOpenedId, so init
 * must have run before any query. All connection threads share this one instance, including _lla,
 * _dictionaryCollection, _iconIcons and _entr2.
 */
package cz.weldalio.lexicon.server;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Configuration;
import cz.weldalio.lexicon.app.DictionarySet;
import cz.weldalio.lexicon.gui.LgResConsts;
import cz.weldalio.lexicon.lla.Access;
import cz.weldalio.lexicon.lla.Dispatcher;
import cz.weldalio.lexicon.lla.LDictConst;
import cz.weldalio.lexicon.lla.LlaConstants;
import cz.weldalio.util.Base64;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Dictionary server handing each client connection to an LDictServerThread.
 *
 */
public class LDictServer implements Constants, LgResConsts, LDictConst {

    /**
     * Compile-time switch; only getThems checks it, to decide whether to print its extra trace
     * lines.
     */
    private final static boolean debug = true;

    /**
     * Summary configuration.
     */
    private Configuration _configuration;
    /**
     * Summary dictionary set.
     */
    private DictionarySet _dictionarySet;
    /**
     * Summary dictionary sets collection.
     */
    private HashMap _dictionaryCollection = new HashMap();
    /**
     * Summary reference to an external method dispatcher.
     */
    private Dispatcher _dispatcher;
    /**
     * Summary dictionary access of the lexicon (LLA lexicon abstraction).
     */
    private Access _lla = null;
    /**
     * Summary array representing all polymorphic forms associated
     * with a dictionary entry.
     */
    private int[] _entr2 = new int[MAX_IDX2];
    /**
     * Icon data filled by Configuration.getAllIcons in init. Element n-1 belongs to the positive
     * icon index n that wordRead returns, as showDictionaries reads it.
     */
    private Vector _iconIcons;
    /**
     * Summary - icon reference.
     */
    private int[] _icoVal;
    /**
     * Summary - array of full-text search properties representing a query mask.
     */
    static int[] ftxtab = {1, IDS_FTX_ENTR,
        2, IDS_FTX_TRAN,
        3, IDS_FTX_CNTX,
        4, IDS_FTX_DESC,
        5, IDS_FTX_NOTE,
        6, IDS_FTX_COLL1,
        7, IDS_FTX_COLL2,
        8, IDS_FTX_SAMP1,
        9, IDS_FTX_SAMP2,
        23, IDS_FTX_SYNS,
        24, IDS_FTX_ANTS,
        25, IDS_FTX_HYPE,
        26, IDS_FTX_HYPO,
        0};

    /* Start the server */
    public static void main(String[] args) throws IOException {
        // The constructor does all the work. Since listening is never cleared, it stays in its
        // accept loop, so this call does not return in normal operation.
        new LDictServer(args);
    }

    /**
     * Order matters. The configuration is loaded before the dispatcher is built from it. The
     * engine is obtained before init() opens the sets, because init returns at once when _lla is
     * null. The sets are open before the socket starts handing connections to threads that query
     * them.
     */
    public LDictServer(String args[]) {


        ServerSocket serverSocket = null;
        // Nothing in this class sets this to false, so the loop ends only when accept throws an
        // IOException, which the catch turns into process exit.
        boolean listening = true;

        // dictionary configuration
        _configuration = new Configuration(true);

        // Only the first argument is used; with none, load() runs without setConfFileName having
        // been called.
        if (args.length > 0) {
            _configuration.setConfFileName(args[0]);
        }
        _configuration.load();

        // create a method dispatcher
        _dispatcher = new Dispatcher(_configuration);

        // dictionary access
        String accessURL = _configuration.getProperty(ACCESS_URL);
        // A missing or empty ACCESS_URL property falls back to DEFAULT_ACCESS_URL.
        if (accessURL == null || accessURL.length() == 0) {
            accessURL = DEFAULT_ACCESS_URL;
        }

        // Server may not to have a dictionary access
        if (!accessURL.equalsIgnoreCase(LOCAL_ACCESS_NONE)) {
            // The dispatcher resolves the URL to the Access implementation used by every query
            // method.
            _lla = _dispatcher.getAccess(accessURL);
        } else {
            // With the LOCAL_ACCESS_NONE value, compared ignoring case, _lla stays null. init()
            // then opens nothing, the collection keeps its empty initial map, and showDatabases
            // answers with RESP_NO_DB.
            System.out.println("Server has no local dictionary access!!!.");
        }

        // Refresh a list of opened dictionaries
        init();

        // Any IOException from binding or accepting ends the whole process with exit status -1.
        try {
            // Open a socket on a port
            String portNumber = _configuration.getProperty(PORT);
            // The port falls back to 4444 when the PORT property is missing or empty, and also,
            // below, when it is not a valid integer; for example "44a4" gives 4444.
            if (portNumber == null || portNumber.length() == 0) {
                portNumber = "4444";
            }

            int port;
            try {
                port = Integer.parseInt(portNumber);
            } catch (NumberFormatException ex) {
                port = 4444;
            }

            // Binding fails with an IOException when the port is already in use, which goes to the
            // catch below and exits.
            serverSocket = new ServerSocket(port);
            System.out.println("LDict server is up, running and listening! ");

            /* Create new threads */
            while (listening) {
                // Each accepted socket gets its own thread holding this server object, so the
                // public query methods can run on several threads at once.
                new LDictServerThread(this, serverSocket.accept()).start();
            }

            serverSocket.close();
        } catch (IOException e) {
            System.err.println("Could not listen on port: 4444.");
            System.exit(-1);
        }
    }

    /**
     * Get the dictionary access.
     *
     * @return		The the dictionary access. NULL if the server has no dictionary access!
     */
    public Access getAccess() {
        return _lla;
    }

    /**
     * Opens one engine session per configured dictionary set and records the returned id on the
     * set. It rebuilds _iconIcons, _icoVal and _dictionaryCollection from scratch, so a later call
     * replaces the earlier sets. With no engine it returns before touching any of them.
     */
    public void init() {
        StringBuffer iconsList = new StringBuffer();
        if (_lla == null) {
            return;
        }

        Vector iconNames2 = new Vector();
        _iconIcons = new Vector();

        // getAllIcons fills both vectors; names and icon data are paired by position, which the
        // 1-based values below and the n-1 lookup in showDictionaries depend on.
        _configuration.getAllIcons(iconNames2, _iconIcons);
        _icoVal = new int[iconNames2.size()];
        // Builds a semicolon-terminated name list and the matching 1-based values; for names A and
        // B this gives "A;B;" and _icoVal {1, 2}.
        for (int ff = 0; ff < iconNames2.size(); ff++) {
            iconsList.append((String) iconNames2.get(ff));
            iconsList.append(';');
            _icoVal[ff] = ff + 1;
        }
        // A char 0 follows the last separator, so the string passed to the engine ends in char 0
        // even when there are no icons.
        iconsList.append((char) 0);

        // A new map rather than a cleared one, so it holds only the sets decoded in this pass.
        _dictionaryCollection = new HashMap();
        // Slots 0 to 14 are tried, and a slot dicSetDecode rejects is skipped, so set numbers need
        // not be contiguous. Sets are keyed by name, so a later set with the same name replaces
        // the earlier one in the map, while both still get an engine session below.
        for (int set = 0; set < 15; set++) {
            DictionarySet dictSet = new DictionarySet("New");
            if (!(_configuration.dicSetDecode(dictSet, set))) {
                continue;
            }
            System.out.println("Adding dictionary set: '" + dictSet.getName() + "'");
            _dictionaryCollection.put(dictSet.getName(), dictSet);

            boolean locked = false;
            // Each set gets its own engine session from the profile directories, the active
            // language, the icon list and values, and the set's own configuration. The returned
            // short id is the handle every later query passes as setId.
            short dicId = _lla.init(_configuration.getProfDir(DIR_BIN_PROP, null),
                    _configuration.getProfDir(DIR_USR_PROP, null),
                    _configuration.getProfDir(DIR_WBX_PROP, null),
                    "*",
                    _configuration.getProfStr(ACT_LANG_PROP,
                    0,
                    null),
                    iconsList.toString(),
                    _icoVal,
                    dictSet.getConf(),
                    locked);
            // Search and full-text options come from profile bits, with
            // LlaConstants.DB_OPT_ALLPARA and the literal option string passed as getProfBit's
            // second arguments.
            _lla.options(dicId,
                    _configuration.getProfBit(OPT_FIND_PROP, LlaConstants.DB_OPT_ALLPARA),
                    _configuration.getProfBit(OPT_FULL_PROP, "ETXDSCYN+"));
            // Stored so initDictionaries, showDictionaries, define and openedId can map a set name
            // back to this session.
            dictSet.setOpenedId(dicId);
        }

    }

    /**
     * Display dictionary sets.<P>
     *
     * The response is either
     *
     * <PRE>
     *    110 &lt;count&gt;
     *    &lt;name&gt; "&lt;source&gt;" "&lt;target&gt;" &lt;direct 0|1&gt; &lt;reverse 0|1&gt;
     *    ...
     * </PRE>
     *
     * or <code>554</code> when no dictionary set is open.
     *
     * @return                      The response of a dictionary server.
     */
    public String showDatabases() {

        int found = 0;
        StringBuffer ret = new StringBuffer();

        // found stays 0 when the map is null, which leads to the RESP_NO_DB branch.
        if (_dictionaryCollection != null) {
            found = _dictionaryCollection.size();
        }
        if (found > 0) {

            ret.append(RESP_FOUND_DB);
            ret.append(' ');
            ret.append(found);
            ret.append("\r\n");

            // Lines follow HashMap iteration order, not configuration order.
            Iterator iter = _dictionaryCollection.keySet().iterator();

            while (iter.hasNext()) {
                String dictId = (String) iter.next();
                DictionarySet set = (DictionarySet) _dictionaryCollection.get(dictId);
                String source = "";
                String target = "";
                boolean ok1 = false;
                boolean ok2 = false;
                // A key mapped to null still gets a line, with empty quoted source and target and
                // both flags 0.
                if (set != null) {
                    source = set.getSource();
                    target = set.getTarget();
                    Vector vec = set.getSelectedDict1();
                    // Each flag is 1 only when the set has a non-empty selection in that
                    // direction; for example two dictionaries selected for direct and none for
                    // reverse give "1 0".
                    ok1 = (vec != null && vec.size() > 0);
                    vec = set.getSelectedDict2();
                    ok2 = (vec != null && vec.size() > 0);
                }

                ret.append(dictId);
                ret.append(' ');
                ret.append('"');
                ret.append(source);
                ret.append('"');
                ret.append(' ');
                ret.append('"');
                ret.append(target);
                ret.append('"');
                ret.append(' ');
                ret.append(ok1 ? 1 : 0);
                ret.append(' ');
                ret.append(ok2 ? 1 : 0);
                ret.append("\r\n");

            }
        } else {
            ret.append(RESP_NO_DB);
            ret.append("\r\n");
        }

        return ret.toString();
    }

    /**
     * Get the opened IDs of the given dictionary sets.
     *
     * @param dictionaries	Comma separated dictionary set names
     * @return	One "183 &lt;id&gt;" line per name, -1 for an unknown set
     */
    public String initDictionaries(String dictionaries) {
        StringBuffer ret = new StringBuffer();
        System.out.println("Initializing dicts for '" + dictionaries + "'");
        // Names are split on commas and empty tokens are dropped, so "a,,b" yields two lines; the
        // reply lines follow the order of the names.
        StringTokenizer st = new StringTokenizer(dictionaries, ",", false);
        while (st.hasMoreTokens()) {
            String id = st.nextToken();
            DictionarySet set = (DictionarySet) _dictionaryCollection.get(id);
            // An unknown name still gets a line, carrying id -1, so the reply has one line per
            // token.
            if (set != null) {
                short setId = set.getOpenedId();
                System.out.println("ID: " + setId);
                ret.append(RESP_DICT_INIT);
                ret.append(' ');
                ret.append(setId);
                ret.append("\r\n");
            } else {
                ret.append(RESP_DICT_INIT);
                ret.append(' ');
                ret.append("-1");
                ret.append("\r\n");

            }
        }

        return ret.toString();
    }

    /**
     * List the dictionaries of the given dictionary sets.
     */
    public String showDictionaries(String dictionaries) {
        // The loop below walks entr1 up to its first 0 element after dictFind fills it; the array
        // has 128 slots.
        int[] entr1 = new int[128];
        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];
        StringBuffer ret = new StringBuffer();
        StringBuffer retDict = new StringBuffer();
        // Summed over all named sets; it becomes the single count line that opens the reply.
        short foundTot = 0;
        short ff;
        short found = 0;
        System.out.println("Showing dicts for '" + dictionaries + "'");
        StringTokenizer st = new StringTokenizer(dictionaries, ",", false);
        while (st.hasMoreTokens()) {
            String id = st.nextToken();
            DictionarySet set = (DictionarySet) _dictionaryCollection.get(id);
            short setId;
            if (set != null) {
                setId = set.getOpenedId();
                System.out.println("ID: " + setId);
                // dictFind returns a count and fills entr1. The count only gates the loop and
                // feeds the total; the loop itself stops at the first 0 element.
                found = _lla.dictFind(setId, entr1);
            } else {
                setId = -1;
                found = 0;
            }

            if (found > 0) {
                foundTot += found;

                // For each found entry
                for (ff = 0; entr1[ff] != 0; ff++) {
                    Object syncMonitor = new Object();
                    synchronized (syncMonitor) {
                        StringBuffer wordBuff = new StringBuffer();
                        // wordRead returns the icon index of the word. A value of 0 or less means
                        // no icon, and a positive n selects _iconIcons element n-1.
                        int iconIndx = _lla.wordRead(setId, wordBuff, entr1[ff]);

                        StringBuffer buff = new StringBuffer();
                        // The level-1 read fills indt and colo, which this method does not send,
                        // and the instance field _entr2 is passed as the last array.
                        _lla.entrRead(setId, buff, entr1[ff], (short) 1, indt, colo, _entr2);
                        byte[] iconBytes = null;
                        if (iconIndx > 0) {
                            iconBytes = (byte[]) _iconIcons.get(iconIndx - 1);
                        }

                        String base64Entity = null;
                        if (iconBytes != null) {
                            base64Entity = Base64.encodeObject(iconBytes);
                        }

                        // With icon data, the header line carries the icon index and the length of
                        // the Base64 text, and that text follows on its own line. Without it, both
                        // fields are 0 and no data line follows, so a client reads the extra line
                        // only when the length is non-zero.
                        if (base64Entity != null) {
                            retDict.append(RESP_DICT);
                            retDict.append(' ');
                            retDict.append(setId);
                            retDict.append(' ');
                            retDict.append(entr1[ff]);
                            retDict.append(' ');
                            retDict.append(iconIndx);
                            retDict.append(' ');
                            retDict.append(base64Entity.length());
                            retDict.append("\r\n");
                            retDict.append(base64Entity + "\r\n");
                        } else {
                            retDict.append(RESP_DICT);
                            retDict.append(' ');
                            retDict.append(setId);
                            retDict.append(' ');
                            retDict.append(entr1[ff]);
                            retDict.append(' ');
                            retDict.append(0);
                            retDict.append(' ');
                            retDict.append(0);
                            retDict.append("\r\n");
                        }

                        // Each entry then gets a quoted word line, then its entry text, closed by
                        // a line holding a single dot.
                        retDict.append(RESP_LEX_TEXT);
                        retDict.append(" \"");
                        retDict.append(wordBuff.toString());
                        retDict.append("\" dict description");
                        retDict.append("\r\n");

                        retDict.append(buff.toString());
                        retDict.append("\r\n.\r\n");
                    }
                }
            }
        }

        // The count line must come before the entry blocks, which is why the blocks are gathered
        // in retDict first. For example, sets with 3 and 2 entries give RESP_FOUND 5 followed by
        // five blocks.
        ret.append(RESP_FOUND + " " + foundTot + "\r\n");
        ret.append(retDict.toString());

        return ret.toString();
    }

    /**
     * Get entry definitions.
     */
    public String define(String dictionaries, String word) {
        // For each named set, looks the word up. If entries are found, it appends a count line,
        // one block per entry and a RESP_FTX line; if not, it tries similar entries and then
        // neighbours. The reply always ends with one RESP_OK line, whatever was found.
        short ff, ftt;   // 'For' variables
        short found = 0;
        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];
        StringBuffer ret = new StringBuffer();
        StringBuffer retWord = new StringBuffer();
        // Holds up to 128 entry indexes; every loop below stops at the first 0 element.
        int[] entr1 = new int[128];
        // The forms of this request only, so requests served at the same time keep their own.
        int[] entr2 = new int[MAX_IDX2];

        StringTokenizer st = new StringTokenizer(dictionaries, ",", false);
        while (st.hasMoreTokens()) {
            String id = st.nextToken();
            DictionarySet set = (DictionarySet) _dictionaryCollection.get(id);
            short setId;
            // Emptied per set, so each set's blocks reach ret only after that set's own count
            // line.
            retWord.setLength(0);
            if (set != null) {
                setId = set.getOpenedId();
                // entrFind fills entr1 with matching entry indexes and entr2 with this request's
                // forms, with 40000 as its last argument. Its return value is ignored, and the
                // count comes from scanning entr1 instead.
                _lla.entrFind(setId, word, entr1, entr2, 40000);
                // Counts entries up to the first 0; for example entr1 = {12, 40, 0, ...} gives
                // found = 2, and an array with no 0 gives 128.
                for (ff = 0; ff < entr1.length; ff++) {
                    if (entr1[ff] == 0) {
                        break;
                    }
                }
                found = ff;
            } else {
                setId = -1;
                found = 0;
            }

            if (found > 0) {

                // For each found entry
                for (ff = 0; entr1[ff] != 0; ff++) {
                    Object syncMonitor = new Object();
                    synchronized (syncMonitor) {
                        StringBuffer wordBuff = new StringBuffer();
                        StringBuffer buff = new StringBuffer();
                        int iconIndx = _lla.wordRead(setId, wordBuff, entr1[ff]);
                        // Unlike the other reads in this method, null is passed instead of a forms
                        // array.
                        _lla.entrRead(setId, buff, entr1[ff], (short) 1, indt, colo, null);

                        // indt and colo are sent over their full fixed length as comma-separated
                        // decimal bytes. For example {1, 0, -2} becomes "1,0,-2"; Java bytes are
                        // signed, so values above 127 appear negative.
                        StringBuffer indtStr = new StringBuffer();
                        for (int i = 0; i < indt.length; i++) {
                            indtStr.append(indt[i]);
                            if (i < indt.length - 1) {
                                indtStr.append(',');
                            }
                        }

                        StringBuffer coloStr = new StringBuffer();
                        for (int i = 0; i < colo.length; i++) {
                            coloStr.append(colo[i]);
                            if (i < colo.length - 1) {
                                coloStr.append(',');
                            }
                        }

                        //get view count
                        int views = _lla.posInfo(setId, (short) 36, entr1[ff]);
                        //get current view count
                        int currView = _lla.posInfo(setId, (short) 35, entr1[ff]);
                        //get previous entry
                        int prevIndex = _lla.posInfo(setId, (short) 3, entr1[ff]);
                        //get next entry
                        int nextIndex = _lla.posInfo(setId, (short) 5, entr1[ff]);

                        // Word line fields, in order: set id, entry index, view count, current
                        // view, icon index, previous and next index, then the indt and colo lists.
                        retWord.append(RESP_WORD);
                        retWord.append(' ');
                        retWord.append(setId);
                        retWord.append(' ');
                        retWord.append(entr1[ff]);
                        retWord.append(' ');
                        retWord.append(views);
                        retWord.append(' ');
                        retWord.append(currView);
                        retWord.append(' ');
                        retWord.append(iconIndx);
                        retWord.append(' ');
                        retWord.append(prevIndex);
                        retWord.append(' ');
                        retWord.append(nextIndex);
                        retWord.append(' ');
                        retWord.append(indtStr.toString());
                        retWord.append(' ');
                        retWord.append(coloStr.toString());
                        retWord.append("\r\n");

                        retWord.append(RESP_LEX_TEXT);
                        retWord.append(" \"");
                        retWord.append(wordBuff.toString());
                        retWord.append("\" dict description");
                        retWord.append("\r\n");

                        retWord.append(buff.toString());
                        retWord.append("\r\n.\r\n");
                    }
                }

                // One RESP_FTX line lists the elements of entr2 before its first 0, separated by
                // commas; if entr2[0] is 0 the line holds only the code and set id.
                retWord.append(RESP_FTX);
                retWord.append(' ');
                retWord.append(setId);
                retWord.append(' ');
                for (ftt = 0; entr2[ftt] != 0; ftt++) {
                    if (ftt != 0) {
                        retWord.append(',');
                    }
                    retWord.append(entr2[ftt]);
                }
                retWord.append("\r\n");

                // The count line goes into ret only now, ahead of the blocks gathered in retWord.
                ret.append(RESP_FOUND + " " + found + "\r\n");
                ret.append(retWord.toString());
            } else {
                // The fallback runs only when the name matched a set with a non-negative id; an
                // unknown name adds no lines at all.
                if (setId >= 0) {
                    // Nothing found: try similar entries first, then neighbours
                    for (int checks = 0; checks < 2; checks++) {
                        found = 0;
                        retWord = new StringBuffer();
                        if (checks == 0) {
                            found = _lla.makeSims(setId, word, (short) 2, entr1, 128);
                        }
                        if (checks == 1) {
                            found = _lla.makeSims(setId, word, (short) 1, entr1, 128);
                        }

                        // ff number of nonzero items
                        for (ff = 0; ff < entr1.length; ff++) {
                            if (entr1[ff] == 0) {
                                break;
                            }
                        }
                        found = ff;

                        if (found != 0) {
                            System.out.println("Similar or neighbours entries found: " + found);

                            // For every found similar entry
                            for (ff = 0; ff < found; ff++) {
                                Object syncMonitor = new Object();
                                synchronized (syncMonitor) {
                                    StringBuffer wordBuff = new StringBuffer();
                                    int iconIndx = _lla.wordRead(setId, wordBuff, entr1[ff]);
                                    StringBuffer buff = new StringBuffer();
                                    // This read passes the request's entr2, unlike the null passed
                                    // for exact matches.
                                    _lla.entrRead(setId, buff, entr1[ff], (short) 1, indt, colo, entr2);

                                    StringBuffer indtStr = new StringBuffer();
                                    for (int i = 0; i < indt.length; i++) {
                                        indtStr.append(indt[i]);
                                        if (i < indt.length - 1) {
                                            indtStr.append(',');
                                        }
                                    }

                                    StringBuffer coloStr = new StringBuffer();
                                    for (int i = 0; i < colo.length; i++) {
                                        coloStr.append(colo[i]);
                                        if (i < colo.length - 1) {
                                            coloStr.append(',');
                                        }
                                    }

                                    //get view count
                                    int views = _lla.posInfo(setId, (short) 36, entr1[ff]);
                                    //get current view count
                                    int currView = _lla.posInfo(setId, (short) 35, entr1[ff]);
                                    //get previous entry
                                    int prevIndex = _lla.posInfo(setId, (short) 3, entr1[ff]);
                                    //get next entry
                                    int nextIndex = _lla.posInfo(setId, (short) 5, entr1[ff]);

                                    // Same word-line layout as for exact matches, so a client
                                    // parses both groups alike.
                                    retWord.append(RESP_WORD);
                                    retWord.append(' ');
                                    retWord.append(setId);
                                    retWord.append(' ');
                                    retWord.append(entr1[ff]);
                                    retWord.append(' ');
                                    retWord.append(views);
                                    retWord.append(' ');
                                    retWord.append(currView);
                                    retWord.append(' ');
                                    retWord.append(iconIndx);
                                    retWord.append(' ');
                                    retWord.append(prevIndex);
                                    retWord.append(' ');
                                    retWord.append(nextIndex);
                                    retWord.append(' ');
                                    retWord.append(indtStr.toString());
                                    retWord.append(' ');
                                    retWord.append(coloStr.toString());
                                    retWord.append("\r\n");

                                    retWord.append(RESP_LEX_TEXT);
                                    retWord.append(" \"");
                                    retWord.append(wordBuff.toString());
                                    retWord.append("\" dict description");
                                    retWord.append("\r\n");

                                    retWord.append(buff.toString());
                                    retWord.append("\r\n.\r\n");
                                }
                            }

                            // Only the count line differs between the passes; the blocks share one
                            // format.
                            if (checks == 0) {
                                ret.append(RESP_FOUND_SIM + " " + found + "\r\n");
                            }
                            if (checks == 1) {
                                ret.append(RESP_FOUND_NEIB + " " + found + "\r\n");
                            }
                            ret.append(retWord.toString());
                        }
                    }
                }
            }
        }
        // Appended once after all sets, including when nothing matched anywhere.
        ret.append(RESP_OK + " ok" + "\r\n");


        return ret.toString();
    }

    /**
     * Check the word against given database.
     *
     * @param db		database name
     * @param strat		index to check
     * @param word		word to check
     * @return 			"150 1" if found, "150 0" otherwise.
     */
    public String check(String db, int strat, String word) {

        // tranComp is called only when an engine exists and strat is non-zero. In every other
        // case, strat 0 included, the reply is the "0" line.
        StringBuffer ret = new StringBuffer();
        boolean found = false;

        System.out.println("LDict::check word '" + word + "', index " + strat + "?");
        if (_lla != null) {
            if (strat != 0) {
                // openedId resolves the name and falls back to the first set; with no sets it
                // passes -1 to the engine.
                found = _lla.tranComp(openedId(db), word, strat);
            }
        }

        if (found == true) {
            ret.append(RESP_FOUND + " 1" + "\r\n");
        } else {
            ret.append(RESP_FOUND + " 0" + "\r\n");
        }
        return ret.toString();
    }

    /**
     * Parses a comma-separated list of integers into entr2 and ends it with 0. makeFtxi then runs
     * the search with ftxtab as the field mask, filling indx with entry indexes (ended by 0) and
     * tinf with a flag per hit. Unlike define, the set is given by id, not by name.
     */
    public String fulltext(short setId, String indexesStr) {

        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];
        int[] indx = new int[MAX_IDX2];
        short[] tinf = new short[MAX_IDX2];

        int foundTot = 0;
        int i;
        int reallyFound = 0;
        // 8192 slots; the parse loop reads at most 8191 values, so the ending 0 always fits, for
        // example at entr2[8191].
        int[] entr2 = new int[8192];

        System.out.println("LDictServer::fulltext for dict id: " + setId + " and indxs: '" + indexesStr + "'");
        StringBuffer ret = new StringBuffer();
        StringBuffer retWord = new StringBuffer();

        StringTokenizer st = new StringTokenizer(indexesStr, ",", false);
        i = 0;
        while (st.hasMoreTokens() && i < entr2.length - 1) {
            // A token that is not an integer throws NumberFormatException out of this method.
            int intVal = Integer.parseInt(st.nextToken());
            entr2[i] = intVal;
            i++;
        }

        entr2[i] = 0;

        _lla.makeFtxi(setId, entr2, ftxtab, indx, tinf);

        // Count really found items number
        for (int ff = 0; ff < indx.length; ff++) {
            if (indx[ff] == 0) {
                break;
            } else {
                reallyFound++;
            }
        }

        System.out.println("LDictServer::fultlext really found:" + reallyFound);
        if (reallyFound > 0) {
            foundTot += reallyFound;

            for (int ff = 0; indx[ff] != 0; ff++) {

                // Hits whose tinf has the DBTR_RTXT bit get a word line with zeroed view, icon and
                // neighbour fields and two quoted blanks in place of the indt and colo lists. No
                // text block follows such a line.
                if ((tinf[ff] & LlaConstants.DBTR_RTXT) > 0) {
                    // Listed without word and entry text

                    retWord.append(RESP_WORD);
                    retWord.append(' ');
                    retWord.append(setId); // Dictionary Id
                    retWord.append(' ');
                    retWord.append(indx[ff]); // Entry Index
                    retWord.append(' ');

                    // Unlike define, this word line carries the tinf flags right after the entry
                    // index.
                    retWord.append(tinf[ff]);
                    retWord.append(' ');
                    //Maximal entry view(s) count
                    retWord.append('0');
                    retWord.append(' ');
                    //Current entry (view) count
                    retWord.append('0');
                    retWord.append(' ');
                    //Icon index for the word
                    retWord.append('0');
                    retWord.append(' ');
                    //Previous index for the word
                    retWord.append('0');
                    retWord.append(' ');
                    //Next index for the word
                    retWord.append('0');
                    retWord.append(' ');

                    retWord.append("\" \"");
                    retWord.append(' ');
                    retWord.append("\" \"");

                    retWord.append("\r\n");

                } else {

                    StringBuffer buff = new StringBuffer(100);
                    StringBuffer buff2 = new StringBuffer(MAX_BUFF_LEN);

                    int iconIndx = _lla.wordRead(setId, buff, indx[ff]);
                    // Read at level 0, unlike the level-1 reads of define. entr2, which still
                    // holds the parsed query, is passed as the forms array.
                    _lla.entrRead(setId, buff2, indx[ff], (short) 0, indt, colo, entr2);

                    StringBuffer indtStr = new StringBuffer();
                    // Reuses i, which is free again because the query was parsed before the
                    // search.
                    for (i = 0; i < indt.length; i++) {
                        indtStr.append(indt[i]);
                        if (i < indt.length - 1) {
                            indtStr.append(',');
                        }
                    }

                    StringBuffer coloStr = new StringBuffer();
                    for (i = 0; i < colo.length; i++) {
                        coloStr.append(colo[i]);
                        if (i < colo.length - 1) {
                            coloStr.append(',');
                        }
                    }

                    //get view count
                    int views = _lla.posInfo(setId, (short) 36, indx[ff]);
                    //get current view count
                    int currView = _lla.posInfo(setId, (short) 35, indx[ff]);
                    //get previous entry
                    int prevIndex = _lla.posInfo(setId, (short) 3, indx[ff]);
                    //get next entry
                    int nextIndex = _lla.posInfo(setId, (short) 5, indx[ff]);

                    retWord.append(RESP_WORD);
                    retWord.append(' ');
                    retWord.append(setId); // Dictionary Id
                    retWord.append(' ');
                    retWord.append(indx[ff]); // Entry Index
                    retWord.append(' ');

                    retWord.append(tinf[ff]);
                    retWord.append(' ');
                    //Maximal entry view(s) count
                    retWord.append(views);
                    retWord.append(' ');
                    //Current entry (view) count
                    retWord.append(currView);
                    retWord.append(' ');
                    //Icon index for the word
                    retWord.append(iconIndx);
                    retWord.append(' ');
                    //Previous index for the word
                    retWord.append(prevIndex);
                    retWord.append(' ');
                    //Next index for the word
                    retWord.append(nextIndex);
                    retWord.append(' ');

                    retWord.append(indtStr.toString());
                    retWord.append(' ');
                    retWord.append(coloStr.toString());

                    retWord.append("\r\n");

                    retWord.append(RESP_LEX_TEXT);
                    retWord.append(" \"");
                    retWord.append(buff.toString());
                    retWord.append("\" dict description");
                    retWord.append("\r\n");

                    retWord.append(buff2.toString());
                    retWord.append("\r\n.\r\n");
                }
            } // end for
        } // end if

        // foundTot equals reallyFound here. With no hit, the reply is RESP_NO_MATCH followed by
        // the ok line, with no count line.
        if (foundTot > 0) {
            ret.append(RESP_FOUND);
            ret.append(' ');
            ret.append(foundTot);

            ret.append("\r\n");

            ret.append(retWord.toString());
            ret.append(RESP_OK + " ok" + "\r\n");
        } else {
            ret.append(RESP_NO_MATCH + "\r\n");
            ret.append(RESP_OK + " ok" + "\r\n");
        }

        return ret.toString();
    }

    /**
     * Get the relation data.
     * @param setId			dictionary set ID
     * @param indx			entry index
     * @param dbs			relation options
     * @return				The returned reply
     */
    public String relations(short setId, int indx, String dbs) {

        short found = 0;
        StringBuffer ret = new StringBuffer();

        System.out.println("LDictServer: getting rels for the index: " + indx);
        // Without an engine, this returns null instead of a reply string.
        if (_lla == null) {
            return null;
        }

        int[] indxs = new int[MAX_IDX2];
        short[] tinfs = new short[MAX_IDX2];

        StringBuffer res = new StringBuffer();
        StringBuffer buff = new StringBuffer();

        // makeRels fills res with text that is echoed on the count line, buff with the found
        // words, and indxs and tinfs with each word's entry index and flags; it returns the count.
        found = _lla.makeRels(setId, dbs, indx, res, buff, indxs, tinfs);

        String buffStr = buff.toString();
        String resStr = res.toString();

        System.out.println("LdictServer::relations found " + found + " item(s)");
        System.out.println("LDictServer::relations output res: " + resStr);
        System.out.println("LDictServer::relations output String buffer: " + buffStr);

        ret.append(RESP_FOUND);
        ret.append(' ');
        ret.append(found);
        ret.append(' ');
        ret.append(resStr);
        ret.append("\r\n");

        int ff=0;
        int start = 0;
        int end = 0;
        String foundWord;
        // Words are separated by '\0'
        for (ff = 0; ff < found; ff++) {
            // indexOf(0, start) searches for char 0. When none is left, the rest of the string is
            // taken as the word. For example "ab\0cd" with found 2 gives "ab" and then "cd".
            end = buffStr.indexOf(0, start);
            if (end >= 0) {
                foundWord = buffStr.substring(start, end);
            } else {
                foundWord = buffStr.substring(start);
            }
            start = end + 1;

        	ret.append(RESP_REL);
        	ret.append(" \"");
        	ret.append(foundWord);
        	ret.append("\" ");
        	// indxs and tinfs are read by word position, so a count above MAX_IDX2 would run past
        	// these arrays.
        	ret.append(indxs[ff]);
        	ret.append(' ');
        	ret.append(tinfs[ff]);
        	ret.append("\r\n");
        }

        return ret.toString();
    }

    /**
     * Get an entry.
     * @param setId
     * @param indx
     * @param view
     * @return				The returned reply
     */
    public String getEntry(short setId, int indx, short view) {

        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];


        StringBuffer ret = new StringBuffer();

        StringBuffer indtStr = new StringBuffer();
        StringBuffer coloStr = new StringBuffer();
        StringBuffer wordBuff = new StringBuffer(100);
        // Only the word text is used here; the icon index that wordRead returns is not sent by
        // this method.
        _lla.wordRead(setId, wordBuff, indx);
        String word = wordBuff.toString();
        // A word that reads back empty counts as no entry, and the reply is only the count line
        // with 0.
        if (word.length() > 0) {
            ret.append(RESP_FOUND);
            ret.append(' ');
            ret.append(1);

            ret.append("\r\n");


            StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);
            // The view argument is passed as the read level, and the instance field _entr2
            // receives the forms.
            _lla.entrRead(setId, buff, indx, view, indt, colo, _entr2);

            for (int i = 0; i < indt.length; i++) {
                indtStr.append(indt[i]);
                if (i < indt.length - 1) {
                    indtStr.append(',');
                }
            }

            for (int i = 0; i < colo.length; i++) {
                coloStr.append(colo[i]);
                if (i < colo.length - 1) {
                    coloStr.append(',');
                }
            }

            //get view count
            int views = _lla.posInfo(setId, (short) 36, indx);
            //get current view count
            int currView = _lla.posInfo(setId, (short) 35, indx);
            //get previous entry
            int prevIndx = _lla.posInfo(setId, (short) 3, indx);
            //get next entry
            int nextIndx = _lla.posInfo(setId, (short) 5, indx);


            // This word line has no icon field: set id, index, view count, current view, previous,
            // next, then the indt and colo lists.
            ret.append(RESP_WORD);
            ret.append(' ');
            ret.append(setId);
            ret.append(' ');
            ret.append(indx);
            ret.append(' ');
            //Maximal entry view(s) count
            ret.append(views);
            ret.append(' ');
            //Current entry (view) count
            ret.append(currView);
            ret.append(' ');
            //Previous index for the word
            ret.append(prevIndx);
            ret.append(' ');
            //Next index for the word
            ret.append(nextIndx);
            ret.append(' ');
            ret.append(indtStr.toString());
            ret.append(' ');
            ret.append(coloStr.toString());
            ret.append("\r\n");


            ret.append(RESP_LEX_TEXT);
            ret.append(" \"");
            ret.append(word);
            ret.append("\" dict description");
            ret.append("\r\n");

            ret.append(buff.toString());
            ret.append("\r\n.\r\n");

        } else {
            ret.append(RESP_FOUND);
            ret.append(' ');
            ret.append(0);

            ret.append("\r\n");
        }

        return ret.toString();
    }

    /**
     * Move backward in the lexicon one entry.
     * @param setId		Dictionary set ID
     * @param indx		Position pointer in the lexicon
     * @return	Requested data
     */
    public String alphabet_prev(short setId, int indx) {
        return alphabet_move(setId, indx, (byte) 0);
    }

    /**
     * Move forward in the lexicon one entry.
     *
     * @param setId		Dictionary set ID
     * @param indx		Position pointer in the lexicon
     * @return	Requested data
     */
    public String alphabet_next(short setId, int indx) {
        return alphabet_move(setId, indx, (byte) 1);
    }
    /**
     * Move a lexicon selection
     *
     * @param setId		Dictionary set ID
     * @param indx		Position pointer in the lexicon
     * @param moveType		0 to move backward, anything else to move forward
     * @return	Requested data
     */
    protected String alphabet_move(short setId, int indx, byte moveType) {

        byte[] indt = new byte[MAX_INDT_COUNT];
        byte[] colo = new byte[MAX_COLO_COUNT];
        String word = null;
        StringBuffer ret = new StringBuffer();
        StringBuffer indtStr = new StringBuffer();
        StringBuffer coloStr = new StringBuffer();

        int nextIndex = -1;
        
        // moveType 0 asks posInfo with code 3 and any other value with code 5, the same codes
        // define uses for the previous and next entry.
        if (moveType == 0) {
            nextIndex = _lla.posInfo(setId, (short) 3, indx);
        } else {
            nextIndex = _lla.posInfo(setId, (short) 5, indx);
        }
            
        // A result of 0 or less means there is no neighbour in that direction, and only the
        // count-0 line is sent.
        if (nextIndex > 0) {
            StringBuffer wordBuff = new StringBuffer(100);
            _lla.wordRead(setId, wordBuff, nextIndex);
            
            word = wordBuff.toString();

            //get view count
            int views = _lla.posInfo(setId, (short) 36, nextIndex);
            //get current view count
            int currView = _lla.posInfo(setId, (short) 35, nextIndex);
            //get previous entry
            int prevIndx = _lla.posInfo(setId, (short) 3, nextIndex);
            //get next entry
            int nextIndx = _lla.posInfo(setId, (short) 5, nextIndex);

            if (word.length() > 0) {
                StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);
                _lla.entrRead(setId, buff, nextIndex, (short)1, indt, colo, _entr2);

                for (int i = 0; i < indt.length; i++) {
                    indtStr.append(indt[i]);
                    if (i < indt.length - 1) {
                        indtStr.append(',');
                    }
                }

                for (int i = 0; i < colo.length; i++) {
                    coloStr.append(colo[i]);
                    if (i < colo.length - 1) {
                        coloStr.append(',');
                    }
                }               
                
                ret.append(RESP_FOUND + " 1" + "\r\n");

                // Unlike getEntry, this word line starts with the neighbour's index and has no set
                // id; the icon field is always 0.
                ret.append(RESP_WORD);
                ret.append(' ');
                ret.append(nextIndex);
                ret.append(' ');
                //Maximal entry view(s) count
                ret.append(views);
                ret.append(' ');
                //Current entry (view) count
                ret.append(currView);
                ret.append(' ');
                //Icon index for the word
                ret.append(0);
                ret.append(' ');
                //Previous index for the word
                ret.append(prevIndx);
                ret.append(' ');
                //Next index for the word
                ret.append(nextIndx);
                ret.append(' ');

                ret.append(indtStr.toString());
                ret.append(' ');
                ret.append(coloStr.toString());
                ret.append("\r\n");

                ret.append(RESP_LEX_TEXT);
                ret.append(" \"");
                ret.append(word);
                ret.append("\" dict description");
                ret.append("\r\n");

                ret.append(buff.toString());
                ret.append("\r\n.\r\n");
            }
        }

        // This single test covers both failure paths, so a reply holds either the found-1 block or
        // the found-0 line, never both.
        if ((nextIndex <= 0) || (word == null) || (word.length() == 0)) {
            ret.append(RESP_FOUND + " 0" + "\r\n");
        }
        return ret.toString();

    }

    /**
     * Get all themes for this dictionary
     *
     * @param dictionary
     * @return
     */
    public String allThems(String dictionary) {

        // The theme indexes and flags the engine returns are bounded by MAX_THEM_COUNT.
        int[] indx = new int[MAX_THEM_COUNT];
        short[] tinf = new short[MAX_THEM_COUNT];

        StringBuffer ret = new StringBuffer();

        int start = 0;
        int end = 0;

        // Returns null when there is no engine or the engine call throws. Otherwise the reply is a
        // count line followed by one RESP_THEM line per theme name.
        if (_lla != null) {
            try {
                StringBuffer buff = new StringBuffer();
                short found = _lla.allThems(openedId(dictionary), buff, indx, tinf);

                String buffStr = buff.toString();

                ret.append(RESP_FOUND + " " + found + "\r\n");

                String foundWord;

                for (int ff = 0; ff < found; ff++) {
                    // Theme names in buff are separated by char 0, split the same way as in
                    // relations.
                    end = buffStr.indexOf(0, start);
                    if (end >= 0) {
                        foundWord = buffStr.substring(start, end);
                    } else {
                        foundWord = buffStr.substring(start);
                    }
                    System.out.println("Dictionary::getAllThems found word: " + foundWord);

                    start = end + 1;

                    // Each theme line holds the quoted name, the theme index and its flag.
                    ret.append(RESP_THEM + " \"" + foundWord + "\" " + indx[ff] + ' ' + tinf[ff] + "\r\n");

                }

                return ret.toString();


            } catch (Exception e) {
                System.err.println("Exception:" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Get all themes
     *
     * @param dictionary Name of the dictionary set profile.
     * @param indexes Input themes numbers (IDs) list
     * @return
     */
    public String getThems(String dictionary, String indexes) {

        StringBuffer ret = new StringBuffer();

        int start = 0;
        int end = 0;

        // IDs are separated by semicolons. A token that is not an integer is logged and sent as 0,
        // so the array keeps one slot per token; for example "3;x;7" gives {3, 0, 7}.
        StringTokenizer st = new StringTokenizer(indexes, ";");
        int[] intTab = new int[st.countTokens()];
        int ll = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int intVal = 0;
            try {
                intVal = Integer.parseInt(token);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            intTab[ll] = intVal;
            ll++;
        }

        // intTab is never null at this point, so an empty id list is what makes this return null,
        // as a missing engine does.
        if (_lla != null && intTab != null && intTab.length > 0) {
            try {
                int[] indx = new int[MAX_THEM_COUNT];
                short[] tinf = new short[MAX_THEM_COUNT];

                StringBuffer buff = new StringBuffer();
                // makeThem receives the parsed ids and fills buff with char-0 separated names, and
                // indx and tinf by position, returning the count.
                short found = _lla.makeThem(openedId(dictionary), intTab, buff, indx, tinf);

                String buffStr = buff.toString();
                if (debug) {
                    System.out.println("Dictionary::getThems found " + found + " item(s)");
                    System.out.println("Dictionary::getThems output String buffer: " + buffStr);
                    System.out.println("Dictionary::getThems buffer size is: " + buffStr.length());
                }

                ret.append(RESP_FOUND + " " + found + "\r\n");

                String foundWord;

                for (int ff = 0; ff < found; ff++) {
                    end = buffStr.indexOf(0, start);
                    if (end >= 0) {
                        foundWord = buffStr.substring(start, end);
                    } else {
                        foundWord = buffStr.substring(start);
                    }
                    System.out.println("Dictionary::getThems found word: " + foundWord);

                    start = end + 1;

                    ret.append(RESP_THEM + " \"" + foundWord + "\" " + indx[ff] + ' ' + tinf[ff] + "\r\n");

                    // Stops once the last name has been taken. Without this break, start would go
                    // back to 0 and later iterations would read the buffer from its beginning
                    // again.
                    if (end == -1) {
                        break;
                    }
                }

                return ret.toString();


            } catch (Exception e) {
                System.err.println("Exception:" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The engine session of the named set; for any other name ("*") that of the first set.
     */
    private short openedId(String dictionary) {
        // The fallback set depends on HashMap iteration order, not configuration order; with no
        // sets at all the result is -1.
        DictionarySet set = (DictionarySet) _dictionaryCollection.get(dictionary);
        if (set == null && !_dictionaryCollection.isEmpty()) {
            set = (DictionarySet) _dictionaryCollection.values().iterator().next();
        }
        return set == null ? -1 : set.getOpenedId();
    }

    /**
     * Does nothing.
     */
    public void connect() {
    }

    /**
     * Wraps reason between fixed prefix and suffix strings and returns the result.
     */
    private String getErrorMessage(String reason) {
        StringBuffer buff = new StringBuffer();
        buff.append("|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1");
        buff.append("|d2|cX");
        buff.append(reason);
        buff.append("|c.|n1");
        return buff.toString();
    }
}
