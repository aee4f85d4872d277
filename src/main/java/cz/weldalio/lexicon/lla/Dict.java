/*
 * Talks to a dictionary server over a plain TCP socket, sending one-line text commands and reading
 * replies that begin with a numeric code. Two lookups fill shared state. findDictionaries lists
 * the server's databases and then asks for each one's info. translate sends one DEFINE and
 * collects each returned definition. Both store formatted text in _entrCache and build Headwords
 * whose index is the cache slot plus one, which getLex later turns back into text. Each exchange
 * opens its own socket through connect and ends with done, and many of the other Access methods
 * return fixed empty results.
 */
package cz.weldalio.lexicon.lla;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.gui.LgRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import java.nio.charset.MalformedInputException;

public class Dict extends AccessServer implements Constants, DictConst {

    private static final boolean debug = false;
    /**
     * The socket and both streams are replaced by each connect call, and they stay set after done
     * closes the socket.
     */
    private Socket              _echoSocket = null;
    private PrintWriter         _out        = null;
    private BufferedReader      _in         = null;
    /**
     * Holds formatted entry text. A Headword built by this class carries its slot here plus one,
     * so slot 0 is index 1, and getLex subtracts the one again.
     */
    private Vector              _entrCache  = new Vector();
    /**
     * Headwords of the last findDictionaries or translate call. Both clear it first, and
     * getHeadwords hands out this same Vector.
     */
    private Vector              _headwordsVect = new Vector();
    private Vector              _fulltextVect  = new Vector();
    private LgRes               _lgRes         = null;
    /**
     * Attached to every Headword built here; it stays null until setLgRes gets a non-null LgRes.
     */
    private ImageIcon           _icon          = null;

    /**
     * Creates new dictionary.
     */

    public Dict(URL url, String sourceURL) {
        super(url, sourceURL);
    }
    
    public void setAllDictionaries(Map allServerDicts) {}

    public Map getAllDictionaries() {
        return null;
    }
    
    public String dictsEncode() {
        return "";
    }
    
    public void dictsDecode(String conf) {}

    /**
     * Gets lex text of entry.<br>
     * If <code>entry</code> is wrong return <code>null</code>.
     *
     * @param entry Headword to get
     * @param view View of entry
     * @param indt indt vector of entry
     * @param colo colo vector of entry
     *
     * @return Lex text of entry, or <code>null</code> if it's not
     *         found.
     */

    public String getLex(Headword entry, short view, byte[] indt, byte[] colo) {
        // An index of 3 becomes slot 2 after the decrement. The description check compares the
        // undecremented value, and after it any slot outside 0 to size-1 gives null.
        int    index = entry.getIndex();

        index--;
        // reserved entry index of the server description
        if (index + 1 == SERVER_DESCRIPTION) {
            return getDescription();
        }
        
        if ((index >= 0) && (index < _entrCache.size())) {
            return (String)_entrCache.get(index);
        }
        return null;
    }

    public int getAllViews(Headword entry) {
        return 0;
    }

    public int getCurrView(Headword entry) {
        return 0;
    }

    /**
     * Gets name of this <code>Access</code>.
     *
     * @return Name of this <code>Access</code>.
     */

    public String getName() {
        return _name;
    }

    /**
     * Gets description of this <code>Access</code>.
     *
     * @return Description of this <code>Access</code>.
     */

    public String getDescription() {
        // Fixed markup text; nothing is asked of the server.
        return "|R-|d0|cR|s5|b+|l1Dict server|l.|b.|s.|c.|n1|d2|cXDict server description|c.|n1";
    }

    public void setLgRes(LgRes lgRes) {
        _lgRes = lgRes;
        if (_lgRes != null) {
            // A null LgRes leaves any icon loaded earlier in place.
            _icon = _lgRes.loadImage("m-d-2_s.gif");
        }
    }

