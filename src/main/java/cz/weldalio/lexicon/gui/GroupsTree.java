/*
 * Shows a flat list of Them items as a single-selection tree whose nesting follows each item's
 * level, and passes a chosen leaf's Them to the Memorizing object. setItems rebuilds the root's
 * children from the list and reloads the model. A double-click or Enter on a row runs
 * doTreeNodeDoubleClick, which acts only on leaves. The nested renderer chooses icons, and the
 * constructor reads the font and images through memorizing.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.Them;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GroupsTree extends JTree {
  private final boolean debug = false;

  private Memorizing _memorizing;
  private DefaultMutableTreeNode _root = null;
  private DefaultTreeModel _treeModel = null;
  private DefaultTreeCellRenderer _renderer = null;

  public GroupsTree(Memorizing memorizing) {
    super(new DefaultMutableTreeNode());
    // The root node built by super becomes the root of a new DefaultTreeModel, so _root and
    // _treeModel refer to the node the view shows.
    _root = (DefaultMutableTreeNode)getModel().getRoot();
    _treeModel = new DefaultTreeModel(_root);
    setModel(_treeModel);
    _memorizing = memorizing;
    setFont(_memorizing.getGUIMain().getConfiguration().getFont());
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    final JTree tree = this;
    MouseAdapter ml = new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // getRowForLocation returns -1 when the press is not over a row, so clicks on empty space
        // are ignored below.
        int selRow = tree.getRowForLocation(e.getX(), e.getY());
        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        // double-click
        if (selRow != -1 && e.getClickCount() == 2) {
          doTreeNodeDoubleClick(selRow, selPath);
        }
      }
    };
    addMouseListener(ml);

    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter acts as a double-click on the selection; with single selection only the first
          // row matters.
          int[] selRows = tree.getSelectionRows();
          TreePath selPath = tree.getSelectionPath();
          if(selRows != null && selRows.length > 0 && selPath != null) 
            doTreeNodeDoubleClick(selRows[0], selPath);
        }
      }
    });
    
    putClientProperty("JTree.lineStyle", "Angled");
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        // Selecting row 0 on focus gives keyboard users a starting row to move from.
        if(isSelectionEmpty())
          setSelectionRow(0);
      }
    });
    _renderer = new IconsCellRenderer(this);
    setCellRenderer(_renderer);
  }

  /**
   * Items must be Them objects in depth-first order. For levels 1,2,3,2 as A,B,C,D: A goes under
   * the root; B nests under A; C nests under B; D climbs one level from B to A and goes under A. A
   * jump of several levels deeper still nests only one step below the previous node. A null list
   * leaves the tree unchanged.
   */
  public void setItems(Vector items) {
    if(items == null)
      return;
    DefaultMutableTreeNode last = null;
    last = _root;
    int currLevel = 0;
    _root.removeAllChildren();
    _treeModel.reload();
    DefaultMutableTreeNode tempRoot = _root;
    for (int i = 0; i < items.size(); i++) {
      int itemLevel = ((Them)items.elementAt(i)).getLevel();
      if (itemLevel == 1) {
        last = new DefaultMutableTreeNode(items.elementAt(i));
        tempRoot = _root;
        tempRoot.add(last);
        currLevel = 1;
      }
      else {
        // Only one of the three branches runs per item, because currLevel changes only inside the
        // branch that matched.
        if (itemLevel == currLevel) {
          last = new DefaultMutableTreeNode(items.elementAt(i));
          tempRoot.add(last);
        }
        if (itemLevel > currLevel) {
          tempRoot = last;
          last = new DefaultMutableTreeNode(items.elementAt(i));
          tempRoot.add(last);
          currLevel = itemLevel;
        }
        if (itemLevel < currLevel) {
          // Climbs one parent per level, and stops at _root, which a jump of several levels
          // reaches in fewer steps.
          for (int l = currLevel; l > itemLevel; l-- ) {
            if(tempRoot != _root)
              tempRoot = (DefaultMutableTreeNode)tempRoot.getParent();
          }
          last = new DefaultMutableTreeNode(items.elementAt(i));
          tempRoot.add(last);
          currLevel = itemLevel;
        }
      }
    }
    // The view learns of the new children too.
    _treeModel.reload();

    // Expanding the root and then hiding it leaves its children as top-level rows. Later calls
    // skip this because the root is already hidden.
    if(isRootVisible()) {
      expandRow(0);
      setRootVisible(false);
    }
    setShowsRootHandles(true);
  }
  

  final void doTreeNodeDoubleClick(int row, TreePath path) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    if (node == null) {
      return;
    }

    Object userObject = node.getUserObject();
    // Only leaves holding a Them reach selectThem; the hidden root and inner group nodes do
    // nothing here.
    if (node.isLeaf() && userObject instanceof Them) {
      Them them = (Them)userObject;
      _memorizing.selectThem(them);
    }
  }

  private static class IconsCellRenderer extends DefaultTreeCellRenderer {
    private ImageIcon folderClose;
    private ImageIcon folderOpen;
    private ImageIcon leafIcon;
    private final GroupsTree groupsTree;

    public IconsCellRenderer(GroupsTree groupsTree) {
      this.groupsTree = groupsTree;
      folderClose = this.groupsTree._memorizing.getGUIMain().getLgRes().loadImage("m-tbook1.gif");
      folderOpen = this.groupsTree._memorizing.getGUIMain().getLgRes().loadImage("m-tbook2.gif");
      leafIcon = this.groupsTree._memorizing.getGUIMain().getLgRes().loadImage("m-tlist.gif");
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      // Leaves always get leafIcon, even when their Them has an icon. Only inner nodes use
      // Them.getIcon, falling back to the folder images when it is null.
      if(leaf) {
        setIcon(leafIcon);
      }
      else {
        ImageIcon icon = null;
        Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
        if(userObject instanceof Them)
          icon = ((Them)userObject).getIcon();

        if(expanded)
          setIcon(icon == null ? folderOpen : icon);
        else
          setIcon(icon == null ? folderClose : icon);
      }
      return this;
    }
  }
}
