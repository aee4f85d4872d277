package cz.weldalio.lexicon.lla;

/**
Contains constants defining values used by the type definition and 
command names of LLA.
**/
public class LlaConstants {

    // Option values for Ov_...

    /** All Ov_... options as char string. */
    public static final String OV_ALLPARA = "TNSORI";

    /** Toolbar display option of <b>Ov_Options</b> command. */
    public static final int OV_TOOLBAR = 0x01;
    /** Navigation bar display option of <b>Ov_Options</b> command. */
    public static final int OV_NAVIBAR = 0x02;
    /** Status bar display option of <b>Ov_Options</b> command. */
    public static final int OV_STATBAR = 0x04;
    /** On-top behavior option of <b>Ov_Options</b> command. */
    public static final int OV_ONTOP   = 0x08;
    /** Resizable navigation screen display option of <b>Ov_Options</b> command. */
    public static final int OV_RESNAVI = 0x10;
    /** Resizable mini screen display option of <b>Ov_Options</b> command. */
    public static final int OV_RESMINI = 0x20;

    /** Navigation screen resizability option as char value */
    public static final char OV_RESNAVI_CHAR = 'R';
    /** Mini screen resizability option as char value */
    public static final char OV_RESMINI_CHAR = 'I';

    // Option values for Do_...

    /** All Do_... options as char string. */
    public static final String DO_REL_ALLPARA = "STUMCON     *";
    /** Synonyms display option of <b>Do_Options</b> command. */
    public static final int DO_REL_SYNS = 0x0001;
    /** Thesaurus relations display option of <b>Do_Options</b> command. */
    public static final int DO_REL_THEM = 0x0002;
    /** User thesaurus relations display option of <b>Do_Options</b> command. */
    public static final int DO_REL_UTHM = 0x0004;
    /** Morphology display option of <b>Do_Options</b> command. */
    public static final int DO_REL_MORF = 0x0008;
    /** Collocations display option of <b>Do_Options</b> command. */
    public static final int DO_REL_COLL = 0x0010;
    /** User collocations display option of <b>Do_Options</b> command. */
    public static final int DO_REL_UCOL = 0x0020;
    /** Neighbors display option of <b>Do_Options</b> command. */
    public static final int DO_REL_NEIB = 0x0040;

    /** Automatic opening of relations window */
    public static final int DO_REL_TABS = 0x1000;

    /** Opening relations window as character constant. */
    public static final char DO_REL_TABS_CHAR = '*';
    /** Display synonyms and antonyms as character constants */
    public static final char DO_REL_SYNS_CHAR = 's';
    /**
     * Paired with the synonyms character above; both share one comment heading.
     */
    public static final char DO_REL_ANTS_CHAR = 'a';
    /** Display thesaurus relations as character constants */
    public static final char DO_REL_THEM_CHAR = 't';
    /**
     * Paired with the thesaurus character above; both share one comment heading.
     */
    public static final char DO_REL_UTHM_CHAR = 'u';
    /** Phrasal verb relations display as character contsnats */
    public static final char DO_REL_PHRV_CHAR = 'f';
    /**
     * Paired with the phrasal verb character above; both share one comment heading.
     */
    public static final char DO_REL_PART_CHAR = 'p';
    /** Suffixes/prefixes display as character constants */
    public static final char DO_REL_SUFF_CHAR = 'm';
    /**
     * Paired with the suffixes character above; both share one comment heading.
     */
    public static final char DO_REL_PREF_CHAR = 'e';
    /** Collocations display as character constants. */
    public static final char DO_REL_COLL_CHAR = 'c';
    /**
     * Paired with the collocations character above; both share one comment heading.
     */
    public static final char DO_REL_UCOL_CHAR = 'o';
    /** Neighbors display as character constant. */
    public static final char DO_REL_NEIB_CHAR = 'n';
    /** Grammar display as character constant. */
    public static final char DO_REL_GRAM_CHAR = 'g';

    // Option values for Do_FTxtOptions and O_FTxtPrint
    
    /** All Do_... and O_F... options as char string. */
    public static final String DO_FTX_ALLPARA = "ETXDSCYN    +";
    /** Filtered entry articles display option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_ENTR = 0x0001;
    /** Display of translations in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_TRAN = 0x0002;
    /** Display of contexts in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_CNTX = 0x0004;
    /** Display of description in entry articlesoption of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_DESC = 0x0008;
    /** Display of samples in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_SAMP = 0x0010;
    /** Display of collocations in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_COLL = 0x0020;
    /** Display of synonyms in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_SYNS = 0x0040;
    /** Display of note in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_NOTE = 0x0080;
    /** Display of special section in entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_SPEC = 0x0100;
    /** Filtered tree option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_TREE = 0x1000;
    /** Groups option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_GRPS = 0x2000;
    /** Display of all sections in the entry articles option of <b>Do_FTxtOptions</b> command. */
    public static final int DO_FTX_ALL  = 0x0FFF;
    /** Filtered tree as character constant */
    public static final char DO_FTX_TREE_CHAR = '+';

