/*
 * Merges dictionary lookups from the local engine (an Access the Dispatcher returns, unless the
 * access URL is LOCAL_ACCESS_NONE) with those of each enabled AccessServer, and keeps the merged
 * headwords, similar words, fulltext hits, relations and topics for the GUI to read. initSet opens
 * a local session and initialises the servers, translate and findFulltext then fill the result
 * vectors, and each call on a Headword goes to the local engine or to the server its origin names.
 * State is shared between calls: _session gates every local call, _entr2 carries fulltext handles
 * from translate to findFulltext, and getLex sets the entry that sound and morphology calls use.
 * setLgRes should come before initSet, because the icon list it builds is passed to the local
 * init.
 */
package cz.weldalio.lexicon.app;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.gui.LgRes;
import cz.weldalio.lexicon.gui.LgResConsts;
import cz.weldalio.lexicon.lla.Access;
import cz.weldalio.lexicon.lla.AccessServer;
import cz.weldalio.lexicon.lla.Dispatcher;
import cz.weldalio.lexicon.lla.LlaConstants;
import cz.weldalio.lexicon.media.protocol.mp3buff.DataSource;

import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.PackageManager;
import javax.media.Player;

/**
 * The dictionary engine of the program. It joins the local engine (an Access from the
 * Dispatcher) and the enabled servers of the ServerCollection into one result for the GUI, and
 * sends each follow-up call on a headword to where the headword came from.
 */
public class Dictionary implements Constants {

    /** fulltext section codes and the resource strings that name them */
    static final int[] FTXTAB = {
        1, LgResConsts.IDS_FTX_ENTR, 2, LgResConsts.IDS_FTX_TRAN, 3, LgResConsts.IDS_FTX_CNTX,
        4, LgResConsts.IDS_FTX_DESC, 5, LgResConsts.IDS_FTX_NOTE, 6, LgResConsts.IDS_FTX_COLL1,
        7, LgResConsts.IDS_FTX_COLL2, 8, LgResConsts.IDS_FTX_SAMP1, 9, LgResConsts.IDS_FTX_SAMP2,
        23, LgResConsts.IDS_FTX_SYNS, 24, LgResConsts.IDS_FTX_ANTS, 25, LgResConsts.IDS_FTX_HYPE,
        26, LgResConsts.IDS_FTX_HYPO,
        0};

    private Configuration _configuration;
    private Dispatcher _dispatcher;
    /**
     * Stays null when no local engine is configured; every local call checks it first.
     */
    private Access _lla = null;
    private ServerCollection _serverCollection;
    private LgRes _lgRes;

    /**
     * Icon names joined by ';' and ended by a char 0, built in setLgRes and passed to the local
     * init.
     */
    private StringBuffer _iconsList = new StringBuffer();
    /**
     * One id per icon, starting at 1.
     */
    private int[] _icoVal = new int[0];

    /**
     * -1 means no local session is open; local calls guarded by it do nothing.
     */
    private short _session = -1;
    private int _optFind, _optFtx;
    private boolean _reverse = false;
    private String _currWord = null;
    /**
     * Handles written by entrFind in translate and passed on to entrRead and makeFtxi; a nonzero
     * first element means local fulltext hits exist.
     */
    private int[] _entr2 = new int[MAX_IDX2];
    /** server set ids of the current set, per enabled server (index in _servers) */
    private Vector _servers = new Vector();
    private Vector _serverSets = new Vector();
    private Vector _serverDicts = new Vector();

    /**
     * Null until the first lookup. _fullText is null when translate found no fulltext, and an
     * empty Vector when fulltext exists but findFulltext has not run yet.
     */
    private Vector _headwords, _simSpel, _simNeib, _fullText;
    private Vector _senses, _forms, _collocations, _neighbours, _grammatics;
    /** the local entry shown last */
    private int _currentEntry = 0;

    /**
     * Each item is an Object[] {Headword, lex}; _historyPos is the current item, or -1 when the
     * history is empty.
     */
    private Vector _history = new Vector();
    private int _historyPos = -1;


    public Dictionary(Configuration configuration) {
        _configuration = configuration;
        _dispatcher = new Dispatcher(configuration);
        String url = configuration.getProperty(ACCESS_URL);
        // A null or empty property falls back to DEFAULT_ACCESS_URL; the comparison with
        // LOCAL_ACCESS_NONE ignores case.
        if (url == null || url.length() == 0)
            url = DEFAULT_ACCESS_URL;
        if (!url.equalsIgnoreCase(LOCAL_ACCESS_NONE))
            _lla = _dispatcher.getAccess(url);
    }

