package cz.weldalio.lexicon.gui;

import cz.weldalio.lexicon.gui.resource.ResourceLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Start-up window with the product image and, optionally, the product information over it.
 */
public class Splash extends JWindow implements Runnable
{
	private ImageIcon _image = null;
	private boolean _showInfo = true;
	private String[] _info = new String[0];


	/**
	 * @param imageName image in the resource package, next to the other images
	 */
	public Splash(String imageName) {
		// Resolved relative to ResourceLoader's package. A missing image leaves _image null, and
		// the window falls back to 400 x 250 with no picture.
		URL url = ResourceLoader.class.getResource(imageName);
		if (url != null)
			_image = new ImageIcon(url);
	}


	public void showInfo(boolean show) {
		_showInfo = show;
	}


	public void setInfo(String product, String version, String publisher, String url, String email) {
		_info = new String[] {product + " " + version, publisher, url, email};
	}


	/**
	 * Builds, sizes and centres the window; returns at once.
	 */
	public void run() {
		getContentPane().add(new JComponent() {
			protected void paintComponent(Graphics g) {
				if (_image != null)
					_image.paintIcon(this, g, 0, 0);
				if (!_showInfo)
					return;
				g.setColor(Color.black);
				g.setFont(new Font("Dialog", Font.PLAIN, 11));
				// Lines are stacked 14 px apart up from the bottom edge: with 4 lines and a height
				// of 250, the baselines are 194, 208, 222 and 236.
				int y = getHeight() - 14 * _info.length;
				for (int i = 0; i < _info.length; i++)
					g.drawString(_info[i], 10, y + 14 * i);
			}
		});
		Dimension size = _image != null
			? new Dimension(_image.getIconWidth(), _image.getIconHeight())
			: new Dimension(400, 250);
		// run never calls setVisible; showing the window is left to the caller.
		setSize(size);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window: a 400 x 250 window on a 1920 x 1080 screen goes to (760, 415).
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}


	/**
	 * Hides the window after the delay, at once for 0.
	 */
	public void hide(int delayMillis) {
		if (delayMillis <= 0) {
			setVisible(false);
			return;
		}
		// The Swing timer runs on the event thread and, without repeats, hides the window once.
		Timer timer = new Timer(delayMillis, e -> setVisible(false));
		timer.setRepeats(false);
		timer.start();
	}
}
