package cz.weldalio.lexicon.app;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.lla.AccessServer;
import cz.weldalio.lexicon.lla.LlaConstants;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Holds the application settings as "lexinit."-prefixed properties, plus look and feel, fonts and
 * main window bounds; in server mode no fonts are created.
 */
public class Configuration implements Constants
{
	private static final boolean debug = false;
	/* The name of configuration file */
	private String _confFileName = CONF_FILE_NAME;
	/* The version of data */
	private float              _version = 1.0f;
		
	private boolean            _server;	//indikator ze se jedna o server nebo klient aplikace
	private boolean            _readOnly    = false;

	private Properties         _confParams;
 	private static UIManager.LookAndFeelInfo[] 
			                   _plafs = null;
	private int                _currentPlaf = -1;
	/* Font used in App and directly in GUI */
	private Font               _font = null;
	/* Font used only for displaying strings */
	private Font               _displayFont = null;
	/* Location of main window */
	private int                _locationX = LOCATION_DEFAULT_X;
	private int _locationY = LOCATION_DEFAULT_Y;
	/* Size of main window */
	private int _width  = SIZE_DEFAULT_W;
	private int _height = SIZE_DEFAULT_H;	

	public Configuration(boolean server)
	{
		_server = server;
		// Fonts are created only for the client; on a server getDisplayFont() stays null and
		// save() writes no font.
		if( ! _server)
		{
			_font = new Font( "Dialog",
							  Font.PLAIN,
							  11);
			_displayFont = new Font("Dialog",
								Font.PLAIN,
								11);
		}
		_confParams = new Properties();
		// Defaults go in first so a loaded file or applet parameters only override them;
		// loadFromApplet() looks up only these keys.
		loadDefault();
		/* Retrieve all available L&Fs */
		_plafs = UIManager.getInstalledLookAndFeels();
		/* Get current L&F */
		String currentPlafName = UIManager.getLookAndFeel().getName();
		/* and try to find its index */
		for( int plafIndex = 0; plafIndex < _plafs.length; plafIndex++)
		{
			// No break, so if several installed look and feels share the current name, the last
			// match wins; -1 remains when none matches.
			if( _plafs[plafIndex].getName().equals( currentPlafName))
			{
				_currentPlaf = plafIndex;
			}
		}
	}//konstruktor
	
	public void setConfFileName(String fileName)
	{
		_confFileName = fileName;
	}//setConfFileName
	
	/**
	 * Return file descriptor for user sgp.cnf
	 *
	 * Will create user conf directory as needed
	 *
	 */
	public File getUsrConfFile(String confFileName)
	{
		 // Null or empty name gives null, as does a missing home directory or an SGP directory
		 // that cannot be created.
		 if ((confFileName==null) || (confFileName.length()==0))
			 return null;
		 
		 String userHome = System.getProperty("user.home");
		 if ((userHome!=null) && (userHome.length()>0))
		 {
			 File userHomeFile = new File(userHome);
			 if (userHomeFile.exists() && userHomeFile.isDirectory())
			 {
				 File lexiconDirFile = new File(userHomeFile,"SGP");
				 if (!lexiconDirFile.exists())
					 lexiconDirFile.mkdir();
				 if (lexiconDirFile.exists() &&
					 lexiconDirFile.isDirectory())
					 return new File(lexiconDirFile,confFileName);
			 }
		 }
		 
		 return null;
	}//getusrConfFile
	 
