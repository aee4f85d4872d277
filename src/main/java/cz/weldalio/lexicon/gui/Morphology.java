/*
 * Shows a modal dialog listing the inflected forms of one word, built from a '#'-separated
 * configuration string. The constructor runs parseConf first, which sets the language, the
 * headword and up to five vectors of forms kept in _words. guiInit then creates the shared
 * widgets, and showDialog displays the first slot that holds forms. For "en", each page is a grid
 * of labels and fields, and Next moves to the next slot that holds forms. For "gr", only one slot
 * is loaded, and a combo box picks which variant of paired forms is shown. The window layout is
 * built once, on the first page call, and each later call clears and refills only the forms panel.
 */
package cz.weldalio.lexicon.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/** Displays morphology. */
public class Morphology extends JDialog implements ActionListener
{

  //---------------------------------------------------------------------------

  private static final String CMD_OK   = "OK";
  private static final String CMD_NEXT = "Next";
  private static final String CMD_GR   = "gr";

  //---------------------------------------------------------------------------

  private Color    _fieldBg     = Color.white;
  private Main     _guiMain;
  private String   _lang;
  private String   _word;
  /**
   * Slot k-1 holds the forms for dialog index k, from 1 to 5. Only indexes 1, 2 and 5 have row
   * counts and labels. A slot stays null unless the configuration names its index.
   */
  private Vector[] _words       = new Vector[5];
  /**
   * The current page as a 1-based slot number. getNextDialogIndex searches from it, and 0 means no
   * page was found.
   */
  private int      _dialogIndx;
  private Button   _okBtn;
  private Button   _nextBtn;
  private JTextField  _mainWordField;
  /**
   * A null value means the window layout has not been built yet. guiInitEN and guiInitGR build it
   * only on their first call and reuse it afterwards.
   */
  private JPanel   _morphPanel  = null;
  private JPanel   _leftPanel;
  private JComboBox _selectionBox;

  //---------------------------------------------------------------------------

  public Morphology(
      final Main guiMain,
      final String conf)
  {
    super();

    _guiMain = guiMain;

    setModal(true);
    setResizable(false);

    System.out.println("Conf: " + conf);
    // Widgets are created only when the language is "en" or "gr". For any other language the
    // dialog is left empty.
    if (parseConf(conf))
    {
      guiInit();

      // Example: "en#run#5#run#runs#ran#run#running" fills only slot 4 with five forms, so the
      // first page shown is index 5.
      _dialogIndx = getFirstDialogIndex();
      showDialog(_dialogIndx, 0);
    }
    else
    {
      System.out.println("Parsing failed");
    }
  }

  //---------------------------------------------------------------------------

  protected void guiInit()
  {
    // Without language resources no widgets are created. Both page builders make the same check
    // and return early, so nothing touches the null buttons.
    LgRes lgRes = _guiMain.getLgRes();
    if (lgRes == null)
    {
      return;
    }

    getContentPane().setLayout(new BorderLayout());

    _mainWordField = new JTextField(_word);
    _mainWordField.setEditable(false);
    _mainWordField.setForeground(Color.black);
    _mainWordField.setBackground(_fieldBg);
    _mainWordField.setPreferredSize(new Dimension(150, 20));
    _mainWordField.setMinimumSize(new Dimension(20, 20));

    _okBtn   = new Button(lgRes.getStringDlg(LgResConsts.IDOK), CMD_OK, this, 80, 20);
    // Only the "en" layout places _nextBtn. The "gr" layout has no paging and shows just OK and
    // the combo box.
    _nextBtn = new Button("Next", CMD_NEXT, this, 80, 20);
  }

  //---------------------------------------------------------------------------

  protected void showDialog(
      final int dialogIndx,
      final int grSelection)
  {
    // parseConf has already lowercased _lang, so a plain equals check matches here.
    if (_lang.equals("en"))
    {
      guiInitEN(dialogIndx);
    }

    if (_lang.equals("gr"))
    {
      guiInitGR(dialogIndx, grSelection);
    }

    // pack resizes the window to fit, because the number of rows differs from page to page (2, 3
    // or 5 for "en").
    pack();
  }

