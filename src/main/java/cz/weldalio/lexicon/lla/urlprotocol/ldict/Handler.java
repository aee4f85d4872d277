package cz.weldalio.lexicon.lla.urlprotocol.ldict;

import cz.weldalio.lexicon.lla.LDict;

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
        // The full external form of the URL is passed as the locator string, beside the URL
        // itself.
        LDict c = new LDict(u,u.toExternalForm(),null);
        return ( c );
    }
}
