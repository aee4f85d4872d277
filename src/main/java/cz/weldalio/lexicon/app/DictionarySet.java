package cz.weldalio.lexicon.app;

import cz.weldalio.swing.EditableListItem;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class keeps set of dictionaries and information about them.
 */
public class DictionarySet implements EditableListItem {
    /** Switch debugging mode. */
    private static final boolean debug = false;

    // /INSTANCE/

    private String           _name        = null;
    /**
     * Stays -1 until setOpenedId is called; the constructor never sets it.
     */
    private short            _openedId    = - 1;
    private String           _conf;
    private String           _lang1;
    private String           _lang2;
    /**
     * Entries in the four dictionary vectors have the form "serverNumber/dictName", where
     * serverNumber is the server index plus one. For example, server index 0 with dictionary "en"
     * is stored as "1/en".
     */
    private Vector           _selectedDict1;
    private Vector           _otherDict1;
    private Vector           _selectedDict2;
    private Vector           _otherDict2;
    /**
     * Holds decoded history strings. It becomes null when historyDecode gets a null or empty
     * string, so readers must check for null.
     */
    private Vector           _history;
    private Vector           _servers1;
    private Vector           _servers2;


    /**
     * Constructs an empty <code>DictionarySet</code> object with given name.
     *
     * @param name  dictionary set's name.
     */
    public DictionarySet(String name) {
        // Set name
        setName(name);

        // Initialize all vectors
        _selectedDict1 = new Vector();
        // None of these vectors may be null. dictDecode and getServerDictionaries call methods on
        // them directly.
        _otherDict1 = new Vector();
        _selectedDict2 = new Vector();
        _otherDict2 = new Vector();
        _history = new Vector();
        _servers1 = new Vector();
        _servers2 = new Vector();
    }


    /**
     * Sets the dictionary set configuration.
     *
     * @param conf  configuration String.
     */
    public void setConf(String conf) {
        // The raw string is kept but never read. getConf rebuilds its result from the current
        // fields instead.
        _conf = conf;
        // The boolean result is ignored, so a malformed configuration leaves the set only partly
        // updated.
        dictDecode(conf);
    }


    /**
     * Returns the dictionary set configuration.
     *
     * @return  dictionary set configuration.
     */
    public String getConf() {
        // The result can differ from the string passed to setConf. Fields changed since then are
        // included, and setConf rejects an empty string.
        return dictEncode();
    }


    /**
     * Sets <code>DictionarySet</code> id opened in the browser.
     *
     * @param openedId  id of <code>DictionarySet</code> opened in the
     *                  browser.
     */
    public void setOpenedId(short openedId) {
        _openedId = openedId;
    }


    /**
     * Returns id of <code>DictionarySet</code> opened in the browser.
     *
     * @return  id of <code>DictionarySet</code> opened in the browser.
     */
    public short getOpenedId() {
        return _openedId;
    }


