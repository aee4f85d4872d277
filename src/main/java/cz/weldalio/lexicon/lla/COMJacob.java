/*
 * Bridges Java calls to a COM automation object through the JACOB library. The constructor runs
 * init(), which creates the component and stores its dispatch; every later call goes through that
 * dispatch. Each wrapper turns Java arguments into Variants or SafeArrays and calls the COM method
 * of matching name. It then copies in/out arrays and by-reference strings back into the caller's
 * arrays and StringBuffers. Returned strings are cut at a NUL delimiter before being written back,
 * and the COM return value is converted to short, int or boolean.
 */
package cz.weldalio.lexicon.lla;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComException;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

import java.net.URL;

public class COMJacob extends Access {

    private static final boolean debug = false;
    /**
     * Dispatch handle created in init() and shared by every method that calls into COM; it stays
     * null until init() has run.
     */
    private Dispatch _controlLexData;

    /**
     * Calling init() right after super means the dispatch exists before any wrapper method can be
     * used.
     */
    public COMJacob(URL url) {
        super(url);
        init();
    }

    public void init() {
        // Instantiates the COM class by its ProgID and keeps only its dispatch interface; JACOB
        // throws if the component cannot be created.
        ActiveXComponent lexData = new ActiveXComponent("Lex4d.LexJava");
        _controlLexData = lexData.getObject();
    }

    public short update(String list, StringBuffer buff) {
        return 0;
    }

    /**
     * Passes nine arguments to COM. capabs is a fresh six-element array, so zeros are sent, and
     * icoVal is copied into an int SafeArray. Neither array is read back after the call.
     */
    public short init(String dirBin, String dirUsr, String dirWbx,
            String mask, String lang, String icons, int icoVal[], String desc, boolean loaded) {
        int capabs[] = new int[6];
        SafeArray icoValSA = new SafeArray(Variant.VariantInt, icoVal.length);
        icoValSA.fromIntArray(icoVal);

        SafeArray capabsSA = new SafeArray(Variant.VariantInt, capabs.length);
        capabsSA.fromIntArray(capabs);
        Object[] params = new Object[]{dirBin, dirUsr, dirWbx, mask, lang, icons, icoValSA, desc, capabsSA};

        // callN is used because this call takes nine arguments.
        Variant result = Dispatch.callN(_controlLexData, "Init", params);
        return result.getShort();
    }

    public void doneSet(short nn) {
        // getShortVar builds a 16-bit variant, so COM receives a short rather than a 32-bit int.
        Dispatch.call(_controlLexData, "Done", getShortVar(nn));
    }

    public void done() {
    }

    public int options(short nn, int opt_find, int opt_ftxi) {
        Variant result = Dispatch.call(_controlLexData, "Options", getShortVar(nn), new Variant(opt_find), new Variant(opt_ftxi));
        return result.getInt();
    }

    /**
     * In/out array pattern used throughout the class: copy the Java array into a SafeArray, call,
     * copy the SafeArray back with arraycopy, release it. The SafeArray has the same length as
     * entr1, so the copy fills entr1 exactly.
     */
    public short dictFind(short nn, int[] entr1) {
        SafeArray entr1SA = null;
        entr1SA = new SafeArray(Variant.VariantInt, entr1.length);
        entr1SA.fromIntArray(entr1);

        Variant result = Dispatch.call(_controlLexData, "DictFind", new Variant(nn), entr1SA);

        int[] tmpArray = entr1SA.toIntArray();
        System.arraycopy(tmpArray, 0, entr1, 0, tmpArray.length);
        entr1SA.safeRelease();

        return result.getShort();
    }

    /**
     * entr2 is optional. When it is null, only entr1 is converted, copied back and released.
     */
    public short entrFind(short nn, String word, int[] entr1, int[] entr2, int max) {
        SafeArray entr1SA = null;
        SafeArray entr2SA = null;
        entr1SA = createIntArraySA(entr1);
        if (entr2 != null) {
            entr2SA = createIntArraySA(entr2);
        }

        Variant result = Dispatch.call(_controlLexData, "EntrFind", new Variant(nn), word, entr1SA, entr2SA, new Variant(max));

        int[] tmpArray = entr1SA.toIntArray();
        System.arraycopy(tmpArray, 0, entr1, 0, tmpArray.length);
        if (entr2SA != null) {
            tmpArray = entr2SA.toIntArray();
            System.arraycopy(tmpArray, 0, entr2, 0, tmpArray.length);
        }

        entr1SA.safeRelease();
        if (entr2SA != null) {
            entr2SA.safeRelease();
        }

        return result.getShort();
    }