    public Dispatcher getDispatcher() {
        return _dispatcher;
    }

    public void setServerCollection(ServerCollection serverCollection) {
        _serverCollection = serverCollection;
    }

    /**
     * Loads the dictionary icons and hands them, with the language resources, to the GUI and the
     * servers.
     */
    public void setLgRes(LgRes lgRes) {
        _lgRes = lgRes;
        Vector names = new Vector();
        Vector icons = new Vector();
        _configuration.getAllIcons(names, icons);
        _iconsList = new StringBuffer();
        // Ids are 1-based: with names A and B the list becomes "A;B;" plus a char 0, and _icoVal
        // is {1, 2}.
        _icoVal = new int[names.size()];
        for (int i = 0; i < names.size(); i++) {
            _iconsList.append(names.get(i)).append(';');
            _icoVal[i] = i + 1;
        }
        _iconsList.append((char) 0);
        lgRes.setIcons(icons, _icoVal);
        // Servers receive the resources only if setServerCollection was called first.
        if (_serverCollection != null)
            _serverCollection.setLgRes(lgRes);
    }

    /**
     * Asks the engine for the sets it has that are not configured yet.
     */
    public void updateSets(String list, StringBuffer buff) {
        if (_lla != null)
            _lla.update(list, buff);
    }

    // ---------------------------------------------------------------- sets and options

    public void initSet(DictionarySet set) {
        // Any open session is closed before a new one is opened.
        if (_lla != null && _session >= 0)
            _lla.doneSet(_session);
        // All results, history and server lists are reset before the new set opens, so no headword
        // from the old set can be routed or shown.
        _session = -1;
        _servers.clear();
        _serverSets.clear();
        _serverDicts.clear();
        _reverse = false;
        _currWord = null;
        _entr2[0] = 0;
        _currentEntry = 0;
        _headwords = _simSpel = _simNeib = _fullText = null;
        _senses = _forms = _collocations = _neighbours = _grammatics = null;
        _history.clear();
        _historyPos = -1;
        // A null set only closes the current one.
        if (set == null)
            return;
        if (_lla != null) {
            _session = _lla.init(_configuration.getProfDir(DIR_BIN_PROP, null),
                    _configuration.getProfDir(DIR_USR_PROP, null),
                    _configuration.getProfDir(DIR_WBX_PROP, null),
                    "*",
                    _configuration.getProfStr(ACT_LANG_PROP, 0, null),
                    _iconsList.toString(), _icoVal, set.getConf(), false);
            // The set records the session id it was opened under.
            set.setOpenedId(_session);
        }
        for (int i = 0; _serverCollection != null && i < _serverCollection.size(); i++) {
            AccessServer server = _serverCollection.getServer(i);
            // A server with no dictionaries in this set, or one that is disabled, is skipped; the
            // null check on server guards getIndex.
            Vector dicts = server == null ? null : set.getServerDictionaries(server.getIndex());
            if (dicts == null || !server.isEnabled())
                continue;
            Vector sets = new Vector();
            // init fills sets with the server's set ids, which findFulltext later queries one by
            // one.
            if (server.init(dicts, sets)) {
                _servers.add(server);
                _serverSets.add(sets);
                _serverDicts.add(dicts);
            }
        }
    }

    public void setOptions(int optFind, int optFtx) {
        // Both values are kept even without a session, so setFindOptions and setFtxOptions can
        // change one while keeping the other.
        _optFind = optFind;
        _optFtx = optFtx;
        if (_lla != null && _session >= 0)
            _lla.options(_session, _optFind, _optFtx);
    }

    public void setFindOptions(int optFind) {
        setOptions(optFind, _optFtx);
    }

    public void setFtxOptions(int optFtx) {
        setOptions(_optFind, optFtx);
    }

    public boolean isReverse() {
        return _reverse;
    }

    public void setDirection(boolean reverse) {
        // _reverse also selects which flag serverDictNames reads.
        _reverse = reverse;
        if (_lla != null && _session >= 0)
            _lla.posInfo(_session, LlaConstants.DBP_REVE_SWIT, reverse ? 1 : 0);
    }