    /**
     * Sends QUIT and closes the socket with its streams; each connect() opens a new socket, and a
     * later done() finds this one closed.
     */
    public void done() {
       // Acts only once a connect call has built the writer, and QUIT is sent before the close so
       // the server sees the session end.
       if (_out != null) {
           _out.println(CMD_QUIT);
           try {
               _echoSocket.close();
           } catch (IOException ex) {
           }
       }
    }


    /**
     * Runs in two phases. One connection sends SHOW DB and reads one line per database. Then every
     * database gets a fresh connection that sends SHOW INFO with its name and appends the returned
     * text to that database's cached description.
     */
    public void findDictionaries(String dictionary) {
        String    result;
        String[]  response;
        int       code;
        int       found = 0;
        Headword  headword;
        String    dbName = null;
        String    dbDescr = null;
        String    lex = null;
        int       h, index;
        String    cacheValue = null;

        _headwordsVect.clear();
        _fulltextVect.clear();

        try {
            connect();
            _entrCache.clear();
            _out.println(CMD_SHOW_DB);

            result = _in.readLine();
            // A single leading blank line is skipped. A null line, the end of the stream, ends
            // the listing below.
            if (result != null && result.trim().length() == 0) {
                result = _in.readLine();
            }
            response = parseResponse(result);
            if ((response == null) ||
                (response.length == 0)) {
                done();
                return;
            }
            // A reply whose first token is not a number throws NumberFormatException, which no
            // catch here takes; the finally block still runs done.
            code = Integer.parseInt(response[0]);

            switch (code) {

                case RESP_N_DATABASES:
                    if (response.length < 2) {
                        done();
                        return;
                    }
                    // The count says how many database lines follow, each read by the loop below;
                    // a count of 0 adds nothing.
                    found = Integer.parseInt(response[1]);

                    for (int i = 0; i < found; i++) {
                    	result   = _in.readLine();
                        response = parseResponse(result);
                        
                        if ((response == null) ||
                                (response.length == 0)) {
                                done();
                                return;
                            }
                        // A listing line such as eng "English words" parses to "eng" and "English
                        // words" plus a trailing null slot, because parseResponse sizes its array
                        // by raw tokens. The description is wrapped in markup before caching.
                        dbName = response[0];
                        dbDescr = "|s5|cX|b+" + response[1] + "|b.|c.|s.|n1";
                        _entrCache.add(dbDescr);
                                            
                        // The slot just added, also when another database has the same
                        // description, so each gets its own info appended.
                        index = _entrCache.size() - 1;
                    	headword = new Headword(dbName, index + 1, _icon, _serverIndex, (short)0, true, false);
                        _headwordsVect.add(headword);
                    }
                    // Two lines that follow the listing are read and dropped without being
                    // checked.
                    result = _in.readLine();
                    result = _in.readLine();
                    break;
                default:
                    System.out.println("Response code: " + code);
                    // Any other reply code leaves the Headword list empty, so the second phase has
                    // nothing to do.
                    found = 0;
            }
            // The listing connection is closed before the per-database requests, each of which
            // opens its own.
            done();

            for (h = 0; h < _headwordsVect.size(); h++) {
            	headword = (Headword)_headwordsVect.get(h);
            	// Turns the Headword's 1-based index back into its cache slot.
            	index = (headword.getIndex() - 1);
            	cacheValue = (String)_entrCache.get(index); 
            	try {
            	           connect();
            	           _out.println(CMD_SHOW_INFO + " " + headword.getWord());
		           result = _in.readLine();
		           // As in the first phase, one blank line before the reply is skipped.
		           if (result != null && result.trim().length() == 0) {
               				result = _in.readLine();
                		}
                		// An empty or missing reply skips this database, and its cached
                		// description stays as it was.
                		response = parseResponse(result);
                		if ((response == null) ||
                		    (response.length == 0)) {
                		   done();
                		   continue;
                		 }
                		 code = Integer.parseInt(response[0]); 
                		 switch (code) {
                        		case RESP_DATABASE_INFO:
                        		   lex = readLex();
                        		   // Example: description markup D and info text T give D + T +
                        		   // "|n1", where T already ends each of its lines with "|n1|d0"
                        		   // from readLex.
                        		   cacheValue = cacheValue + lex + "|n1";
                        		   break;
                        		default:
                           			System.out.println("Response code: " + code);
                           			found = 0;
                   		}
                		// The slot is written back on every path past the parse, unchanged when
                		// the reply was not database info.
                		_entrCache.set(index, cacheValue);
                		// Reads the status line that follows the info text; an error reply has
                		// none.
                		if (code == RESP_DATABASE_INFO)
                		    result = _in.readLine();
            	} catch (IOException ex) {
            	 System.err.println(ex.getMessage());
             	} finally {
             	// Closes this database's connection before the next one is opened.
             	done();
            	}
            }                                            
        } catch (UnknownHostException e) {
            System.err.println("LDict::Don't know about host: " + _url.getHost());
            return;
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
            return;
        } finally {
            // Runs on every exit, including the returns above, so the last connection gets QUIT
            // and is closed.
            done();
        }
    }

