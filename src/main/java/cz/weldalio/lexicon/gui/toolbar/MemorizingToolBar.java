/*
 * Builds a fixed, non-floating toolbar of five icon buttons that drive memorizing through the
 * shared Main object. Each button is built with its command string and this toolbar, and
 * actionPerformed maps that string to the matching memorize call on Main, with eject going through
 * the overridable doEject. A leading strut kept at child index 0 and sized from Main's split
 * location lets resizeLeading line the buttons up with the split. updateBtn enables and disables
 * buttons for one of three modes, and updateLocaleResources refills tooltips and status texts from
 * Main's language resources.
 */
package cz.weldalio.lexicon.gui.toolbar;

import cz.weldalio.lexicon.gui.Button;
import cz.weldalio.lexicon.gui.ButtonMouseListener;
import cz.weldalio.lexicon.gui.LgRes;
import cz.weldalio.lexicon.gui.LgResConsts;
import cz.weldalio.lexicon.gui.Main;
import cz.weldalio.lexicon.gui.ToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JToolBar;

/**
 * Lexicon main memorizing toolbar.
 */

public class MemorizingToolBar extends JToolBar implements ActionListener {

	// Constants //

	// Main mode
	public static final int MODE_HAND = 1;
	/**
	 * Mode values accepted by updateBtn; any other value leaves every button as it is.
	 */
	public static final int MODE_PAUSE = 2;
	public static final int MODE_AUTM = 3;

	// Commands //
	private static final String CMD_EJECT = "Eject";
	/**
	 * Command strings given to the buttons and matched with equals in actionPerformed.
	 */
	private static final String CMD_STOP = "Stop";
	private static final String CMD_NEXT = "Next";
	private static final String CMD_START = "Start";
	private static final String CMD_PAUSE = "Pause";

	/**
	 * Height in pixels passed to every button, each of which is 25 pixels wide.
	 */
	private static final int TOOLBAR_HEIGHT = 22;

	// Variables //
	private Main _guiMain;

	// Controls //
	private Button _nextBtn;
	private Button _startBtn;
	private ToggleButton _pauseBtn;
	private Button _stopBtn;
	private Button _ejectBtn;

	private ButtonMouseListener _buttonMouseListener;

	// Constructor & init //

	/**
	 * MemorizingToolBar class constructor.
	 */
	public MemorizingToolBar(
		Main		guiMain,
		ButtonMouseListener buttonMouseListener
	) {

		// guiMain must be non-null, since guiInit reads images, help IDs and the split location
		// from it at once.
		_guiMain = guiMain;
		_buttonMouseListener = buttonMouseListener;
		guiInit();
	}

	/**
	 * Initialize the GUI object.
	 */
	private void guiInit() {

		_guiMain.setHelpIDString(this, "HIDR_TOOL_TEACH");

		_nextBtn = new Button(
			CMD_NEXT,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("mem_next.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);
		_startBtn = new Button(
			CMD_START,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("mem_start.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);
		// Pause is a toggle so its selected state can be handed to memorizePause as pause on or
		// off.
		_pauseBtn = new ToggleButton(
			CMD_PAUSE,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("mem_pause.gif"),
			_buttonMouseListener,
			Button.FIXED_SIZE
		);
		_stopBtn = new Button(
			CMD_STOP,
			this,
			25,
			TOOLBAR_HEIGHT,
			_guiMain.getLgRes().loadImage("mem_stop.gif"),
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

		// Runs only after all five buttons exist, because it sets texts on each of them.
		updateLocaleResources();
		// This strut must stay the first child: resizeLeading removes index 0 and puts a new strut
		// there.
		add(Box.createHorizontalStrut(_guiMain.getMainSplitLocation()), null);
		add(_nextBtn, null);
		add(Box.createHorizontalStrut(8), null);
		add(_startBtn, null);
		add(_pauseBtn, null);
		add(_stopBtn, null);
		add(Box.createHorizontalStrut(8), null);
		add(_ejectBtn, null);
		addSeparator();
		setFloatable(false);
	}

	// Public interface //
	
	/**
	 * Update user input buttons availability.
	 */
	public void updateBtn(int mode) {

		// MODE_HAND clears the pause toggle and disables it, MODE_PAUSE leaves the toggle
		// untouched, and the eject button is never changed here.
		switch (mode) {
		case MODE_HAND:
			_nextBtn.setEnabled(true);
			_startBtn.setEnabled(true);
			_pauseBtn.setSelected(false);
			_pauseBtn.setEnabled(false);
			_stopBtn.setEnabled(false);
			break;
		case MODE_PAUSE:
			_nextBtn.setEnabled(true);
			_startBtn.setEnabled(false);
			_stopBtn.setEnabled(true);
			break;
		case MODE_AUTM:
			_nextBtn.setEnabled(false);
			_startBtn.setEnabled(false);
			_pauseBtn.setEnabled(true);
			_stopBtn.setEnabled(true);
			break;
		}
	}

	/**
	 * Resize leading glue element.
	 */
	public void resizeLeading(int width) {

		// Assumes the leading strut is still at index 0; the new strut takes the same slot and
		// revalidate relays out the row.
		remove(0);
		add(Box.createHorizontalStrut(width), 0);
		revalidate();
	}

	/**
	 * Update to the current locale resources.
	 */
	public void updateLocaleResources() {

		LgRes lgRes = _guiMain.getLgRes();
		// With no language resources the current tooltips and status texts are kept.
		if (lgRes == null)
			return;

		_nextBtn.setToolTipText(lgRes.getToolTip(LgResConsts.ID_TEACH_NEXT));
		_nextBtn.setStatusText(lgRes.getStatusText(LgResConsts.ID_TEACH_NEXT));
		_startBtn.setToolTipText(lgRes.getToolTip(LgResConsts.ID_TEACH_PLAY));
		_startBtn.setStatusText(lgRes.getStatusText(LgResConsts.ID_TEACH_PLAY));

		_pauseBtn.setToolTipText(lgRes.getToolTip(LgResConsts.ID_TEACH_PAUSE));
		_pauseBtn.setStatusText(lgRes.getStatusText(LgResConsts.ID_TEACH_PAUSE));
		_stopBtn.setToolTipText(lgRes.getToolTip(LgResConsts.ID_TEACH_STOP));
		_stopBtn.setStatusText(lgRes.getStatusText(LgResConsts.ID_TEACH_STOP));
		_ejectBtn.setToolTipText(lgRes.getToolTip(LgResConsts.ID_TEACH_EJECT));
		_ejectBtn.setStatusText(lgRes.getStatusText(LgResConsts.ID_TEACH_EJECT));
	}

	// Listeners //
	
	/**
	 * Perform the command.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// Eject returns at once; the remaining checks are independent and an unknown command
		// matches none of them and is ignored.
		if (cmd.equals(CMD_EJECT)) {
			doEject();
			return;
		}

		if (cmd.equals(CMD_STOP))
			_guiMain.memorizeStop();
		
		if (cmd.equals(CMD_NEXT))
			_guiMain.memorizeNext();
		
		if (cmd.equals(CMD_START))
			_guiMain.memorizeStart();
		
		if (cmd.equals(CMD_PAUSE))
			_guiMain.memorizePause(_pauseBtn.isSelected());
	}

	/**
	 * Finish memorizing.
	 */
	protected void doEject() {
	
		_guiMain.memorizeEject();
	}
}
