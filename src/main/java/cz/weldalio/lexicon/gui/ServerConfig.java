/*
 * Shows a modal dialog that either creates a new access server or edits the name and color of an
 * existing one, and then asks the parent Servers dialog to refresh its list. A null AccessServer
 * means create mode. A given server pre-fills the name, URL and color, and the URL is locked. OK
 * validates the input, hides the dialog, then either updates the given server or gets a new one by
 * URL from the lexicon's dispatcher and adds it to the server collection. The chosen color is
 * stored only as the swatch button's background until OK reads it.
 */
package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.lla.AccessServer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/** Server configuration dialog.
 */
public class ServerConfig extends JDialog implements ActionListener {

  //---------------------------------------------------------------------------

  private static final String CMD_OK       = "ok";
  private static final String CMD_CANCEL   = "cancel";
  private static final String CMD_HELP     = "help";
  private static final String CMD_COLOR    = "color";

  //---------------------------------------------------------------------------

  private Main             _guiMain;
  private Servers          _serversDialog;
  private AccessServer     _server;
  private JLabel           _nameLbl;
  private JLabel           _urlLbl;
  private JLabel           _colorLbl;
  private JLabel           _anonymLbl;
  private JLabel           _userLbl;
  private JLabel           _passwdLbl;
  private JTextField       _nameField;
  private JTextField       _urlField;
  private JTextField       _userField;
  private JPasswordField   _passwdField;
  private JButton          _colorBtn;
  private JRadioButton     _anonymBtn;
  private JRadioButton     _userBtn;
  private Button           _okBtn;
  private Button           _cancelBtn;
  private Button           _helpBtn;
  private JCheckBox        _passwdRemember;
  private JCheckBox        _importDicts;
  private JPanel           _mainPanel;
  private JPanel           _buttonPanel;

 //---------------------------------------------------------------------------

  public ServerConfig(
      final Main guiMain,
      final Servers serversDialog)
  {
    // Passing null selects create mode.
    this(guiMain, serversDialog, null);
  }

  //---------------------------------------------------------------------------

  public ServerConfig(
      final Main guiMain,
      final Servers serversDialog,
      final AccessServer server)
  {
    _guiMain = guiMain;
    _serversDialog = serversDialog;
    _server = server;

    // The fields are assigned before guiInit because it reads _server to pre-fill the inputs.
    guiInit();
  }

  //---------------------------------------------------------------------------

