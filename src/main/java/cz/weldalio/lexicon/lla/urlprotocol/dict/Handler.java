package cz.weldalio.lexicon.lla.urlprotocol.dict;

import cz.weldalio.lexicon.lla.Dict;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The Handler.
 * 
 * The handler for "url protocol".
 * 
 */
public class Handler extends URLStreamHandler {
    
    /**
     * Open a connection, based on a supplied URL. Actual connection is to some 
     * LLA dictionary whose identification is in form of the LLA
     * dictionary locator (it's a string). 
     * @param u URL as LLA locator
     * @return URLConnection 
     * @exception IOException If unable to connect to the data source 
     * specified or bad LLA locator.
     */
    protected URLConnection openConnection(URL u) throws IOException {
        // The second argument is passed as null, so only the URL names the dictionary.
        return ( new Dict(u,null) );
    }
}
