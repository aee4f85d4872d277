/*
 * A tree of Headword entries under a hidden root. Items with index 0 become group nodes, and the
 * items after each one become its children. setItems rebuilds the whole tree, while addItems
 * appends and notifies the model node by node. A selected leaf is passed to Main according to
 * _mode: as a looked-up word, or as a row in memorizing or practising. The renderer colors words
 * from a non-local origin with their server's color, falling back to a default, and gives inner
 * nodes folder icons. The selection colors are static, so every tree shares them.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.ServerCollection;
import cz.weldalio.lexicon.lla.AccessServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class WordsTree extends JTree  {

	final boolean debug = false;
	// rezimy vyberu
	static final int
							MODE_NORMAL = 0,
							MODE_MEMORIZING = 1,
							MODE_PRACTISING_SHORT = 2,
							MODE_PRACTISING_FULL = 3;

	private Main				_guiMain;
	private DefaultMutableTreeNode
								_root = null;
	private DefaultTreeModel
								_treeModel = null;
	/**
	 * When false, index-0 headwords are skipped and the following words attach to the node they
	 * would otherwise follow, which is the root or the addItems group.
	 */
	private boolean				_showFirstLevel = true;
	private boolean				_displayIcons;
	private boolean				_updateLower;
	/**
	 * Chooses in doNodeSelected which Main call a leaf selection makes.
	 */
	private int					_mode = MODE_NORMAL;

	/**
	 * Static, so each new WordsTree overwrites the selection colors that every tree's renderer
	 * uses.
	 */
	private static Color		_selectionBackground,
								_selectionForeground;

	private DefaultTreeCellRenderer		_renderer = null;


	//konstruktor
	//	rootName: jmeno korene stromu (nezobrazuje se)
	//	displayIcons: zda se maji zobrazit individualni ikony ke slovum
	public WordsTree(
			Main guiMain,
			String rootName,
			boolean displayIcons,
			boolean updateLower)
	{
		super(new DefaultMutableTreeNode(rootName));
		_root = (DefaultMutableTreeNode) this.getModel().getRoot();
		// The root built by super is wrapped in a new DefaultTreeModel held in _treeModel, so the
		// later reload and nodesWereInserted calls reach the model the tree displays.
		_treeModel = new DefaultTreeModel(_root);
		this.setModel(_treeModel);
        
		_guiMain = guiMain;
		_displayIcons = displayIcons;
		_updateLower = updateLower;

		//nastaveni barvy pozadi
		_selectionBackground = _guiMain.getConfiguration().getBackground(true);
		_selectionForeground = _guiMain.getConfiguration().getForeground(true);
		//nastaveni fontu
		setFont(_guiMain.getConfiguration().getFont());

		//nastaveni modu vyberu
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		//doslo k vyberu slova. Neni volana, pokud je vybrano stejne slovo,
		//	ktere je aktualne zobrazene
		addTreeSelectionListener(new TreeSelectionListener() {	    
		    public void valueChanged(TreeSelectionEvent e) {
		        doNodeSelected(e);
		    }
		}); 
		//pri ziskani fokusu bez vyberu se vybere prvni radek
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (isSelectionEmpty()) {
					// Gives keyboard focus a current row at once; the selection listener then
					// treats it like any other selection.
					WordsTree.this.setSelectionRow( 0 );
				}
			}
		});


		this.putClientProperty("JTree.lineStyle", "Angled");

		_renderer = new IconsCellRenderer(this, displayIcons);
		setCellRenderer(_renderer);
    }


	public void setShowFirstLevel(boolean show) {
		_showFirstLevel = show;
	}
	


	public void setItems(Vector items) {
		int numberOfNodes = 0;
		DefaultMutableTreeNode last = _root;
		//remove all children
		_root.removeAllChildren();

		// Example: items A(0), a1(3), a2(5), B(0), b1(2) give root → A{a1, a2}, B{b1}; with
		// _showFirstLevel false, all three non-zero items go straight under the root.
		for (int i=0; i<items.size(); i++) {
			if (((Headword)items.elementAt(i)).getIndex() == 0) {
				if (_showFirstLevel) {
					last = new DefaultMutableTreeNode(items.elementAt(i));
					numberOfNodes++;
					_root.add(last);
				}
			}
			else{
				last.add(new DefaultMutableTreeNode(items.elementAt(i)));
			}
		}	

		// reload rebuilds the view after the bulk change, which collapses any previously expanded
		// nodes.
		_treeModel.reload();

		// The root starts visible, so the first call expands it and then hides it; later calls
		// skip this block.
		if (isRootVisible()) {
			expandRow(0);
			setRootVisible(false);
		}
		// With the root hidden, row 0 is the single group node, which is opened so its words show
		// at once.
		if (numberOfNodes == 1){
			expandRow(0);
		}
		setShowsRootHandles(true);
	}


	public void addItems(Vector items, String nodeName, boolean expand) {
		DefaultMutableTreeNode addingNode;
		DefaultMutableTreeNode node;


		// A non-null nodeName adds one more group under the root that holds all of these items;
		// with null they attach to the root directly.
		if (nodeName != null) {
			node = new DefaultMutableTreeNode(new Headword(nodeName,0));
			_root.add(node);
			// Each insertion is reported on its own instead of calling reload, so nodes the user
			// already expanded stay open.
			_treeModel.nodesWereInserted(_root, new int []{_root.getIndex(node)});
		} else {
			node = _root;
		}


		DefaultMutableTreeNode last = node;

		for (int i=0; i<items.size(); i++) {
			if(((Headword)items.elementAt(i)).getIndex() == 0){//root
				if (_showFirstLevel) {
					last = new DefaultMutableTreeNode(items.elementAt(i));
					node.add(last);
					_treeModel.nodesWereInserted(node, new int []{node.getIndex(last)});
				}
			}
			else{//synset
				addingNode = new DefaultMutableTreeNode(items.elementAt(i));
				last.add(addingNode);
				_treeModel.nodesWereInserted(last, new int []{last.getIndex(addingNode)});
			}
		}	

		if (expand) {
			this.expandPath(new TreePath(node.getPath()));
		}
		if (isRootVisible()) {
			expandRow(0);
			setRootVisible(false);
		}
		setShowsRootHandles(true);
	}	


	public void removeAllChildren() {
		if (_root != null) {
			_root.removeAllChildren();
		}
		_treeModel.reload();			
	}


	public void setMode(int mode) {
		_mode = mode;
	}


	/**
		*	Slovo ve stromu bylo vybrano.
		*/
	private void doNodeSelected(TreeSelectionEvent e) {
		// ziskej vybrane heslo
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode) getLastSelectedPathComponent();

		// Clearing the selection also fires the listener, with no selected node.
		if (selected == null) return;

		Object nodeInfo = selected.getUserObject();

		// Group nodes with children are ignored, and a mode outside the four constants selects
		// nothing.
		if (selected.isLeaf() && nodeInfo instanceof Headword) {
			switch (_mode) {
				case MODE_NORMAL:
					_guiMain.getLexicon().wordSelected((Headword)nodeInfo,_updateLower);
					break;
				case MODE_MEMORIZING:
					// Single selection leaves exactly one row here; Main receives that visible row
					// number, not the headword.
					_guiMain.memorizedSelected(getSelectionRows()[0]);
					break;
				case MODE_PRACTISING_SHORT:
					_guiMain.practisedSelected(getSelectionRows()[0], true);
					break;
				case MODE_PRACTISING_FULL:
					_guiMain.practisedSelected(getSelectionRows()[0], false);
					break;
			}
		}
	}



	//-------Renderer pro jednotlive polozky stromu
	private static class IconsCellRenderer extends DefaultTreeCellRenderer {

		private ImageIcon folder;
		private ImageIcon folder_s;
		private Color _defServerColor;

		private boolean _displayIcons;

		private JLabel _label;

		private final WordsTree wordsTree;


		public IconsCellRenderer(WordsTree wordsTree, boolean displayIcons) {
			this.wordsTree = wordsTree;
	
			//nacteni ze souboru icony slozky
			folder = wordsTree._guiMain.getLgRes().loadImage("m-tlist.gif");
			folder_s = wordsTree._guiMain.getLgRes().loadImage("m-tlist_s.gif");
			_defServerColor = new Color(150, 150, 0);

			_label = new JLabel();
			_label.setFont(wordsTree._guiMain.getConfiguration().getDisplayFont());
			_label.setOpaque(true);

			_displayIcons = displayIcons;
		}


		public Component getTreeCellRendererComponent(
											JTree tree,
											Object value,
											boolean isSelected,
											boolean expanded,
											boolean leaf,
											int row,
											boolean hasFocus) {
			Headword sd = null;
			Color serverColor = null;
			int origin = Headword.ORIG_LOCAL;

			Object nodeInfo = ((DefaultMutableTreeNode) value).getUserObject();
			// A user object that is not a Headword, such as the hidden root's name, is rendered
			// with empty text.
			if (nodeInfo instanceof Headword) sd = (Headword) nodeInfo;

			// nastaveni textu
			if (sd !=null) {
				_label.setText (sd.getWord());
				origin = sd.getOrigin();

				if (origin != Headword.ORIG_LOCAL) {
					try {
						ServerCollection cln = wordsTree._guiMain.getLexicon().getServerCollection();
						AccessServer server = cln.getServerByIndex(origin);
						serverColor=server.getColor();
					} catch (NullPointerException e) {
						serverColor=null;
					}
				}
			} else {
				_label.setText("");
			}

			// Also covers a missing server collection or server, caught as NullPointerException
			// above, and local words, whose color is not used.
			if (serverColor == null) {
				serverColor = _defServerColor;
			}


			// nastaveni ikony
			if (_displayIcons) {
				// With icons on, a leaf shows its headword's own icon and a group node shows a
				// folder icon, the second one for a non-local origin.
				if (leaf) {
					if (sd != null) {
						_label.setIcon (sd.getIcon());
					}
				} else {
					if (sd != null) {
						if (origin == Headword.ORIG_LOCAL) {
							_label.setIcon (folder);
						} else {
							_label.setIcon (folder_s);
						}
					}
				}
			}	

			// nastaveni barvy pozadi a psma
			if (isSelected) {
				_label.setBackground(_selectionBackground);
				if (origin != Headword.ORIG_LOCAL) {
					_label.setForeground(serverColor);
				} else {
					_label.setForeground(_selectionForeground);
				}
			} else {
				// Unselected rows take the tree's colors, except for non-local words, which keep
				// their server color.
				_label.setBackground(tree.getBackground());
				if (sd != null && sd.getOrigin() != Headword.ORIG_LOCAL) {
					_label.setForeground(serverColor);
				} else {
					_label.setForeground(tree.getForeground());
				}
			}

			_label.setFont(tree.getFont());

			return _label;
		}

	}

}
