/*
 * Builds a fixed, non-floating practising toolbar: an answer text field followed by yes, no, show
 * and eject buttons, each reporting to actionPerformed, which calls the practise methods of the
 * shared Main. Yes and no set a wait flag that makes the toolbar drop every further command until
 * Main calls canContinue. canContinue clears that flag and unselects the no toggle, ejecting first
 * when told not to go on. Pressing Enter in the field checks the typed text through Main and
 * reports it as a yes or no without setting the flag. A leading strut at child index 0, sized from
 * Main's split location, can be swapped by resizeLeading.
 */
package cz.weldalio.lexicon.gui.toolbar;

import cz.weldalio.lexicon.gui.Button;
import cz.weldalio.lexicon.gui.ButtonMouseListener;
import cz.weldalio.lexicon.gui.LgResConsts;
import cz.weldalio.lexicon.gui.Main;
import cz.weldalio.lexicon.gui.ToggleButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Lexicon main practising toolbar.
 */

public class PractisingToolBar extends JToolBar implements ActionListener {

	// Constants //
	private final static boolean debug = false;

	// Commands //
	private static final String CMD_YES = "Yes";
	private static final String CMD_NO = "No";
	private static final String CMD_SHOW = "Show";
	private static final String CMD_EJECT = "Eject";
	/**
	 * Action command of the input field, so pressing Enter there reaches actionPerformed as this
	 * string.
	 */
	private static final String CMD_ENTER = "Enter";

	private static final int TOOLBAR_HEIGHT = 22;

	// Variables //
	private Main _guiMain;

	// Controls //
	private Button _yesBtn;
	private ToggleButton _noBtn;
	private Button _showBtn;
	private Button _ejectBtn;

	private JTextField _inputField;

	/**
	 * True from a yes or no answer until canContinue; while true actionPerformed ignores every
	 * command.
	 */
	private boolean _wait = false;

	private ButtonMouseListener _buttonMouseListener;

	// Constructor & init //

	/**
	 * PractisingToolBar class constructor.
	 */
	public PractisingToolBar(
		Main		guiMain,
		ButtonMouseListener buttonMouseListener
	) {

		_guiMain = guiMain;
		_buttonMouseListener = buttonMouseListener;
		guiInit();
	}

