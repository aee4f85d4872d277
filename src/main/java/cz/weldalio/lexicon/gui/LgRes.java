/*
 * Serves the GUI's localized text and images: it loads a property bundle for one locale, turns
 * numeric IDs into lookup keys, and cleans or splits the looked-up strings for labels, tooltips
 * and status text. Icons sit in a caller-supplied list addressed from 1, with a fallback icon
 * loaded at construction. Images and streams are looked up first as classpath resources beside
 * ResourceLoader, then as URLs. The list of languages comes from a separate bundle whose entries
 * are numbered from zero.
 */
package cz.weldalio.lexicon.gui;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import cz.weldalio.lexicon.gui.resource.ResourceLoader;

public class LgRes implements FilenameFilter {
  private static final String BASE_PROP_NAME = "lex";
  private static final String LANGUAGES_LIST = "lang";

  private PropertyResourceBundle _lgRes;
  private ImageIcon _defaultIcon;
  /**
   * Set only by setIcons; getIcon and setIcon read it without a null check, so setIcons must run
   * before them.
   */
  private Vector     _icons;
  private Locale _actLocale;

  public LgRes(String lang)
  {
    _actLocale = null;
    _lgRes = null;
    _icons = null;

    rsInit(new Locale(lang, ""));
    _defaultIcon = loadImage("m-d-2.gif");
  }

  public boolean rsInit(Locale locale)
  {
    // Reloading is skipped when the requested locale equals the current one, and false tells the
    // caller nothing changed.
    if ( _actLocale != null )
			if ( _actLocale.equals(locale) ) return false;
    _actLocale = locale;
    // For locale cs this looks for lex_cs.properties in the resource package, with
    // ResourceBundle's usual fallback to less specific names; the cast requires a bundle backed by
    // a properties file.
    _lgRes = (PropertyResourceBundle)ResourceBundle.getBundle("cz.weldalio.lexicon.gui.resource." + BASE_PROP_NAME, _actLocale);
    return true;
  }

  public void setIcons(Vector icons, int[] icoVal)
  {
    // The vector is kept as given, so setIcon writes into the caller's list.
    _icons = icons;
  }

  public ImageIcon getIcon(int index)
  {
    // Indexes are 1-based: index 1 reads element 0, while 0, negatives, values past size() and
    // null slots all give the default icon.
    if ( index < 1 ||  index > _icons.size() ) return _defaultIcon;
    ImageIcon icon = (ImageIcon)_icons.get(index - 1);
    if ( icon == null ) return _defaultIcon;
    return icon;
  }

  public void setIcon(int index, ImageIcon icon)
  {
    // Out-of-range indexes are ignored rather than growing the vector, using the same 1-based rule
    // as getIcon.
    if ( index < 1 ) return;
    if ( index > _icons.size() ) return;
    _icons.setElementAt(icon, (index - 1));
  }

  public Locale getLocale()
  {
    return (_actLocale != null) ? _actLocale : Locale.getDefault();
  }

  public String getString(String idStr)
  {
    String s;

    // The "title" key is answered with a fixed string and never reaches the bundle.
    if ( idStr.equals("title") ) return "Oxford Study Genie Plus";
    if ( _lgRes == null ) return null;
    try {
      s = _lgRes.getString(idStr);
      // strip the first mnemonic marker
      int iampers = s.indexOf("&");
      if ( iampers > -1 ) s = s.substring(0, iampers) + s.substring(iampers + 1);
    } catch (MissingResourceException ex)
    {
      // A missing key is logged and yields "" rather than null, so callers get an empty label for
      // unknown IDs once a bundle is loaded.
      System.err.println("Missing resource: " + ex.getMessage());
      ex.printStackTrace();
      return "";
    }
    return s;
  }

  public String getStringDlg(int idc)
  {
    return getStringDlg(idc, 0);
  }

  public String getStringDlg(int idc, int idd)
  {
    if ( _lgRes == null ) return null;
    // Keys join the two numbers with a comma, e.g. getStringDlg(200, 0) looks up "200,0"; the
    // one-argument form passes 0 as the second number.
    return getString(String.valueOf(idc) + "," + String.valueOf(idd));
  }