  //---------------------------------------------------------------------------

  protected void guiInitEN(final int dialogIndx)
  {
    GridBagConstraints con = new GridBagConstraints();
    LgRes lgRes = _guiMain.getLgRes();
    if (lgRes == null)
    {
      return;
    }

    // On the first call this builds the buttons column on the right and the headword above the
    // forms grid on the left. Later calls from Next reuse these panels.
    if (_morphPanel == null)
    {
      JPanel btnPanel = new JPanel();
      btnPanel.setLayout(new GridLayout(0, 1, 5, 5));
      btnPanel.add(_okBtn);
      btnPanel.add(_nextBtn);
      btnPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      JPanel rightPanel = new JPanel(new BorderLayout());
      rightPanel.add(btnPanel, BorderLayout.NORTH);

      _leftPanel = new JPanel(new BorderLayout());

      JPanel mainWordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      mainWordPanel.add(_mainWordField);

      _morphPanel = new JPanel(new GridBagLayout());
      _morphPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      _leftPanel.add(mainWordPanel, BorderLayout.NORTH);

      getContentPane().add(_leftPanel, BorderLayout.CENTER);
      getContentPane().add(rightPanel, BorderLayout.EAST);
    }

    String title;
    switch (dialogIndx)
    {
      case 1:
        title = lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_MORF_US1);
        break;
      case 2:
        title = lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_MORF_US2);
        break;
      case 5:
        title = lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_MORF_US5);
        break;
      default:
        title = "";
    }
    setTitle(title);

    // Clearing the old rows first makes Next replace the grid rather than add to it.
    _morphPanel.removeAll();
    con.ipadx = 5;
    con.ipady = 5;
    con.anchor = GridBagConstraints.WEST;

    // Each row pairs a label, found by its 1-based position, with the form at the same position.
    // Index 5, for example, labels its rows INF, 3.SG, PT, PP and -ING.
    int count = getMorphCount(dialogIndx);
    for (int i = 0; i < count; i++)
    {
      con.gridx = 0;
      con.gridy = i;
      con.fill = GridBagConstraints.NONE;
      con.weightx = 0.2;
      _morphPanel.add(new JLabel(getMorphLabel(dialogIndx, i + 1)), con);

      con.gridx = 1;
      con.gridy = i;
      con.fill = GridBagConstraints.HORIZONTAL;
      con.weightx = 0.8;
      JTextField field = new JTextField((String)_words[dialogIndx - 1].elementAt(i));
      field.setEditable(false);
      field.setForeground(Color.black);
      field.setBackground(_fieldBg);
      _morphPanel.add(field, con);
    }

    _leftPanel.add(_morphPanel, BorderLayout.CENTER);

    // This relies on _dialogIndx already pointing at the page being shown, which the constructor
    // and doNext set before calling showDialog. Next is disabled when no later slot holds forms.
    _nextBtn.setEnabled(getNextDialogIndex() > 0);
  }

  //---------------------------------------------------------------------------

  protected void guiInitGR(
      final int dialogIndx,
      int grSelection)
  {
    LgRes lgRes = _guiMain.getLgRes();
    if (lgRes == null)
    {
      return;
    }

    // On the first call this builds a top row with the headword, the variant combo box and OK, and
    // places the forms grid below it.
    if (_morphPanel == null)
    {
      JPanel upperRightPanel = new JPanel();
      upperRightPanel.add(_okBtn);
      upperRightPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      _selectionBox = new JComboBox();
      _selectionBox.setPreferredSize(new Dimension(150, 20));
      _selectionBox.setActionCommand(CMD_GR);
      _selectionBox.addActionListener(this);

      JPanel upperPanel = new JPanel(new GridBagLayout());
      upperPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      GridBagConstraints con = new GridBagConstraints();
      con.insets = new Insets(5, 5, 5, 5);
      con.fill = GridBagConstraints.HORIZONTAL;
      upperPanel.add(_mainWordField, con);
      upperPanel.add(_selectionBox, con);

      con.weightx = 0;
      upperPanel.add(_okBtn, con);

      _morphPanel = new JPanel(new GridBagLayout());
      _morphPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

      getContentPane().add(upperPanel, BorderLayout.NORTH);
      getContentPane().add(_morphPanel, BorderLayout.CENTER);
    }

    // Index 1 has a single variant, so the combo box is hidden and grSelection stays at the 0 the
    // callers pass.
    if (dialogIndx == 1)
    {
      _selectionBox.setVisible(false);
    }
    else
    {
      _selectionBox.setVisible(true);
      _selectionBox.removeAllItems();

      // fill combo
      String values = "";
      if (dialogIndx == 2)
      {
        values = lgRes.getString(LgResConsts.IDS_MORF_GR2);
      }
      if (dialogIndx == 5)
      {
        values = lgRes.getString(LgResConsts.IDS_MORF_GR5);
      }

      // The resource text is split on '|'. For example, "a|b|c" gives three items, and text
      // without '|' gives one item. The part after the last bar is added after the loop.
      int nextIndx = values.indexOf("|");
      while (nextIndx >= 0)
      {
        _selectionBox.addItem(values.substring(0, nextIndx));
        values = values.substring(nextIndx + 1);
	nextIndx = values.indexOf("|");
      }
      _selectionBox.addItem(values);

      // grSelection must be smaller than the number of items, otherwise JComboBox throws
      // IllegalArgumentException.
      _selectionBox.setSelectedIndex(grSelection);
    }

    String title;
    switch (dialogIndx)
    {
      case 1:
        title = lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_MORF_GR1);
        break;
      case 2:
        title = lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_MORF_GR2);
        break;
      case 5:
        title = lgRes.getStringDlg(LgResConsts.ID_DIALOG_TITLE, LgResConsts.IDD_MORF_GR5);
        break;
      default:
        title = "";
    }
    setTitle(title);

    _morphPanel.removeAll();

    GridBagConstraints con = new GridBagConstraints();
    con.anchor = GridBagConstraints.WEST;

    int count = getMorphCount(dialogIndx);
    // Each item takes one heading row plus rowCount numbered rows, and index 5 uses 3 numbered
    // rows instead of 4. With count 2 and rowCount 4, the headings fall on rows 0 and 5.
    int rowCount = (dialogIndx == 5) ? 3 : 4;
    for (int i = 0; i < count; i++)
    {
      con.gridx = 1;
      con.gridy = i * (rowCount + 1);
      con.gridheight = 1;
      con.fill = GridBagConstraints.NONE;
      con.weightx = 0.5;
      con.weighty = 0.0;
      con.insets = new Insets(0, 5, 0, 0);
      // Heading indexes start at 20 so that getMorphLabel can tell them apart from row numbers.
      // For index 2 with count 2, item 0 gets headings 20 and 22 (masculine, feminine) and item 1
      // gets 21 and 23 (neuter, plural).
      _morphPanel.add(new JLabel(getMorphLabel(dialogIndx, 20 + i)), con);

      con.gridx = 2;
      con.gridy = i * (rowCount + 1);
      con.fill = GridBagConstraints.HORIZONTAL;
      con.weightx = 0.5;
      _morphPanel.add(new JLabel(getMorphLabel(dialogIndx, 22 + i)), con);

      con.gridx = 0;
      con.insets = new Insets(0, 0, 0, 0);
      con.fill = GridBagConstraints.NONE;
      con.weightx = 0.0;
      for (int j = 0; j < rowCount; j++)
      {
        con.gridy = i * (rowCount + 1) + j + 1;
        // Row labels below 20 come back as "j+1.", so the rows are numbered from "1.".
        _morphPanel.add(new JLabel(getMorphLabel(dialogIndx, j)), con);
      }

      JTextArea area1;
      JTextArea area2;
      try
      {
        // The data is one flat list. Each variant holds count items, and each item is a pair of
        // strings. For example, with count 2 and grSelection 1, item 1 reads elements 6 and 7.
        // Vector.elementAt throws ArrayIndexOutOfBoundsException past the end, and that exception
        // falls back to empty areas.
        area1 = new JTextArea(
          (String)_words[dialogIndx - 1].elementAt(grSelection * count * 2 + i * 2));
        area2 = new JTextArea(
          (String)_words[dialogIndx - 1].elementAt(grSelection * count * 2 + i * 2 + 1));
      }
      catch (ArrayIndexOutOfBoundsException ex_)
      {
        area1 = new JTextArea();
        area2 = new JTextArea();
      }

      area1.setBorder(BorderFactory.createLoweredBevelBorder());
      area1.setEditable(false);
      area1.setForeground(Color.black);
      area1.setBackground(_fieldBg);

      area2.setBorder(BorderFactory.createLoweredBevelBorder());
      area2.setEditable(false);
      area2.setForeground(Color.black);
      area2.setBackground(_fieldBg);

      con.gridx = 1;
      con.gridy = i * (rowCount + 1) + 1;
      con.fill = GridBagConstraints.BOTH;
      con.weightx = 0.5;
      con.weighty = 1.0;
      // Each text area spans all the numbered rows of its item, so the two columns of forms sit
      // next to the row numbers.
      con.gridheight = rowCount;
      con.insets = new Insets(0, 5, 5, 5);
      _morphPanel.add(area1, con);

      con.gridx = 2;
      _morphPanel.add(area2, con);
    }
  }

  //---------------------------------------------------------------------------

  protected boolean parseConf(final String conf)
  {
    StringTokenizer tokenizer;
    boolean res = false;

    // Because StringTokenizer merges runs of '#', an empty field between two delimiters disappears
    // and does not count as a token.
    tokenizer = new StringTokenizer(conf, "#", false);

    if (tokenizer.hasMoreTokens())
    {
      // The language is lowercased here so other methods can use equals. If conf is empty, _lang
      // stays null, both equalsIgnoreCase checks below fail and the method returns false.
      _lang = tokenizer.nextToken().toLowerCase();
    }

    if (tokenizer.hasMoreTokens())
    {
      _word = tokenizer.nextToken();
    }

    if ("en".equalsIgnoreCase(_lang))
    {
      res = true;
      // For "en", each block is a number k from 1 to 5 followed by its forms, as many as the
      // block shows (2, 3 or 5). k outside that range, or a token that is not a number, throws
      // from the constructor.
      while (tokenizer.hasMoreTokens())
      {
        int k = Integer.parseInt(tokenizer.nextToken());
        _words[k - 1] = new Vector();
        // getMorphCount returns 0 for indexes 3 and 4, so such a block reads no forms, and the
        // next token is parsed as the next index.
        for (int i = 0; i < getMorphCount(k); i++)
        {
          if (tokenizer.hasMoreTokens())
          {
            _words[k - 1].add(tokenizer.nextToken());
          }
        }
      }
    }

    if ("gr".equalsIgnoreCase(_lang))
    {
      res = true;
      // For "gr", all tokens after the index go into that one slot, in variant-major order of
      // pairs. If there is no token after the headword, nextToken throws NoSuchElementException.
      int k = Integer.parseInt(tokenizer.nextToken());
      _words[k - 1] = new Vector();
      while (tokenizer.hasMoreTokens())
      {
        _words[k - 1].add(tokenizer.nextToken());
      }
    }

    return res;
  }

  //---------------------------------------------------------------------------

  private int getFirstDialogIndex()
  {
    // Scans the slots in order and returns the 1-based index of the first one with forms, or 0 if
    // none has any.
    for (int i = 0; i < 5; i++)
    {
      if ((_words[i] != null) && (_words[i].size() > 0))
      {
        return i + 1;
      }
    }

    return 0;
  }

  //---------------------------------------------------------------------------

  private int getNextDialogIndex()
  {
    // Slot _dialogIndx, counted from 0, is the one right after the current page. For example, on
    // page 2 this checks slots 2 to 4, which are pages 3 to 5.
    if (_dialogIndx <= 0)
    {
      return getFirstDialogIndex();
    }
    else
    {
      for (int i = _dialogIndx; i < 5; i++)
      {
        if ((_words[i] != null) && (_words[i].size() > 0))
        {
          return i + 1;
        }
      }
    }

    return 0;
  }

  //---------------------------------------------------------------------------

  private int getMorphCount(final int dialogIndx)
  {
    // For "en" this is the number of rows on a page. For "gr" it is the number of form pairs in
    // one variant. Any other index gives 0.
    if (_lang.equals("en"))
    {
      switch (dialogIndx)
      {
        case 1:
          return 2;
        case 2:
          return 3;
        case 5:
          return 5;
      }
    }

    if (_lang.equals("gr"))
    {
      switch (dialogIndx)
      {
        case 1:
          return 1;
        case 2:
          return 2;
        case 5:
          return 1;
      }
    }

    return 0;
  }

  //---------------------------------------------------------------------------

  private String getMorphLabel(
      final int dialogIndx,
      final int labelIndx)
  {
    if (_lang.equals("en"))
    {
      switch (dialogIndx)
      {
        case 1:
          if (labelIndx == 1)
          {
            return "SG";
          }
          else
          {
            return "PL";
          }
        case 2:
          return "" + labelIndx + ".";
        case 5:
          switch (labelIndx)
          {
            case 1:
              return "INF";
            case 2:
              return "3.SG";
            case 3:
              return "PT";
            case 4:
              return "PP";
            case 5:
              return "-ING";
          }
      }
    }

    if (_lang.equals("gr"))
    {
      LgRes lgRes = _guiMain.getLgRes();
      if (lgRes == null)
      {
        return "";
      }

      // Indexes below 20 are row numbers, shown counting from 1. Indexes from 20 up select the
      // column headings.
      if (labelIndx < 20)
      {
        return "" + (labelIndx + 1) + ".";
      }

      switch (dialogIndx)
      {
        case 1:
        case 5:
          if (labelIndx == 20)
          {
            return lgRes.getStringDlg(LgResConsts.IDC_MSING);
          }
          else
          {
            return lgRes.getStringDlg(LgResConsts.IDC_MPLUR);
          }
        case 2:
          if (labelIndx == 20)
          {
            return lgRes.getStringDlg(LgResConsts.IDC_MMAS);
          }
          if (labelIndx == 21)
          {
            return lgRes.getStringDlg(LgResConsts.IDC_MNEU);
          }
          if (labelIndx == 22)
          {
            return lgRes.getStringDlg(LgResConsts.IDC_MFEM);
          }
          if (labelIndx == 23)
          {
            return lgRes.getStringDlg(LgResConsts.IDC_MPLUR);
          }
      }
    }
    return "";
  }

  //---------------------------------------------------------------------------

  public void actionPerformed(final java.awt.event.ActionEvent e)
  {
    String cmd = e.getActionCommand();

    if (cmd == CMD_NEXT)
    {
      doNext();
      return;
    }

    if (cmd == CMD_OK)
    {
      doOK();
      return;
    }

    if (cmd == CMD_GR)
    {
      doGrSelection();
      return;
    }
  }

  //---------------------------------------------------------------------------

  protected void doNext()
  {
    _dialogIndx = getNextDialogIndex();
    showDialog(_dialogIndx, 0);
    pack();
  }

  //---------------------------------------------------------------------------

  protected void doOK()
  {
    setVisible(false);
    dispose();
  }

  //---------------------------------------------------------------------------

  protected void doGrSelection()
  {
    // The index of the chosen combo entry picks which variant block of the current slot is
    // redrawn.
    int selectedIndx = _selectionBox.getSelectedIndex();
    showDialog(_dialogIndx, selectedIndx);
  }

  //---------------------------------------------------------------------------

}
