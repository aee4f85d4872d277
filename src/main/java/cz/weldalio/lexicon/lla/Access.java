package cz.weldalio.lexicon.lla;

import java.net.URL;
import java.net.URLConnection;

/**
 * Abstract class, this class defines interface to access function in library. 
 *
 */
public abstract class Access extends URLConnection {

    /**
     * Holds the same URL passed to the URLConnection constructor, so subclasses can read it
     * directly.
     */
    protected URL _url;

    public Access(URL url) {
        super(url);
        _url = url;
    }   // Access

    /**
     * Turns an exception raised by one of the calls below into a message text.
     */
    public abstract String getErrorMessage(Exception exc);

    public abstract short update(String real_name, StringBuffer display_name);

    /**
     * Must be called before the session-based calls; the returned short is the session passed as
     * sess to them.
     */
    public abstract short init(String client, String all_disks, String dict_dir,
                               String vfile_name, String tree_file,
                               String name_file, int dirs[], String rdns,
                               boolean rdm);

    /**
     * Ends one session opened through init; done ends the whole library access.
     */
    public abstract void doneSet(short sess);

    public abstract void done();

    public abstract int options(short sess, int fun, int opts);

    public abstract short dictFind(short sess, int[] dicts);

    public abstract short entrFind
    (short sess, String fvt1, int[] lens, int[] dicts, int cnt);

    public abstract short makeFtxi
    (short sess, int res[], int len[], int handle[], short info[]);

    /**
     * Calls that take a StringBuffer write their text result into it, so the caller passes the
     * buffer and reads it after the call.
     */
    public abstract int wordRead
    (short sess, StringBuffer dsql, int ind);

    public abstract void entrRead
    (short sess, StringBuffer dsql, int ind, short typ, byte logname[],
     byte password[], int len[]);

    public abstract short tranList
    (short sess, StringBuffer dsql, int ind);

    public abstract boolean tranComp
    (short sess, String name, int ind);

    public abstract short makeSims
    (short sess, String dsql, short opt, int result[], int handle);

    public abstract short makeRels
    (short sess, String dsql, int handle, StringBuffer form, StringBuffer name,
     int destHandle[], short info[]);

    public abstract short makeThem
    (short sess, int result[], StringBuffer dset, int levels[], short langs[]);

    public abstract short allThems(short sess, StringBuffer dset,
                                   int cats[], short cat_cnt[]);

    public abstract int posInfo
    (short sess, short lang, int mode);

    public abstract int makeSound
    (short sess, short k, short id, byte buf[]);

    public abstract void dsetUpdate
    (String version, StringBuffer dsetName, short dsetId);

    public abstract void dsetLangs
    (StringBuffer lang_buf, short dset);

    public abstract int dsetTitle
    (StringBuffer wtext, String lang);

    public abstract int getUsrList
    (short sess, int origId, int destId[], int levels);

    public abstract void usrUpdate
    (short sess, int i);

    public abstract void getUsrKey
    (short sess, int ind, StringBuffer key_val);

    public abstract void getUsrValue
    (short sess, int ind, StringBuffer value);

    public abstract void usrChange
    (short sess, int i, String key, String newval);

    public abstract void usrAdd
    (short sess, int i, String key, String value);

    public abstract void usrDelete
    (short sess, int i);

    public abstract void addToTopic
    (short sess, int key_val, String units, int psw);

    public abstract int getMorf
    (short sess, StringBuffer s);

    /**
     * The caller supplies buff with its usable length in sizeOfBuff; the int result is the
     * library's return value for the read.
     */
    public abstract int pictRead
    (short sess, int num, byte buff[], int sizeOfBuff);

    public abstract int symbRead
    (short sess, String name, byte buff[], int sizeOfBuff);

}   // Access