    /**
     * ftx and tab are only sent to COM. indx and tinf are copied back after the call, so the
     * caller sees what COM wrote into them.
     */
    public short makeFtxi(short nn, int[] ftx, int[] tab, int[] indx, short[] tinf) {
        SafeArray ftxSA = null;
        SafeArray tabSA = null;
        SafeArray indxSA = null;
        SafeArray tinfSA = null;
        ftxSA = createIntArraySA(ftx);
        tabSA = createIntArraySA(tab);
        indxSA = createIntArraySA(indx);
        tinfSA = createShortArraySA(tinf);

        Variant result = Dispatch.call(_controlLexData, "MakeFtxi", getShortVar(nn), ftxSA, tabSA, indxSA, tinfSA);

        int[] tmpIntArray = indxSA.toIntArray();
        System.arraycopy(tmpIntArray, 0, indx, 0, tmpIntArray.length);
        short[] tmpShortArray = tinfSA.toShortArray();
        System.arraycopy(tmpShortArray, 0, tinf, 0, tmpShortArray.length);

        ftxSA.safeRelease();
        tabSA.safeRelease();
        indxSA.safeRelease();
        tinfSA.safeRelease();

        return result.getShort();
    }

    /**
     * If the COM call throws, the error is printed, ret stays 0, and buff is still rewritten from
     * the by-reference variant.
     */
    public int wordRead(short nn, StringBuffer buff, int n) {
        int ret = 0;
        Variant buffStrVar = createStringBufferVariant(buff);
        try {
            Variant result = Dispatch.call(_controlLexData, "WordRead", getShortVar(nn), buffStrVar, new Variant(n));
            ret = result.getInt();
        } catch (Exception ex) {
            System.out.println("Exception: " + getErrorMessage(ex));
        }

        // keep only the text up to the first \0
        String retStr = getValueOfStrBuffVariant(buffStrVar);
        if (retStr != null) {
            // Overwrites the buffer with the trimmed result and cuts off any leftover tail. For
            // example, buff "abcdef" with retStr "xy" becomes "xycdef", then "xy".
            // StringBuffer.replace accepts an end past the length, so a longer result simply
            // replaces everything.
            buff.replace(0, retStr.length(), retStr);
            buff.delete(retStr.length(), buff.length());
        }

        return ret;
    }

    /**
     * The COM argument order differs from the Java parameter order: entr2 comes before indt and
     * colo. Only indt and colo are copied back into the caller's arrays.
     */
    public void entrRead(short nn, StringBuffer buff, int n, short view, byte indt[], byte colo[], int entr2[]) {
        String retStr = null;
        SafeArray indtSA = createByteArraySA(indt);
        SafeArray coloSA = createByteArraySA(colo);
        SafeArray entr2SA = createIntArraySA(entr2);

        Variant buffStrVar = createStringBufferVariant(buff);
        Dispatch.call(_controlLexData, "EntrRead", getShortVar(nn), buffStrVar, new Variant(n), getShortVar(view),
                entr2SA, indtSA, coloSA);
        buffStrVar.getStringRef();
        retStr = getValueOfStrBuffVariant(buffStrVar);
        if (retStr != null) {
            buff.replace(0, retStr.length(), retStr);
            buff.delete(retStr.length(), buff.length());
        }

        byte[] tmpArray = indtSA.toByteArray();
        System.arraycopy(tmpArray, 0, indt, 0, tmpArray.length);
        tmpArray = coloSA.toByteArray();
        System.arraycopy(tmpArray, 0, colo, 0, tmpArray.length);

        indtSA.safeRelease();
        coloSA.safeRelease();
        entr2SA.safeRelease();
    }

    public short tranList(short nn, StringBuffer buff, int n) {
        String retStr = null;
        Variant buffStrVar = createStringBufferVariant(buff);
        // The result is read from the by-reference variant after the call, because COM writes the
        // list into that variant, not into buff directly.
        Variant result = Dispatch.call(_controlLexData, "TranList", getShortVar(nn), buffStrVar, new Variant(n));
        // Cuts at the first "\0\0", so single \0 separators inside the list are kept. buff then
        // holds the list alone.
        retStr = getValueOfStrBuffVariant(buffStrVar, "\0\0");
        if (retStr != null) {
            buff.replace(0, retStr.length(), retStr);
            buff.delete(retStr.length(), buff.length());
        }

        return result.getShort();
    }