    /**
     * Sends one DEFINE for the word in the named database and reads replies until the promised
     * count of definitions has arrived. Each definition becomes one cache entry and one Headword
     * named by the word the server returned.
     */
    public void translate(String dictionary, String word) {
        String    result;
        String[]  response;
        int       code;
        int       found = 0;
        String    lex;
        String    word1;
        String    dbName;
        Headword  headword;
        int       indx       = 0;
        String    dbDescr1 = null;

        _headwordsVect.clear();
        _fulltextVect.clear();

        try {
        	connect();
        	_entrCache.clear();
        	// The word is trimmed and quoted, so a word with spaces stays one protocol argument.
        	_out.println(CMD_DEFINE + " " + dictionary + " \"" + word.trim() + "\"");
        	// Example: a "150 2" reply sets found to 2, and each following 151 block lowers it, so
        	// the loop ends after the second definition. A count of 0, or any other code, which
        	// sets found to 0, ends it at once.
        	do {
			result = _in.readLine();
   			if (result != null && result.trim().length() == 0) {
      				result = _in.readLine();
			}
			response = parseResponse(result);
			if ((response == null) ||
			    (response.length == 0)) {
			       // This return, and the one below, skips done(), so the socket stays open until
			       // the next connect closes it.
			       return;
			}                		
			code = Integer.parseInt(response[0]);
			switch (code) {
			   case RESP_FOUND:
			         if (response.length < 2) {
		       		   return;
		                }
		                found = Integer.parseInt(response[1]);
		                break;
		           case RESP_WORD_TEXT:
		                // A line like 151 "ice cream" eng "English words" yields "ice cream",
		                // "eng" and "English words" at positions 1 to 3. A line with fewer than
		                // four whitespace tokens throws ArrayIndexOutOfBoundsException.
		                word1   = response[1];
		                dbName = response[2];
		                dbDescr1 = response[3];
                        	// readLex consumes the definition text up to its "." line, so the next
                        	// loop pass reads the following reply.
                        	lex = readLex();
                        	String formattedLex = formatLex(word1, dbName, dbDescr1, lex);
		        	_entrCache.add(formattedLex);	
					
		        	// indexOf returns the first equal string, so two definitions that format to
		        	// the same text share that first slot's index.
		        	indx = _entrCache.indexOf(formattedLex);
                		headword = new Headword(word1, indx + 1, _icon, _serverIndex, (short)0, true, false);
                		_headwordsVect.add(headword);	
		        	// One definition fewer is awaited.
		        	found--;	
		        	break;
        		    default:
                		System.out.println("Response code: " + code);
           		    	found = 0;
	                } 
	                    
            } while (found > 0);                                            
       } catch (UnknownHostException e) {
            // An unknown host falls through to done() below; an I/O failure returns without it.
            System.err.println("Dict::Don't know about host: " + _url.getHost());
        } catch (IOException ex) {
            System.err.println(ex.getMessage());
	    return;
        }
        // Replies after the last definition are not read; closing the connection ends the
        // exchange.
        done();
    }

