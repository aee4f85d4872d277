/*
 * Command strings and numeric reply codes that Dict sends and switches on; commands are sent as
 * written, followed by their arguments.
 */
package cz.weldalio.lexicon.lla;

public  interface DictConst {

	// Implemented commands
	public static final String CMD_SHOW_DB			= "SHOW DB";
	public static final String CMD_SHOW_INFO		= "SHOW INFO";
	public static final String CMD_DEFINE		  	= "DEFINE";
	public static final String CMD_QUIT	        	= "QUIT";
	
	// Response codes
	public static final int		RESP_N_DATABASES = 110;
	public static final int     RESP_DATABASE_INFO = 112;
	public static final int		RESP_FOUND = 150;
	public static final int		RESP_WORD_TEXT = 151;
	public static final int		RESP_BANNER		= 220;
	public static final int		RESP_NO_MATCH   = 552;
}
