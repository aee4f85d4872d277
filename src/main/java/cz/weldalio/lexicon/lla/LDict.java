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
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.ImageIcon;

/**
 * LDict server
 */
public class LDict extends AccessServer implements Constants, LDictConst {
		
	/**
	 * Debug mode
	 */
	private static final boolean debug = true;

    /**
	 *  Communication related objects
	 */
	private Socket _echoSocket = null;
    private PrintWriter _out = null;
    private BufferedReader _in = null;

    /**
	 *  Cache for lexical entires
	 */
    private Vector _entrCache = new Vector();

    /**
	 *  List of search results
	 */
    private Vector _headwordsVect = new Vector();

    /**
	 *  List of similar spelling results
	 */
    private Vector _simSpelVect = new Vector();

    /**
	 *  List of neighbour results
	 */
	private Vector _simNeibVect = new Vector();

	/**
	 *  List of dictionaries with fulltext (vector of Integers) results
	 */
	private HashMap _fulltextVectorsIndx = new HashMap();
    
    /**
	 *  List of fulltext results
	 */
    private HashMap _fulltextVectors = new HashMap();

    /**
	 *  List of relations vectors for particular links
	 */
    private Vector _sensesVect = new Vector();
    private Vector _formsVect = new Vector();
    private Vector _collocationsVect = new Vector();
	private Vector _neighboursVect = new Vector();
	private Vector _grammaticsVect = new Vector();

	/**
	 *  Resources
	 */
	private LgRes _lgRes = null;

    /**
	 *  All dictionaries that are present at this server
	 */
	private Map _allServerDicts;

	/**
	 * The set opened first by init, where the server's topics are read.
	 */
	private short _themSet = -1;

	/**
	 *  Server icon
	 */
	private ImageIcon _icon;

	/**
	 *  Vector of icons (snapshots) for this server
	 */
	private Vector _icons;

    /**
	 * List of field starting characters supported by server
	 */
	static int ftxtab []= {
		1, IDS_FTX_ENTR, 2, IDS_FTX_TRAN, 3, IDS_FTX_CNTX,
		4, IDS_FTX_DESC, 5, IDS_FTX_NOTE, 6, IDS_FTX_COLL1,
		7, IDS_FTX_COLL2, 8, IDS_FTX_SAMP1, 9, IDS_FTX_SAMP2,
		23, IDS_FTX_SYNS, 24, IDS_FTX_ANTS, 25, IDS_FTX_HYPE,
		26, IDS_FTX_HYPO,
		0
	};

	/**
	  * Constructor.
	  *
	  * @param url url of the server as object
	  * @param name name of the server
	  * @param conf configuration
	  */
	public LDict(URL url, String name, Configuration conf) {
		super(url, name);
		_configuration = conf;
	}

