/*
 * Holds the integer constants the GUI shares: speed limits, then IDs for dialog buttons, dialogs,
 * dialog controls, toolbar commands, strings and main-frame commands. Interface fields are
 * implicitly public, static and final, so a class that implements the interface uses them
 * unqualified. LgRes turns such numbers into bundle keys, one number as its decimal form and a
 * pair joined by a comma, so each value must match the key written in the property files.
 */
package cz.weldalio.lexicon.gui;

public interface LgResConsts {

	/* Some consts */
	public static final int LEFT_SPLIT = 200;
	/**
	 * The default speed of 4 lies between the limits 2 and 10; changing a limit should keep
	 * SPEED_DEFAULT inside them.
	 */
	public static final int SPEED_MIN = 2;
	public static final int SPEED_MAX = 10;
	public static final int SPEED_DEFAULT = 4;

/* Button IDs */

	public static final int ID_DIALOG_TITLE  =    0;
	/**
	 * Button IDs run 1 to 9 after ID_DIALOG_TITLE at 0; passed as the second argument of
	 * LgRes.getStringDlg they give keys such as "100,1" for IDD_ABOUTBOX with IDOK, and the
	 * one-argument form yields "100,0", the title ID.
	 */
	public static final int IDOK             =    1;
	public static final int IDCANCEL         =    2;
	public static final int IDABORT          =    3;
	public static final int IDRETRY          =    4;
	public static final int IDIGNORE         =    5;
	public static final int IDYES            =    6;
	public static final int IDNO             =    7;
	public static final int IDCLOSE          =    8;
	public static final int IDHELP           =    9;

  /**
   * Dialog IDs: 100 stands apart, the rest run 200 to 208, then 210, 212 and 220 to 225.
   */
  public static final int IDD_ABOUTBOX     =  100;
  public static final int IDD_SET_DEF      =  200;
  public static final int IDD_SET_ORD      =  201;
  public static final int IDD_OPT_VIEW     =  202;
  public static final int IDD_OPT_RELS     =  203;
  public static final int IDD_OPT_FIND     =  204;
  public static final int IDD_OPT_SYST     =  205;
  public static final int IDD_USR_RELS     =  206;
  public static final int IDD_USR_DICT     =  207;

  public static final int IDD_ENTR_FIND    =  208;

  public static final int IDD_TEACH        =  210;
  public static final int IDD_TRES         =  212;

  public static final int IDD_MORF_GR1     =  220;
  public static final int IDD_MORF_GR2     =  221;
  public static final int IDD_MORF_GR5     =  222;
  public static final int IDD_MORF_US1     =  223;
  public static final int IDD_MORF_US2     =  224;
  public static final int IDD_MORF_US5     =  225;

  /**
   * Control IDs start at 1004 and stay below 1154, above every dialog ID, so a single-number key
   * for a control never matches one for a dialog.
   */
  public static final int IDC_BUT_NEW      = 1004;
  public static final int IDC_BUT_REN      = 1005;
  public static final int IDC_BUT_DEL      = 1006;
  public static final int IDC_BUT_UP       = 1007;
  public static final int IDC_BUT_DOWN     = 1008;

  public static final int IDC_DSET_D1      = 1011;
  public static final int IDC_DSET_D2      = 1012;
  public static final int IDC_DSET_G1      = 1013;
  public static final int IDC_DSET_G2      = 1014;
  public static final int IDC_DSET_L1      = 1015;
  public static final int IDC_DSET_L2      = 1016;
  public static final int IDC_DORD_D1      = 1021;
  public static final int IDC_DORD_D2      = 1022;

  /**
   * Options-view controls run 1031 to 1040 without gaps.
   */
  public static final int IDC_TOOLBAR      = 1031;
  public static final int IDC_NAVIBAR      = 1032;
  public static final int IDC_STATUSBAR    = 1033;
  public static final int IDC_ONTOP        = 1034;
  public static final int IDC_OV_RESNAVI   = 1035;
  public static final int IDC_OV_RESMINI   = 1036;
  public static final int IDC_STANDARD     = 1037;
  public static final int IDC_MINI         = 1038;
  public static final int IDC_OV_BARS      = 1039;
  public static final int IDC_OV_SIZE      = 1040;

