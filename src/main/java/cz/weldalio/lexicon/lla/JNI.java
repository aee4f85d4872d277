/*
 * Implements Access through a native library loaded once, when the class is first initialized.
 * Nearly every method is a native declaration whose work happens in that library; the Java side
 * adds only an empty connect and the formatting of error messages. Many native calls take a short
 * first argument, and their StringBuffer and array parameters are mutable, so the library can
 * write results back through them.
 */
package cz.weldalio.lexicon.lla;

import java.net.URL;

 /**
 * Native library access (Java Native Interface).
 *
 */
public class JNI extends Access {

    static {
        // The library name is mapped to the platform's file name. If the library cannot be loaded,
        // UnsatisfiedLinkError escapes class initialization, and Dispatcher.getAccess catches that
        // error type.
        System.loadLibrary("Lex4j");
    }

public native String getLex(String entry);

    /**
     * Create a new object with specified URL.
     * @param url Url address.
     */
    public JNI(URL url) {
        super(url);
    }

public native short update(String list, StringBuffer buff);

public native short init(String dirBin,
			 String dirUsr,
			 String dirWbx,
			 String mask,
			 String lang,
			 String icons,
			 int[] icoVal,
			 String desc,
			 boolean loaded);

public native void doneSet(short sess);
		
public native void done();

public native int options(short sess, int opt_find, int opt_ftxi);

public native short dictFind(short sess, int[] entr1);

public native short entrFind(short sess, String word, int[] entr1, int[] entr2, int max);

public native short makeFtxi(short sess, int[] ftx, int[] tab, int[] indx, short[] tinf);

public native int wordRead(short sess, StringBuffer buff, int n);

public native void entrRead(short sess, StringBuffer buff, int n, short view, byte[] indt, byte[] colo, int[] entr2);

public native short tranList(short sess, StringBuffer buff, int n);

public native boolean tranComp(short sess, String word, int n);

public native short makeSims(short sess, String word, short opti, int[] indx, int size);

public native short makeRels(short sess, String opti, int n, StringBuffer res, StringBuffer buff, int[] indx, short[] tinf);

public native short makeThem(short sess, int[] themeIds, StringBuffer buff, int[] indx, short[] tinf);

public native short allThems(short sess, StringBuffer buff, int[] indx, short[] tinf);

public native int posInfo(short sess, short cmd, int num);

public native int makeSound(short sess, short nsnd, short opti, byte[] data);

public native void dsetUpdate(String dsetEntrConf, StringBuffer dsetOutConf, short opti);

public native void dsetLangs(StringBuffer langs, short opti);

public native int dsetTitle(StringBuffer title, String ident);

public native int getUsrList(short sess, int type, int[] indx, int iMax);

public native void usrUpdate(short sess, int type);

public native void getUsrKey(short sess, int n, StringBuffer key);

public native void getUsrValue(short sess, int n, StringBuffer value);

public native void usrChange(short sess, int n, String key, String value);

public native void usrAdd(short sess, int type, String key, String value);

public native void usrDelete(short sess, int n);

public native void addToTopic(short sess, int rev, String word, int useid);

public native int getMorf(short sess, StringBuffer buff);

public native int pictRead(short sess, int n, byte[] data, int max);

public native int symbRead(short sess, String symid, byte[] data, int max);

    /**
     * Does nothing, as there is no connection to open: the native methods are called directly.
     */
    public void connect() {
    } 

    /**
     * Formats error message thats must be shown in alert window.
     *
     * @param ex Catched eexception thats source data for message
     * @return Error message
     */
    public String getErrorMessage(Exception ex) {
        // Delegates to the private overload with the exception's message; a null message shows as
        // "null".
        return getErrorMessage(ex.getMessage());
    }

    /**
     * Formats error message thats must be shown in alert window.
     *
     * @param reason String thats source data for message
     * @return Error message
     */
    private String getErrorMessage(String reason) {
        // Uses the same markup as the error text built by Dict.
        return "|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1|d2|cX" + reason + "|c.|n1";
    }
} // class JNI
