package cz.weldalio.lexicon.lla.urlprotocol.comjacob;

import cz.weldalio.lexicon.lla.COMJacob;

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
     * Open a connection, based on a supplied URL.
     * @param u URL as LLA locator
     * @return URLConnection 
     * @exception IOException If unable to connect to the data source 
     * specified or bad LLA locator.
     */
    protected URLConnection openConnection(URL u) throws IOException {
        // Each call builds a new connection object for the given URL.
        return ( new COMJacob(u) );
    }
}
