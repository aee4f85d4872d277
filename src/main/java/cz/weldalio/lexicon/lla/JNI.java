package cz.weldalio.lexicon.lla;

import java.net.URL;

 /**
 * Native library access (Java Native Interface).
 *
 */
public class JNI extends Access {

    static {
        // Loaded once, when the class initialises. A missing library throws UnsatisfiedLinkError,
        // which Dispatcher.getAccess catches.
        System.loadLibrary("Lex4j");
    }

/**
 * Native entry points, implemented in the Lex4j library. Results are mostly returned through the
 * StringBuffer and array arguments, with the return value used as a status.
 */
public native String getLex(String entry);

    /**
     * Create a new object with specified URL.
     * @param url Url address.
     */
    public JNI(URL url) {
        super(url);
    }

public native short update(String dsetPath, StringBuffer name);

public native short init(String server,
			 String database,
			 String input,
			 String input1,                           
			 String output,
			 String oc_style,
			 int[] flags,
			 String user,
			 boolean open);

public native void doneSet(short dset);
		
public native void done();

public native int options(short flag, int value, int par);

public native short dictFind(short dset, int[] verCode);

public native short entrFind(short dset, String word, int[] indx, int[] comp, int mode);

public native short makeFtxi(short dset, int[] offs, int[] mask, int[] view, short[] status);

public native int wordRead(short dset, StringBuffer word, int select);

public native void entrRead(short dset, StringBuffer lex, int code, short lang, byte[] indt, byte[] colo, int[] keywords);

public native short tranList(short dset, StringBuffer lex, int nlex);

public native boolean tranComp(short dset, String s, int select);

public native short makeSims(short dset, String expr, short ldx_mode, int[] numb, int select);

public native short makeRels(short dset, String oc_word, int oc_type, StringBuffer dest1, StringBuffer dest2, int[] engl, short[] ctrl);

public native short makeThem(short dset, int[] ccode, StringBuffer lang, int[] base, short[] ctrl);

public native short allThems(short dset, StringBuffer themNode, int[] ccode, short[] base);

public native int posInfo(short dset, short bas, int numb);

public native int makeSound(short dset, short bas, short superuser, byte[] wavBuf);

public native void dsetUpdate(String dset, StringBuffer definiton, short dbsPtr);

public native void dsetLangs(StringBuffer list, short code);

public native int dsetTitle(StringBuffer name, String pars);

public native int getUsrList(short user, int navig1, int[] navig2, int indx);

public native void usrUpdate(short dbsPtr, int link);

public native void getUsrKey(short key, int cursor, StringBuffer dest);

public native void getUsrValue(short key, int cursor, StringBuffer dest);

public native void usrChange(short key, int cursor, String s1, String s2);

public native void usrAdd(short key, int cursor, String s1, String s2);

public native void usrDelete(short key, int cursor);

public native void addToTopic(short dset, int basePtr, String lex, int giveCode);

public native int getMorf(short dset, StringBuffer wordList);

public native int pictRead(short dset, int dwrdId, byte[] picture, int wide);

public native int symbRead(short dset, String dkypart, byte[] symbol, int wheel);

    /**
     * Nothing to open, since the native library holds all state.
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
        return getErrorMessage(ex.getMessage());
    }

    /**
     * Formats error message thats must be shown in alert window.
     *
     * @param reason String thats source data for message
     * @return Error message
     */
    private String getErrorMessage(String reason) {
        return "|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1|d2|cX" + reason + "|c.|n1";
    }
} // class JNI