    public boolean tranComp(short nn, String word, int n) {
        Variant result = Dispatch.call(_controlLexData, "TranComp", getShortVar(nn), word, new Variant(n));
        return result.getBoolean();
    }

    public short makeSims(short nn, String word, short opti, int[] indx, int size) {
        SafeArray indxSA = null;
        indxSA = createIntArraySA(indx);

        Variant result = Dispatch.call(_controlLexData, "MakeSims", getShortVar(nn), word, getShortVar(opti), indxSA, new Variant(size));

        int[] tmpArray = indxSA.toIntArray();
        System.arraycopy(tmpArray, 0, indx, 0, tmpArray.length);

        indxSA.safeRelease();
        return result.getShort();
    }

    /**
     * res and buff are both passed by reference and trimmed differently afterwards. buff is cut at
     * the last "\0\0", so "a\0b\0\0c\0\0" keeps "a\0b\0\0c". res is cut at its first "\0".
     */
    public short makeRels(short nn, String opti, int n,
            StringBuffer res, StringBuffer buff, int[] indx, short[] tinf) {
        SafeArray indxSA = null;
        SafeArray tinfSA = null;

        Variant resStrVar = createStringBufferVariant(res);
        Variant buffStrVar = createStringBufferVariant(buff);

        indxSA = createIntArraySA(indx);
        tinfSA = createShortArraySA(tinf);

        // indx and tinf are copied back before the strings are processed. Their SafeArrays are
        // released first; the string variants do not use them.
        Variant result = Dispatch.call(_controlLexData, "MakeRels", getShortVar(nn), opti, new Variant(n), resStrVar, buffStrVar, indxSA, tinfSA);

        int[] tmpIntArray = indxSA.toIntArray();
        System.arraycopy(tmpIntArray, 0, indx, 0, tmpIntArray.length);
        short[] tmpShortArray = tinfSA.toShortArray();
        System.arraycopy(tmpShortArray, 0, tinf, 0, tmpShortArray.length);

        indxSA.safeRelease();
        tinfSA.safeRelease();

        String buffRetStr = getValueOfStrBuffVariant(buffStrVar, "\0\0", true);
        if (buffRetStr != null) {
            buff.replace(0, buffRetStr.length(), buffRetStr);
            buff.delete(buffRetStr.length(), buff.length());
        }

        String resRetStr = getValueOfStrBuffVariant(resStrVar, "\0");
        if (resRetStr != null) {
            res.replace(0, resRetStr.length(), resRetStr);
            res.delete(resRetStr.length(), res.length());
        }

        return result.getShort();
    }

    public short makeThem(short nn, int[] pn, StringBuffer buff, int[] indx, short[] tinf) {
        SafeArray pnSA = null;
        SafeArray indxSA = null;
        SafeArray tinfSA = null;
        Variant buffStrVar = createStringBufferVariant(buff);
        // pn is sent with an extra 0 appended, so {5, 7} reaches COM as {5, 7, 0}.
        pnSA = createIntArraySA(pn, true);
        indxSA = createIntArraySA(indx);
        tinfSA = createShortArraySA(tinf);
        Variant result = Dispatch.call(_controlLexData, "MakeThem", getShortVar(nn), pnSA, buffStrVar, indxSA, tinfSA);
        int[] tmpIntArray = indxSA.toIntArray();
        System.arraycopy(tmpIntArray, 0, indx, 0, tmpIntArray.length);
        short[] tmpShortArray = tinfSA.toShortArray();
        System.arraycopy(tmpShortArray, 0, tinf, 0, tmpShortArray.length);

        pnSA.safeRelease();
        indxSA.safeRelease();
        tinfSA.safeRelease();

        // Cutting at the last single "\0" keeps any inner NUL separators and drops only the
        // trailing terminator and what follows it.
        String buffRetStr = getValueOfStrBuffVariant(buffStrVar, "\0", true);
        if (buffRetStr != null) {
            buff.replace(0, buffRetStr.length(), buffRetStr);
            buff.delete(buffRetStr.length(), buff.length());
        }

        return result.getShort();
    }

