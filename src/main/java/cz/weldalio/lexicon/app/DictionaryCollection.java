package cz.weldalio.lexicon.app;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.gui.Main;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class represents whole collection of selected dictionaries.
 */

public class DictionaryCollection implements Constants
{
	private static boolean    debug = false;

	private Lexicon           _lexicon;
	private Vector            _dictionaryCollection;
	private Vector            _dictionaryFiles;
	private int               _selectedSet = -1;

	public DictionaryCollection(Lexicon lexicon, boolean empty)
	{
		DictionarySet tempSet;
		StringBuffer  list = new StringBuffer();
		StringBuffer  buff = new StringBuffer();
		_lexicon = lexicon;

		_dictionaryCollection = new Vector();

		// An empty collection skips reading the configuration; createCopy() relies on this.
		if (empty==true) return;

		for(int set=0;set<MAX_SET_COUNT;set++)
		{
			tempSet = new DictionarySet("New");

			// Sets that fail to decode are skipped, so saved slot numbers and collection indices
			// may differ.
			if (_lexicon.getConfiguration().dicSetDecode(tempSet,set))
			{
				list.append(tempSet.getConf());
				// The configurations are joined with NUL characters, and a second NUL ends the
				// list.
				list.append('\0');
				addSet(tempSet);
			}
		}
		list.append('\0');

		/* retrieve updated configurations */
		_lexicon.getDictionary().updateSets(list.toString(),buff);

		// create sets from results
		StringTokenizer tokenizer = new StringTokenizer(buff.toString(), "\0");
		while(tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if(debug)
			{
				System.out.println("Updated buff: "+token);
			}
			tempSet = new DictionarySet("New");
			tempSet.setConf(token);
			addSet(tempSet);
		}
		// A saved ActDict that is out of range falls back to the first set, or to -1 when there
		// are no sets.
		_selectedSet =
			_lexicon.getConfiguration().getProfInt( ACT_DICT_PROP);

		if( (_selectedSet >= size()) || (_selectedSet < 0))
		{
			_selectedSet = 0;
		}

		if (debug)
			System.out.println("Selected set: "+_selectedSet);

		/* if there were no dictionaries added _selectedSet is always -1
		 * if there are some, _selectedSet after this is > -1 */
		if (size()==0)
			_selectedSet = -1;
	}

	public void init()
	{
		setSelectedSet( _selectedSet);
	}

	public void addSet(DictionarySet set)
	{
		_dictionaryCollection.add(set);
	}

	/**
	 * Update history in actually selected dictionary set.
	 */
	public void closeSet()
	{
		DictionarySet dictSet = getSelectedSet();
		if( dictSet != null)
		{
			Main main = _lexicon.getGUIMain();
			if( main != null)
			{
				dictSet.setHistory( main.getSearchHistory());
			}
		}
	}//closeSet

	public DictionarySet getSet(int index)
	{
		if((index>=0) && (index<size()))
			return (DictionarySet) _dictionaryCollection.get(index);

		return null;
	}

	public void removeSet(int index)
	{
		_dictionaryCollection.remove(index);
	}

	public void removeAllSet()
	{
		_dictionaryCollection.removeAllElements();
	}

	/**
	 * Stores the history of the current set, selects the set at index
	 * and remembers it as ActDict in the configuration.
	 */
	public void setSelectedSet( int index)
	{
		// The history of the old set is stored before the index changes; otherwise it would go to
		// the newly selected set.
		closeSet();
		_selectedSet = index;
		_lexicon.newSetSelected( getSet( _selectedSet));

		_lexicon.getConfiguration().setProfInt(ACT_DICT_PROP,_selectedSet);
	}//setSelectedSet

	/**
	 * Returns index of the selected set.
	 */
	public int getSelectedSetIndex()
	{
		return _selectedSet;
	}

	/**
	 * Returns selected set.
	 */
	public DictionarySet getSelectedSet()
	{
		return getSet(_selectedSet);
	}

	public int size()
	{
		return _dictionaryCollection.size();
	}

	public void fireServerRemoved( int serverId)
	{
		if( _dictionaryCollection != null)
		{
			Iterator iter = _dictionaryCollection.iterator();
			while( iter.hasNext())
			{
				DictionarySet set = (DictionarySet)iter.next();
				set.fireServerRemoved( serverId);
			}
		}
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("DictCollection[");
		for(int i=0;i<size();i++)
		{
			buf.append(getSet(i).toString()+" ");
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Create deep copy of this collection
	 */
	public DictionaryCollection createCopy()
	{
		// Each set is copied with its own createCopy(), so changes to the copy do not touch these
		// sets.
		DictionaryCollection clone = new DictionaryCollection(_lexicon,true);
		for(int i=0;i<size();i++)
		{
			clone.addSet(getSet(i).createCopy());
		}
		clone._selectedSet = _selectedSet;
		return clone;
	}//createCopy
}
