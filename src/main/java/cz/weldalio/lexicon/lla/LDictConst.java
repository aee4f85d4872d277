/*
 * Command words and numeric reply codes for a second line protocol. Its multi-word commands use
 * underscores, as in SHOW_DB where DictConst has SHOW DB, while several reply codes, such as 110,
 * 150, 151, 220 and 552, match DictConst's.
 */
package cz.weldalio.lexicon.lla;

public  interface LDictConst {

	// Implemented commands
	public static final String CMD_SHOW_DB = "SHOW_DB";
	public static final String CMD_SHOW_DATABASES = "SHOW_DATABASES";
	public static final String CMD_GET_ENTRY = "GET_ENTRY";
	public static final String CMD_SHOW_DICT = "SHOW_DICTIONARIES";
	public static final String CMD_INIT_DICT = "INIT_DICTIONARIES";
	public static final String CMD_DEFINE = "DEFINE";
	public static final String CMD_CHECK = "CHECK";
	public static final String CMD_RELATIONS = "RELATIONS";
	public static final String CMD_FULLTEXT = "FULLTEXT";
	public static final String CMD_ALPHA_PREV = "ALPHABET_PREV";
	public static final String CMD_ALPHA_NEXT = "ALPHABET_NEXT";
	public static final String CMD_ALL_THEMS = "ALL_THEMS";
	public static final String CMD_GET_THEMS = "GET_THEMS";
	public static final String CMD_QUIT = "QUIT";

	// Response codes
	public static final int RESP_FOUND_DB = 110;
	public static final int RESP_FOUND = 150;
	public static final int RESP_LEX_TEXT = 151;
	public static final int RESP_WORD = 181;
	public static final int RESP_REL = 182;
	/**
	 * RESP_THEM has the same value as RESP_REL, 182, so both cannot be case labels in one switch,
	 * and a code alone does not tell them apart.
	 */
	public static final int RESP_THEM = 182;
	public static final int RESP_DICT_INIT = 183;
	public static final int RESP_DICT = 184;
	public static final int RESP_FTX = 185;
	public static final int RESP_FOUND_SIM = 186;
	public static final int RESP_FOUND_NEIB = 187; 
	public static final int RESP_BANNER = 220;
	public static final int RESP_OK =250;
	public static final int RESP_NO_MATCH = 552;
	public static final int RESP_NO_DB = 554;
}