    public short allThems(short nn, StringBuffer buff, int[] indx, short[] tinf) {
        SafeArray indxSA = null;
        SafeArray tinfSA = null;
        Variant buffStrVar = createStringBufferVariant(buff);
        indxSA = createIntArraySA(indx);
        tinfSA = createShortArraySA(tinf);
        // Same flow as makeThem, but without the pn array: indx and tinf go in and out, and buff
        // is trimmed at its last "\0".
        Variant result = Dispatch.call(_controlLexData, "AllThems", getShortVar(nn), buffStrVar, indxSA, tinfSA);

        int[] tmpIntArray = indxSA.toIntArray();
        System.arraycopy(tmpIntArray, 0, indx, 0, tmpIntArray.length);
        short[] tmpShortArray = tinfSA.toShortArray();
        System.arraycopy(tmpShortArray, 0, tinf, 0, tmpShortArray.length);

        indxSA.safeRelease();
        tinfSA.safeRelease();

        String buffRetStr = getValueOfStrBuffVariant(buffStrVar, "\0", true);
        if (buffRetStr != null) {
            buff.replace(0, buffRetStr.length(), buffRetStr);
            buff.delete(buffRetStr.length(), buff.length());
        }

        return result.getShort();
    }

    public int posInfo(short nn, short cmd, int num) {
        // Both nn and cmd go as 16-bit variants; num goes as a 32-bit int.
        Variant result = Dispatch.call(_controlLexData, "PosInfo", getShortVar(nn), getShortVar(cmd), new Variant(num));
        return result.getInt();
    }

    public int makeSound(short nn, short nsnd, short opti, byte data[]) {
        // todo
        return 0;
    }

    public void dsetUpdate(String dsetEntrConf, StringBuffer dsetOutConf, short opti) {
        Variant confStrVar = createStringBufferVariant(dsetOutConf);
        // dsetEntrConf is sent as a plain string. Only dsetOutConf is by reference and gets
        // rewritten from the result up to its first "\0".
        Dispatch.call(_controlLexData, "DsetUpdate", dsetEntrConf, confStrVar, getShortVar(opti));
        String confRetStr = getValueOfStrBuffVariant(confStrVar, "\0");
        if (confRetStr != null) {
            dsetOutConf.replace(0, confRetStr.length(), confRetStr);
            dsetOutConf.delete(confRetStr.length(), dsetOutConf.length());
        }
    }

    public void dsetLangs(StringBuffer langs, short opti) {
        Variant langsStrVar = createStringBufferVariant(langs);
        Dispatch.call(_controlLexData, "DsetLangs", langsStrVar, getShortVar(opti));

        // The language list is cut at its last "\0\0", so inner single and double NUL separators
        // stay in langs.
        String langsRetStr = getValueOfStrBuffVariant(langsStrVar, "\0\0", true);
        if (langsRetStr != null) {
            langs.replace(0, langsRetStr.length(), langsRetStr);
            langs.delete(langsRetStr.length(), langs.length());
        }
    }

    public int dsetTitle(StringBuffer title, String ident) {
        Variant titleStrVar = createStringBufferVariant(title);
        // title is by reference and receives the text up to its first "\0"; the int result comes
        // back separately.
        Variant result = Dispatch.call(_controlLexData, "DsetTitle", titleStrVar, ident);
        String titleRetStr = getValueOfStrBuffVariant(titleStrVar, "\0");
        if (titleRetStr != null) {
            title.replace(0, titleRetStr.length(), titleRetStr);
            title.delete(titleRetStr.length(), title.length());
        }
        return result.getInt();
    }

    public int getUsrList(short nn, int type, int[] indx, int iMax) {
        // todo
        return 0;
    }

    public void usrUpdate(short nn, int type) {
    }

    public void getUsrKey(short nn, int n, StringBuffer key) {
    }

    public void getUsrValue(short nn, int n, StringBuffer value) {
    }

    public void usrChange(short nn, int n, String key, String value) {
    }

    public void usrAdd(short nn, int type, String key, String value) {
    }

    public void usrDelete(short nn, int n) {
    }

    public void addToTopic(short nn, int rev, String word, int useid) {
    }

    public int getMorf(short nn, StringBuffer buff) {
        // todo
        return 0;
    }

    public int pictRead(short nn, int n, byte[] data, int max) {
        // todo
        return 0;
    }

    public int symbRead(short nn, String symid, byte[] data, int max) {
        // todo
        return 0;
    }

    public void connect() {
    }