	/**
	 * Initialize the GUI object.
	 */
	private void guiInit() {

		_guiMain.setHelpIDString(this, "HIDR_TOOL_EXAMI");

		_yesBtn = new Button(
			CMD_YES,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("pract_yes.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);
		_noBtn = new ToggleButton(
			CMD_NO,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("pract_no.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);
		_showBtn = new Button(
			CMD_SHOW,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("pract_show.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);
		_ejectBtn = new Button(
			CMD_EJECT,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("eject.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);

		// Thirty columns sets the field's text width, but the explicit sizes keep it between 80
		// and 230 pixels wide and one toolbar row high.
		_inputField = new JTextField(30);
		_inputField.setMaximumSize(new Dimension(230, TOOLBAR_HEIGHT));
		_inputField.setMinimumSize(new Dimension(80, TOOLBAR_HEIGHT));
		_inputField.setPreferredSize(new Dimension(230, TOOLBAR_HEIGHT));
		// Uses the configured font so typed answers look like the rest of the lexicon text.
		_inputField.setFont(_guiMain.getConfiguration().getFont());
		_inputField.setActionCommand(CMD_ENTER);
		_inputField.addActionListener(this);
		_inputField.addMouseListener(_buttonMouseListener);

		// Called once the field and all buttons exist, because it sets texts on each of them.
		updateLocaleResources();
		// Must remain child 0 so resizeLeading replaces this strut and not the field.
		add(Box.createHorizontalStrut(_guiMain.getMainSplitLocation()), null);
		add(_inputField);
		add(Box.createHorizontalStrut(8), null);
		add(_yesBtn, null);
		add(_noBtn, null);
		add(_showBtn, null);
		add(Box.createHorizontalStrut(8), null);
		add(_ejectBtn, null);
		addSeparator();
		setFloatable(false);
	}

	// Public interface //
	
	/**
	 * Enable/disable the show button.
	 */
	public void enableShowBtn(boolean val) {

		_showBtn.setEnabled(val);
	}

	/**
	 * Resize leading glue element.
	 */
	public void resizeLeading(int width) {

		// Relies on the leading strut still being at index 0; revalidate then relays out the row.
		remove(0);
		add(Box.createHorizontalStrut(width), 0);
		revalidate();
	}

	/**
	 * Clear the input field.
	 */
	public void clearInputField() {
		
		// Setting null empties the field.
		_inputField.setText(null);
	}

	/**
	 * Update to the current locale resources.
	 */
	public void updateLocaleResources() {

		// The eject button reuses the memorizing eject texts, and the input field gets only a
		// tooltip, not a status text.
		_noBtn.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_EXAMI_NO));
		_noBtn.setStatusText(_guiMain.getLgRes().getStatusText(LgResConsts.ID_EXAMI_NO));
		_yesBtn.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_EXAMI_YES));
		_yesBtn.setStatusText(_guiMain.getLgRes().getStatusText(LgResConsts.ID_EXAMI_YES));
		_showBtn.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_EXAMI_SHOW));
		_showBtn.setStatusText(_guiMain.getLgRes().getStatusText(LgResConsts.ID_EXAMI_SHOW));
		_ejectBtn.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_TEACH_EJECT));
		_ejectBtn.setStatusText(_guiMain.getLgRes().getStatusText(LgResConsts.ID_TEACH_EJECT));
		_inputField.setToolTipText(_guiMain.getLgRes().getToolTip(LgResConsts.ID_EXAMI_TEST));
	}

	// Listeners //
	
	/**
	 * Perform the command.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// Also drops Enter and Eject, so nothing happens until Main answers through canContinue.
		if (_wait) {

			// Wait for canContinue
			return;
		}

		if (cmd == CMD_ENTER) {
			doEnter();
			return;
		}

		if (cmd == CMD_EJECT) {
			doEject();
			return;
		}

		if (cmd.equals(CMD_SHOW)) {
			doShow();
			return;
		}

		if (cmd.equals(CMD_YES)) {
			doYes();
			return;
		}

		if (cmd.equals(CMD_NO)) {
			doNo();
			return;
		}

		// Reached only by a command none of the checks above match; it is just reported on
		// standard error.
		System.err.println("Unknown command: '" + cmd + "'");
	}

	/**
	 * Finish practising.
	 */
	protected void doEject() {

		// Reports the practise result before Main is switched to mode 0.
		_guiMain.practiseResult();
		_guiMain.setGUIMode(0);
	}

	/**
	 * Show the exemplary solution.
	 */
	protected void doShow() {

		_guiMain.practiseShow();
	}

	/**
	 * Check the right answer.
	 */
	protected void doYes() {

		// Set before calling Main, so any command arriving before canContinue is ignored.
		_wait = true;
		_guiMain.practiseYes();
	}

	/**
	 * Check the wrong answer.
	 */
	protected void doNo() {

		_wait = true;
		_guiMain.practiseNo();
	}

	/**
	 * Can continue.
	 */
	public void canContinue(boolean ok) {

		// For example canContinue(false) ejects first, then still clears the wait flag and
		// unselects the no toggle, so the toolbar accepts commands again.
		if (!ok)
			doEject();
		_wait = false;
		_noBtn.setSelected(false);
	}

	/**
	 * Input line ENTER action - check the result.
	 */
	private void doEnter() {

		// Unlike doYes and doNo this leaves the wait flag unset and keeps the typed text, so the
		// caller must clear the field.
		boolean result = _guiMain.practiseCheck(_inputField.getText());

		if (result)
			_guiMain.practiseYes();
		else
			_guiMain.practiseNo();
	}
}