    public boolean checkTranslation(Headword entry, String word) {
        return false;
    }

    public void findFulltext(short dictId) {
    }

    public void makeRels(int index, int relType, short selId) {
    }

    public boolean isNext(Headword word) {
        return false;
    }

    public boolean isPrev(Headword word) {
        return false;
    }

    public Headword next(Headword selection) {
        return null;
    }

    public Headword prev(Headword selection) {
        return null;
    }

    /**
     * Gets list of <code>Headword</code>s found by the last
     * <code>translate</code> or <code>findDictionaries</code> call.
     * @return Vector of <code>Headword</code>s.
     */
    public Vector getHeadwords() {
        // This is the same Vector the next lookup clears, so a caller that keeps it sees it
        // change.
        return _headwordsVect;
    }

    public Vector getFullText(Short dictId) {
        return null;
    }

    public boolean isFulltext() {
        return false;
    }

    public Vector getSimSpel() {
        return null;
    }

    public Vector getSimNeib() {
        return null;
    }

    public Vector getSenses() {
        return null;
    }

    public Vector getForms() {
        return null;
    }

    public Vector getCollocations() {
        return null;
    }

    public Vector getNeighbours() {
        return null;
    }

    public Vector getGrammatics() {
        return null;
    }

    public Vector getAllThems() {
        return null;
    }

    public Vector getThems(Vector selectedThems) {
        return null;
    }

    public void connect() throws UnknownHostException, IOException {
    	// The socket of a request that ended early is closed here.
    	if (_echoSocket != null)
    	    _echoSocket.close();
    	// getPort() gives -1 when the URL has no port, and then 2628 is used; the URL's path and
    	// query play no part.
    	_echoSocket = new Socket(_url.getHost(), (_url.getPort() <= 0? 2628: _url.getPort()));
       	// Auto-flush makes each println go out at once, so commands need no explicit flush; both
       	// directions use UTF-8.
       	_out = new PrintWriter(new OutputStreamWriter(_echoSocket.getOutputStream(),"UTF-8"), true);
       	_in = new BufferedReader(new InputStreamReader(_echoSocket.getInputStream(),"UTF-8"));
       	// A stream that closes before the banner gives null here, so parseResponse returns null
       	// and response[0] throws NullPointerException.
       	String connectionString = _in.readLine();
       	String[] response = parseResponse(connectionString);
       	// A code other than 220 is only reported; the method still returns with the connection
       	// open.
       	if (Integer.parseInt(response[0])!=RESP_BANNER) {
           	System.err.println("Dict server connection refused (" + response[0] + ")");
       	}
    }
    /**
     * Connects to the server and reads its banner.
     * @return <code>true</code> if the connection succeeds otherwise <code>false</code>
     */
    public boolean init(Vector dicts, Vector sets)
    {
      try {
      		
                    connect();
		    // Only the banner is wanted, so the connection is closed; returns true even when the
		    // banner code is not 220.
		    done();
		    return true;
                 } catch (UnknownHostException e) {
                    System.err.println("Dict::Don't know about host: " + _url.getHost());
                 	return false;
                 } catch (IOException e) {
                    System.err.println(
                      "Dict::Couldn't get I/O for the connection to: " + _url.getHost());
                	return false;
                 }
    	}

    /**
     * Formats error message thats must be shown in alert window.
     *
     * @param ex Catched eexception thats source data for message
     * @return Error message
     */
    public String getErrorMessage(Exception ex) {
        // The exception message is set into the same markup as the description; a null message
        // shows as the text "null".
        return "|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1|d2|cX" + ex.getMessage() + "|c.|n1";
    }

