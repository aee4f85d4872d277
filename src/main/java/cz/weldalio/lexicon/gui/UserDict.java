package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.app.Dictionary;

/**
 * The user dictionary: the user topics' dialog on the user list of type USER_DICT, each entry
 * a key and its text.
 */
public class UserDict extends UserTopics {

    public UserDict(Main guiMain, Dictionary dictionary) {
        // Reuses the user topics dialog with the dictionary type, title, new-entry text and help
        // id of the user dictionary.
        super(guiMain, dictionary, Constants.USER_DICT, LgResConsts.IDD_USR_DICT, LgResConsts.IDS_NEWENT, "HIDD_USR_DICT");
    }
}
