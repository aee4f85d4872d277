package cz.weldalio.lexicon.gui;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

/**
 * The program's status bar: the status text, the practising score and the
 * Caps/Num/Scroll lock indicators.
 */
public class StatusBar extends cz.weldalio.swing.StatusBar
{
	private static final int HEIGHT = 18;
	// right pane: correct, incorrect, CAP, NUM, SCRL
	private static final int CORRECT = 0, INCORRECT = 1, CAP = 2, NUM = 3, SCRL = 4;
	private static final String[] LOCKS = {"CAP", "NUM", "SCRL"};

	private Main _guiMain;


	public StatusBar(Main guiMain) {
		super(HEIGHT);
		_guiMain = guiMain;
		// Panes are added in the order of the index constants: CORRECT and INCORRECT at 110 px,
		// then CAP, NUM and SCRL at 40 px.
		add(RIGHT, 110);
		add(RIGHT, 110);
		for (int i = 0; i < LOCKS.length; i++)
			add(RIGHT, 40);
		// The score stays hidden until setScoreVisible(true).
		setScoreVisible(false);
		updateCap();
		updateNum();
		updateScrl();
	}


	public void setScore(int correct, int incorrect) {
		LgRes lgRes = _guiMain.getLgRes();
		setStatus(RIGHT, CORRECT, lgRes.getString(LgResConsts.IDS_TEA1) + ": " + correct);
		setStatus(RIGHT, INCORRECT, lgRes.getString(LgResConsts.IDS_TEA2) + ": " + incorrect);
	}


	public void setScoreVisible(boolean visible) {
		setVisible(RIGHT, CORRECT, visible);
		setVisible(RIGHT, INCORRECT, visible);
	}


	public void updateCap() {
		updateLock(CAP, KeyEvent.VK_CAPS_LOCK);
	}


	public void updateNum() {
		updateLock(NUM, KeyEvent.VK_NUM_LOCK);
	}


	public void updateScrl() {
		updateLock(SCRL, KeyEvent.VK_SCROLL_LOCK);
	}


	/**
	 * Shows the indicator's text while its key is locked; asks the toolkit, so press and release
	 * both give the right state.
	 */
	private void updateLock(int position, int keyCode) {
		boolean on = false;
		try {
			// Some platforms cannot report lock state and throw; the indicator then stays blank.
			on = Toolkit.getDefaultToolkit().getLockingKeyState(keyCode);
		} catch (UnsupportedOperationException ex) {
		}
		// Maps the pane to its label: CAP (2) gives LOCKS[0], SCRL (4) gives LOCKS[2].
		setStatus(RIGHT, position, on ? LOCKS[position - CAP] : "");
	}
}