     /**
     * Parses response from dict server during communication
     */
    private String[] parseResponse(String line){
    	// Splits a reply line on whitespace. A run of tokens opened by a double or single quote,
    	// up to a token ending in the same quote, is joined into one element without its quotes.
    	// The array is sized by the raw token count, so each join leaves a null slot at the end:
    	// 151 "ice cream" eng gives "151", "ice cream", "eng", null. An unclosed quote joins every
    	// remaining token, and runs of spaces inside quotes shrink to one.
    	String s = null;
    	if (line==null) {
    		return null;
    	}
       	StringTokenizer tokenizer = new StringTokenizer(line);
       	String[] ret = new String[tokenizer.countTokens()];
       	int i=0;
       	while (tokenizer.hasMoreTokens()) {
       	    s = tokenizer.nextToken();
       	    // A quoted word in one token, such as "house", has both quotes stripped in the else
       	    // branch below.
       	    if (s.startsWith("\"")) {
       	    	s = s.substring(1);
       	    	if (!s.endsWith("\"")) {
       	    		while (tokenizer.hasMoreTokens()) {
       	    			String s1 = tokenizer.nextToken();
       	    			if (s1.endsWith("\"")) {
       	    				s=s+" "+s1.substring(0, s1.length()-1);
       	    				break;
       	    			} else {
       	    				s = s+" "+s1;		
       	    			}
       	    		} 		
       	    	} else {
       	    		s=s.substring(0, s.length()-1);
       	    	}	 	
       	    } else if (s.startsWith("'")) {
       	    	s = s.substring(1);
       	    	if (!s.endsWith("'")) {
	                while (tokenizer.hasMoreTokens()) {
       	    	                String s1 = tokenizer.nextToken();
       	    	     		// A single-quoted run ends at a token ending in a single quote; its
       	    	     		// pieces are joined with spaces, as in a double-quoted run.
       	    	     		if (s1.endsWith("'")) {
       	                	    s=s+" "+s1.substring(0, s1.length()-1);
       	                	       	break;
       	    		        } else {
       	    			       s = s+" "+s1;		
       	    			}
       	    		} 		
       	    	} else {
       	    		s=s.substring(0, s.length()-1);
       	    	}
       	    }	 	
       	    ret[i] = s; 
       	    i++;
       	}
       	return ret;
    }

    /**
     * Reads text lines up to a line that is exactly "." and ends each with "|n1|d0". Two lines "a"
     * and "b" give "a|n1|d0b|n1|d0", and an immediate "." gives an empty string.
     */
    private String readLex() throws IOException {
        StringBuffer buff = new StringBuffer();
        String       line = null;

        try {
            line = _in.readLine();
            // A read error or the end of the stream before the "." line fails the request, so no
            // partial text is taken as complete.
            while (!".".equals(line)) {
                if (line == null)
                    throw new java.io.EOFException("The text ends before its last line.");
                buff.append(line);
                buff.append("|n1|d0");
                line = _in.readLine();
            }
        }
        catch(MalformedInputException ex){
                ex.printStackTrace();
                System.err.println(ex.getMessage());
                throw ex;
        }
        catch(IOException ex) {
            ex.printStackTrace();
            throw ex;
        }

       return buff.toString();
    }  

    /**
     * Builds a header of the word and, in parentheses, the database description. It then copies
     * the text with each '{' turned into "|b+" and each '}' into "|b.", so "see {house}" becomes
     * "see |b+house|b.". The result ends with "|n1".
     */
    protected String formatLex(String word, String dbName, String dbDescr, String lex) {
    	StringBuffer formatted = new StringBuffer();
    	
    	formatted.append("|d0|s5|cX|b+").append(word).append("|b.|c.|s.|cR (").append(dbDescr).append(")|c.|n2|d0");
    	char[] lexA = lex.toCharArray();
    	int p = 0;
    	while (p < lexA.length) {
    		char c = lexA[p];
    		switch(c) {
    			case '{':
    				formatted.append("|b+");
    				break;
    			case '}':
    				formatted.append("|b.");
    				break;
    			default:
    				formatted.append(c);
    				break;	
  			
    		}
    		p++;
    	}	
    	formatted.append("|n1");
    	return formatted.toString();
    }
}
