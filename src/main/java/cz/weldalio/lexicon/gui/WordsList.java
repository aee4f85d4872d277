package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.ServerCollection;
import cz.weldalio.lexicon.lla.AccessServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WordsList extends JList implements ListSelectionListener {
	Main		_guiMain;

	private Vector _items = null;

	/**
	 * These colours are static, so every WordsList shares the ones set by the most recently built
	 * instance; the renderer reads them through the class.
	 */
	private static Color	_selectionBackground,
							_selectionForeground,
							_background,
							_foreground;


	public void setItems(Vector items) {
		_items = items;
		setListData (_items);
	}


	public WordsList(Main guiMain) {
		super();

		_guiMain = guiMain;

		setCellRenderer(new WordsListCellRenderer(this));

		//doslo k vyberu slova. Neni volana, pokud je vybrano stejne slovo,
		//	ktere je aktualne zobrazene
		getSelectionModel().addListSelectionListener(this);

		//pri ziskani fokusu se vyplni vlastni a nadrizene heslo
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (!isSelectionEmpty()) {
					_guiMain.getLexicon().wordSelected((Headword)getSelectedValue(),true);
				} else {
					// With nothing selected, focusing selects row 0, and valueChanged then reports
					// that word; with a selection, the current word is reported again.
					WordsList.this.setSelectedIndex( 0 );
				}
			}
		});

		//nastaveni fontu
		setFont (_guiMain.getConfiguration().getFont());
		//nastaveni barvy pozadi
		UIManager.put("List.background", Color.white);
		_selectionBackground = _guiMain.getConfiguration().getBackground(true);
		_selectionForeground = _guiMain.getConfiguration().getForeground(true);
		_background = _guiMain.getConfiguration().getBackground();
		_foreground = _guiMain.getConfiguration().getForeground();

		guiInit();
	}


	private void guiInit() {
		setBackground(Color.white);
		setEnabled (true);
		setSelectionBackground (SystemColor.activeCaption);
		setSelectionForeground (Color.white);
		setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
	}


	//-------interface ListSelectionListener
	//pri zmene vybraneho slova je volana tato metoda.
	public void valueChanged (ListSelectionEvent e) {
		if(e.getValueIsAdjusting())
			return;

		if( (!isSelectionEmpty()) ) {
			_guiMain.getLexicon().wordSelected((Headword)getSelectedValue(),true);
		}
	}


	//-------Renderer pro jednotlive polozky seznamu
	static class WordsListCellRenderer
		extends	JLabel
		implements ListCellRenderer
	{
		private JLabel _label;

		private final WordsList wordsList;

		public WordsListCellRenderer(WordsList wordsList) {
			this.wordsList = wordsList;
			_label = new JLabel();
			_label.setOpaque(true);
		}


		//vraci popisek s heslem, ktere je zobrazeno v seznamu
		public Component getListCellRendererComponent(
								JList list,
								Object value,
								int index,
								boolean isSelected,
								boolean cellHasFocus) {
			Headword word = (Headword) value;
			// Every value must be a Headword; the one label is reused for all cells.
			_label.setText(word.getWord());

			//nastaveni ikony
			ImageIcon	icon = word.getIcon();
			// The label is shared, so a word without an icon clears the icon of the row painted
			// before it.
			_label.setIcon(icon);

			//nastaveni barvy psma
			int		origin = word.getOrigin();
			Color	color = null;
			if (origin != Headword.ORIG_LOCAL) {
				// A missing server collection or server gives an NPE, which means no server
				// colour; the fallback olive (150,150,0) then marks foreign-origin words.
				try {
					ServerCollection cln = wordsList._guiMain.getLexicon().getServerCollection();
					AccessServer server = cln.getServerByIndex(origin);
					color = server.getColor();
				} catch (NullPointerException e) {
					color = null;
				}
				if (color == null) {
					color = new Color(150, 150, 0);
				}
			}


			// nastaveni barvy pozadi a textu
			if (isSelected) {
				_label.setBackground(_selectionBackground);
				if (origin != Headword.ORIG_LOCAL) {
					_label.setForeground(color);
				} else {
					_label.setForeground(_selectionForeground);
				}
			} else {
				//reference na background configu
				_label.setBackground(_background);
				if (word.getOrigin() != Headword.ORIG_LOCAL)
					_label.setForeground(color);
				else
					_label.setForeground(_foreground);			
			}

			_label.setEnabled (list.isEnabled());
			_label.setFont (list.getFont());

			return _label;
		}
	}

}