    public String getCurrWord() {
        return _currWord;
    }

    /**
     * The names of a server's dictionaries selected for the current direction, comma separated.
     */
    private String serverDictNames(int pos) {
        StringBuffer names = new StringBuffer();
        // Each dictionary is a Vector of name, forward flag, reverse flag. Example: [A, TRUE,
        // FALSE] and [B, TRUE, TRUE] give "A,B" forward and "B" reversed.
        Vector dicts = (Vector) _serverDicts.get(pos);
        for (int i = 0; i < dicts.size(); i++) {
            Vector dict = (Vector) dicts.get(i);
            if (Boolean.TRUE.equals(dict.get(_reverse ? 2 : 1))) {
                if (names.length() > 0)
                    names.append(',');
                names.append(dict.get(0));
            }
        }
        return names.toString();
    }

    /**
     * The server a headword came from: origin is the server's index.
     */
    private AccessServer server(int origin) {
        // The origin is resolved through the whole collection by server index, not by position in
        // _servers.
        return _serverCollection == null ? null : _serverCollection.getServerByIndex(origin);
    }

    private static boolean isLocal(Headword h) {
        return h.getOrigin() == Headword.ORIG_LOCAL;
    }

    private static void addAll(Vector to, Vector from) {
        if (from != null)
            to.addAll(from);
    }

    // ---------------------------------------------------------------- lookups

    /**
     * Local headwords of the handles in list, up to the terminating 0.
     */
    private Vector readWords(int[] list) {
        Vector ret = new Vector();
        // The list ends at the first 0: {5, 9, 0, 7} yields two headwords.
        for (int i = 0; i < list.length && list[i] != 0; i++)
            ret.add(readWord(_session, list[i]));
        return ret;
    }

    /**
     * The local headword of a handle in a session.
     */
    private Headword readWord(short session, int index) {
        StringBuffer word = new StringBuffer();
        // wordRead fills word and returns an icon number, mapped to an image through the language
        // resources.
        int icon = _lla.wordRead(session, word, index);
        return new Headword(word.toString(), index, _lgRes == null ? null : _lgRes.getIcon(icon),
                Headword.ORIG_LOCAL, session);
    }

    public void findDictionaries(String dict) {
        // Local results come first, then those of each server in _servers order.
        Vector found = new Vector();
        if (_lla != null && _session >= 0) {
            int[] entr1 = new int[MAX_IDX1];
            _lla.dictFind(_session, entr1);
            found.addAll(readWords(entr1));
        }
        for (int i = 0; i < _servers.size(); i++) {
            AccessServer server = (AccessServer) _servers.get(i);
            server.findDictionaries(serverDictNames(i));
            addAll(found, server.getHeadwords());
        }
        _headwords = found;
    }

    public Vector getHeadwords() {
        return _headwords;
    }

    public Vector getSimSpel() {
        return _simSpel;
    }

    public Vector getSimNeib() {
        return _simNeib;
    }

    public void translate(String dict, String word) {
        _currWord = word;
        _headwords = new Vector();
        _simSpel = new Vector();
        _simNeib = new Vector();
        _fullText = null;
        // Clearing the first handle keeps stale local fulltext from being reported when there is
        // no session.
        _entr2[0] = 0;
        boolean fulltext = false;
        if (_lla != null && _session >= 0) {
            int[] entr1 = new int[MAX_IDX1];
            _lla.entrFind(_session, word, entr1, _entr2, MAX_IDX2);
            _headwords.addAll(readWords(entr1));
            // Local similar spellings and neighbours are asked for only when no local headword
            // matched; server similar words are always added.
            if (_headwords.isEmpty()) {
                _lla.makeSims(_session, word, LlaConstants.DB_SIM_SPEL, entr1, MAX_IDX1);
                _simSpel.addAll(readWords(entr1));
                _lla.makeSims(_session, word, LlaConstants.DB_SIM_NEIB, entr1, MAX_IDX1);
                _simNeib.addAll(readWords(entr1));
            }
            // Fulltext is available when the local engine returned any second-level handle or any
            // server reports fulltext.
            fulltext = _entr2[0] != 0;
        }
        for (int i = 0; i < _servers.size(); i++) {
            AccessServer server = (AccessServer) _servers.get(i);
            server.translate(serverDictNames(i), word);
            addAll(_headwords, server.getHeadwords());
            addAll(_simSpel, server.getSimSpel());
            addAll(_simNeib, server.getSimNeib());
            fulltext |= server.isFulltext();
        }
        if (fulltext)
            _fullText = new Vector();
    }