  public String getStringMnu(int menu)
  {
    // Menu texts use the dialog key scheme with 0 first, so getStringMnu(5) looks up "0,5".
    return getStringDlg(0, menu);
  }

  public String getStringMnu(int idc, int idd)
  {
    if ( _lgRes == null ) return null;
    return getString(String.valueOf(idc) + "," + String.valueOf(idd));
  }

  public String getString(int idc)
  {
    return getString(String.valueOf(idc));
  }

  public String getString(int idc, int idd)
  {
    if ( _lgRes == null ) return null;
    return getString(String.valueOf(idc) + "," + String.valueOf(idd));
  }

  public String getToolTip(int idc)
  {
    String s = getString(String.valueOf(idc));
    // A value may hold "status|tooltip"; the tooltip is the part after the first bar, so "Find
    // word|Find" gives "Find", and a value without a bar is used whole.
    int endhint = s.indexOf("|");
    if ( endhint > -1 ) return s.substring(endhint + 1);
    return s;
  }
  public String getStatusText(int idc)
  {
    String s = getString(String.valueOf(idc));
    int endhint = s.indexOf("|");
    // The status text is the part before the first bar, the counterpart of getToolTip.
    if ( endhint > -1 ) return s.substring(0, endhint);
    return s;
  }

  public Locale[] getAvailableLocales()
  {
    PropertyResourceBundle languagesRb = null;
    languagesRb = (PropertyResourceBundle)ResourceBundle.getBundle("cz.weldalio.lexicon.gui.resource." + LANGUAGES_LIST, _actLocale);
    if ( languagesRb == null )
    {
      System.err.println("Cannot read languages list. Using default language (English).");
      return new Locale[] { Locale.ENGLISH };
    }
    int i = 0;
    String lang;
    Vector ret = new Vector();
    // Keys are read as lang0, lang1, ... and the loop stops at the first missing number, so lang0
    // and lang1 with no lang2 give two locales; each found index also needs a matching nameN key,
    // since that lookup is not guarded.
    while ( true )
    {
      try {
        lang = languagesRb.getString(LANGUAGES_LIST + String.valueOf(i));
      } catch (MissingResourceException ex){ lang = null; }
      if ( lang == null ) break;
      languagesRb.getString("name" + String.valueOf(i));
      ret.add(new Locale(lang, ""));
      i++;
    }
    Locale[] retA = new Locale[ret.size()];
    for ( i = 0; i < ret.size(); i++ ) retA[i] = (Locale)ret.get(i);
    return retA;
  }


  public boolean accept(File dir, String name)
  {
    // Accepts names such as lex_cs.properties: the prefix is the bundle base name and the suffix
    // the properties extension.
    if ( ! name.startsWith(BASE_PROP_NAME) ) return false;
    if ( ! name.endsWith(".properties") ) return false;
    return true;
  }

  public ImageIcon loadImage(String filename)
  {
    ImageIcon i = null;
    if ( filename != null )
    {
      try {
          // Relative names resolve against the ResourceLoader class's package; only when no such
          // resource exists is the name parsed as a full URL.
          URL u = ResourceLoader.class.getResource(filename);
          if ( u != null ) i = new ImageIcon(u);
          else {
            u = new URL(filename);
            i = new ImageIcon(u);
          }
      }
      catch (MalformedURLException mf)
      {
        // Failures are only logged and null is returned, so callers must handle a missing image.
        System.err.println("MalformedURLException: " + mf.getMessage());
      }
      catch (Exception e)
      {
        System.err.println("Exception: " + e.getMessage());
      }
    }
    return i;
  }

  public InputStream getInputStream(String filename)
  {
    InputStream is = null;
    if ( filename != null )
    {
      try {
          URL u = ResourceLoader.class.getResource(filename);
          // The returned stream is open and the caller must close it; on any failure null is
          // returned after logging.
          if ( u != null ) is = u.openStream();
          else {
            u = new URL(filename);
            is = u.openStream();
          }
      }
      catch (MalformedURLException mf)
      {
        System.err.println("MalformedURLException: " + mf.getMessage());
      }
      catch (Exception e)
      {
        System.err.println("Exception: " + e.getMessage());
      }
    }
    return is;
  }

}