  private void guiInit()
  {
    getContentPane().setLayout(new BorderLayout());

    setSize(new Dimension(400,200));
    setResizable(false);
    setModal(true);

    setTitle("New Server");

    _nameLbl = new JLabel("Server name:");
    _nameLbl.setFont(_guiMain.getConfiguration().getFont());
    _nameLbl.setForeground(Color.black);

    _urlLbl = new JLabel("URL:");
    _urlLbl.setFont(_guiMain.getConfiguration().getFont());
    _urlLbl.setForeground(Color.black);

    _colorLbl = new JLabel("Color:");
    _colorLbl.setFont(_guiMain.getConfiguration().getFont());
    _colorLbl.setForeground(Color.black);

    _userLbl = new JLabel("User name:");
    _userLbl.setFont(_guiMain.getConfiguration().getFont());
    _userLbl.setForeground(Color.black);

    _passwdLbl = new JLabel("Password: ");
    _passwdLbl.setFont(_guiMain.getConfiguration().getFont());
    _passwdLbl.setForeground(Color.black);

    _nameField = new JTextField();
    if (_server != null) {
      _nameField.setText(_server.getName());
    }

    _urlField = new JTextField();
    if (_server != null) {
      _urlField.setText(_server.getSourceURL());
      // In edit mode the URL cannot be changed, and doOk never applies a URL to an existing
      // server.
      _urlField.setEditable(false);
    }

    _userField = new JTextField();
    _userField.setColumns(10);

    _passwdField = new JPasswordField();
    _passwdField.setColumns(10);

    _anonymBtn = new JRadioButton("Anonym");
    // Anonymous access is preselected. The ButtonGroup keeps exactly one of the two access choices
    // selected.
    _anonymBtn.setSelected(true);

    _userBtn = new JRadioButton("User:");

    ButtonGroup userGroup = new ButtonGroup();
    userGroup.add(_anonymBtn);
    userGroup.add(_userBtn);

    // color swatch button that never shows any text
    _colorBtn = new JButton("") {public void setText(String s) {}};
    // The background is the only store of the chosen color, and doOk reads it back. A new server
    // starts as black.
    if (_server != null) {
      _colorBtn.setBackground(_server.getColor());
    } else {
      _colorBtn.setBackground(Color.black);
    }
    // With no border and no margin the button shows just its color.
    _colorBtn.setBorderPainted(false);
    _colorBtn.setMargin(new Insets(0,0,0,0));
    _colorBtn.setActionCommand(CMD_COLOR);
    _colorBtn.addActionListener(this);
    _colorBtn.setPreferredSize(new Dimension(80, 21));

    _passwdRemember = new JCheckBox("Remember password");

    _importDicts = new JCheckBox("Import dictionaries now");

    _okBtn = new Button("OK", CMD_OK, this, 80, 21);
    _cancelBtn = new Button("Close", CMD_CANCEL, this, 80, 21);
    _helpBtn = new Button("Help", CMD_HELP, this, 80, 21);

    // The user name, password and remember box sit on one FlowLayout row next to the User radio
    // button.
    JPanel userPanel = new JPanel();
    userPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    userPanel.add(_userBtn);
    userPanel.add(_userField);
    userPanel.add(_passwdLbl);
    userPanel.add(_passwdField);
    userPanel.add(_passwdRemember);
    userPanel.add(Box.createHorizontalGlue());

    _mainPanel = new JPanel(new GridBagLayout());
    _mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    GridBagConstraints c = new GridBagConstraints();

    // Labels go right-aligned in column 0, rows 0 to 2, and inputs go in column 1. Rows 3 to 5
    // hold the access choices and the import check box.
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.EAST;
    c.fill = GridBagConstraints.NONE;
    _mainPanel.add(_nameLbl, c);

    c.gridx = 0;
    c.gridy = 1;
    _mainPanel.add(_urlLbl, c);

    c.gridx = 0;
    c.gridy = 2;
    _mainPanel.add(_colorLbl, c);

    c.gridx = 1;
    c.gridy = 0;
    // Weight 1.0 lets the name and URL fields take any extra width.
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    _mainPanel.add(_nameField, c);

    c.gridx = 1;
    c.gridy = 1;
    _mainPanel.add(_urlField, c);

    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 0.0;
    c.weighty = 0.0;
    _mainPanel.add(_colorBtn, c);

    c.gridx = 1;
    c.gridy = 3;
    _mainPanel.add(_anonymBtn, c);

    c.gridx = 1;
    c.gridy = 4;
    c.fill = GridBagConstraints.NONE;
    _mainPanel.add(userPanel, c);

    c.gridx = 1;
    c.gridy = 5;
    c.fill = GridBagConstraints.NONE;
    _mainPanel.add(_importDicts, c);

    // A single-row GridLayout gives every cell the same width, so the leading glue takes the first
    // cell and pushes the three buttons to the right.
    _buttonPanel = new JPanel(new GridLayout(1, 0, 10, 5));
    _buttonPanel.setBorder(BorderFactory.createEmptyBorder(7, 12, 10, 12));
    _buttonPanel.add(Box.createHorizontalGlue());
    _buttonPanel.add(_okBtn);
    _buttonPanel.add(_cancelBtn);
    _buttonPanel.add(_helpBtn);


    getContentPane().add(_mainPanel, BorderLayout.CENTER);
    getContentPane().add(_buttonPanel, BorderLayout.SOUTH);

    // pack replaces the 400x200 size set at the start with the layout's preferred size.
    pack();
  }

  //---------------------------------------------------------------------------