	private void loadDefault()
	{
		_confParams.put("lexinit.DirBin","C:\\iLex\\");
		_confParams.put("lexinit.DirWbx","E:\\");
		_confParams.put("lexinit.DirUsr", "");
		_confParams.put("lexinit.ActLang", "cs");
		_confParams.put("lexinit.ActCoding", "2");
		_confParams.put("lexinit.ActDict", "0");
		_confParams.put("lexinit.ActFont", "");
		_confParams.put("lexinit.OptFind", "BMPF");
		_confParams.put("lexinit.OptFull", "ETXDSCYN+");
		_confParams.put("lexinit.OptRels", "STUMCO*");
		_confParams.put("lexinit.OptAuto", "");
		_confParams.put("lexinit.OptView", "TNSR");
		_confParams.put("lexinit.ActLaf", "0");
		_confParams.put("lexinit.OptTeac", "RCA");
		_confParams.put("lexinit.Window", "");
		_confParams.put("lexinit.Dict1", "");
		_confParams.put("lexinit.Dict2", "");
		_confParams.put("lexinit.Dict3", "");
		_confParams.put("lexinit.Dict4", "");
		_confParams.put("lexinit.Dict5", "");
		_confParams.put("lexinit.Dict6", "");
		_confParams.put("lexinit.Dict7", "");
		_confParams.put("lexinit.Dict8", "");
		_confParams.put("lexinit.Dict9", "");
		_confParams.put("lexinit.Hist1", "");
		_confParams.put("lexinit.Hist2", "");
		_confParams.put("lexinit.Hist3", "");
		_confParams.put("lexinit.Hist4", "");
		_confParams.put("lexinit.Hist5", "");
		_confParams.put("lexinit.Hist6", "");
		_confParams.put("lexinit.Hist7", "");
		_confParams.put("lexinit.Hist8", "");
		_confParams.put("lexinit.Hist9", "");
		_confParams.put("lexinit.Server1", "");
		_confParams.put("lexinit.Server2", "");
		_confParams.put("lexinit.Server3", "");
		_confParams.put("lexinit.Server4", "");
		_confParams.put("lexinit.Server5", "");
		_confParams.put("lexinit.Server6", "");
		_confParams.put("lexinit.Server7", "");
		_confParams.put("lexinit.Server8", "");
		_confParams.put("lexinit.Server9", "");
	}//loadDefault

	public void load()
	{
		try
		{
			InputStream istream;
			// A configuration read over HTTP cannot be written back, so it marks the object
			// read-only and save() then does nothing.
			if (_confFileName.startsWith("http://"))
			{
				URL confURL = new URL(_confFileName);
				istream = (confURL.openConnection()).getInputStream();
				_readOnly = true;
			}
			else
			{
				istream = new FileInputStream(_confFileName);
			}//else

			// Loaded values replace the defaults key by key; keys absent from the file keep their
			// default values.
			try
			{
				_confParams.load(istream);
			}
			finally
			{
				istream.close();
			}
			/* handle font */
			if( ! _server)
			{
				// ActFont has the form "family,style,size", e.g. "Dialog,0,11"; a value with fewer
				// than two commas is ignored and the display font stays unchanged.
				String tmpValue = getProfStr( ACT_FONT_PROP, 0,null);
				if( (tmpValue != null) && (tmpValue.length() > 0))
				{
					int indx1 = tmpValue.indexOf(',');
					int indx2 = tmpValue.indexOf(',',indx1+1);
					if((indx1 >= 0 ) && (indx2 >= 0))
					{

						// A non-numeric style or size ends loading with a message, as a read
						// error does.
						_displayFont = new Font(
								tmpValue.substring(0, indx1),
								Integer.parseInt(
										tmpValue.substring(indx1 + 1,
												indx2)
									),
								Integer.parseInt
									(tmpValue.substring(indx2 + 1))
							);
					}
				}
			}
			/* handle main window size and position */
			String tmpValue = getProfStr(WINDOW_PROP, 0,null);
			// Window has the form "x,y,width,height", e.g. "50,50,640,430"; all four numbers must
			// be present or the defaults stay.
			if((tmpValue != null) && (tmpValue.length() > 0))
			{
				int indx1 = tmpValue.indexOf(',');
				int indx2 = tmpValue.indexOf(',', indx1+1);
				int indx3 = tmpValue.indexOf(',', indx2+1);
				if((indx1 >= 0) && (indx2 >= 0) && (indx3 >= 0))
				{
					_locationX = Integer.parseInt(tmpValue.substring( 0, indx1));
					_locationY = Integer.parseInt(
							tmpValue.substring(indx1 + 1, indx2));
					_width     = Integer.parseInt(
							tmpValue.substring(indx2 + 1, indx3));
					_height    = Integer.parseInt(
							tmpValue.substring(indx3 + 1));
				}
			}
		}
		catch( FileNotFoundException ex)
		{
				System.err.println("Configuration file not found:"
					+ ex.getMessage());
		}
		catch (IOException ex)
		{
			System.err.println("Exception while loading configuration.");
			ex.printStackTrace();
		}
		catch (NumberFormatException ex)
		{
			System.err.println("Bad number in configuration: " + ex.getMessage());
		}
	}//load