    // Option values for Ov_TeachingMode

    public static final String OV_TEAC_ALLPARA = "RCA";

    // Option values for Oa_Options

    public static final String OA_ALLPARA = "PC";
    /**
     * Oa_Options flags; each is a single bit so they can be OR-ed together, e.g. 1 | 2 = 3 sets
     * both.
     */
    public static final int OA_PLAY_ALL  =  1;
    public static final int OA_AUTO_GET  =  2;

    // Fuzzy Find Options
    public static final int FFO_LOWER = 0x01;
    /**
     * Fuzzy find flags are distinct bits and may be combined, e.g. FFO_LOWER | FFO_STTYP = 0x05.
     */
    public static final int FFO_STEXT = 0x02;
    public static final int FFO_STTYP = 0x04;

    // Default extensions of files used by LLA
    /** Default extension of TRD files. */
    public static final String EXT_TRD = ".trd";
    /** Default extension of the index of the main base. */
    public static final String EXT_FTX = ".ftx";
    /** Default extension of relations files. */
    public static final String EXT_REL = ".rel";
    /** Default extension of user files. */
    public static final String EXT_USR = ".udr";
    /** Default extension of grouping definition files. */ 
    public static final String EXT_GRP = ".txt";
    /** Default extension of sound track list files. */
    public static final String EXT_SPL = ".spl";
    /** Default extension of Weighted Bitmap indices. */
    public static final String EXT_WBX = ".wbx";
    /** Default extension of Morph Bitmap indices. */
    public static final String EXT_MBX = ".mbx";

    /** Extension of the definition file with the list of dictionaries. */
    public static final String EXT_DDF = ".ddf";
    /** Extension of languagedefinition files. */
    public static final String EXT_LNG = ".lng";

    /** Dictionary definition directive definition character. */
    public static final char DSD_ITEM = ':';
    /** Dictionary definition list separator as char constant. */
    public static final char DSD_LIST = ',';
    /** '#' indicates list of server dictionaries */
    public static final char DSD_SERV_DICT_LIST = '#';
    /** Character constant of the Hist_Add delimiter. ';' */
    public static final char HIST_DELIM = ';';

    //-----------------------
    // BASE AND RELATIONS TYPES
    //-----------------------

    /** Character denoting entry views. */
    public static final char FTYP_MAIN = '*';
    /** Character denoting expression views. */
    public static final char FTYP_COMM = '%';
    /** Character denoting user views and their parts */
    public static final char FTYP_USER = '+';

    /** Index denoting default view. */
    public static final int FTPO_MAIN = 1;
    /** Index denoting user view or expression (depends on the type). */
    public static final int FTPO_USER = 2;

    //-----------------------
    // BASE AND RELATIONS TYPES
    //-----------------------

    public static final int   DB_DICT_MAX = 32;
    /**
     * Upper limits for the counts of the various LLA items; the names give no unit beyond the
     * count itself.
     */
    public static final int   DB_SERI_MAX = 16;
    public static final int   DB_SCHM_MAX = 16;
    public static final int   DB_HIST_MAX = 32;
    public static final int   DB_LEMM_MAX = 10;
    public static final int   DB_NEIB_MAX = 10;
    public static final int   DB_EXPT_MAX = 5;

    /**
     * One character per option; the bits below start at 0x01 for the first few, then skip to 0x40,
     * so not every bit maps to a character here.
     */
    public static final String DB_OPT_ALLPARA = "BMPF";
    public static final int    DB_OPT_BOTH = 0x01;
    public static final int    DB_OPT_MORF = 0x02;
    public static final int    DB_OPT_PHON = 0x04;
    public static final int    DB_OPT_FULL = 0x08;
    public static final int    DB_OPT_CASE = 0x40;
    public static final int    DB_OPT_FTXI = 0x80;
    public static final int    DB_OPT_RELS = 0x100;
    public static final int    DB_OPT_THEM = 0x200;
    public static final int    DB_OPT_WBXF = 0x400;
    
    /**
     * Mapping mode flags, distinct bits that may be combined.
     */
    public static final int    DB_MAP_RAND = 0x01;
    public static final int    DB_MAP_CYCL = 0x02;
    public static final int    DB_MAP_AUTM = 0x04;