    /**
     * Decodes dictionary configuration String.
     *
     * @param conf  configuration for dictionary memory.
     * @return      <code>true</code>, if configuration string is OK,
     *              <code>false</code> otherwise.
     */
    public boolean dictDecode(String conf) {
        // Returns before anything is cleared, so a null or empty configuration leaves every field
        // as it was.
        if ((conf == null) || conf.equals("")) {
            return false;
        }

        // Clears the old lists first. An empty list section that follows is then really empty,
        // because empty tokens never reach the switch.
        _selectedDict1.removeAllElements();
        _selectedDict2.removeAllElements();
        _otherDict1.removeAllElements();
        _otherDict2.removeAllElements();

        String itemDelim = String.valueOf(LlaConstants.DSD_ITEM);
        // The ':' delimiters are returned as tokens so that empty fields still advance the field
        // counter. "a::b" counts n=2 and sets only the name and target.
        StringTokenizer tok = new StringTokenizer(conf, itemDelim, true);
        int n = 0;
        Vector list;
        String token;

        // Iterate trought the tokens
        while (tok.hasMoreTokens()) {
            token = tok.nextToken();

            // Separators are counted, not fields, so n is the zero-based index of the field that
            // is being read.
            if (token.equals(itemDelim)) {
                ++n;

                continue;
            }

            // Any separators beyond the sixth fall through to default, so their content is
            // silently dropped.
            switch (n) {

                // Dictionary set's name
                case 0:
                    setName(token);

                    break;

                // Source language
                case 1:
                    setSource(token);

                    break;

                // Target language
                case 2:
                    setTarget(token);

                    break;

                // Selected dictionaries for first memory
                case 3:
                    // Commas separate list entries and empty entries are skipped, so "1/a,,1/b"
                    // yields two elements.
                    StringTokenizer listTok = new StringTokenizer(token,
                                                    String.valueOf(LlaConstants.DSD_LIST));
                    list = new Vector();

                    while (listTok.hasMoreTokens()) {
                        token = listTok.nextToken();
                        list.add(token);
                    }

                    // Replaces the vector that was cleared above with a new instance. References
                    // to the old vector held elsewhere no longer track this set.
                    setSelectedDict1(list);

                    break;

                // Other dictionaries for first memory
                case 4:
                    listTok = new StringTokenizer(token, String.valueOf(LlaConstants.DSD_LIST));
                    list = new Vector();

                    while (listTok.hasMoreTokens()) {
                        token = listTok.nextToken();
                        list.add(token);
                    }

                    setOtherDict1(list);

                    break;

                // Selected dictionaries for second memory
                case 5:
                    listTok = new StringTokenizer(token,
                                                  String.valueOf(LlaConstants.DSD_LIST));
                    list = new Vector();

                    while (listTok.hasMoreTokens()) {
                        token = listTok.nextToken();
                        list.add(token);
                    }

                    setSelectedDict2(list);

                    break;

                // Other dictionaries for second memory
                case 6:
                    listTok = new StringTokenizer(token,
                                                  String.valueOf(LlaConstants.DSD_LIST));
                    list = new Vector();

                    while (listTok.hasMoreTokens()) {
                        token = listTok.nextToken();
                        list.add(token);
                    }

                    setOtherDict2(list);

                    break;

                default:

                    // Should never happen
                    break;
            }
        }

        // Fewer than six separators means some fields were missing. Those that were present have
        // already been applied even though false is returned.
        if (n < 6) {
            return false;
        }

        return true;
    }


    /**
     * Decodes history String to the history <code>Vector</code>.
     *
     * @param conf  encoded history String.
     * @return      <code>true</code> on success,
     *              <code>false</code> otherwise.
     */
    public boolean historyDecode(String conf) {
        // The return value is always true, even for null or empty input. That input sets history
        // to null rather than to an empty vector.
        if (conf != null && !conf.equals("")) {
            Vector history = new Vector();
            String itemDelim = String.valueOf(LlaConstants.HIST_DELIM);
            // Without returnDelims, consecutive ';' produce no empty tokens, so empty history
            // entries are dropped.
            StringTokenizer tok = new StringTokenizer(conf, itemDelim);
            while (tok.hasMoreTokens()) {
                String token = tok.nextToken();
                if (token != null && token.length() > 0) {
                    // Undoes the URLEncoder step in historyEncode, so entries may contain ';'
                    // without breaking the split.
                    history.add(URLDecoder.decode(token));
                }
            }
            setHistory(history);
        } else {
            setHistory(null);
        }

        return true;
    }


    /**
     * Encodes actual set into the String form.
     *
     * @return  String form of the actual dictionary configuration.
     */
    public String dictEncode() {
        // The layout must stay in step with the field order in dictDecode:
        // name:source:target:sel1:other1:sel2:other2, with exactly six ':' separators.
        StringBuffer buff = new StringBuffer();

        // Set's name
        buff.append(getName());
        buff.append(LlaConstants.DSD_ITEM);

        // Source language
        buff.append(getSource());
        buff.append(LlaConstants.DSD_ITEM);

        // Target language
        buff.append(getTarget());
        buff.append(LlaConstants.DSD_ITEM);

        // Selected dictinoaries from the first memory
        buff.append(slst2str(getSelectedDict1(), LlaConstants.DSD_LIST));
        buff.append(LlaConstants.DSD_ITEM);

        // Other dictionaries from the first memory
        buff.append(slst2str(getOtherDict1(), LlaConstants.DSD_LIST));
        buff.append(LlaConstants.DSD_ITEM);

        // Selected dictionaries from the second memory
        buff.append(slst2str(getSelectedDict2(), LlaConstants.DSD_LIST));
        buff.append(LlaConstants.DSD_ITEM);

        // Other dictionaries from the second memory
        buff.append(slst2str(getOtherDict2(), LlaConstants.DSD_LIST));

        return buff.toString();
    }


