package cz.weldalio.lexicon;

/**
 * Interface fields are implicitly public static final. These primitive and String values are
 * compile-time constants copied into every class that uses them, so those classes must be
 * recompiled after a value changes.
 */
public interface Constants {

  // Facility descriptions
  int SERVER_DESCRIPTION = 0x00800000;      // 8 MB

  // Maximal counts
  int MAX_SET_COUNT = 15;   // Maximal server set count
  int MAX_SERVER_COUNT = 15; // Maximal server count in set
  int MAX_INDT_COUNT = 20;  // Maximal dictionary type count
  int MAX_COLO_COUNT = 80;  // Maximal language type count
  int MAX_IDX1 = 128;       // Max title index size
  int MAX_IDX2 = 40000;     // Max keyword index size
  int MAX_USER_WORD=32768;  // Maximal user words count

  // User files identifiers
  int USER_DICT = 1, USER_TOPICS = 2;

  // Default applet properties
  String DEFAULT_ACCESS_URL = "jni://localhost/";
  int DEFAULT_WIDTH = 700;
  int DEFAULT_HEIGHT = 500;

  /**
   * This is the same text that LexApplet.init stores under the ACCESS_URL key.
   */
  String LOCAL_ACCESS_NONE = "none";

  // Default directory locations
  String DEFAULT_DIR_BIN = ".";
  String DEFAULT_DIR_USR = "";
  String DEFAULT_DIR_WBX = "";

  // Default icon dir and file extension
  String DEFAULT_ICON_DIR = "icon";
  String DEFAULT_ICON_EXT = ".gif";

  int MAX_BUFF_LEN = 32000; // Default allocation unit
  int MAX_WORD_LEN = 100;   // Maximal word length
  int MAX_DICT_COUNT = 100; // Maximal dictionary count for search
  int MAX_THEM_COUNT = 2048;// Maximal thematic area count for search
  int MAX_HIST_COUNT = 30; // Maximal history count for all activities
  
  // Applet properties
  String ACCESS_URL = "access.url";
  /**
   * ACCESS_URL and PORT are property keys, not values. The default URL value is
   * DEFAULT_ACCESS_URL.
   */
  String PORT = "server.port";

  String LEX_SHORT_PRE = "|R-|d0|cX|s5|b+|l1";
  String LEX_SHORT_EXT = "|l.|b.|s.|c.|n1";

  // Default size and position
  int SIZE_DEFAULT_W = 640;
  int SIZE_DEFAULT_H = 430;
  /**
   * The minimal size of 300x220 is below the default window of 640x430 placed at 50,50.
   */
  int SIZE_MINIMAL_W = 300;
  int SIZE_MINIMAL_H = 220;
  int LOCATION_DEFAULT_X = 50;
  int LOCATION_DEFAULT_Y = 50;

  // Configurator file and initial prefixes
  String CONF_FILE_NAME = "sgp.cnf";
  String PROP_PREFIX = "lexinit.";
  String DIR_BIN_PROP = "DirBin";
  String DIR_USR_PROP = "DirUsr";
  String DIR_WBX_PROP = "DirWbx";
  String OPT_FULL_PROP = "OptFull";
  String OPT_FIND_PROP = "OptFind";
  String OPT_RELS_PROP = "OptRels";
  String OPT_AUTO_PROP = "OptAuto";
  String OPT_VIEW_PROP = "OptView";
  String OPT_TEAC_PROP = "OptTeac";
  String ACT_FONT_PROP = "ActFont";
  String ACT_LAF_PROP = "ActLaf";
  String ACT_LANG_PROP = "ActLang";
  String ACT_CODING_PROP = "ActCoding";
  String ACT_DICT_PROP = "ActDict";
  String WINDOW_PROP = "Window";
  String DICT_PROP = "Dict";
  String SERVER_PROP = "Server";
  String HIST_PROP = "Hist";
  String SPEED_PROP = "speed";
}