	public void loadFromApplet(Applet applet)
	{
		if( applet == null)
		{
			return;
		}
		// Only keys that already exist are looked up, so an applet parameter with any other name
		// is ignored.
		Enumeration keys = _confParams.keys();
		while( keys.hasMoreElements())
		{
			String key  = (String)keys.nextElement();
			String value = applet.getParameter( key);
			if( value != null)
			{
				setProperty( key, value);
			}
		}
	}

	public void save(Lexicon lexicon)
	{
		if (_readOnly)
			return;
		
		if( lexicon != null)
		{
			DictionaryCollection collection = lexicon.getDictionaryCollection();
			// Up to 15 slots are written as Dict1..Dict15; slots past the collection size get an
			// empty Dict but keep their old Hist entry.
			for( int col = 0; col < MAX_SET_COUNT; col++)
			{
				if( col < collection.size())
				{
					DictionarySet dictSet = collection.getSet(col);
					setProfStr( DICT_PROP, col, dictSet.dictEncode());
					setProfStr( HIST_PROP, col, dictSet.historyEncode());
				}
				else
				{
					setProfStr( DICT_PROP,col,"");
				}
			}
			// Every server slot is cleared first so that servers which no longer exist leave no
			// stale entry; each remaining server then writes to the slot given by its own index.
			for( int col = 0; col < MAX_SERVER_COUNT; col++)
			{
				setProfStr( SERVER_PROP, col,"");
			}
			ServerCollection serCollection = lexicon.getServerCollection();
			for( int col = 0; col < serCollection.size(); col++)
			{
				AccessServer server = serCollection.getServer(col);
				if (server != null)
					setProfStr( SERVER_PROP, server.getIndex(), server.encode());
			}
		}
		/* handle font */
		// Stored in the same "family,style,size" form that load() parses back; a server has no
		// display font, as in load().
		if( ! _server)
		{
			Font displayFont = getDisplayFont();
			setProfStr( ACT_FONT_PROP, 0,
					displayFont.getFamily()
					+ "," + displayFont.getStyle()
					+ "," + displayFont.getSize());
		}
		/* handle main window size and position */
		setProfStr( WINDOW_PROP, 0,
			 ""
			 + _locationX
			 + ',' + _locationY
			 + ',' + _width
			 + ',' + _height);
		// Always writes to _confFileName, not to the file returned by getUsrConfFile(); a write
		// error is reported as in load().
		try (FileOutputStream ostream = new FileOutputStream(_confFileName))
		{
			_confParams.store( ostream, null);
		}
		catch( IOException e)
		{
			System.err.println("Exception while saving configuration: " + e.getMessage());
		}
	}

	public float getVersion()
	{
		return _version;
	}//getVersion

	/**
	  *return true if this is a Mac, used to test if CMD or CTRL keys should
	  *be used by menu accelerator.
	  */
	public boolean isMac()
	{
		boolean ret = false;
		try
		{
			ret = System.getProperty("mrj.version") != null;
		}
		catch(AccessControlException e)
		{
			/* running as applet, the property cannot be read;
			 * treated as not a Mac, so CTRL key is used as accelerator
			 */
			ret = false;
		}
		return(ret);
	}//isMac