    /**
     * Encodes the history into the String form.
     *
     * @return  encoded history of this <code>DictionarySet</code> as
     *          the String.
     */
    public String historyEncode() {
        // Encode history vector
        String history = slst2str(getHistory(), LlaConstants.HIST_DELIM, true);
        // Returns "" when history is null, which historyDecode turns back into null.
        return history;
    }


    /**
     * Returns list of server's dictionaries as a vector of vectors. Each
     * inner vector holds the dictionary name, then a Boolean telling
     * whether the dictionary is selected for the first memory, then a
     * Boolean telling whether it is selected for the second memory.
     *
     * @param index  server's index.
     * @return       list of server's dictionaries, or <code>null</code>
     *               if the server has none.
     */
    public Vector getServerDictionaries(int index) {
        // Only servers that actually have dictionaries in this set produce a vector. Otherwise
        // null is returned, not an empty vector.
        Vector ret = null;

        // Dictionaries keyed by name
        HashMap tmpMap = new HashMap();

        // Stored prefixes are one-based, so server index 0 matches entries that start with "1/".
        int startIndex = index + 1;
        // The order matters: 0=selected1, 1=other1, 2=selected2, 3=other2. A later list overrides
        // the flag set by an earlier one for the same name.
        for (int i=0; i < 4; i++) {
            // Get correct sub-vector
            Iterator iter;
            switch (i) {
                case 0: {
                    iter = _selectedDict1.iterator();
                    break;
                }
                case 1: {
                    iter = _otherDict1.iterator();
                    break;
                }
                case 2: {
                    iter = _selectedDict2.iterator();
                    break;
                }
                case 3: {
                    iter = _otherDict2.iterator();
                    break;
                }
                default: iter = null; break;
            }

            // iterate through dictionaries in the sub-vector
            while (iter.hasNext()) {
                String longDict = (String)iter.next();
                if (longDict != null &&
                    longDict.startsWith("" + startIndex + "/")) {
                    // get dictionary name
                    int pos = longDict.indexOf('/');
                    // Everything after the first '/' is the name, so dictionary names may
                    // themselves contain '/'.
                    String dictName = longDict.substring(pos + 1);
                    Vector curr = (Vector)tmpMap.get(dictName);

                    // get dictionary's set
                    if (curr == null) {
                        curr = new Vector();

                        // add dictName to curr
                        curr.add(dictName);

                        // default values
                        if (i == 0) {
                            curr.add(new Boolean(true));
                        } else {
                            curr.add(new Boolean(false));
                        }
                        if (i == 2) {
                            curr.add(new Boolean(true));
                        } else {
                            curr.add(new Boolean(false));
                        }

                        // put curr to the tmpMap
                        tmpMap.put(dictName, curr);
                    } else {
                        switch (i) {
                            // If a name appears in both selected1 and other1, the other1 result
                            // (false) wins because that list is processed later.
                            case 0: curr.set(1, new Boolean(true)); break;
                            case 1: curr.set(1, new Boolean(false)); break;
                            case 2: curr.set(2, new Boolean(true)); break;
                            case 3: curr.set(2, new Boolean(false)); break;
                        }
                    }
                }
            }
        }

        // Copy vectors from temp Map
        if (tmpMap.size() > 0) {
            // The order follows HashMap key iteration, so callers must not rely on the order of
            // the result.
            ret = new Vector();
            Iterator iter = tmpMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                ret.add(tmpMap.get(key));
            }
        }