  public void actionPerformed(final ActionEvent event)
  {
    String cmd = event.getActionCommand();

    if (cmd == CMD_OK) {
      doOk();
      return;
    }

    if (cmd == CMD_CANCEL) {
      doCancel();
      return;
    }

    if (cmd == CMD_HELP) {
      doHelp();
      return;
    }

    if (cmd == CMD_COLOR) {
      doColor();
      return;
    }
  }

  //---------------------------------------------------------------------------

  protected void doOk()
  {
    String serverName = _nameField.getText();
    String url = _urlField.getText();
    boolean anonym = _anonymBtn.isSelected();
    String userName = _userField.getText();
    String passwd = new String(_passwdField.getPassword());
    Color color = _colorBtn.getBackground();

    AccessServer server = null;

    // If a value is missing, an error message is shown and the dialog stays open with its input
    // kept.
    if (!checkInputValues(serverName, url, anonym, userName, passwd)) {
      return;
    }

    // The dialog is hidden before the server is changed. The parent list is reloaded at the end in
    // both modes.
    close();

    // In edit mode only the name and the color are applied to the server.
    if (_server != null) {
      _server.setName(serverName);
      _server.setColor(color);
    }
    else {
      try {
        // A null anywhere along this chain raises a NullPointerException, which is caught. The
        // server then stays null, nothing is added, but the list is still reloaded.
        server = _guiMain.getLexicon().getDictionary().getDispatcher().getAccessServer(url);
      }
      catch (NullPointerException ex) {
        server = null;
      }

      if (server != null) {
        server.setName(serverName);
        server.setEnabled(true);
        server.setColor(color);
        server.setLgRes(_guiMain.getLgRes());

        _guiMain.getLexicon().getServerCollection().addServer(-1, server);
      }
    }

    if (_importDicts.isSelected()) {

    }

    // Refreshes the parent dialog so the added or renamed server shows up.
    _serversDialog.reloadServers();

  }

  //---------------------------------------------------------------------------

  protected void doCancel()
  {
    // Hides the dialog without applying anything, because name and color edits reach a server only
    // through doOk.
    close();
  }

  //---------------------------------------------------------------------------

  protected void doHelp()
  {
  }

  //---------------------------------------------------------------------------

  protected void doColor()
  {
    // JColorChooser returns null when the user cancels, and the previous color is then kept.
    Color newColor = JColorChooser.showDialog(this, "Choose color", _colorBtn.getBackground());

    if (newColor != null) {
      _colorBtn.setBackground(newColor);
    }
  }

  //---------------------------------------------------------------------------

  private void close()
  {
    setVisible(false);
  }

  //---------------------------------------------------------------------------

  private boolean checkInputValues(
      final String serverName,
      final String url,
      final boolean anonym,
      final String userName,
      final String passwd)
  {
    // The checks run in order and stop at the first missing value. User name and password are
    // required only when User is chosen: for example, User with an empty password reports
    // "Password".
    if ((serverName == null) || (serverName.length() == 0)) {
      dialogMissingData(this, "Error", "Server name");
      return false;
    }

    if ((url == null) || (url.length() == 0)) {
      dialogMissingData(this, "Error", "URL");
      return false;
    }

    if (!anonym) {
      if ((userName == null) || (userName.length() == 0)) {
        dialogMissingData(this, "Error", "User name");
        return false;
      }

      if ((passwd == null) || (passwd.length() == 0)) {
        dialogMissingData(this, "Error", "Password");
        return false;
      }
    }

    return true;
  }

  //---------------------------------------------------------------------------

  public static void dialogMissingData(
      final Component parent,
      final String title,
      final String content)
  {
    // For example, content "URL" shows the error text "URL" input value missing (with "URL" in
    // quotes) under the given title.
    JOptionPane.showMessageDialog(parent,
      "\"" + content + "\" input value missing",
         title,
         JOptionPane.ERROR_MESSAGE );
  }

  //---------------------------------------------------------------------------

}