    public void findFulltext(short dict) {
        if (_fullText == null)
            return;
        Vector found = new Vector();
        if (_lla != null && _session >= 0 && _entr2[0] != 0) {
            int[] indx = new int[MAX_IDX2];
            short[] tinf = new short[MAX_IDX2];
            // makeFtxi uses FTXTAB's pairs of section code and resource id, and fills indx and
            // tinf, ended by a 0 in indx.
            _lla.makeFtxi(_session, _entr2, FTXTAB, indx, tinf);
            for (int i = 0; i < indx.length && indx[i] != 0; i++) {
                // Items flagged DBTR_RTXT are section labels: indx holds a resource string id, and
                // the Headword gets index 0, so getLex returns null for it.
                if ((tinf[i] & LlaConstants.DBTR_RTXT) != 0) {
                    found.add(new Headword(_lgRes == null ? "" : _lgRes.getString(indx[i]), 0,
                            Headword.ORIG_LOCAL, _session));
                    continue;
                }
                Headword h = readWord(_session, indx[i]);
                // Other items are real local words, marked as fulltext hits.
                h.setFulltext(true);
                found.add(h);
            }
        }
        for (int i = 0; i < _servers.size(); i++) {
            AccessServer server = (AccessServer) _servers.get(i);
            if (!server.isFulltext())
                continue;
            Vector sets = (Vector) _serverSets.get(i);
            // Each fulltext server is queried once for every set id init gave it, and its results
            // are read back under the same id.
            for (int s = 0; s < sets.size(); s++) {
                server.findFulltext(((Short) sets.get(s)).shortValue());
                addAll(found, server.getFullText((Short) sets.get(s)));
            }
        }
        _fullText = found;
    }

    public Vector getFullText() {
        return _fullText;
    }

    // ---------------------------------------------------------------- entries

    public String getLex(Headword h, short view, byte[] indt, byte[] colo) {
        if (!isLocal(h)) {
            // Cleared so sound and morphology calls do not refer to a local entry that is no
            // longer shown.
            _currentEntry = 0;
            AccessServer server = server(h.getOrigin());
            return server == null ? null : server.getLex(h, view, indt, colo);
        }
        // Index 0, such as a fulltext section label, has no entry to read.
        if (_lla == null || h.getIndex() == 0)
            return null;
        StringBuffer lex = new StringBuffer();
        // The entry is read in the session stored in the headword.
        _lla.entrRead(h.getDictSetId(), lex, h.getIndex(), view, indt, colo, _entr2);
        // Remembered for hasSound, playSound and getMorf.
        _currentEntry = h.getIndex();
        return lex.toString();
    }

