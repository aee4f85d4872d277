/*
 * Turns source URL strings into access objects. The constructor tries to install a JVM-wide URL
 * stream handler factory that finds a Handler class for each protocol under a fixed package.
 * getAccess then opens a URL through that handler and casts the connection to Access.
 * getAccessServer chooses LDict or Dict from the URL prefix and hands each the Configuration given
 * to the constructor.
 */
package cz.weldalio.lexicon.lla;

import cz.weldalio.lexicon.app.Configuration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.AccessControlException;

public class Dispatcher {

    private static final boolean  debug = false;
    private static final String   protocolPathProp = "java.protocol.handler.pkgs";
    private static final String   URL_PROTOCOL_HANDLER_PACKAGE = 
                                    "cz.weldalio.lexicon.lla.urlprotocol";
    private Configuration _configuration = null;

    public Dispatcher(Configuration configuration) {

        _configuration = configuration;
        try {
	    // The JVM accepts this factory only once; a later call throws an Error, caught below, so
	    // later Dispatchers keep the factory installed first.
	    URL.setURLStreamHandlerFactory(new LexiconURLStreamHandlerFactory());
        } catch(Error err) {
            // a factory has already been set
        } catch (AccessControlException e) {
	    System.out.println("Unable to set own protocol handlers");
	    System.out.println("System property 'java.protocol.handler.pkgs' cannot be set.");
	}
    }

    /**
     * Gets new instance of <code>Access</code>.
     * @param sourceURL String
     * @return <code>Access</code> instance.
     */

    public Access getAccess(String sourceURL) {
        Access    access = null;

        try {
            URL url = new URL(sourceURL);
            if (url == null) {
                return null;
            }

            // openConnection goes to the handler for the URL's scheme; a connection that is not an
            // Access throws ClassCastException, which none of the catches below takes.
            access = (Access) url.openConnection();
        }
        catch(MalformedURLException ex) {
            System.out.println("Dispatcher getAccess::URL Exception: " +
                                ex.getMessage());
            return null;
        }
        catch(IOException ex) {
            System.out.println("Dispatcher getAccess::O Exception: " +
                                ex.getMessage());
            return null;
        }
        catch(UnsatisfiedLinkError ex) {
            System.err.println("Dispatcher getAccess::Error while opening connection: " +
                ex.getMessage());
            return null;
        }
        return access;
    }

    //two types " ldict " || " dict "
    public AccessServer getAccessServer(String sourceURL) {

         String          hiddenURL = null;
         boolean         isLdict = false;
         boolean         isDict = false;
         AccessServer    server = null;

         try {
             if (sourceURL.startsWith("ldict")) {
                isLdict = true;
                hiddenURL = "http" + sourceURL.substring(5);
             }
             if (sourceURL.startsWith("dict")) {
                isDict = true;
	        hiddenURL = "http" + sourceURL.substring(4);
                hiddenURL = sourceURL;
             }

             URL url = new URL(hiddenURL);
             if (isLdict) {
                   server = new LDict(url, sourceURL, _configuration);
             }
             if (isDict) {
                   server = new Dict(url, sourceURL);
             }
             if (server != null) {
                 // LDict already receives the Configuration in its constructor; setting it here
                 // covers Dict as well.
                 server.setConfiguration(_configuration);
             }
             return server;
         } catch(MalformedURLException ex) {
                 System.out.println("getAccessServer::URL Exception: " + ex.getMessage());
                 return null;
         } catch(IOException ex) {
                 System.out.println("getAccessServer::IO Exception: " + ex.getMessage());
                 return null;
         }
     }


    /**
     * An inner class, so each instance holds a reference to the Dispatcher that made it, though it
     * reads only static constants.
     */
    public class LexiconURLStreamHandlerFactory
      implements URLStreamHandlerFactory {
		
	public URLStreamHandler createURLStreamHandler(String protocol) {
	    Class cls = null;
	    ClassLoader cl = null;
	    URLStreamHandler handler = null;
	    String packagePrefix = URL_PROTOCOL_HANDLER_PACKAGE;
		    
	    try {
		// Protocol "ldict" looks for cz.weldalio.lexicon.lla.urlprotocol.ldict.Handler, first
		// through Dispatcher's class loader and then through the system loader.
		String clsName = packagePrefix + "." + protocol + ".Handler";
		try
	        {
                    cl = Dispatcher.class.getClassLoader();
		    cls = cl.loadClass(clsName);
		}
		catch (ClassNotFoundException e)
		{
		    cl = ClassLoader.getSystemClassLoader();
		    if (cl != null)
		    {
			cls =  cl.loadClass(clsName);
		    }
		}
		if (cls != null)
		{
		    // newInstance needs a public no-argument constructor. Any failure leaves handler null,
		    // and a null from the factory makes URL fall back to its built-in handlers.
		    handler =  (URLStreamHandler)cls.newInstance();
		}
	    } catch (Exception e) {
                                 
	    }
	    return handler;
	}
    }

}