        return ret;
    }


    /**
     * Updates dictionary.
     *
     * @param serverIndex  server's index in the server's vector.
     * @param dictName     dictionary name.
     * @param direct       dictionary for directed translation.
     * @param reverse      dictionary for reverse translation.
     */
    public void updateServerDict(int serverIndex, String dictName,
                                 boolean direct, boolean reverse) {
        // Converts to the one-based prefix used in the stored entries.
        serverIndex++;
        // Adds to selected only when the dictionary is in neither list. One that is parked in
        // "other" is not moved to "selected".
        if (direct) {
            // Test if in other, if no then direct, add
            int otherIndx = _otherDict1.indexOf(serverIndex + "/" + dictName);
            if (otherIndx == -1) {
                int selectedIndx =
                    _selectedDict1.indexOf(serverIndex + "/" + dictName);
                if (selectedIndx == -1) {
                    // Add dictionary to _selectedDict1
                    _selectedDict1.add(serverIndex + "/" + dictName);
                }
            }
        }
        if (!direct) {
            // Remove dictionary from _selectedDict1
            _selectedDict1.removeElement(serverIndex + "/" + dictName);
        }
        if (reverse) {
            // Test if in other, if no then direct, add
            int otherIndx = _otherDict2.indexOf(serverIndex + "/" + dictName);
            if (otherIndx == -1) {
                int selectedIndx =
                    _selectedDict2.indexOf(serverIndex + "/" + dictName);
                if (selectedIndx == -1) {
                    // Add dictionary to _selectedDict2
                    _selectedDict2.add(serverIndex + "/" + dictName);
                }
            }
        }
        if (!reverse) {
            // Remove dictionary from _selectedDict2
            _selectedDict2.removeElement(serverIndex + "/" + dictName);
        }
    }


    /**
     * Is called when the server is removed from the list of servers to cancel
     * all of it's dictionaries.
     */
    public void fireServerRemoved(int serverIndx) {
        // Same one-based conversion as in updateServerDict. Entries of other servers keep their
        // numbers, so those of later servers do not shift down.
        serverIndx++;
        Vector dictVect;
        String dictName;
        int i;

        for (int s=0; s < 4; s++) {
            switch (s) {
                case 0: dictVect = _selectedDict1; break;
                case 1: dictVect = _otherDict1; break;
                case 2: dictVect = _selectedDict2; break;
                case 3: dictVect = _otherDict2; break;
                default: dictVect = null; break;
            }
            if (dictVect != null) {
                // Remove all dictionaries that belong to serverIndx
                for (i = dictVect.size(); i > 0; i--) {
                    dictName = (String)dictVect.get(i - 1);
                    // The trailing '/' keeps server 1 from matching entries of server 11.
                    if (dictName.startsWith(serverIndx + "/")) {
                        // Remove dictinaory with the bad serverIndx
                        dictVect.removeElementAt(i - 1);
                    }
                }
            }
        }
    }


    /**
     * Returns dictionary set's name.
     *
     * @return  dictionary set's name.
     */
    public String getName() {
        return _name;
    }


    /**
     * Sets dictionary set's name.
     *
     * @param name  dictionary set's name.
     */
    public void setName(String name) {
        _name = name;
    }


    /**
     * Returns dictionary set's source language.
     *
     * @return  dictionary set's source language.
     */
    public String getSource() {
        return _lang1;
    }


    /**
     * Sets dictionary set's source language.
     *
     * @param lang  dictionary set's source language.
     */
    public void setSource(String lang) {
        _lang1 = lang;
    }


    /**
     * Returns dictionary set's target language.
     *
     * @return  dictionary set's target language.
     */
    public String getTarget() {
        return _lang2;
    }


    /**
     * Sets dictionary set's target language.
     *
     * @param lang  dictionary set's target language.
     */
    public void setTarget(String lang) {
        _lang2 = lang;
    }


    /**
     * Sets dictionaries selected for a translation task (first memory).
     *
     * @param selectedDict  selected dictionaries.
     */
    public void setSelectedDict1(Vector selectedDict) {
        // Stores the caller's vector itself, so later changes by the caller show up here.
        _selectedDict1 = selectedDict;
    }


    /**
     * Returns dictionaries selected for a translation task (first memory).
     *
     * @return  selected dictionaries.
     */
    public Vector getSelectedDict1() {
        return _selectedDict1;
    }


    /**
     * Sets dictionaries selected for a translation task (second memory).
     *
     * @param selectedDict  selected dictionaries.
     */
    public void setSelectedDict2(Vector selectedDict) {
        _selectedDict2 = selectedDict;
    }


    /**
     * Returns dictionaries selected for a translation task (second memory).
     *
     * @return  selected dictionaries.
     */
    public Vector getSelectedDict2() {
        return _selectedDict2;
    }


    /**
     * Sets other possible dictionaries for a translation
     * task (first memory).
     *
     * @param otherDict  possible dictionaries.
     */
    public void setOtherDict1(Vector otherDict) {
        _otherDict1 = otherDict;
    }


    /**
     * Returns other possible dictionaries for a translation
     * task (first memory).
     *
     * @return  possible dictionaries.
     */
    public Vector getOtherDict1() {
        return _otherDict1;
    }


    /**
     * Sets other possible dictionaries for a translation
     * task (second memory).
     *
     * @param otherDict  possible dictionaries.
     */
    public void setOtherDict2(Vector otherDict) {
        _otherDict2 = otherDict;
    }


    /**
     * Returns other possible dictionaries for a translation
     * task (second memory).
     *
     * @return  possible dictionaries.
     */
    public Vector getOtherDict2() {
        return _otherDict2;
    }


    /**
     * Sets dictionary history.
     *
     * @param history  history.
     */
    public void setHistory(Vector history) {
        _history = history;
    }


    /**
     * Returns dictionary history.
     *
     * @return  history.
     */
    public Vector getHistory() {
        return _history;
    }


    /**
     * Sets list of servers which has dictionaries insided of this set 
     * (first memory).
     *
     */
    public void setServers1(Vector servers) {
        _servers1 = servers;
    }


    /**
     * Returns list of servers which has dictionaries insided of this set
     * (first memory).
     */
    public Vector getServers1() {
        return _servers1;
    }


    /**
     * Sets list of servers which has dictionaries insided of this set 
     * (second memory).
     */
    public void setServers2(Vector servers) {
        _servers2 = servers;
    }


    /**
     * Returns list of servers which has dictionaries insided of this set
     * (second memory).
     */
    public Vector getServers2() {
        return _servers2;
    }


    /**
     * Create copy of this <code>DictionarySet</code> object.
     *
     * @return copied <code>DictionarySet</code> object.
     */
    public DictionarySet createCopy() {
        // The name is set again by setConf from the encoded string, so both describe the same
        // name.
        DictionarySet clone = new DictionarySet(this.getName());

        // Rebuild the copy from the dictionary configuration string; the
        // history and server vectors are shared with this object.
        clone.setConf(this.getConf());
        clone.setHistory(this.getHistory());
        clone.setServers1(this.getServers1());
        clone.setServers2(this.getServers2());

        return clone;
    }


    /**
     * Returns this <code>DictionarySet</code> object's name.
     *
     * @return this <code>DictionarySet</code> object's name.
     */
    @Override
    public String toString() {
        return _name;
    }


    /**
     * Encodes <code>Vector</code> of Strings into the String form.
     *
     * @param list   list of words.
     * @param delim  delimiter character.
     * @return       list of words in the String form.
     */
    private String slst2str(Vector list, char delim) {
        return slst2str(list, delim, false);
    }


    /**
     * Encodes <code>Vector</code> of Strings into the String form.
     *
     * @param list    list of Strings.
     * @param delim   delimiter character.
     * @param encode  if set encodes strings with URL's encoder
     * @return        list of Strings in the String form.
     */
    private String slst2str(Vector list, char delim, boolean encode) {
        StringBuffer buff = new StringBuffer();
        if (list == null) {
            return "";
        }

        // count is -1 for an empty list, so the loop is skipped and "" is returned.
        int count = list.size() - 1;

        // Append every String
        for (int i = 0; i <= count; i++) {
            if (encode) {
                // Uses the single-argument platform-default encoder, matching the single-argument
                // decoder in historyDecode.
                buff.append(URLEncoder.encode((String)list.get(i)));
            } else {
                buff.append(list.get(i));
            }

            // A delimiter goes only between items, never after the last one.
            if (i < count) {
                buff.append(delim);
            }
        }

        return buff.toString();
    }

    /**
     * Must have becaue of the EditableListItem interface!
     * Returns item's value (in fact it's name)
     * @return item's value
     */
    public String getValue() {
        // Used by EditableListItem, so editing a list item renames this set.
        return getName();
    }

    /**
     * Must have becaue of the EditableListItem interface!
     * Sets item's value (in fact it's name)
     * @param value a new value
     */
    public void setValue(String value) {
        setName(value);
    }
}
/* DictionarySet */
