package cz.weldalio.lexicon.app;

import cz.weldalio.lexicon.Constants;
import cz.weldalio.lexicon.Lexicon;
import cz.weldalio.lexicon.gui.LgRes;
import cz.weldalio.lexicon.lla.AccessServer;
import cz.weldalio.lexicon.lla.Dispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class keeps all connections to the servers which are used by this
 * application.
 *
 * @see DictionaryCollection
 */
public class ServerCollection
                            implements Constants
{
	/************************************************************************
	 * INSTANCE
	 ************************************************************************/
	private Lexicon         _lexicon;
	private Vector          _serverCollection;


	/**
	 * Construct ServerCollection - create instances of servers read form
	 * Lexicon's configuration.
	 *
	 * @param lexicon  Lexicon's instance.
	 */
	public ServerCollection(Lexicon lexicon) {
		_lexicon = lexicon;
		// Requires the lexicon's dictionary and dispatcher to exist already. This dereferences
		// them without checking for null.
		Dispatcher dispatcher = _lexicon.getDictionary().getDispatcher();
		int dictCount = 0;

		DictionaryCollection dictionaryCollection = _lexicon.getDictionaryCollection();
		if (dictionaryCollection != null) {
			dictCount = dictionaryCollection.size();
		}

		_serverCollection = new Vector();
		// Reads at most 15 configured server slots, numbered 0 to 14. Empty or missing slots are
		// skipped.
		for (int ser=0; ser < MAX_SERVER_COUNT; ser++) {
			String conf = _lexicon.getConfiguration().getProfStr(SERVER_PROP, ser, null);
			// create server server instance
			if (conf != null && conf.length() > 0) {
				// A null server is still added below, so positions in the collection line up with
				// the slots that had configuration.
				AccessServer server = AccessServer.createServer(dispatcher, conf);

				// read all server's dictionaries from all dictionary sets
				if (server != null) {
					// Initial values
					HashMap allServerDicts = new HashMap();

					// Parse all dictionary sets
					for (int d = 0; d < dictCount; d++) {
						DictionarySet dictSet = dictionaryCollection.getSet(d);
						// The slot number is passed as the server index, so the dictionary sets
						// must use the same numbering.
						Vector serverDicts = dictSet.getServerDictionaries(ser);

						// parse serverDicts
						if (serverDicts != null) {
							Iterator dictIter = serverDicts.iterator();
							while (dictIter.hasNext()) {

								Vector dictConf = (Vector)dictIter.next();
								String dictName = (String)dictConf.get(0);

								// get newEntry for dictName
								Vector newEntry = (Vector)allServerDicts.get(dictName);
								// The first set that mentions a dictionary determines its
								// languages and flags. Later sets do not overwrite them.
								if (newEntry == null) {
									newEntry = new Vector();

									// add Names
									newEntry.add(dictSet.getSource());
									newEntry.add(dictSet.getTarget());

									// add booleans for source and target index
									newEntry.add(dictConf.get(1));
									newEntry.add(dictConf.get(2));

									// put the newEntry into allServerDicts map
									allServerDicts.put(dictName, newEntry);
								}
							}
						}
					}
					server.setAllDictionaries(allServerDicts);
				}

				// The position in the collection can differ from the slot number when earlier
				// slots were empty.
				addServer(ser, server);
			}
		}
	}


	/**
	 * Closes all connections.
	 */
	public void done() {
		if (_serverCollection == null) {
			return;
		}

		Iterator iter = _serverCollection.iterator();
		while (iter.hasNext()) {
			// Null entries are allowed in the collection and are skipped.
			AccessServer server = (AccessServer)iter.next();
			if (server != null) {
				server.done();
			}
		}
	}


	/**
	 * Adds <code>LgRes</code> for finding all icons in the all
	 * servers.
	 *
	 * @param lgRes resources.
	 */
	public void setLgRes(LgRes lgRes) {
		if (_serverCollection == null) {
			return;
		}

		Iterator iter = _serverCollection.iterator();
		while (iter.hasNext()) {
			AccessServer server = (AccessServer)iter.next();
			if (server != null) {
				server.setLgRes(lgRes);
			}
		}
	}


	/**
	 * Appends a new server at end of the collection and assigns it the
	 * given index, or the next free index when <code>index</code> is -1.
	 *
	 * @param index   server's index, or -1 for the next free one.
	 * @param server  the server.
	 */
	public void addServer(int index, AccessServer server) {
		// The next free index is the highest assigned index plus one, not the collection size.
		// Null servers do not count.
		if (index == -1) {
			// get max index
			int maxIndex = -1;
			if (_serverCollection != null) {
				Iterator iter = _serverCollection.iterator();
				while (iter.hasNext()) {
					AccessServer tmpServer = (AccessServer)iter.next();
					if (tmpServer == null) {
						continue;
					}
					int tmpIndex = tmpServer.getIndex();
					if (tmpIndex > maxIndex) {
						maxIndex = tmpIndex;
					}
				}
			}

			// set the index
			index = maxIndex + 1;
		}

		if (server != null) {
			// A null server gets no index but still takes up a position.
			server.setIndex(index);
		}
		_serverCollection.add(server);
	}


	/**
	 * Returns the server with the given index (its configuration slot), or null.
	 */
	public AccessServer	getServerByIndex(int index) {
		for (int i = 0; i < size(); i++) {
			AccessServer server = getServer(i);
			if (server != null && server.getIndex() == index)
				return server;
		}
		return null;
	}


	/**
	 * Returns an specified server.
	 *
	 * @return  server.
	 */
	public AccessServer	getServer(int index) {
		// An out-of-range position returns null instead of throwing.
		if (index >= 0 && index < size()) {
			return (AccessServer)_serverCollection.get(index);
		} else {
			return null;
		}
	}


	/**
	 * Removes the server on the specified position.
	 *
	 * @param position  Position of the server.
	 */
	public void		removeServer(int position) {
		// This shifts later positions down, but the servers' own index values stay unchanged.
		_serverCollection.remove(position);
	}


	/**
	 * Removes all servers.
	 */
	public void		removeAllServers() {
		_serverCollection.removeAllElements();
	}


	/**
	 * Returns the number of servers in this collection of servers.
	 *
	 * @return  number of servers.
	 */
	public int		size() {
		return _serverCollection.size();
	}


	/**
	 * Creates string representation of this instance.
	 *
	 * @return  string representation of this class.
	 */
	public String	toString() {
		StringBuffer buf = new StringBuffer("ServerCollection[");
		for (int i = 0; i < size(); i++) {
			// A null server entry is written as "null".
			buf.append(getServer(i) + " ");
		}
		buf.append("]");

		return buf.toString();
	}
}
/* ServerCollection */