  /**
   * The ORELS series uses 1041 to 1047 and the OFTXI series 1051 to 1058, so item n of each is
   * 1040 + n or 1050 + n, e.g. IDC_OFTXI3 is 1053.
   */
  public static final int IDC_ORELS1       = 1041;
  public static final int IDC_ORELS2       = 1042;
  public static final int IDC_ORELS3       = 1043;
  public static final int IDC_ORELS4       = 1044;
  public static final int IDC_ORELS5       = 1045;
  public static final int IDC_ORELS6       = 1046;
  public static final int IDC_ORELS7       = 1047;
  public static final int IDC_OFTXI1       = 1051;
  public static final int IDC_OFTXI2       = 1052;
  public static final int IDC_OFTXI3       = 1053;
  public static final int IDC_OFTXI4       = 1054;
  public static final int IDC_OFTXI5       = 1055;
  public static final int IDC_OFTXI6       = 1056;
  public static final int IDC_OFTXI7       = 1057;
  public static final int IDC_OFTXI8       = 1058;

  /**
   * These run 1061 to 1064, then jump to 1073 to 1077.
   */
  public static final int IDC_OR_TABS      = 1061;
  public static final int IDC_OR_CONT      = 1062;
  public static final int IDC_OF_TREE      = 1063;
  public static final int IDC_OF_CONT      = 1064;
  public static final int IDC_OS_AUTOGET   = 1073;
  public static final int IDC_OS_PLAYALL   = 1074;
  public static final int IDC_OS_TXT1      = 1075;
  public static final int IDC_OS_TXT2      = 1076;
  public static final int IDC_OS_TXT3      = 1077;

  public static final int IDC_FO_PHON      = 1092;
  public static final int IDC_FO_MORF      = 1093;
  public static final int IDC_FO_BOTH      = 1094;
  public static final int IDC_FO_FULL      = 1095;

  /**
   * Teaching controls span 1101 to 1117, skipping 1106, 1107, 1111 and 1114.
   */
  public static final int ID_BUT_TEACH     = 1101;
  public static final int ID_BUT_EXAM      = 1102;
  public static final int IDC_TEACH_T1     = 1103;
  public static final int IDC_TEACH_T2     = 1104;
  public static final int IDC_TEOPTI       = 1105;
  public static final int IDC_TERAND       = 1108;
  public static final int IDC_TECYCL       = 1109;
  public static final int IDC_TEAUTO       = 1110;
  public static final int IDC_TESTAT1      = 1112;
  public static final int IDC_TESTAT2      = 1113;
  public static final int IDC_TRES_T0      = 1115;
  public static final int IDC_TRES_T1      = 1116;
  public static final int IDC_TRES_T2      = 1117;

  public static final int IDC_MSING        = 1131;
  public static final int IDC_MPLUR        = 1132;
  public static final int IDC_MMAS         = 1133;
  public static final int IDC_MFEM         = 1134;
  public static final int IDC_MNEU         = 1135;

  public static final int IDC_ABOUT3       = 1153;

// Commands (toolbar buttons) IDs
  public static final int ID_ENTR_FIND   = 0x8003;
  /**
   * Command IDs are hexadecimal: ID_ENTR_FIND above is 0x8003 (32771) and this block runs without
   * gaps to 0x800C (32780).
   */
  public static final int ID_ENTR_MORF   = 0x8004;
  public static final int ID_ENTR_PLAY   = 0x8005;
  public static final int ID_HIST_PRED   = 0x8006;
  public static final int ID_HIST_NEXT   = 0x8007;
  public static final int ID_ENTR_PRED   = 0x8008;
  public static final int ID_ENTR_NEXT   = 0x8009;
  public static final int ID_VIEW_FONT   = 0x800A;
  public static final int ID_USER_DICT   = 0x800B;
  public static final int ID_USER_RELS   = 0x800C;

  /**
   * These break the sequence: 0x801A is 32794 and 0x801B is 32795, while ID_ENTR_ATHM at 0x800E
   * (32782) sits back in the first block's range, skipping 0x800D.
   */
  public static final int ID_OPTIONS     = 0x801A;
  public static final int ID_TEACH		 = 0x801B;
  public static final int ID_ENTR_ATHM   = 0x800E;

  public static final int ID_SADY        = 0x8020;
  public static final int ID_CHNG_LNG    = 0x8021;

