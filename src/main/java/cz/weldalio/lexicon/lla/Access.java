/*
 * Declares, without any implementation, the calls a subclass makes into a dictionary library while
 * presenting itself as a java.net.URLConnection for the URL it was built with. Many calls take a
 * short session value. They return their output through caller-supplied StringBuffer objects and
 * int, short or byte arrays rather than through return values, so callers must create these
 * objects before the call.
 */
package cz.weldalio.lexicon.lla;

import java.net.URL;
import java.net.URLConnection;

/**
 * Abstract class, this class defines interface to access function in library. 
 *
 */
public abstract class Access extends URLConnection {

    /**
     * Holds the same URL given to the URLConnection superclass, kept as a protected field so
     * subclasses can read it directly.
     */
    protected URL _url;

    public Access(URL url) {
        // URLConnection has no no-argument constructor, so the URL must be passed up here before
        // the field is set.
        super(url);
        _url = url;
    }   // Access

    public abstract String getErrorMessage(Exception exc);

    /**
     * Like several methods here, text comes back through the StringBuffer parameter, while the
     * return value is only a short.
     */
    public abstract short update(String list, StringBuffer buff);

    public abstract short init(String dirBin, String dirUsr, String dirWbx,
                               String mask, String lang,
                               String icons, int icoVal[], String desc,
                               boolean loaded);

    public abstract void doneSet(short sess);

    public abstract void done();

    public abstract int options(short sess, int opt_find, int opt_ftxi);

    public abstract short dictFind(short sess, int[] entr1);

    public abstract short entrFind
    (short sess, String word, int[] entr1, int[] entr2, int max);

    public abstract short makeFtxi
    (short sess, int ftx[], int tab[], int indx[], short tinf[]);

    public abstract int wordRead
    (short sess, StringBuffer buff, int n);

    /**
     * Returns nothing, so everything it produces must come back through buff and the indt, colo
     * and entr2 arrays the caller passes in.
     */
    public abstract void entrRead
    (short sess, StringBuffer buff, int n, short view, byte indt[],
     byte colo[], int entr2[]);

    public abstract short tranList
    (short sess, StringBuffer buff, int n);

    public abstract boolean tranComp
    (short sess, String word, int n);

    public abstract short makeSims
    (short sess, String word, short opti, int indx[], int size);

    public abstract short makeRels
    (short sess, String opti, int n, StringBuffer res, StringBuffer buff,
     int indx[], short tinf[]);

    public abstract short makeThem
    (short sess, int themeIds[], StringBuffer buff, int indx[], short tinf[]);

    public abstract short allThems(short sess, StringBuffer buff,
                                   int indx[], short tinf[]);

    public abstract int posInfo
    (short sess, short cmd, int num);

    public abstract int makeSound
    (short sess, short nsnd, short opti, byte data[]);

    public abstract void dsetUpdate
    (String dsetEntrConf, StringBuffer dsetOutConf, short opti);

    public abstract void dsetLangs
    (StringBuffer langs, short opti);

    public abstract int dsetTitle
    (StringBuffer title, String ident);

    public abstract int getUsrList
    (short sess, int type, int indx[], int iMax);

    public abstract void usrUpdate
    (short sess, int type);

    public abstract void getUsrKey
    (short sess, int n, StringBuffer key);

    public abstract void getUsrValue
    (short sess, int n, StringBuffer value);

    public abstract void usrChange
    (short sess, int n, String key, String value);

    public abstract void usrAdd
    (short sess, int type, String key, String value);

    public abstract void usrDelete
    (short sess, int n);

    public abstract void addToTopic
    (short sess, int rev, String word, int useid);

    public abstract int getMorf
    (short sess, StringBuffer buff);

    /**
     * The caller supplies data with its usable length in max; the int result is the
     * library's return value for the read.
     */
    public abstract int pictRead
    (short sess, int n, byte data[], int max);

    /**
     * Has the same shape as pictRead, but the item is chosen by the String symid rather than by
     * the int n.
     */
    public abstract int symbRead
    (short sess, String symid, byte data[], int max);

}   // Access