	/**
	  * Return layouts available. This is array of
	  * UIManager.LookAndFeelInfo values
	  */
	public UIManager.LookAndFeelInfo[] getAvailPlafs()
	{
		return _plafs;
	}

	/**
	  * Return index of selected platform. This is index in array
	  * obtained with getAvailPlafs()
	  */
	public int getSelectedPlaf()
	{
		return _currentPlaf;
	}

	/**
	  *Return index of given plaf class name, this is index in
	  *array returns from getAvailPlafs();
	  */
	public int getPlafIndex(String plafClassName)
	{
		/* check if plafs array exists */
		if(_plafs == null)
		{
			return -1;
		}
		for(int p=0;p<_plafs.length;p++)
		{
			/* check if class names are the same */
			if(plafClassName.equals(_plafs[p].getClassName()))
			{
				return p;
			}
		}
		/* if we are here class name provided is not in _plafs array */
		return -1;
	}

	/**
	  * Set new layout. Return true if setting is new and occured
	  */
	public boolean setPlaf(int reqPlaf)
	{
		try
		{
			if( reqPlaf == _currentPlaf)
			{
				return false;
			}
			// The index is stored before validation, so an out-of-range request is remembered
			// while the cross-platform look and feel is applied.
			_currentPlaf    = reqPlaf;
			if( 0 <= reqPlaf && reqPlaf < _plafs.length)
			{
				UIManager.setLookAndFeel( _plafs [reqPlaf].getClassName());
			}
			else
			{
				UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName());
			}
			return true;
		}
		catch( Exception ex)
		{
			System.err.println("Configuration: Cannot set new look & feel");
			return false;
		}
	}//setPlaf

	/**
	  * Fill names and icons. Add names to list names and icons to
	  * list icons.
	  * Names are strings (without trailing .gif) which corresponds
	  * to parameters of getIcon function in lexicon.
	  * Icons are of type ImageIcon on the client; the server keeps
	  * the raw gif data as byte arrays.
	  * Icons are read from the icon subdirectory of the application
	  * binary directory and are not cached.
	  */
	public void getAllIcons( Vector names, Vector icons)
	{
		String dirBin = getProfStr( DIR_BIN_PROP, 0, null);
		File iconDir = new File( new File( dirBin), DEFAULT_ICON_DIR);
		if( iconDir.exists() && iconDir.isDirectory())
		{
			String [] filesInDir = iconDir.list();
			for( int i = 0; i < filesInDir.length; i++)
			{
				if( filesInDir[i].endsWith(DEFAULT_ICON_EXT))
				{
					String fileName = filesInDir[i];
					File file = new File( iconDir, fileName);
					try
					{
						if( _server)
						{
							/* load data into byte array */
							DataInputStream dis = new DataInputStream(
									new FileInputStream(file));
							// Files of 2 GB or more would overflow the int cast; a single read()
							// call may also fill less than the whole array.
							int len = (int)file.length();
							byte[] data = new byte[len];
							try
							{
								dis.read(data, 0, len);
							}
							finally
							{
								dis.close();
							}
							icons.add( data);
						}
						else
						{
							icons.add( new ImageIcon(
								file.getAbsolutePath()));
						}
						// The ".gif" suffix is removed, e.g. "find.gif" becomes "find"; names and
						// icons stay in step because a name is added only after its icon.
						int ext = fileName.lastIndexOf('.');
						if(ext > -1)
						{
							fileName = fileName.substring( 0, ext);
						}
						names.add( fileName);
					}
					catch( FileNotFoundException ex)
					{
					}
					catch( IOException ex)
					{
					}
				}
			}
		}
	}//getAllIcons

	/**
	  * Set dictSet to indexed set.
	  * Return  true if no error. False otherwise.
	  */
	public boolean dicSetDecode( DictionarySet dictSet, int i)
	{
		// Hist is decoded only when Dict decoded successfully, and its decode result is ignored.
		boolean tempResult = dictSet.dictDecode( getProfStr( DICT_PROP, i, null));
		if( ! tempResult)
		{
			return false;
		}
		dictSet.historyDecode( getProfStr( HIST_PROP, i, null));
		return tempResult;
	}//dicSetDecode

	public String getProperty(String name)
	{
		return _confParams.getProperty(name);
	}//getProperty

	public void setProperty(String key, String value)
	{
		_confParams.setProperty( key, value);
	}//setProperty

	/**
	 * Get String indicating which relation switches are set
	 * according to the OptRels option.
	 * Letters appended for each set flag:
	 *   s + a +           synonyms
	 *   t +               translations
	 *   u +               uni-cistak
	 *   e + m + p + f +   English-extra
	 *   c + g +           Czech-extra
	 *   o +               etymology
	 *   n +               cross reference
	 * When the '*' flag is set, groups are separated by '|'.
	 */
	public String getRelsOpti()
	{
		StringBuffer ret = new StringBuffer(32);
		// Each mask letter gives the bit of its position: S=1, T=2, U=4, M=8, C=0x10, O=0x20,
		// N=0x40, and '*' at position 12 gives 0x1000; the default "STUMCO*" sets no 0x1000 bit
		// because its '*' matches at position 12 only through this mask.
		int  opti  =
		 getProfBit(OPT_RELS_PROP, LlaConstants.DO_REL_ALLPARA);
		boolean tabs = (opti & LlaConstants.DO_REL_TABS) > 0;
		/* atoms */
		if((opti & LlaConstants.DO_REL_SYNS) > 0)
		{
			ret.append(LlaConstants.DO_REL_SYNS_CHAR);
			ret.append('+');
			ret.append(LlaConstants.DO_REL_ANTS_CHAR);
			ret.append('+');
		}
		if((opti & LlaConstants.DO_REL_THEM) > 0)
		{
			ret.append(LlaConstants.DO_REL_THEM_CHAR);
			ret.append('+');
		}
		if((opti & LlaConstants.DO_REL_UTHM) > 0)
		{
			ret.append(LlaConstants.DO_REL_UTHM_CHAR);
			ret.append('+');
		}
		if( tabs)
		{
			ret.append('|');
		}
		/* English */
		if((opti & LlaConstants.DO_REL_MORF) > 0)
		{
			ret.append(LlaConstants.DO_REL_PREF_CHAR);
			ret.append('+');
			ret.append(LlaConstants.DO_REL_SUFF_CHAR);
			ret.append('+');
			ret.append(LlaConstants.DO_REL_PART_CHAR);
			ret.append('+');
			ret.append(LlaConstants.DO_REL_PHRV_CHAR);
			ret.append('+');
		}
		if( tabs)
		{
			ret.append('|');
		}
		/* Czech */
		if((opti & LlaConstants.DO_REL_COLL) > 0)
		{
			ret.append(LlaConstants.DO_REL_COLL_CHAR);
			ret.append('+');
			ret.append("g+");
		}
		/* other */
		if((opti & LlaConstants.DO_REL_UCOL) > 0)
		{
			ret.append(LlaConstants.DO_REL_UCOL_CHAR);
			ret.append('+');
		}
		if( tabs)
		{
			ret.append('|');
		}
		if((opti & LlaConstants.DO_REL_NEIB) > 0)
		{
			ret.append(LlaConstants.DO_REL_NEIB_CHAR);
			ret.append('+');
		}
		return ret.toString();
	}//getRelsOpti


	public Point getLocation()
	{
		return new Point(_locationX, _locationY);
	}//getLocation

	public void setLocation( Point location)
	{
		_locationX = location.x;
		_locationY = location.y;
	}//setLocation

	public Dimension getSize()
	{
		return new Dimension( _width, _height);
	}

	public void setSize( Dimension size)
	{
		_width  = size.width;
		_height = size.height;
	}

	public void setSize( int width, int height)
	{
		_width  = width;
		_height = height;
	}

	/**
	  * Return default size of user interface.
	  */
	public Dimension getDefaultSize()
	{
		return new Dimension( SIZE_DEFAULT_W, SIZE_DEFAULT_H);
	}

	public Dimension getMinimalSize()
	{
		return new Dimension( SIZE_MINIMAL_W, SIZE_MINIMAL_H);
	}


	public int getSpeed()
	{
		if( _confParams == null)
		{
			return -1;
		}
		String strSpeed = _confParams.getProperty( SPEED_PROP);
		int speed;
		try
		{
			speed = Integer.parseInt( strSpeed);
		}
		catch( NumberFormatException ex)
		{
			speed = -1;
		}
		return speed;
	}//getSpeed

	public void setSpeed( int speed)
	{
		if( _confParams == null)
		{
			return;
		}
		_confParams.put( SPEED_PROP, Integer.toString( speed));
	}


	public Font getFont()
	{
		return _font;
	}//getFont

	public void setFont( Font font)
	{
		_font = font;
	}

	public Font getDisplayFont()
	{
		return _displayFont;
	}//getDisplayFont

	public void setDisplayFont( Font font)
	{
		_displayFont = font;
	}

	public Font getMenuFont()
	{
		return new Font( "Dialog", Font.PLAIN, 11);
	}//getMenuFont

	public Font getBtnFont()
	{
		return new Font( "Dialog", Font.PLAIN, 11);
	}//getBtnFont

	public Font getStatusFont()
	{
		return new Font( "Dialog", Font.PLAIN, 11);
	}

	public Color getBackground()
	{
		return getBackground( false);
	}//getBackground

	public Color getBackground( boolean selected)
	{
		Color color = null;
		if( selected)
		{
			color = (Color)UIManager.get( "List.selectionBackground");
			if( color == null)
			{
				color = Color.blue;
			}
		}
		else
		{
			color = (Color)UIManager.get( "List.background");
			if( color == null)
			{
				color = Color.white;
			}
		}
		return color;
	}//getBackground

	public Color getForeground()
	{
		return getForeground( false);
	}//getForeground

	public Color getForeground( boolean selected)
	{
		Color color = null;
		if( selected)
		{
			color = (Color)UIManager.get( "List.selectionForeground");
			if( color == null)
			{
				color = Color.white;
			}
		}
		else
		{
			color = (Color)UIManager.get( "List.foreground");
			if( color == null)
			{
				color = Color.black;
			}
		}
		return color;
	}


	/**
	 * Creates identifier with string number appended
	 */
	private static String mk_ident(StringBuffer id,String s,int num)
	{
		// Only Dict, Hist and Server are numbered, and they are 1-based: num 0 gives "Dict1"; any
		// other ident ignores num.
		if( (!s.equals(DICT_PROP)) &&
			(!s.equals(HIST_PROP)) &&
			(!s.equals(SERVER_PROP)))
		{
			return s;
		}

		id.append(s);
		id.append(num+1);
		return id.toString();
	}//mk_ident


	public String getProfStr(String ident,int num,StringBuffer buff)
	{
		StringBuffer	id = new StringBuffer(12);

		ident = mk_ident(id,ident,num);

		/*
		 * When buff is given, the value is appended to it and
		 * the whole content of buff is returned.
		 */
		if(buff!=null)
		{
			// A missing key appends the text "null" to buff.
			buff.append(_confParams.getProperty(new StringBuffer(PROP_PREFIX).append(ident).toString()));
			return buff.toString();
		}
		else
			return _confParams.getProperty(new StringBuffer(PROP_PREFIX).append(ident).toString());
	}

	public int getProfInt(String  ident)
	{
		String  s;

		s = getProfStr(ident,0,null);

		if(s!=null)
		{
			try
			{
				return Integer.parseInt(s);
			}
			catch (NumberFormatException ex)
			{
				return 0;
			}
		}

		// we get here only when getProfStr returns null
		return 0;
	}

	/**
	 * Returns a bit mask with bit t set for each character of the
	 * value which is found at position t in mask.
	 */
	public int getProfBit(String ident, String mask)
	{
		int val = 0;
		String s = getProfStr(ident,0,null);

		// Throws NullPointerException if the key is missing; every character not found in mask is
		// ignored, spaces included.
		for (int i = 0; i < s.length(); i++)
		{
			int t = mask.indexOf(s.charAt(i));

			if(t > -1) val |= 1 << t;
		}
		return val;
	}

	/**
	 * Returns the directory stored under ident, ending with a file
	 * separator. The result is also appended to buff when given.
	 */
	public String getProfDir(String ident, StringBuffer buff)
	{
		// stored value
		String sValue;
		// default application directory
		String app_path="C:\\iLex";
		if(buff==null)
			buff = new StringBuffer();

		sValue=getProfStr(ident, 0, null);

		// check if value is not empty
		if (sValue!=null && sValue.length()>0)
		{
			// test if the value is existing directory
			File dirFile = new File(sValue);
			// A stored path that is not an existing directory is treated as empty and falls back
			// to the defaults below.
			if (!dirFile.exists() || !dirFile.isDirectory())
				sValue=null;
		}

		if(sValue==null || sValue.length()==0)
		{
			/*
			 * first, test if the value is Binary directory
			 */
			if (ident.compareTo(DIR_BIN_PROP)==0)
				buff.append(app_path);

			// test, if it is User directory
			if (ident.compareTo(DIR_USR_PROP)==0)
			{
			 /* Use standard directory for user configuration */
			 String userHome = System.getProperty("user.home");
			 // Without a usable home directory the binary directory is used, which itself falls
			 // back to the default application path.
			 if ((userHome!=null) && (userHome.length()>0))
			 {
				 File userHomeFile = new File(userHome);
				 if (userHomeFile.exists() && userHomeFile.isDirectory())
				 {
					 File lexiconDirFile = new File(userHomeFile,"SGP");
					 if (!lexiconDirFile.exists())
						 lexiconDirFile.mkdir();
					 if (lexiconDirFile.exists() &&
						 lexiconDirFile.isDirectory())
						 buff.append(lexiconDirFile.toString());
				 }
			 }
			 else
				buff.append(getProfDir(DIR_BIN_PROP,null));
			}
		}
		else
			buff.append(sValue);

		// if we have a string, check if it ends with separator
		if (buff.length()>0 &&
			!buff.toString().endsWith(System.getProperty("file.separator")))
			buff.append(System.getProperty("file.separator"));
		return buff.toString();
	}

	/**
	 * Stores val under ident; for Dict, Hist and Server the
	 * number num+1 is appended to the key (see mk_ident).
	 */
	public void setProfStr(String ident, int num, String val)
	{
		StringBuffer	id;
		id = new StringBuffer(12);

		String fullIdent = mk_ident(id,ident,num);

		_confParams.setProperty(new StringBuffer(PROP_PREFIX).append(fullIdent).toString(), val);
	}

	public void setProfInt(String ident, int val)
	{
		setProfStr(ident, 0, String.valueOf(val));
	}

	public void setProfBit(String ident, int val, String mask)
	{
		StringBuffer	buff = new StringBuffer();
		int len = mask.length();

		// At most 16 positions are read; only the letters of set bits are written, e.g. val 5 with
		// mask "STU" gives "SU", which getProfBit reads back by letter.
		for (int i = 0; i < len && i < 16; i++)
		{
			if ((val & (1 << i)) > 0)
			{
				buff.append(mask.charAt(i));
			}
		}
		setProfStr(ident, 0, buff.toString());
	}


}//class Configuration