	/**
	  * Initializes dictionaries by LDict::INIT_DICTIONARIES
	  *
	  * The method creates INIT_DICTIONARIES command and sends it to the server. Than parses server reponse (183) and sets sets to the particular dictionaries
	  *
	  * @param dicts vector of dictionary names
	  * @param sets vector of dictionary sets (contain Shorts at returned), assigns sets direction to each dictionary
	  * @return returns true if everything goes according to the plans, false otherwise
	  */
	public boolean init(Vector dicts, Vector sets) {

        int dictCount = dicts.size();
        short [] dictsSets = new short[dictCount];

        StringBuffer dictsStr = new StringBuffer();
        for(int d=0; d<dictCount; d++) {
          // Each element of dicts is itself a Vector whose first item is the dictionary name.
          // Names are joined with commas, for example "A,B".
          dictsStr.append((String)((Vector)dicts.get(d)).get(0));
          if(d<dictCount-1)
            dictsStr.append(',');
        }

        try {

          connect();

          _out.println("INIT_DICTIONARIES " + dictsStr.toString());

          // Exactly one response line is expected per requested dictionary, in request order.
          for (int i = 0; i < dictCount; i++) {

            String result = _in.readLine();
            // One empty line is skipped. Two in a row would reach parseResponse as an empty line.
            if (result != null && result.trim().length() == 0)
              result = _in.readLine();
            String response[] = parseResponse(result);
            if (response == null || response.length == 0) {
              done();
              return false;
            }
		    int code = Integer.parseInt(response[0]);

            switch (code) {

              case RESP_DICT_INIT:   // found dictionary
                if (response.length < 2) {
                  done();
                  return false;
                }
                dictsSets[i] = Short.parseShort(response[1]);
                System.out.println("LDict: init " + i + ":" + dictsSets[i]);
                break;

              default:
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

        done();

        // Each removal shifts later elements left, so the position is corrected by how many have
        // already been removed. For example, if entries 1 and 3 of five come back as -1, the
        // second removal is at 3-1=2.
        int removed = 0;
        for(int i=0; i<dictCount; i++) {
          // Only -1 drops a dictionary. A dictionary with no 183 line keeps the default 0 and is
          // added with set 0.
          if(dictsSets[i] == -1) {
            dicts.removeElementAt(i - removed);
            removed++;
          } else {
            // sets receives one Short per kept dictionary, in the same order as the remaining
            // dicts.
            if (sets.isEmpty())
              _themSet = dictsSets[i];
            sets.add(new Short(dictsSets[i]));
          }
        }

        return true;
    }

    /**
     * Gets name of the server.
     *
     * @return returns name of the server as String
     */
	public String getName() {
		return _name;
	}

	/**
	  * Gets description of the server.
	  *
	  * @return returns html description of the server as String
	  */
	public String getDescription() {
		return "|R-|d0|cR|s5|b+|l1Ldict server|l.|b.|s.|c.|n1|d2|cXLdict server description|c.|n1";
	}

    /**
	 * Sets certain server icon for particular index.
	 *
	 * @param index index of the icon
	 * @param icon icon material
	 */
    protected void setIcon(int index, ImageIcon icon) {

      if(_icons == null) {
        _icons = new Vector(5);
      }

      // The vector grows with null slots up to the index, so getIcon can return null for a slot
      // that was never set.
      if(_icons.size() <= index) {
        _icons.setSize(index + 1);
      }

      _icons.setElementAt(icon, index);
    }

    /**
	 * Gets certain server icon for particular index.
	 *
	 * @param index index of the icon
	 * @return icon material
	 */
    protected ImageIcon getIcon(int index) {

      // The default server icon is used when no icon list exists or the index is beyond it.
      if(_icons == null) {
        return _icon;
      } else if(_icons.size() <= index) {
        return _icon;
      }
      return (ImageIcon)_icons.get(index);
    }

    /**
	  * Sets lgres object and load default server icon
	  *
	  * @param lgRes link to lgres
	  */
	public void setLgRes(LgRes lgRes) {
		_lgRes = lgRes;
		if(lgRes != null)
		  _icon = _lgRes.loadImage("m-d-2_s.gif");
	}

    /**
	 *  Sets map where all dictionaries that are provided by this server are stored
	 *
	 *  @param allServerDicts map where all dictionaries that are provided by this server are stored
	 */
	public void setAllDictionaries(Map allServerDicts) {
	  _allServerDicts = allServerDicts;
	}

	/**
	 *  Gets map where all dictionaries that are provided by this server are stored
	 *
	 *  @return map where all dictionaries that are provided by this server are stored
	 */
	public Map getAllDictionaries() {
	  return _allServerDicts;
	}

	/**
	 *  Decodes configuration line of dictionaries provided by this server
	 *
	 *  @param conf configuration line of dictionaries
	 */
	public void dictsDecode(String conf) {

      if(conf == null)
        return;

	  String dictName = "";
	  String lang1 = "";
	  String lang2 = "";
	  short direction = 0;

	  // The format is comma-separated dictionaries, each "name#lang1#lang2#direction". Direction 0
	  // means direct, 1 reverse and 2 both. For example, "D#en#cz#2" gives D -> [en, cz, true,
	  // true].
	  String dictsDelim = String.valueOf(LlaConstants.DSD_LIST);
	  String itemDelim = String.valueOf(LlaConstants.DSD_SERV_DICT_LIST);
	  StringTokenizer tokenizer = new StringTokenizer(conf, dictsDelim, false);
	  while (tokenizer.hasMoreTokens()) {
		String oneDictConf = tokenizer.nextToken();

		StringTokenizer dictTokenizer = new StringTokenizer(oneDictConf, itemDelim, false);

		// Fields missing from one dictionary keep the values parsed for the previous one, because
		// these variables live outside the loop.
		int n=0;
		while (dictTokenizer.hasMoreTokens()) {

          String token = dictTokenizer.nextToken();
		  switch(n) {
			case 0: // dict name
			  dictName = token;
			  break;

			case 1: // lang1
			  lang1 = token;
			  break;

			case 2: // lang2
			  lang2 = token;
			  break;

			case 3: // direction
			  // A non-numeric direction throws NumberFormatException out of this method.
			  direction = Short.parseShort(token);
			  break;

           default: break;
		  }
		  n++;
        }
        // The entry layout is [lang1, lang2, direct flag, reverse flag]. updateServerDicts and
        // dictsEncode read the same layout.
        Vector entry = new Vector();
        entry.add(lang1);
        entry.add(lang2);
        entry.add(new Boolean(direction == 0 || direction == 2));
        entry.add(new Boolean(direction == 1 || direction == 2));

		if(_allServerDicts == null)
		  _allServerDicts = new HashMap();

		// A repeated name replaces the earlier entry.
		_allServerDicts.put(dictName, entry);
      }
	}

	/**
	 *  Encodes all dictionaries that have relation to this server to configuration line
	 *
	 *  @return configuration line of dictionaries provided by this server
	 */
	public String dictsEncode() {

	  int direction = 0;
	  StringBuffer buff = new StringBuffer();
	  if (_allServerDicts != null) {
        // HashMap iteration order is unspecified, so the order of dictionaries in the line may
        // differ between runs.
        Iterator iter = _allServerDicts.keySet().iterator();

		int i = 0;
		while (iter.hasNext()) {

          String name = (String)iter.next();
		  Vector entry = (Vector)_allServerDicts.get(name);

		  if (i > 0)
		    buff.append(LlaConstants.DSD_LIST);
		  buff.append(name).append(LlaConstants.DSD_SERV_DICT_LIST).append((String)entry.get(0)).append(LlaConstants.DSD_SERV_DICT_LIST).append((String)entry.get(1)).append(LlaConstants.DSD_SERV_DICT_LIST);

		  boolean direct  = ((Boolean)entry.get(2)).booleanValue();
		  boolean reverse = ((Boolean)entry.get(3)).booleanValue();

		  // This inverts dictsDecode; 3, neither direction, decodes to both flags false.
		  direction = 3;
		  if (direct && !reverse)  direction = 0;
		  if (!direct && reverse)  direction = 1;
		  if (direct && reverse)   direction = 2;
		  buff.append(direction);
		  i++;
        }
      }
      return buff.toString();
    }

    /**
	 * Gets all dictionaries that are being provided by this server.
	 *
	 * The method sends SHOW_DB command to the server and parses its response (110). Extracts names of dictionaries, their laguages and directions.
	 *
	 * @param guiMain main window whose dictionary collection and menu are updated
	 * @see DictionaryCollection
	 */
    public void updateServerDicts(Main guiMain) {

      DictionaryCollection dictionaryCollection = guiMain.getLexicon().getDictionaryCollection();

      try {

        connect();

        // send the command line
        _out.println("SHOW_DB");
        String result = _in.readLine();
        if (result != null && result.trim().length() == 0)
          result = _in.readLine();
        String response[] = parseResponse(result);
        if (response == null || response.length == 0) {
          done();
          return;
        }
        int code = Integer.parseInt(response[0]);

        int found = 0;

        switch(code) {
          case RESP_FOUND_DB:   // found dictionaries
            if(response.length < 2) {
              done();
              return;
            }
            found = Integer.parseInt(response[1]);
            System.out.println("LDict: updateServerDicts found databases = " + found);

            for(int l=0; l<found; l++) {  // load one by one

              result = _in.readLine();
              response = parseResponse(result);
              if(response == null || response.length < 5) {
                done();
                return;
              }

              String dbName = response[0];
              String lang1 = response[1];
              String lang2 = response[2];
              // In SHOW_DB lines, direct and reverse count as enabled only when they equal 1.
              short direct = Short.parseShort(response[3]);
              short reverse = Short.parseShort(response[4]);

              System.out.println("LDict: updateServerDicts name = " + dbName
                                     + " lang1 = " + lang1 + " lang2 = " + lang2
                                     + " direct = " + direct + " reverse = " + reverse);

			  // check the dictionary with the all other dicts at this server (it can be already loaded). In this case the difference is in directions
			  if(_allServerDicts == null)
				_allServerDicts = new HashMap();

			  // A dictionary already known from the configuration keeps its languages, and only
			  // its direction flags are replaced.
			  Vector entry = (Vector)_allServerDicts.get(dbName);
			  if(entry == null) {
				// such dictionary isn't present in this set at this server

				entry = new Vector();
				entry.add(lang1);
				entry.add(lang2);
				entry.add(new Boolean(direct == 1));
				entry.add(new Boolean(reverse == 1));
				_allServerDicts.put(dbName, entry);

              } else {
				// this dictionary is already present - check its direction

                entry.set(2, new Boolean(direct == 1));
				entry.set(3, new Boolean(reverse == 1));
              }

              boolean wasFound = false;
			  // look for this set among already provided sets
              int numOfSets = dictionaryCollection.size();
              // Every set with the same source and target language gets this dictionary, not only
              // the first one.
              for(int s=0; s<numOfSets; s++) {
                DictionarySet dictSet = dictionaryCollection.getSet(s);
                if(dictSet.getSource().equals(lang1) && dictSet.getTarget().equals(lang2)) {
                  wasFound = true;
                  dictSet.updateServerDict(_serverIndex, dbName, direct == 1, reverse == 1);
                }
              }

              // When no set matches, a new set is created for this language pair.
              if(!wasFound) { // add a new set

                // the set doesn't currently exist - add a new set
                DictionarySet dictSet = new DictionarySet("New set " + lang1 + "-" + lang2);
				dictSet.setSource(lang1); dictSet.setTarget(lang2);
                dictSet.updateServerDict(_serverIndex, dbName, direct == 1, reverse == 1);
                dictionaryCollection.addSet(dictSet);
              }

            }

            // update the main menu
            guiMain.updateMenu();

            break;
          // 554 means the server has no dictionaries. Nothing changes, and QUIT is still sent.
          case RESP_NO_DB:
            found = 0;
            break;
          default:
            System.out.println("Response code: " + code);
            found = 0;
            break;
        }

      } catch (UnknownHostException e) {

          System.err.println("LDict::Don't know about host: " + _url.getHost());

      } catch (IOException ex) {

          System.err.println(ex.getMessage());
          return;

      }

      done();
      return;
    }

	/**
	  * Gets lexical entry for certain word.
	  *
	  * The method creates GET_ENTRY command line and sends it to the server. Than it parses server's answer.
	  *
	  * @param entry headword object that holds the headword
	  * @param currView view that we want to use
	  * @param indt array that receives the indt data of the entry
	  * @param colo array that receives the colo data of the entry
	  * @return returns html lexical entry as String
	  * @see Headword#getWord
	  */
	public String getLex(Headword entry, short currView, byte indt[], byte colo[]) {

	  int found = 0, wordIndx = 0, views = 0, currv = 0, prevIndx = 0, nextIndx = 0;
	  String lex = null;
	  CacheEntry cacheEntry = null;
      int index = entry.getIndex();
      entry.getOrigin();

      boolean cached = entry.isCached();
      // A headword index is 1-based when cached. Cache slot n is stored as n+1, so 0 means not
      // cached.
      int cacheIndex = index-1;

      // Index SERVER_DESCRIPTION is reserved for the server description and never reaches the server or the
      // cache.
      if(index == SERVER_DESCRIPTION)   // return the server's description
        return getDescription();

      if(cached && cacheIndex >= 0 && cacheIndex < _entrCache.size()) { // check the cache first

        cacheEntry = (CacheEntry)_entrCache.get(cacheIndex);
        int cachedView = cacheEntry.getCurrView();
        // View 0 accepts whatever view is cached. Any other view that differs from the cached one
        // triggers a refetch.
        if(cachedView == currView || currView == 0) { // the lexicon is already in the cache - return it and update views if necessary

          byte cachedIndt[] = cacheEntry.getIndt();
          byte cachedColo[] = cacheEntry.getColo();
          if(cachedIndt != null)
            for(int i=0; i<cachedIndt.length; i++)
              indt[i] = cachedIndt[i];
          if(cachedColo != null)
            for(int i=0; i<cachedColo.length; i++)
              colo[i] = cachedColo[i];

          return cacheEntry.getLex();

        } else {					// the lexicon is in the cache, but in a different view - use the index of "general view"

          // For a refetch the request uses the server word index kept in the cache entry, not the
          // 1-based cache position.
          index = cacheEntry.getIndex();

        }

      } else
        cacheIndex = -1;

	  try {

        connect();

        // send the command line
        _out.println("GET_ENTRY " + entry.getDictSetId() + " " + index + " " + currView);

        do {

          String result = _in.readLine();
          if (result != null && result.trim().length() == 0)
            result = _in.readLine();
		  String response[] = parseResponse(result);
          if (response == null || response.length == 0) {
            done();
            return null;
          }
		  int code = Integer.parseInt(response[0]);

          switch(code) {
            case RESP_FOUND:   // found entries
              if(response.length < 2) {
                done();
                return null;
              }
              found = Integer.parseInt(response[1]);
              System.out.println("LDict: found entries = " + found);
			  break;
            case RESP_LEX_TEXT:   // headword followed by its lexical entry
              String translation = response[1];
              lex = readLex();

              // A cache hit in a different view updates that same entry in place, so the headword
              // keeps its cached index.
              if(cacheEntry == null) {  // add into the cache

                cacheEntry = new CacheEntry(index, translation, lex, views, currv, prevIndx, nextIndx, indt, colo);
                _entrCache.add(cacheEntry);

                // also set the index of the translation into the entry
                cacheIndex = _entrCache.indexOf(cacheEntry);

                entry.setWord(translation);
                entry.setCachedIndex(cacheIndex+1);

              } else {
                cacheEntry.setNewView(currv, lex);
                cacheEntry.setIndt(indt);
                cacheEntry.setColo(colo);
              }

              found--;
              break;
            case RESP_WORD: // word index
              // The getLex variant of 181 carries 9 fields: code, dict, word index, views, current
              // view, prev, next, indt and colo. It has no icon index.
              if(response.length < 9) {
                done();
                return null;
              }
              short wordDict = Short.parseShort(response[1]);
              wordIndx = Integer.parseInt(response[2]);
              views  = Integer.parseInt(response[3]);
              currv  = Integer.parseInt(response[4]);
		      prevIndx = Integer.parseInt(response[5]);
			  nextIndx = Integer.parseInt(response[6]);

			  String indtStr = response[7];
			  String coloStr = response[8];

              // create indt array
              StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
              int i=0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Each value must fit a byte (-128 to 127), or a NumberFormatException follows.
                // Values beyond the array length are parsed but dropped.
                byte value = Byte.parseByte(token);
                if(i < indt.length)
                  indt[i] = value;
                i++;
              }

              // create colo array
              tokenizer = new StringTokenizer(coloStr, ",");
              i = 0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                byte value = Byte.parseByte(token);
                if(i < colo.length)
                  colo[i] = value;
                i++;
              }

              if(debug)
                System.out.println("LDict: word dict = " + wordDict
                                                        + " word index = " + wordIndx
                                                        + " availViews = " + views
                                                        + " currView = " + currv
                                                        + " prevIndx = " + prevIndx
                                                        + " nextIndx = " + nextIndx
                                                        + " indt = " + indtStr
                                                        + " colo = " + coloStr);
              break;
            default:
              System.out.println("Response code: " + code);
              found = 0;
              break;
          }

		} while(found > 0);

	  } catch (UnknownHostException e) {

          System.err.println("LDict::Don't know about host: " + _url.getHost());

      } catch (IOException ex) {

          System.err.println(ex.getMessage());

      }

	  done();

      // When the entry is in the cache, its stored lex is returned. This covers both a new entry
      // and one updated to the new view.
      if(cacheIndex > -1) {
        return ((CacheEntry)_entrCache.get(cacheIndex)).getLex();
      }

	  return lex;
	}

	/**
	  * Gets current view identifier to particular entry.
	  *
	  * @param entry headword object that holds the headword
	  * @see #getAllViews
	  */
	public int getCurrView(Headword entry) {

      int index = entry.getIndex();
      boolean cached = entry.isCached();
      int cacheIndex = index-1;

      // The server description has no views, so it reports 0.
      if(index == SERVER_DESCRIPTION)
        return 0;

      // Views are known only for cached entries. Otherwise 0 is returned.
      if(cached && cacheIndex >= 0 && cacheIndex < _entrCache.size())
        return ((CacheEntry)_entrCache.get(cacheIndex)).getCurrView();
      else
        System.err.println("The entry isn't caches. Hoops, it really happens.");

      return 0;
    }

	/**
	  * Gets all possible views to particular entry.
	  *
	  * @param entry headword holding the headword
	  * @see #getLex
	  */
	public int getAllViews(Headword entry) {

	  int index = entry.getIndex();
      boolean cached = entry.isCached();
      int cacheIndex = index-1;

      if(cached && cacheIndex >= 0 && cacheIndex < _entrCache.size())
        return ((CacheEntry)_entrCache.get(cacheIndex)).getAvailViews();
      else
        System.err.println("The entry isn't caches. Hoops, it really happens.");

      return 0;
    }

	/**
	  * Defines dictionary.
	  */
    public void findDictionaries(String word) {

	  int found = 0, wordIndx = 0, views = 0, currView = 0,
	      iconIndx = 0, iconSize = 0;
      short wordDict = -1;
      _headwordsVect.clear();

      _fulltextVectorsIndx.clear();
      _fulltextVectors.clear();

	  try {

        connect();

        // The cache is cleared before each new search, which invalidates every cached index handed
        // out by earlier searches.
        _entrCache.clear();

        // send the command line
        _out.println("SHOW_DICTIONARIES " + word);

        do {

          String result = _in.readLine();
          if (result != null && result.trim().length() == 0)
            result = _in.readLine();
		  String response[] = parseResponse(result);
          if (response == null || response.length == 0) {
            done();
            return;
          }
		  int code = Integer.parseInt(response[0]);

          switch(code) {
            case RESP_FOUND:   // found entries
              if(response.length < 2) {
                done();
                return;
              }
              found = Integer.parseInt(response[1]);
              System.out.println("LDict: findDictionaries found entries = " + found);
			  break;
            case RESP_LEX_TEXT:   // headword followed by its lexical entry
			  // response[1] = headword from the server
			  String translation = response[1];

			  // a complete lexical entry may come with this headword
              String lex = readLex();

              CacheEntry cacheEntry = new CacheEntry(wordIndx, translation, lex, views, currView, 0, 0, null, null);
              _entrCache.add(cacheEntry);

              int index = _entrCache.indexOf(cacheEntry);
              // The stored cache index is position+1, keeping 0 free to mean "not cached". A
              // negative server word index sets the last Headword flag.
              _headwordsVect.add(new Headword(translation, index+1, getIcon(iconIndx), _serverIndex, wordDict, true, wordIndx < 0));

              found--;
              // The index is reset after each headword, so a 151 without a preceding 184 gets word
              // index 0.
              wordIndx = 0;
              break;
            case RESP_DICT: // word index + server's icon
              // 184 carries code, dict, word index, icon index and icon size. A positive size
              // means encoded icon lines follow immediately.
              if(response.length < 5) {
                done();
                return;
              }
              wordDict = Short.parseShort(response[1]);
              wordIndx = Integer.parseInt(response[2]);
              iconIndx = Integer.parseInt(response[3]);
			  iconSize = Integer.parseInt(response[4]);

			  if(iconSize > 0) {  // load the icon data

                StringBuffer strBuffData = new StringBuffer();
                // Lines are read until the collected text, with one '\n' counted per line, reaches
                // iconSize characters. The last line may push the total past iconSize.
                while(strBuffData.length() < iconSize) {
                  String line = _in.readLine();
                  strBuffData.append(line); strBuffData.append('\n');
                }
                String strData = strBuffData.toString();
                // create image icon
                ImageIcon icon = new ImageIcon(decodeIconData(strData));
                setIcon(iconIndx, icon);

			  } else {
                // set the default icon
                setIcon(0, _lgRes.getIcon(0));
              }

              System.out.println("LDict: findDictionaries = " + wordIndx + " iconIndx = " + iconIndx + " iconSize = " + iconSize);
			  break;

            default:
              System.out.println("Response code: " + code);
              found = 0;
              break;
          }

        } while(found > 0);

      } catch (UnknownHostException e) {

          System.err.println("LDict::Don't know about host: " + _url.getHost());

      } catch (IOException ex) {

          System.err.println(ex.getMessage());
          return;
      }

	  done();
    }

	/**
	  * Defines translation (headword list).
	  */
    public void translate(String dict, String word) {

	  boolean done = false;
	  int found = 0, wordIndx = 0, views = 0, currView = 0, prevIndx = 0,
	      nextIndx = 0, iconIndx = 0;
      short wordDict = -1;
	  byte indt[] = null, colo[] = null;
      Vector vect = null;
	  _headwordsVect.clear();

      _fulltextVectorsIndx.clear();
      _fulltextVectors.clear();

      _simSpelVect.clear();
	  _simNeibVect.clear();

	  try {

        connect();

        _entrCache.clear();

        // send the command line
        _out.println("DEFINE " + dict + " \"" + word.trim() + "\"");

        do {

          String result = _in.readLine();
		  // A null line means the server closed the stream. Reading stops, and done() is still
		  // sent.
		  if(result == null)
            break;
          if (result.trim().length() == 0)
            result = _in.readLine();
		  String response[] = parseResponse(result);
          if (response == null || response.length == 0) {
            done();
            return;
          }
		  int code = Integer.parseInt(response[0]);

          switch(code) {
            case RESP_FOUND:   // found entries
              if(response.length < 2) {
                done();
                return;
              }
              found = Integer.parseInt(response[1]);
              // next list are headwords
              vect = _headwordsVect;
			  System.out.println("LDict: found entries = " + found);
			  break;
            case RESP_LEX_TEXT:   // headword followed by its lexical entry
              // response[1] = headword from the server
			  String translation = response[1];

			  // a complete lexical entry may come with this headword
              String lex = readLex();

              CacheEntry cacheEntry = new CacheEntry(wordIndx, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);
              _entrCache.add(cacheEntry);

              int index = _entrCache.indexOf(cacheEntry);

			  if(vect != null)
                vect.add(new Headword(translation, index+1, getIcon(iconIndx), _serverIndex, wordDict, true, wordIndx < 0));

              found--;
              wordIndx = 0;
              break;
            case RESP_WORD: // word index
              // The translate variant of 181 carries 10 fields, adding an icon index after the
              // current view.
              if(response.length < 10) {
                done();
                return;
              }
              wordDict = Short.parseShort(response[1]);
              wordIndx = Integer.parseInt(response[2]);
              views  = Integer.parseInt(response[3]);
              currView  = Integer.parseInt(response[4]);
		      iconIndx  = Integer.parseInt(response[5]);
		      prevIndx = Integer.parseInt(response[6]);
			  nextIndx = Integer.parseInt(response[7]);

			  String indtStr = response[8];
			  String coloStr = response[9];

              // create indt array
              indt = new byte[MAX_INDT_COUNT];
              StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
              int i=0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                byte value = Byte.parseByte(token);
                if(i < indt.length)
                  indt[i] = value;
                i++;
              }

              // create colo array
              colo = new byte[MAX_COLO_COUNT];
              tokenizer = new StringTokenizer(coloStr, ",");
              i = 0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                byte value = Byte.parseByte(token);
                if(i < colo.length)
                  colo[i] = value;
                i++;
              }

              System.out.println("LDict: word dict = " + wordDict
                                                        + " word index = " + wordIndx
                                                        + " availViews = " + views
                                                        + " currView = " + currView
                                                        + " iconIndx = " + iconIndx
                                                        + " prevIndx = " + prevIndx
                                                        + " nextIndx = " + nextIndx
                                                        + " indt = " + indtStr
                                                        + " colo = " + coloStr);
              break;
            case RESP_FTX: //fulltext indexes
              if(response.length < 3) {
                done();
                return;
              }
              wordDict = Short.parseShort(response[1]);
              String ftxIndxString = response[2];
              tokenizer = new StringTokenizer(ftxIndxString, ",", false);
			  Vector entr2 = new Vector();
              while(tokenizer.hasMoreTokens())
                entr2.add(new Integer(tokenizer.nextToken()));
              // The fulltext word indexes are only remembered here. findFulltext later sends them
              // back to the server.
              _fulltextVectorsIndx.put(new Short(wordDict), entr2);
		      break;
			case RESP_FOUND_SIM:   // found similarities
              if(response.length < 2) {
                done();
                return;
              }
              found = Integer.parseInt(response[1]);
              // next list are similar spellings
              vect = _simSpelVect;
              System.out.println("LDict: found similars = " + found);
			  break;
            case RESP_FOUND_NEIB:   // found neighbours
              if(response.length < 2) {
                done();
                return;
              }
              found = Integer.parseInt(response[1]);
              // next list are neighbours
              vect = _simNeibVect;
              System.out.println("LDict: found neighbours = " + found);
			  break;
			// 250 is the only normal end of a DEFINE reply. The count in found does not end this
			// loop.
			case RESP_OK:
              done = true;
			  break;
            default:
              System.out.println("Response code: " + code);
              found = 0;
              break;
          }

        } while(!done);

      } catch (UnknownHostException e) {

          System.err.println("LDict::Don't know about host: " + _url.getHost());

      } catch (IOException ex) {

          System.err.println(ex.getMessage());
          return;

      }