  /**
   * 0x8033 is 32819; the teaching and exam commands run 0x8036 to 0x803E (32822 to 32830) without
   * gaps.
   */
  public static final int ID_HESLA_PLAY  = 0x8033;
  public static final int ID_TEACH_NEXT  = 0x8036;
  public static final int ID_TEACH_PLAY  = 0x8037;
  public static final int ID_TEACH_PAUSE = 0x8038;
  public static final int ID_TEACH_STOP  = 0x8039;
  public static final int ID_TEACH_EJECT = 0x803A;
  public static final int ID_EXAMI_TEST  = 0x803B;
  public static final int ID_EXAMI_YES   = 0x803C;
  public static final int ID_EXAMI_NO    = 0x803D;
  public static final int ID_EXAMI_SHOW  = 0x803E;

// String IDs
  public static final int IDS_OPTIONS		   = 60413+992;
  /**
   * Each string ID adds 992 to its base, so IDS_OPTIONS above is 61405 and IDS_SDICT 61406;
   * getString(int) looks up the decimal sum, so the bundle key for IDS_SDICT is "61406", not
   * "60414".
   */
  public static final int IDS_SDICT		   = 60414+992;
  public static final int IDS_SENTR		   = 60415+992;
  public static final int IDS_SFULL		   = 60416+992;
  public static final int IDS_SSPEL		   = 60417+992;
  public static final int IDS_SNEIB		     = 60418+992;
  public static final int IDS_RSEMS		     = 60419+992;
  public static final int IDS_RSYNT		     = 60420+992;
  public static final int IDS_RCOLL		     = 60421+992;
  public static final int IDS_RNEIB		     = 60422+992;
  public static final int IDS_RTOCT		     = 60423+992;
  public static final int IDS_RBFIND		     = 60424+992;
  public static final int IDS_RBVIEW		   = 60425+992;
  public static final int IDS_RBATHM		   = 60426+992;
  public static final int IDS_RBCOPY		   = 60427+992;
  public static final int IDS_RBPAST		   = 60428+992;
  /**
   * Bases 60429 and 60430 are skipped, so IDS_NEWENT is 61423.
   */
  public static final int IDS_NEWENT		   = 60431+992;
  public static final int IDS_NEWTOP		   = 60432+992;
  public static final int IDS_NEWSET		   = 60433+992;
  /**
   * Bases 60434 and 60435 are skipped; IDS_TEA1 is 60436 + 992 = 61428.
   */
  public static final int IDS_TEA1		      = 60436	+ 992;
  public static final int IDS_TEA2		      = 60437	+ 992;
  public static final int IDS_MORF_GR2	   = 60438 + 992;
  public static final int IDS_MORF_GR5	   = 60439 + 992;
  /**
   * Base 60440 is skipped; IDS_WARN_QUIT is 61433 and IDS_WARN_TIT 61434, the highest offset ID.
   */
  public static final int IDS_WARN_QUIT	   = 60441 + 992;
  public static final int IDS_WARN_TIT	   = 60442 + 992;
  /**
   * Unlike the block above, these are plain literals with no 992 offset, running 62208 to 62221
   * with 62212 skipped, above the offset range that ends at 61434.
   */
  public static final int IDS_FTX_ENTR	   = 62208;
  public static final int IDS_FTX_TRAN	   = 62209;
  public static final int IDS_FTX_CNTX	   = 62210;
  public static final int IDS_FTX_DESC	   = 62211;
  public static final int IDS_FTX_SAMP1	   = 62213;
  public static final int IDS_FTX_SAMP2	   = 62214;
  public static final int IDS_FTX_COLL1	   = 62215;
  public static final int IDS_FTX_COLL2	   = 62216;
  public static final int IDS_FTX_NOTE	   = 62217;
  public static final int IDS_FTX_SYNS	   = 62218;
  public static final int IDS_FTX_ANTS	   = 62219;
  public static final int IDS_FTX_HYPE	   = 62220;
  public static final int IDS_FTX_HYPO	   = 62221;

// MainFrame IDs

  public static final int ID_EDIT_COPY   = 0x00E122;
  /**
   * Leading zeros in the hex do not change the value: ID_EDIT_PASTE is 57637 and ID_EDIT_COPY
   * above it 57634, between the command IDs and the string IDs.
   */
  public static final int ID_EDIT_PASTE  = 0x00E125;
  /**
   * ID_APP_ABOUT is 57664 and ID_APP_EXIT 57665; the help IDs below are 57667, 57669 and 57670.
   */
  public static final int ID_APP_ABOUT   = 0x00E140;
  public static final int ID_APP_EXIT    = 0x00E141;
  public static final int ID_HELP_FINDER = 0x00E143;
  public static final int ID_CONTEXT_HELP = 0x00E145;
  public static final int ID_HELP         = 0x00E146;

  /**
   * 0x3021 is 12321, well below the other main-frame IDs and above every control ID.
   */
  public static final int ID_APPLY_NOW = 0x3021;

// ~MainFrame IDs
}
