/*
 * Shows a list of Them entries by their words, held in a Vector that setItems replaces and the add
 * and remove methods change, each change pushing the vector back into the list. Adding skips an
 * entry whose getIndex equals that of one already listed. Double-clicking the selected row or
 * pressing Enter on it removes that row, and removing the last row calls noSelectedItems on the
 * owning Memorizing. When the list gains focus with nothing selected, it selects its first row.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.Them;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

//------------------------------------------------------------------------------
public class GroupsList extends JList
//------------------------------------------------------------------------------
{
//******************************************************************************
	private Memorizing _memorizing;
	/**
	 * setItems keeps the caller's vector itself and getItems returns it, so changes made here also
	 * appear in the caller's vector.
	 */
	private Vector _items = new Vector();

//******************************************************************************
	public void setItems(Vector items)
	//**************************************************************************
	{
		_items = items;
		update();
	}
	
//******************************************************************************
	private void update()
//******************************************************************************
	{
		// setListData installs a new model for the vector, which is how each change to _items
		// reaches the screen.
		setListData(_items);
	}

//******************************************************************************
	public Vector getItems()
//******************************************************************************
	{
		return _items;
	}
	
//******************************************************************************
	public void addItem(Them item)
//******************************************************************************
	{
		addItem(item, true);
	}
	
//******************************************************************************
	public void addItem(Them item, boolean unique)
//******************************************************************************
	{
		// A linear search by getIndex; if an entry already has that index, nothing is added or
		// redrawn. For example, with indexes 3 and 7 listed, adding an item with index 7 leaves
		// the list unchanged.
		int found = -1;
		int index = item.getIndex();
		for(int i = 0; i < _items.size(); i++)
		{
			if(index == ((Them) _items.get(i)).getIndex())
			{
				found = i;
				break;
			}
		}
		if(found == -1)
		{ 
			_items.add(item);
			update();
		}
	}
	
//******************************************************************************
	public void removeItem(int item)
	//**************************************************************************
	{
		// The argument is a row position, not a Them index; a position outside the vector makes
		// Vector.remove throw ArrayIndexOutOfBoundsException.
		_items.remove(item);
		update();
	}
	
//******************************************************************************
	public void removeAllItems()
	//**************************************************************************
	{
		// Empties the vector in place, so a vector obtained through getItems or passed to setItems
		// is emptied too.
		_items.removeAllElements();
		update();
	}

//******************************************************************************
	public GroupsList(Memorizing memorizing)
//******************************************************************************
	{
		_memorizing = memorizing;
		setCellRenderer(new GroupsListCellRenderer());
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Enter on the selected row removes it, just like a double click.
				if(e.getKeyCode() == KeyEvent.VK_ENTER )
				{
					int selRow = getSelectedIndex();
					if( selRow != - 1 )
						doListNodeDoubleClick(selRow);
				}
			}
		});
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// On an empty list JList.setSelectedIndex(0) does nothing, so the list simply
				// stays without a selection.
				if(isSelectionEmpty())
					setSelectedIndex(0);
			}
		});
		guiInit();
	}

//******************************************************************************
	private void guiInit()
//******************************************************************************
	{
		setBackground(Color.white);
		setEnabled(true);
		setSelectionBackground(SystemColor.activeCaption);
		setSelectionForeground(Color.white);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The font comes from the configuration, reached through the Memorizing object's main
		// window.
		setFont(_memorizing.getGUIMain().getConfiguration().getFont());
		final JList list = this;
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Works on the row that is currently selected, and only on the second press of a
				// double click.
				int selRow = list.getSelectedIndex();
				if( selRow != - 1 )
				{
					if(e.getClickCount() == 2)
						doListNodeDoubleClick(selRow);
				}
			}
		});
	}

//******************************************************************************
	//**************************************************************************
	// Private inner class
	//**************************************************************************
	private class GroupsListCellRenderer extends JLabel
	implements ListCellRenderer
	//**************************************************************************
	{
		//***********************************************************************
		public Component getListCellRendererComponent(JList list,
		//***********************************************************************
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus)
		{
			// Every list item has to be a Them; the cell shows its word.
			Them them = (Them) value;
			setText(them.getWord());
			if(isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// The label has to be opaque so that the background colours set above are painted.
			setOpaque(true);
			return this;
		}
	}

//******************************************************************************	
	final void doListNodeDoubleClick(int row) 
	{    
		removeItem(row);
		// When the last row has been removed, the owner is told that no items are left.
		if(_items.size() == 0)
			_memorizing.noSelectedItems();
	}
//******************************************************************************
}