    /*
     * error handling
     */
    public String getErrorMessage(Exception ex) {
        // ComFailException is a ComException in JACOB, so the cast holds for both checks. HRESULT
        // in hex, source and message go to stderr before the message is formatted.
        if (ex instanceof ComFailException || ex instanceof ComException) {
            System.err.println("ComFailExcepton:");
            System.err.println("HResult: " + Integer.toHexString(((ComException) ex).getHResult()));
            System.err.println("Source: " + ((ComException) ex).getSource());
            System.err.println("Message" + ex.getMessage());
            ex.printStackTrace();
        }
        // Every exception type, COM or not, ends up wrapped in the same formatted text.
        return getErrorMessage(ex.getMessage());
    }

    /**
     * The reason is placed between a fixed prefix and suffix of formatting codes. This same shape
     * is what getValueOfStrBuffVariant returns when COM hands back no string.
     */
    private String getErrorMessage(String reason) {
        // todo use resource bundle
        StringBuffer retErr = new StringBuffer("|R-|d0|cR|s5|b+|l1Chyba|l.|b.|s.|c.|n1");
        retErr.append("|d2|cX").append(reason);
        retErr.append("|c.|n1");
        return retErr.toString();
    }

    /**
     * Building the variant with putShort fixes its type as a 16-bit integer. new Variant(int)
     * would produce a 32-bit one.
     */
    private Variant getShortVar(short nn) {
        Variant ret = new Variant();
        ret.putShort(nn);
        return ret;
    }

    /*
     * for string argument to COM - it has to be stringRef
     */
    private Variant createStringBufferVariant(StringBuffer buff) {
        String buffStr = buff.toString();
        Variant buffStrVar = new Variant();
        buffStrVar.putStringRef(buffStr);
        return buffStrVar;
    }

    /*
     * we return only up to the first occurence of \0 
     */
    private String getValueOfStrBuffVariant(Variant buffStrVar) {
        return getValueOfStrBuffVariant(buffStrVar, "\0", false);
    }

    private String getValueOfStrBuffVariant(Variant buffStrVar, String delimiter) {
        return getValueOfStrBuffVariant(buffStrVar, delimiter, false);
    }

    /**
     * last selects lastIndexOf instead of indexOf. With "\0", "abc\0\0def\0" gives "abc" for first
     * and "abc\0\0def" for last. No delimiter returns the whole string. A null reference returns
     * the error text instead, so the result is never null and callers' buffers are always
     * overwritten.
     */
    private String getValueOfStrBuffVariant(Variant buffStrVar, String delimiter, boolean last) {
        String buffRetStr = null;
        String buffResult = buffStrVar.getStringRef();
        if (buffResult != null) {
            int indexOfEnd;
            if (last) {
                indexOfEnd = buffResult.lastIndexOf(delimiter);
            } else {
                indexOfEnd = buffResult.indexOf(delimiter);
            }
            if (indexOfEnd >= 0) {
                buffRetStr = buffResult.substring(0, indexOfEnd);
            } else {
                buffRetStr = buffResult;
            }
        }
        if (buffRetStr == null) {
            buffRetStr = getErrorMessage("Komunika\u00cbn\u00cc probl\u00c8my");
        }
        return buffRetStr;
    }

    private SafeArray createIntArraySA(int indx[]) {
        return createIntArraySA(indx, false);
    }

    /*
     * ukoncime SafeArray nulou
     */
    private SafeArray createIntArraySA(int indx[], boolean nullTerminate) {
        int array[] = null;

        if (nullTerminate) {
            array = new int[indx.length + 1];
            int i;
            for (i = 0; i < indx.length; i++) {
                array[i] = indx[i];
            }
            array[i] = 0;
        } else {
            array = indx;
        }
        SafeArray indxSA = new SafeArray(Variant.VariantInt, array.length);
        indxSA.fromIntArray(array);
        return indxSA;
    }

    /**
     * The SafeArray element type matches the Java short, so values keep 16-bit width when COM
     * reads them and when toShortArray reads them back.
     */
    private SafeArray createShortArraySA(short indx[]) {
        SafeArray indxSA = new SafeArray(Variant.VariantShort, indx.length);
        indxSA.fromShortArray(indx);
        return indxSA;
    }

    /**
     * Byte SafeArray of the same length as indx, so the later toByteArray copy back fits the
     * caller's array.
     */
    private SafeArray createByteArraySA(byte indx[]) {
        SafeArray indxSA = new SafeArray(Variant.VariantByte, indx.length);
        indxSA.fromByteArray(indx);
        return indxSA;
    }
}