    public int getAllViews(Headword h) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server == null ? 0 : server.getAllViews(h);
        }
        // Local view counts come from posInfo; a headword whose server is missing gives 0.
        return _lla == null ? 0 : _lla.posInfo(h.getDictSetId(), LlaConstants.DBP_VIEW_ALL, h.getIndex());
    }

    public int getCurrView(Headword h) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server == null ? 0 : server.getCurrView(h);
        }
        return _lla == null ? 0 : _lla.posInfo(h.getDictSetId(), LlaConstants.DBP_VIEW_GET, h.getIndex());
    }

    public boolean isPrev(Headword h) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server != null && server.isPrev(h);
        }
        return move(h, LlaConstants.DBP_EPRED_GET) != 0;
    }

    public boolean isNext(Headword h) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server != null && server.isNext(h);
        }
        return move(h, LlaConstants.DBP_ENEXT_GET) != 0;
    }

    private int move(Headword h, int code) {
        // posInfo with DBP_EPRED_GET or DBP_ENEXT_GET gives the handle of the previous or next
        // entry, 0 when there is none; isPrev, isNext, prev and next all rely on this.
        return _lla == null || h.getIndex() == 0 ? 0 : _lla.posInfo(h.getDictSetId(), (short) code, h.getIndex());
    }

    public Headword prev(Headword h) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server == null ? null : server.prev(h);
        }
        return moved(h, move(h, LlaConstants.DBP_EPRED_GET));
    }

    public Headword next(Headword h) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server == null ? null : server.next(h);
        }
        return moved(h, move(h, LlaConstants.DBP_ENEXT_GET));
    }

    private Headword moved(Headword h, int index) {
        // A 0 handle means there is no neighbour; a found one is read in the same session as h.
        return index == 0 ? null : readWord(h.getDictSetId(), index);
    }

    public boolean checkTranslation(Headword h, String word) {
        if (!isLocal(h)) {
            AccessServer server = server(h.getOrigin());
            return server != null && server.checkTranslation(h, word);
        }
        return _lla != null && _lla.tranComp(h.getDictSetId(), word, h.getIndex());
    }

    /**
     * Plays the index-th sound of the local entry shown last, through JMF and the program's
     * mp3buff protocol.
     */
    public void playSound(short index) {
        // The sound length is computed first; 0 or less means there is nothing to play.
        if (sound(index) <= 0)
            return;
        // The mp3buff DataSource reads the sound through this engine, set statically before the
        // player is created.
        DataSource.setAccess(_lla);
        Vector prefixes = PackageManager.getProtocolPrefixList();
        // JMF finds a protocol handler under each registered package prefix, so the prefix is
        // added once to reach the mp3buff DataSource.
        if (!prefixes.contains("cz.weldalio.lexicon")) {
            prefixes.add("cz.weldalio.lexicon");
            PackageManager.setProtocolPrefixList(prefixes);
        }
        try {
            // The locator carries the session and the sound index for the DataSource to use.
            final Player player = Manager.createPlayer(new MediaLocator("mp3buff://data/" + _session + "/" + index));
            // The player closes itself at end of media so its resources are released.
            player.addControllerListener(new ControllerListener() {
                public void controllerUpdate(ControllerEvent e) {
                    if (e instanceof EndOfMediaEvent)
                        player.close();
                }
            });
            player.start();
        } catch (Exception ex) {
            // Failures are only printed; the caller gets no signal.
            System.err.println("Dictionary::playSound: " + ex);
        }
    }

    /**
     * Whether the local entry shown last has a sound.
     */
    public boolean hasSound() {
        return sound((short) 0) > 0;
    }

    /** the length of the index-th sound of the local entry shown last, 0 for none */
    private int sound(short index) {
        if (_lla == null || _session < 0 || _currentEntry == 0)
            return 0;
        // A fresh 1,000,000-byte buffer is passed on each call; only the returned length is used.
        return _lla.makeSound(_session, index, LlaConstants.SND_DATA_MP3, new byte[1000000]);
    }

    public int getMorf(StringBuffer buff) {
        if (_lla == null || _session < 0 || _currentEntry == 0)
            return 0;
        // A null buff is replaced by a throwaway buffer, so callers can ask for the result alone.
        return _lla.getMorf(_session, buff == null ? new StringBuffer() : buff);
    }

    // ---------------------------------------------------------------- relations

    public void makeRels(int index, int origin, short set) {
        // All five lists are replaced first, so an early return leaves them empty rather than
        // stale.
        _senses = new Vector();
        _forms = new Vector();
        _collocations = new Vector();
        _neighbours = new Vector();
        _grammatics = new Vector();
        // Server relations are copied from that server; a missing server leaves all lists empty.
        if (origin != Headword.ORIG_LOCAL) {
            AccessServer server = server(origin);
            if (server == null)
                return;
            server.makeRels(index, origin, set);
            addAll(_senses, server.getSenses());
            addAll(_forms, server.getForms());
            addAll(_collocations, server.getCollocations());
            addAll(_neighbours, server.getNeighbours());
            addAll(_grammatics, server.getGrammatics());
            return;
        }
        if (_lla == null || index == 0)
            return;
        String opti = _configuration.getRelsOpti();
        StringBuffer form = new StringBuffer();
        StringBuffer words = new StringBuffer();
        int[] indx = new int[MAX_IDX2];
        short[] tinf = new short[MAX_IDX2];
        int found = _lla.makeRels(set, opti, index, form, words, indx, tinf);
        int[] tabs = tabs(opti, form.toString(),
                (_configuration.getProfBit(OPT_RELS_PROP, LlaConstants.DO_REL_ALLPARA) & LlaConstants.DO_REL_TABS) > 0);
        // The order matches the tab numbers tabs returns: 0 senses to 4 grammatics.
        Vector[] tables = {_senses, _forms, _collocations, _neighbours, _grammatics};
        String[] word = split(words, found);
        for (int i = 0; i < found; i++) {
            // The low byte of each tinf is the relation group; groups beyond the mapped ones are
            // dropped.
            int group = tinf[i] & 0xff;
            if (group < tabs.length)
                tables[tabs[group]].add(new Headword(word[i], indx[i], origin, set));
        }
    }

    /**
     * The first count words of a NUL-separated list; missing ones are empty.
     */
    static String[] split(StringBuffer list, int count) {
        String[] words = new String[count];
        String text = list.toString();
        int start = 0;
        for (int i = 0; i < count; i++) {
            // Example: "ab", char 0, "cd" with count 3 gives "ab", "cd" and "", since start passes
            // the text's end after the last word.
            int end = text.indexOf(0, start);
            words[i] = start > text.length() ? "" : end >= 0 ? text.substring(start, end) : text.substring(start);
            start = end >= 0 ? end + 1 : text.length() + 1;
        }
        return words;
    }

    /**
     * Maps each relation group that gave results to its tab: the '|'-ended groups of opti, each
     * taking the tab of its last letter found in form (senses 0, forms 1, collocations 2,
     * neighbours 3, grammatics 4).
     */
    static int[] tabs(String opti, String form, boolean showTabs) {
        // Example: opti "ab|c|" and form "ac" give {0, 2}, so group 0 goes to senses and group 1
        // to collocations. A group with none of its letters in form gets no slot, so later groups
        // move up; with several letters found, the last wins.
        int[] tabs = new int[5];
        int last = 0, tab = -1;
        for (int i = 0; i < opti.length() && last < tabs.length; i++) {
            char c = opti.charAt(i);
            if (c == '|') {
                if (tab > -1)
                    tabs[last++] = tab;
                tab = -1;
            } else if (form.indexOf(c) > -1 && "astufpmecng".indexOf(c) > -1) {
                tab = "astu".indexOf(c) > -1 ? 0 : "fpme".indexOf(c) > -1 ? 1 : c == 'c' ? 2 : c == 'n' ? 3 : 4;
            }
        }
        if (showTabs && tab > -1 && last < tabs.length)
            tabs[last++] = tab;
        // With no group found the result is {0}, so group 0 still goes to senses.
        int[] ret = new int[Math.max(last, 1)];
        System.arraycopy(tabs, 0, ret, 0, ret.length);
        return ret;
    }

    public Vector getSenses() {
        return _senses;
    }

    public Vector getForms() {
        return _forms;
    }

    public Vector getCollocations() {
        return _collocations;
    }

    public Vector getNeighbours() {
        return _neighbours;
    }

    public Vector getGrammatics() {
        return _grammatics;
    }

    // ---------------------------------------------------------------- history

    public void addToHistory(Headword h, String lex) {
        // Entries after the current one are dropped before adding: three entries at position 0
        // become one, then two with the new one current.
        while (_history.size() > _historyPos + 1)
            _history.remove(_history.size() - 1);
        _history.add(new Object[] {h, lex});
        // Only the newest MAX_HIST_COUNT entries are kept.
        if (_history.size() > MAX_HIST_COUNT)
            _history.remove(0);
        _historyPos = _history.size() - 1;
    }

    public boolean isBackward() {
        return _historyPos > 0;
    }

    public boolean isForward() {
        return _historyPos < _history.size() - 1;
    }

    public Headword backward(StringBuffer lexOut) {
        // The position moves before reading; the stored lex is appended to lexOut without clearing
        // it.
        return isBackward() ? step(--_historyPos, lexOut) : null;
    }

    public Headword forward(StringBuffer lexOut) {
        return isForward() ? step(++_historyPos, lexOut) : null;
    }

    private Headword step(int pos, StringBuffer lexOut) {
        Object[] item = (Object[]) _history.get(pos);
        if (item[1] != null)
            lexOut.append(item[1]);
        return (Headword) item[0];
    }

    // ---------------------------------------------------------------- topics

    public Vector getAllThems() {
        Vector ret = new Vector();
        if (_lla != null && _session >= 0) {
            StringBuffer names = new StringBuffer();
            int[] indx = new int[MAX_THEM_COUNT];
            short[] tinf = new short[MAX_THEM_COUNT];
            int found = _lla.allThems(_session, names, indx, tinf);
            String[] word = split(names, found);
            for (int i = 0; i < found; i++)
                ret.add(new Them(word[i], indx[i], (tinf[i] >> 8) & 7, null, Headword.ORIG_LOCAL));
        }
        for (int i = 0; i < _servers.size(); i++)
            addAll(ret, ((AccessServer) _servers.get(i)).getAllThems());
        return ret;
    }

    public Vector getThems(Vector thems) {
        Vector ret = new Vector();
        Vector local = new Vector();
        for (int i = 0; i < thems.size(); i++)
            if (((Them) thems.get(i)).getOrigin() == Headword.ORIG_LOCAL)
                local.add(thems.get(i));
        if (_lla != null && _session >= 0 && !local.isEmpty()) {
            // Local topic ids are passed with a trailing 0, hence one extra slot.
            int[] ids = new int[local.size() + 1];
            for (int i = 0; i < local.size(); i++)
                ids[i] = ((Them) local.get(i)).getIndex();
            StringBuffer words = new StringBuffer();
            int[] indx = new int[MAX_THEM_COUNT];
            short[] tinf = new short[MAX_THEM_COUNT];
            int found = _lla.makeThem(_session, ids, words, indx, tinf);
            String[] word = split(words, found);
            for (int i = 0; i < found; i++)
                ret.add(new Headword(word[i], indx[i], Headword.ORIG_LOCAL, _session));
        }
        for (int i = 0; i < _servers.size(); i++) {
            AccessServer server = (AccessServer) _servers.get(i);
            Vector own = new Vector();
            // Each server gets only the topics whose origin is its own index.
            for (int t = 0; t < thems.size(); t++)
                if (((Them) thems.get(t)).getOrigin() == server.getIndex())
                    own.add(thems.get(t));
            if (!own.isEmpty())
                addAll(ret, server.getThems(own));
        }
        return ret;
    }

    public void addToTopic(int lang, String word, int useCurrent) {
        if (_lla != null && _session >= 0)
            _lla.addToTopic(_session, lang, word, useCurrent);
    }

    // ---------------------------------------------------------------- user lists

    public int getUsrList(int type, int[] indx, int max) {
        return _lla == null || _session < 0 ? 0 : _lla.getUsrList(_session, type, indx, max);
    }

    public String getUsrKey(int index) {
        StringBuffer key = new StringBuffer();
        if (_lla != null && _session >= 0)
            _lla.getUsrKey(_session, index, key);
        return key.toString();
    }

    public String getUsrValue(int index) {
        StringBuffer value = new StringBuffer();
        if (_lla != null && _session >= 0)
            _lla.getUsrValue(_session, index, value);
        return value.toString();
    }

    public void usrAdd(int type, String key, String value) {
        if (_lla != null && _session >= 0)
            _lla.usrAdd(_session, type, key, value);
    }

    public void usrChange(int index, String key, String value) {
        if (_lla != null && _session >= 0)
            _lla.usrChange(_session, index, key, value);
    }

    public void usrDelete(int index) {
        if (_lla != null && _session >= 0)
            _lla.usrDelete(_session, index);
    }

    public void usrUpdate(int type) {
        if (_lla != null && _session >= 0)
            _lla.usrUpdate(_session, type);
    }

    // ---------------------------------------------------------------- set editor

    public int getTitle(String ident, StringBuffer title) {
        // -1 without a local engine.
        return _lla == null ? -1 : _lla.dsetTitle(title, ident);
    }

    public String getLangs() {
        if (_lla == null)
            return null;
        StringBuffer langs = new StringBuffer();
        _lla.dsetLangs(langs, (short) 0);
        return langs.toString();
    }

    public String updateDsetConf(String conf) {
        if (_lla == null)
            return conf;
        StringBuffer out = new StringBuffer();
        _lla.dsetUpdate(conf, out, (short) 0);
        // An empty result keeps the given configuration.
        return out.length() == 0 ? conf : out.toString();
    }

    public void done() {
        if (_lla != null) {
            if (_session >= 0)
                _lla.doneSet(_session);
            _lla.done();
        }
        // Later session calls do nothing once the session id is -1.
        _session = -1;
        if (_serverCollection != null)
            _serverCollection.done();
    }
}