    /**
     * Unlike the flags above these are plain sequential codes (1 to 4), not bits, so they must not
     * be OR-ed together.
     */
    public static final short  DB_SIM_NEIB = 0x1;
    public static final short  DB_SIM_SPEL = 0x2;
    public static final short  DB_SIM_ACCNT = 0x3;
    public static final short  DB_SIM_PHONE = 0x4;

    /**
     * Property codes are grouped: entry navigation from 1, history from 17, view and other
     * settings from 33.
     */
    public static final short  DBP_ECURR_GET  = 1;
    public static final short  DBP_EPRED_IS   = 2;
    public static final short  DBP_EPRED_GET  = 3;
    public static final short  DBP_ENEXT_IS   = 4;
    public static final short  DBP_ENEXT_GET  = 5;
    public static final short  DBP_HIST_ADD   = 17;
    public static final short  DBP_HPRED_IS   = 18;
    public static final short  DBP_HPRED_GET  = 19;
    public static final short  DBP_HNEXT_IS   = 20;
    public static final short  DBP_HNEXT_GET  = 21;
    public static final short  DBP_REVE_GET   = 33;
    public static final short  DBP_REVE_SWIT  = 34;
    public static final short  DBP_VIEW_GET   = 35;
    public static final short  DBP_VIEW_ALL   = 36;
    public static final short  DBP_CP_ENABLE  = 37;

    /**
     * View kinds as sequential codes, not bits.
     */
    public static final short  DBV_FULL  = 1;
    public static final short  DBV_MINI  = 2;
    public static final short  DBV_USER  = 3;

    /**
     * Zero-based slot indices; DBC_MAX is the slot count, so an array sized DBC_MAX holds every
     * slot.
     */
    public static final int  DBC_BASE1 = 0;
    public static final int  DBC_BASE2 = 1;
    public static final int  DBC_RELS1 = 2;
    public static final int  DBC_RELS2 = 3;
    public static final int  DBC_FTXI1 = 4;
    public static final int  DBC_FTXI2 = 5;
    /**
     * Must stay one above the highest slot index.
     */
    public static final int  DBC_MAX   = 6;

    /**
     * Stored as short, yet each value is the code of the given character; FIL_MDIC, FIL_SDIC and
     * FIL_UDIC use the same characters as FTYP_MAIN, FTYP_COMM and FTYP_USER.
     */
    public static final short  FIL_MDIC  = '*';
    public static final short  FIL_SDIC  = '%';
    public static final short  FIL_UDIC  = '+';
    public static final short  FIL_UREL  = '#';
    public static final short  FIL_CAPA  = '?';
    public static final short  FIL_SPL   = '$';

    /**
     * Sound request modes; DataSource passes SND_DATA_MP3 to get the raw MP3 bytes into a buffer.
     */
    public static final short  SND_PLAY_MP3 = 1;
    public static final short  SND_DATA_WAV = 2;
    public static final short  SND_DATA_MP3 = 3;

    /**
     * Section indices in an entry; numbers are not contiguous (10 to 14 unused here) and some
     * overlap with the group values below.
     */
    public static final int    DBUM_ENTR  = 1;
    public static final int    DBUM_TRAN  = 2;
    public static final int    DBUM_CNTX  = 3;
    public static final int    DBUM_DESC  = 4;
    public static final int    DBUM_NOTE  = 5;
    public static final int    DBUM_COLL1 = 6;
    public static final int    DBUM_COLL2 = 7;
    public static final int    DBUM_SAMP1 = 8;
    public static final int    DBUM_SAMP2 = 9;
    public static final int    DBUM_SPEC  = 15;
    /**
     * Shares the value 8 with DBUM_SAMP1, so the two cannot be told apart by value alone.
     */
    public static final int    DBUM_GRP1  = 8;
    public static final int    DBUM_GRP2  = 10;

    /**
     * Indices of a second numbering, counting from 0, that overlaps the DBUM values.
     */
    public static final int    DBUS_MORF   = 0;
    public static final int    DBUS_FORM   = 1;
    public static final int    DBUS_STYL   = 2;
    public static final int    DBUS_ORIG   = 3;

    public static final int    DBUS_SYNS = 8;
    public static final int    DBUS_ANTS = 9;
    public static final int    DBUS_HYPE = 10;
    public static final int    DBUS_HYPO = 11;

    /**
     * Highest section index; DBUM_SPEC at 15 and all other values lie below it.
     */
    public static final int    DBUM_MAX  = 31;

    /**
     * Tree flags sit at 0x1000 and above, above every index from 0 to DBUM_MAX, so they can share
     * an int with an index.
     */
    public static final int    DBTR_NODE  = 0x1000;
    public static final int    DBTR_EXPD  = 0x2000;
    public static final int    DBTR_RTXT  = 0x4000;
}