	  done();
    }

	/**
	  * Checks reverse translation.
	  */
    public boolean checkTranslation(Headword entry, String trans) {

      boolean ret = false;
      int wordIndex = 0;

      // get the entry's index
      if(entry.isCached()) {
        CacheEntry cacheEntry = getCacheEntry(entry.getIndex());
        if(cacheEntry != null)
          wordIndex = cacheEntry.getIndex();
      } else
        wordIndex = entry.getIndex();

      // 0 means no server index is known, so nothing is sent.
      if(wordIndex == 0)
        return false;

	  try {

        connect();

        // The translation is sent trimmed and double-quoted, so spaces inside it stay one
        // argument.
        _out.println("CHECK * " + wordIndex + " \"" + trans.trim() + "\"");

        String result = _in.readLine();
        if (result != null && result.trim().length() == 0)
          result = _in.readLine();

		String response[] = parseResponse(result);
        if (response == null || response.length == 0) {
          done();
          return false;
        }
        int code = Integer.parseInt(response[0]);

        switch(code) {
          case RESP_FOUND:
            if(response.length < 2) {
              done();
              return false;
            }
            int found = Integer.parseInt(response[1]);
            // Any positive count is taken as a confirmed reverse translation.
            ret =  (found > 0) ? true : false;
            System.out.println("LDict: found entries = " + found);
			break;
          default:
            System.out.println("Response code: " + code);
            break;
		}

      } catch (UnknownHostException e) {

          System.err.println("LDict::Don't know about host: " + _url.getHost());

      } catch (IOException ex) {

          System.err.println(ex.getMessage());

      }

      done();
      return ret;
    }

	/**
	  * Gets headwords.
	  */
    public Vector getHeadwords() {
      return _headwordsVect;
    }

    /**
	 * Gets fulltext identified by dictionary id
	 *
	 * @param dictId dictionary id for which you want to get fulltext
	 * @return fulltext for particular dictionary id
	 */
	public Vector getFullText(Short dictId) {
	  return (Vector)_fulltextVectors.get(dictId);
	}

    /**
	 * Checks whether fulltext is present by looking for some fulltext indexes
	 *
	 * @return true if fulltext is present, false otherwise
	 */
	public boolean isFulltext() {

	  // Fulltext counts as present when the last DEFINE sent at least one 185 line.
	  if(_fulltextVectorsIndx == null || _fulltextVectorsIndx.size() == 0)
        return false;
	  return true;

	}

	/**
	  * Gets found spelling similarities (words).
	  */
	 public Vector getSimSpel() {
       return _simSpelVect;
	 }

	/**
	  * Gets found neighbours (headwords).
	  */
	public Vector getSimNeib() {
       return _simNeibVect;
    }

	/**
	  * Gets vector of senses for link.
	  */
	public Vector getSenses() {
	  return _sensesVect;
	}

	/**
	  * Gets vector of forms for link.
	  */
	public Vector getForms() {
      return _formsVect;
	}

	/**
	  * Gets vector of collocations for link.
	  */
	public Vector getCollocations() {
	  return _collocationsVect;
	}

	/**
	  * Gets vector of neighbours for link.
	  */
	public Vector getNeighbours() {
	  return _neighboursVect;
	}

	/**
	  * Gets vector of grammatics for link.
	  */
	public Vector getGrammatics() {
	  return _grammaticsVect;
	}

	/**
	 * Get fulltext indexes from the server and create headwords
	 * @param dictId dictionary id for which you want to get fulltext
	 */
	public void findFulltext(short dictId) {

      System.out.println("Looking for fulltext for dictSetId: " + dictId);

	  boolean done = false;
	  int found = 0, wordIndx = 0, views = 0, currView = 0, prevIndx = 0, nextIndx = 0, iconIndx = 0;
	  short wordDict = -1;
	  // Each 181 line fills a new pair of these arrays, which the CacheEntry of the following 151
	  // keeps.
	  byte indt[] = new byte[MAX_INDT_COUNT], colo[] = new byte[MAX_COLO_COUNT];

	  StringBuffer fulltextIndxsBuff = new StringBuffer();
	  Vector fulltextIndxs = (Vector)_fulltextVectorsIndx.get(new Short(dictId));

      System.out.println("Fulltext indexes for dictId " + dictId + ": " + fulltextIndxs);

	  if(fulltextIndxs == null)
        return;

	  // create indexes string
	  for(int f=0; f<fulltextIndxs.size(); f++) {
        if(f > 0)
          fulltextIndxsBuff.append(',');
		fulltextIndxsBuff.append(((Integer)fulltextIndxs.get(f)).intValue());
      }

	  Vector fulltextHeadwords = new Vector();

      try {

		connect();

		// send the command line
		_out.println("FULLTEXT " + dictId + ' ' + fulltextIndxsBuff.toString());

		do {

		  String result = _in.readLine();
		  if (result != null && result.trim().length() == 0)
			result = _in.readLine();
		  String response[] = parseResponse(result);
		  // This early return skips done(), so no QUIT is sent, and no fulltext vector is stored
		  // for this dictionary.
		  if (response == null || response.length == 0)
			return;

		  int code;

		  try {
			// A non-numeric code maps to -1, which the default branch handles. Unlike the other
			// loops, it does not end with a NumberFormatException.
			code = Integer.parseInt(response[0]);
		  } catch(NumberFormatException ex) {
			code = -1;
          }

		  switch(code) {
			case RESP_FOUND:   // found entries
			  if(response.length < 2)
				return;
			  found = Integer.parseInt(response[1]);
			  System.out.println("Total number of fulltext: " + found);
			  break;
			case RESP_LEX_TEXT:   // headword followed by its lexical entry
			  // response[1] = headword from the server
			  String translation = response[1];

			  // a complete lexical entry may come with this headword
			  String lex = readLex();

			  CacheEntry cacheEntry = new CacheEntry(wordIndx, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);
			  _entrCache.add(cacheEntry);

			  int index = _entrCache.indexOf(cacheEntry);
			  fulltextHeadwords.add(new Headword(translation, index+1, getIcon(iconIndx), _serverIndex, dictId, true, wordIndx < 0));

			  wordIndx = 0;
			  break;
			case RESP_WORD: // word index
			  // The fulltext variant of 181 carries 11 fields: code, dict, word index, tinf,
			  // views, current view, icon index, prev, next, indt and colo.
			  if(response.length < 11) {
				done();
				return;
			  }
			  wordDict = Short.parseShort(response[1]);
			  wordIndx = Integer.parseInt(response[2]);
			  short tinf = Short.parseShort(response[3]);
			  views  = Integer.parseInt(response[4]);
			  currView  = Integer.parseInt(response[5]);
			  iconIndx  = Integer.parseInt(response[6]);
			  prevIndx = Integer.parseInt(response[7]);
			  nextIndx = Integer.parseInt(response[8]);

			  String indtStr = response[9];
			  String coloStr = response[10];

			  // Bit 0x4000 of tinf marks an entry whose name comes from the resource strings,
			  // looked up by the word index. That headword gets index 0 and is not cached. Parsing
			  // of its indt and colo fields is skipped.
			  if((tinf & LlaConstants.DBTR_RTXT) > 0) { // flagged entry - add a headword named by the resource string

				String name;
				if (_lgRes != null)
				  name = _lgRes.getString(wordIndx);
				else
				  name = "> unknown <";

				fulltextHeadwords.add(new Headword(name, 0, getIcon(iconIndx), _serverIndex, dictId));

				break;
              }

			  // create indt array
			  indt = new byte[MAX_INDT_COUNT];
			  StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
			  int i=0;
			  while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				byte value = Byte.parseByte(token);
				if(i < indt.length)
				  indt[i] = value;
				i++;
			  }

              // create colo array
              colo = new byte[MAX_COLO_COUNT];
              tokenizer = new StringTokenizer(coloStr, ",");
              i = 0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                byte value = Byte.parseByte(token);
                if(i < colo.length)
                  colo[i] = value;
                i++;
              }

              System.out.println("LDict:fulltext word dict = " + wordDict
                                                        + " word index = " + wordIndx
                                                        + " word tinf = " + tinf
                                                        + " availViews = " + views
                                                        + " currView = " + currView
                                                        + " iconIndx = " + iconIndx
                                                        + " prevIndx = " + prevIndx
                                                        + " nextIndx = " + nextIndx
                                                        + " indt = " + indtStr
                                                        + " colo = " + coloStr);
			  break;
			case RESP_OK:
			  done = true;
			  break;
			default:
			  System.out.println("Response code: " + code);
			  found = 0;
			  break;
		  }

		} while(!done);

        // add all words into the "hashmap"
        _fulltextVectors.put(new Short(dictId), fulltextHeadwords);

	  } catch (UnknownHostException e) {

		  System.err.println("LDict::Don't know about host: " + _url.getHost());

	  } catch (IOException ex) {

		  System.err.println(ex.getMessage());
		  return;

	  }

	  done();
    }

	/**
	  * Defines rels link(LDict parses the result).
	  *
	  * @param index index of the entry from the cache
	  * @param origin index of the dictionary
	  * @param set dictionary set id
	  */
	public void makeRels(int index, int origin, short set) {

	  String resStr = null;
	  int found = 0, inserted = 0, start = 0, end = 0;
      int tabs[] = new int[5], lastTab = 0;
	  int realIndex = index-1;
	  int indx[] = null;
      short tinf[] = null;

	  StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);

	  if(realIndex >= 0 && realIndex < _entrCache.size()) {
        int wordIndx = ((CacheEntry)_entrCache.get(realIndex)).getIndex();

		_sensesVect.clear();
		_formsVect.clear();
		_collocationsVect.clear();
		_neighboursVect.clear();
		_grammaticsVect.clear();

		try {

          connect();

		  // send the command line
		  String opti = _configuration.getRelsOpti();

		  _out.println("RELATIONS " + set + " " + wordIndx + " " + opti);

		  do {

			String result = _in.readLine();
			if (result != null && result.trim().length() == 0)
			  result = _in.readLine();
			String response[] = parseResponse(result);
			if (response == null || response.length == 0) {
			  done();
			  return;
			}
			int code = Integer.parseInt(response[0]);

			switch(code) {
			  case RESP_FOUND:   // found entries
				if(response.length < 3) {
				  done();
				  return;
				}
				found = Integer.parseInt(response[1]);
				resStr = response[2];
				// Arrays are sized by the announced count. A 182 line that arrives before any 150
				// is logged but not stored.
				indx = new int[found]; // save for a futher use
				tinf = new short[found];
				System.out.println("LDict: found relation entries = " + found + " with the res: " + resStr);
				break;
			  case RESP_REL:   // relative
				if(response.length < 4) {
				  done();
				  return;
				}
				String foundWord = response[1];
				int foundIndx = Integer.parseInt(response[2]);
				short foundInf = Short.parseShort(response[3]);

				if(indx != null && tinf != null) { // save relationship and save
				  indx[inserted] = foundIndx;
				  tinf[inserted] = foundInf;

				  buff.append(foundWord); buff.append('\0');
				  inserted++;
				}

				found--;
				System.out.println("LDict: relation word = " + foundWord
											+ " index = " + foundIndx
											+ " info = " + foundInf);
				break;
			  default:
				System.out.println("Response code: " + code);
				found = 0;
				break;
			}

		  } while(found > 0);

		  done();

		  // move relations into particular tables
		  int relsOpti = _configuration.getProfBit(OPT_RELS_PROP, LlaConstants.DO_REL_ALLPARA);
          boolean showTabs = (relsOpti & LlaConstants.DO_REL_TABS) > 0;

          String buffStr = buff.toString();
		  // tabs maps a relation group number to a result table. Each '|'-terminated group of
		  // letters in opti becomes the next slot, using the table of its last letter that also
		  // appears in resStr. For example, opti "st|c|" with resStr "sc" gives tabs[0]=0 (senses)
		  // and tabs[1]=2 (collocations).
		  tabs[lastTab] = 0;
		  int tabId = -1;
		  for(int i=0; i<opti.length(); i++) {
            char charId = opti.charAt(i);
			switch(charId) {
			  case 'a':
			  case 's':
			  case 't':
			  case 'u': //SYNO
				  if(resStr.indexOf(charId) > -1)
                    tabId = 0;
			      break;
			  case 'f':
			  case 'p':
			  case 'm':
			  case 'e': //FORM
			      if(resStr.indexOf(charId) > -1)
				    tabId = 1;
                  break;
              case 'c': //COLL
                  if(resStr.indexOf(charId) > -1)
                    tabId = 2;
				  break;
              case 'n': //RELATED
			      if(resStr.indexOf(charId) > -1)
				    tabId = 3;
                  break;
              case 'g': //GRAM
			      if(resStr.indexOf(charId) > -1)
				    tabId = 4;
			      break;
              case '|':
                // A group whose letters are all absent from resStr takes no slot, so later groups
                // shift down one position.
                if(tabId > -1) {
                  tabs[lastTab] = tabId;
                  lastTab++;
                }
                tabId = -1;
			    break;
			  default:
                break;
			}
          }
          // Letters after the final '|' form a slot only when bit 0x1000 of the OptRels profile
          // value is set.
          if(showTabs && tabId > -1) {
            tabs[lastTab] = tabId;
            lastTab++;
          }

		  String foundWord;
		  for(int ff=0; ff<inserted; ff++) {
			// Relation words were stored '\0'-separated in the order they arrived, so the n-th
			// piece matches indx[n] and tinf[n].
			end = buffStr.indexOf(0, start);
			if(end >= 0) foundWord = buffStr.substring(start, end);
			else foundWord = buffStr.substring(start);
			System.out.println("Dictionary::makeRels found word: " + foundWord);

			start = end + 1;

            // add to the particular table
			switch(tabs[getGroup(tinf[ff])]) {
              case 0: _sensesVect.add(new Headword(foundWord, indx[ff], origin, set)); break;
              case 1: _formsVect.add(new Headword(foundWord, indx[ff], origin, set)); break;
              case 2: _collocationsVect.add(new Headword(foundWord, indx[ff], origin, set)); break;
              case 3: _neighboursVect.add(new Headword(foundWord, indx[ff], origin, set)); break;
              case 4: _grammaticsVect.add(new Headword(foundWord, indx[ff], origin, set)); break;
			  default:
			    break;
			}
          }

		} catch (Exception e) {
            System.err.println("Exception:" + e.getMessage());
			e.printStackTrace();
			done();
		}

	  } // index test
	  return;
	}

	/**
	  * Checks whether there is a next entry for the cached headword.
	  *
	  * @param entry headword that holds the entry
	  * @see #isPrev
	  * @see #next
	  */
    public boolean isNext(Headword entry) {

      boolean result = false;
      if(entry.isCached()) {
        CacheEntry cacheEntry = getCacheEntry(entry.getIndex());
        if(cacheEntry != null)
          result = cacheEntry.isNext();
      }
      return result;
    }

	/**
	  * Checks whether there is a previous entry for the cached headword.
	  *
	  * @param entry headword that holds the entry
	  * @see #isNext
	  * @see #prev
	  */
    public boolean isPrev(Headword entry) {

      boolean result = false;
      if(entry.isCached()) {
        CacheEntry cacheEntry = getCacheEntry(entry.getIndex());
        if(cacheEntry != null)
          result = cacheEntry.isPrev();
      }
      return result;
    }

	/**
	  * Gets previous entry.
	  *
	  * @param selection entry object that holds the selected entry
	  * @return headword object that holds the previous entry
	  * @see #next
	  * @see #isPrev
	  * @see #isNext
	  */
	public Headword prev(Headword selection) {
	  return moveInAlphabet(selection, (byte)0);
	}

	/**
	  * Gets next entry.
	  *
	  * @param selection entry object that holds the selected entry
	  * @return headword object that holds the next entry
	  * @see #prev
	  * @see #isPrev
	  * @see #isNext
	  */
    public Headword next(Headword selection) {
      return moveInAlphabet(selection, (byte)1);
    }

	/**
      * Gets headword cycled move though the alphabet.
	  *
	  * The method creates ALPHABET_PREV or ALPHABET_NEXT, depending on direction, and sends it to ther server. Than parses ther response
	  *
	  * @param selection headword that patch the entry from the cache
	  * @param direction direction in which to move (0 previous, otherwise next)
	  * @return returns headword to the entry
	  * @see #prev
	  * @see #next
	  */
	protected Headword moveInAlphabet(Headword selection, byte direction) {

	  int found = 0, newIndex = 0, views = 0, currView = 0, prevIndx = 0, nextIndx = 0, iconIndx = 0, index;
	  Headword entry = null;
	  byte indt[] = new byte[MAX_INDT_COUNT], colo[] = new byte[MAX_COLO_COUNT];

	  if(selection == null)
		return null;

	  short set = selection.getDictSetId();
      if(selection.isCached()) {
        CacheEntry cacheEntry = getCacheEntry(selection.getIndex());
        if(cacheEntry == null)
          return null;
        index = cacheEntry.getIndex();
      } else
        index = selection.getIndex();
	  int origin = selection.getOrigin();

	  try {

        connect();

		// send the command line
		if(direction == 0) // move to the previous
		  _out.println("ALPHABET_PREV " + set + " " + index);
		else                      // move to the next
		  _out.println("ALPHABET_NEXT " + set + " " + index);

		do {

		  String result = _in.readLine();
          if (result != null && result.trim().length() == 0)
            result = _in.readLine();
		  String response[] = parseResponse(result);
		  int code;
		  // A missing or empty response becomes code -1, which ends the loop through the default
		  // branch.
		  if(response == null || response.length == 0) {
		    code = -1;
		  } else {
            code = Integer.parseInt(response[0]);
          }

		  switch(code) {
			case RESP_FOUND:   // found entries
			  if(response.length < 2) {
				done();
				return null;
			  }
			  found = Integer.parseInt(response[1]);
			  System.out.println("LDict: found entries = " + found);
			  break;
			case RESP_LEX_TEXT:   // headword followed by its lexical entry
			  // response[1] = headword from the server
			  String translation = response[1];

			  // a complete lexical entry may come with this headword
			  String lex = readLex();

			  // Only a positive word index from a preceding 181 creates a headword. Otherwise,
			  // null is returned.
			  if(newIndex > 0) { // this was a valid answer

				CacheEntry cacheEntry = new CacheEntry(newIndex, translation, lex, views, currView, prevIndx, nextIndx, indt, colo);
				_entrCache.add(cacheEntry);

				index = _entrCache.indexOf(cacheEntry) + 1;
				entry = new Headword(translation, index, getIcon(iconIndx), origin, set, true, newIndex < 0);

			  }

			  found--;
			  break;
			case RESP_WORD: // word index
			  // The alphabet variant of 181 carries 9 fields and starts directly with the word
			  // index. It has no dictionary field.
			  if(response.length < 9) {
				done();
				return null;
			  }

			  newIndex = Integer.parseInt(response[1]);
              views  = Integer.parseInt(response[2]);
              currView  = Integer.parseInt(response[3]);
              iconIndx  = Integer.parseInt(response[4]);
		      prevIndx = Integer.parseInt(response[5]);
			  nextIndx = Integer.parseInt(response[6]);

			  String indtStr = response[7];
			  String coloStr = response[8];

              // create indt array
              StringTokenizer tokenizer = new StringTokenizer(indtStr, ",");
              int i=0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                byte value = Byte.parseByte(token);
                if(i < indt.length)
                  indt[i] = value;
                i++;
              }

              // create colo array
              tokenizer = new StringTokenizer(coloStr, ",");
              i = 0;
              while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                byte value = Byte.parseByte(token);
                if(i < colo.length)
                  colo[i] = value;
                i++;
              }

		      System.out.println("LDict: word index = " + newIndex
												+ " views = " + views
												+ " prevIndx = " + prevIndx
												+ " nextIndx = " + nextIndx);
			  break;
			default:
			  System.out.println("Response code: " + code);
			  found = 0;
			  break;
		  }

		} while(found > 0);

	  } catch (UnknownHostException e) {

		  System.err.println("LDict::Don't know about host: " + _url.getHost());

	  } catch (IOException ex) {

		  System.err.println(ex.getMessage());

	  }

	  done();

      return entry;
    }

	/**
	  * Gets all available themes.
	  *
	  * @return vector responding themes
	  */
    public Vector getAllThems() {

	  int found = 0, inserted = 0, start = 0, end = 0;
      int indx[] = null;
	  short tinf[] = null;
	  short level;
      ImageIcon icon;

      Vector thems = new Vector();

	  StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);

      try {

		connect();

        // send the command line
        _out.println("ALL_THEMS *");

        do {

          String result = _in.readLine();
          if (result != null && result.trim().length() == 0)
            result = _in.readLine();
          String response[] = parseResponse(result);
          if (response == null || response.length == 0) {
            done();
            return null;
          }
          int code = Integer.parseInt(response[0]);

          switch(code) {
            case RESP_FOUND:   // found entries
              if(response.length < 2) {
                done();
                return null;
              }
              found = Integer.parseInt(response[1]);
              indx = new int[found]; // save for a futher use
              tinf = new short[found];
              System.out.println("LDict: found them entries = " + found);
              break;

			case RESP_THEM:   // them (tinf contains level and group)
			  if(response.length < 4) {
                done();
                return null;
              }
              String foundWord = response[1];
              int foundIndx = Integer.parseInt(response[2]);
              short foundInf = Short.parseShort(response[3]);

              if(indx != null && tinf != null) { // save them and don't parse it for moment

                indx[inserted] = foundIndx;
                tinf[inserted] = foundInf;

                buff.append(foundWord); buff.append('\0');
                inserted++;
              }

              found--;
              System.out.println("LDict: them word = " + foundWord
                                             + " index = " + foundIndx
                                             + " info = " + foundInf);
              break;
            default:
              System.out.println("Response code: " + code);
              found = 0;
              break;

		  }

        } while(found > 0);

        // move themes into the vector
        done();

        String buffStr = buff.toString();

		for(int ff=0; ff<inserted; ff++) {

		  String foundWord;
		  end = buffStr.indexOf(0, start);
		  if(end >= 0) foundWord = buffStr.substring(start, end);
		  else foundWord = buffStr.substring(start);
		  System.out.println("LDict::getAllThems found word: " + foundWord);

          start = end+1;

          // The level is taken from bits 8 to 10 of the theme info. No icon is attached.
          level = getLevel(tinf[ff]);
		  icon = null;

          thems.add(new Them(foundWord, indx[ff], level, icon, getIndex()));
        }

      } catch (Exception e) {

        System.err.println("Exception:" + e.getMessage());

	  }

	  return thems;
	}

	/**
	  * Gets themes (using GET_THEMS).
	  *
	  * @param selectedThems vector of selected themes
	  * @return Vector of themes, null if no themes were selected or the response was invalid
	  */
    public Vector getThems(Vector selectedThems) {

      Vector ret = new Vector();
      StringBuffer indexes = new StringBuffer();
	  int found = 0, inserted = 0, start = 0, end = 0;
      int indx[] = null;
	  short tinf[] = null;

	  if(selectedThems == null || selectedThems.size() == 0)
        return null;

      // prepare indexes string
      for(int i=0; i<selectedThems.size(); i++) {
        Them them = (Them)selectedThems.get(i);
        // Theme indexes are each followed by ';', so the list ends with one. For example, themes 3
        // and 7 give "3;7;".
        indexes.append(them.getIndex()); indexes.append(';');
      }

	  StringBuffer buff = new StringBuffer(MAX_BUFF_LEN);

      try {

		connect();

        // send the command line
        _out.println("GET_THEMS * " + indexes.toString());

        do {

          String result = _in.readLine();
          if (result != null && result.trim().length() == 0)
            result = _in.readLine();
          String response[] = parseResponse(result);
          if (response == null || response.length == 0) {
            done();
            return null;
          }
          int code = Integer.parseInt(response[0]);

          switch(code) {
            case RESP_FOUND:   // found entries
              if(response.length < 2) {
                done();
                return null;
              }
              found = Integer.parseInt(response[1]);
              indx = new int[found]; // save for a futher use
              tinf = new short[found];
              System.out.println("LDict: found them entries = " + found);
              break;

			case RESP_THEM:   // them (tinf contains level and group)
			  if(response.length < 4) {
                done();
                return null;
              }
              String foundWord = response[1];
              int foundIndx = Integer.parseInt(response[2]);
              short foundInf = Short.parseShort(response[3]);

              if(indx != null && tinf != null) { // save them and don't parse it for moment

                indx[inserted] = foundIndx;
                tinf[inserted] = foundInf;

                buff.append(foundWord); buff.append('\0');
                inserted++;
              }

              found--;
              System.out.println("LDict: them word = " + foundWord
                                             + " index = " + foundIndx
									         + " info = " + foundInf);
              break;
            default:
              System.out.println("Response code: " + code);
              found = 0;
              break;

		  }

        } while(found > 0);

        done();

        String buffStr = buff.toString();

		for(int ff=0; ff<inserted; ff++) {

		  String foundWord;
		  end = buffStr.indexOf(0, start);
		  if(end >= 0) foundWord = buffStr.substring(start, end);
		  else foundWord = buffStr.substring(start);

          start = end+1;

          System.out.println("LDict::getThems found word: " + foundWord);
          ret.add(new Headword(foundWord, indx[ff], getIndex(), _themSet));
		  // A word with no '\0' after it is the last one, so the loop stops there.
		  if(end == -1)
			break;
		}

	  } catch (Exception e) {

          System.err.println("Exception:" + e.getMessage());
          e.printStackTrace();

      }

	  return ret;
	}

	// ############################################ MISC ##################################################

	/**
     * Connects to Ldict server.
	 *
	 * @see #done
	 */
    public void connect() throws UnknownHostException, IOException {

      // The socket of a request that ended early is closed here.
      if (_echoSocket != null)
        _echoSocket.close();
      // A port of 0 or less, such as -1 for a URL without a port, maps to 4444.
      _echoSocket = new Socket(_url.getHost(), _url.getPort() <= 0 ? 4444 : _url.getPort());
      // Autoflush is on, so each println reaches the server at once. Both directions use UTF-8.
      _out = new PrintWriter(new OutputStreamWriter(_echoSocket.getOutputStream(), "UTF-8"), true);
      _in = new BufferedReader(new InputStreamReader(_echoSocket.getInputStream(), "UTF-8"));

      // get the response
      String connectionString = _in.readLine();
      System.out.println("Connection to:" + connectionString);

      String response[] = parseResponse(connectionString);
      // A reply code other than 220 is only logged, and the caller goes on to send its command.
      int code = Integer.parseInt(response[0]);
      if(code != RESP_BANNER) {
        System.err.println("LDict server connection refused (" + response[0] + ")");
      }
    }

    /**
     * Disconnects from ldict server.
     *
     * @see #connect
     */
    public void done() {

      if(_out != null) {
        // QUIT is sent and the socket, with its streams, closed; a later done() finds it closed.
        _out.println("QUIT");
        try {
          _echoSocket.close();
        } catch(IOException ex) {
        }
      }
    }

	/**
     * Returns readable message to the exceptions.
	 *
	 * @param ex exception to be transfered to readable message
	 * @return html response
     */
    public String getErrorMessage(Exception ex) {
      return "|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1|d2|cX" + ex.getMessage() + "|c.|n1";
    }

    /**
	 * Server response parsing method. Parses server responses to string fields.
	 *
	 * This method takes one string being server's response and parses it into the array of Strings.
	 *
	 * @param line server's incoming string
	 * @return returns array of parsed responses as Strings
	 */
	private String[] parseResponse(String line) {

      // A null line means the stream ended. Callers treat a null result as a failed exchange.
      if(line == null)
        return null;

	  StringTokenizer tokenizer = new StringTokenizer(line);
      // The array is sized by the raw whitespace token count, so a quoted value that spans several
      // tokens leaves trailing null slots. For example, 151 "big house" gives ["151", "big house",
      // null]. The response.length checks elsewhere therefore count raw tokens, not fields.
      String ret[] = new String[tokenizer.countTokens()];
	  int i = 0;
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
		// check whether there is string or not
		if(token.startsWith("\"")) {
		  token = token.substring(1);
          if(!token.endsWith("\"")) { // search for the end
            while (tokenizer.hasMoreTokens()) {
              String subToken = tokenizer.nextToken();
              if(subToken.endsWith("\"")) {
                token = token + " " + subToken.substring(0, subToken.length()-1);
                break;
              }
			  token = token + " " + subToken;
            }
          } else
            token = token.substring(0, token.length()-1);
        } else if(token.startsWith("'")) {
		  token = token.substring(1);
          if(!token.endsWith("'")) { // search for the end
            while (tokenizer.hasMoreTokens()) {
              String subToken = tokenizer.nextToken();
              if(subToken.endsWith("'")) {
				token = token + " " + subToken.substring(0, subToken.length()-1);
                break;
              }
              token = token + " " + subToken;
            }
          } else
            token = token.substring(0, token.length()-1);
        }
        ret[i] = token;
		i++;
      }
      return ret;
    }

	/**
	 * Lex parsing method. Parses lex from server's response string.
	 *
	 * This method reads stream from server responding particular lex.
	 *
	 * @return returns lexical entry as String
	 */
    private String readLex() throws IOException {

		StringBuffer buff = new StringBuffer();
		try {
          String line = _in.readLine();
		  // The lex body ends with a line holding a single ".". Its lines are concatenated with no
		  // separator. A read error or the end of the stream before that line fails the request,
		  // so no partial entry is taken as complete.
		  while(!".".equals(line)) {
			if (line == null)
			    throw new java.io.EOFException("The entry ends before its last line.");
			buff.append(line);
            line = _in.readLine();
          }
        } catch(IOException ex) {
          ex.printStackTrace();
          throw ex;
        }

      return buff.toString();
    }

	/**
	 * Decodes base64 encoded serialized byte array holding icon data.
	 *
	 * @param data base64 encoded data
	 * @return decoded icon bytes
	 */
    private static byte[] decodeIconData(String data) throws IOException {

      byte[] bytes;
      try {
        // The MIME decoder ignores line breaks, so the '\n' that the reading loop in
        // findDictionaries appends after each line does not break decoding. Malformed Base64 is
        // reported as an IOException, like every other failure here.
        bytes = java.util.Base64.getMimeDecoder().decode(data);
      } catch(IllegalArgumentException ex) {
        throw new IOException(ex.getMessage());
      }
      InputStream in = new ByteArrayInputStream(bytes);
      // The two bytes 0x1f 0x8b are the GZIP header, so compressed icon data is unpacked first and
      // anything else is read as is.
      if(bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b)
        in = new GZIPInputStream(in);
      ObjectInputStream ois = new ObjectInputStream(in) {
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          // Only the class name "[B" (a plain byte array) may be resolved; any other class in the
          // stream is rejected before an object of it is built.
          if(!"[B".equals(desc.getName()))
            throw new InvalidClassException(desc.getName(), "Unexpected icon data class");
          return super.resolveClass(desc);
        }
      };
      try {
        Object obj = ois.readObject();
        // This second check keeps the cast below from failing even if resolveClass let some other
        // object through.
        if(!(obj instanceof byte[]))
          throw new IOException("Unexpected icon data");
        return (byte[])obj;
      } catch(ClassNotFoundException ex) {
        throw new IOException(ex.getMessage());
      } finally {
        // The stream is closed whether reading succeeded or threw.
        ois.close();
      }
    }

	/**
	  * Evaluates group number for links.
	  */
    protected short getGroup(short value) {
      // The low 8 bits hold the group. For example, 0x0305 gives group 5.
      return (short)(value & 0xff);
	}

	/**
	  * Evaluates level for themes.
	  */
    protected short getLevel(short value) {
      // Bits 8 to 10 hold the level. For example, 0x0305 gives level 3, and getGroup gives 5 for
      // the same value.
      return (short)((value >> 8) & 0x7);
	}

	/**
	  * Returns cache entry for an index. Returns null if there isn't such entry in the cache.
	  */
    private CacheEntry getCacheEntry(int index) {

      CacheEntry entry = null;
      try {
        // Index 0 or any index past the end makes Vector.get throw, and null is returned.
        entry = (CacheEntry)_entrCache.get(index-1);
      } catch(ArrayIndexOutOfBoundsException ex) {
        ex.printStackTrace();
      }
      return entry;
    }

    /**
     * A cached entry as received from the server. _index is the server word index, and the entry's
     * position in _entrCache plus one is what headwords carry.
     */
    public class CacheEntry {

	  private int _index;
      private String _word;
	  private String _lex;
      private byte [] _indt;
      private byte [] _colo;

      private int _availViews;
      private int _currView = 1;
      private int _prevIndx = 0;
      private int _nextIndx = 0;

      public CacheEntry(int index, String word, String lex, int availViews, int currentView, int prevWord, int nextWord, byte [] indt, byte [] colo) {

		_index = index;
		_word = word;
		_lex = lex;
		_availViews = availViews;
        _currView = currentView;
		_prevIndx = prevWord;
		_nextIndx = nextWord;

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

      // the id of available views in this article
      public int getAvailViews() {
        return _availViews;
      }

      // returns a type of the actual view
      public int getCurrView() {
        return _currView;
      }

      /**
       * Only the view and lex change. indt and colo are set separately through their setters.
       */
      public synchronized void setNewView(int currentView, String lex) {
        _currView = currentView;
        _lex = lex;
      }

	  /**
	   * The server sends 0 when there is no next entry.
	   */
	  public boolean isNext() {
        return _nextIndx > 0;
	  }

	  /**
	   * The server sends 0 when there is no previous entry.
	   */
	  public boolean isPrev() {
        return _prevIndx > 0;
	  }

      public byte [] getIndt() {
        return _indt;
      }

      public void setIndt(byte indt[]) {
        _indt = indt;
      }

      public byte [] getColo() {
        return _colo;
      }

      public void setColo(byte colo[]) {
        _colo = colo;
      }
    }

}
