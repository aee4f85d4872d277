/*
 * Stand-in for the applet host (a browser's Java plug-in or appletviewer, neither of which runs
 * here): an AppletStub/AppletContext that hands the applet the parameters of a properties file,
 * puts it in a frame and calls init() then start().
 *
 *   java ... applet.AppletHost [parameters.properties]   (default stubs/applet/applet.properties)
 */
package applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFrame;

public class AppletHost implements AppletStub, AppletContext {

    private final Properties params;
    private Applet applet;

    public AppletHost(Properties params) {
        this.params = params;
    }

    public static void main(String[] args) throws Exception {
        Properties params = new Properties();
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/applet/applet.properties")) {
            params.load(in);
        }
        new AppletHost(params).show();
    }

    /** starts the applet named by the parameter "code" in a frame */
    public Applet show() throws Exception {
        applet = (Applet) Class.forName(params.getProperty("code", "cz.weldalio.lexicon.LexApplet"))
                .getDeclaredConstructor().newInstance();
        applet.setStub(this);
        JFrame frame = new JFrame("Applet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(Integer.parseInt(params.getProperty("width", "700")),
                Integer.parseInt(params.getProperty("height", "500")));
        applet.init();
        frame.setVisible(true);
        applet.start();
        return applet;
    }

    /**
     * Always true here, even before start(); for an applet in a browser or appletviewer, isActive
     * is true only between start and stop.
     */
    public boolean isActive() { return true; }
    /**
     * Here the document base is the working directory, the same as the code base; a browser gives
     * the URL of the page.
     */
    public URL getDocumentBase() { return getCodeBase(); }
    public URL getCodeBase() {
        try {
            return new File(".").toURI().toURL();
        } catch (IOException ex) {
            return null;
        }
    }
    public String getParameter(String name) { return params.getProperty(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return java.awt.Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    /**
     * Does nothing, where a browser would show the page.
     */
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
