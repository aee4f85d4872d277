/*
 * Starts an LDict server once for the whole class, then runs the applet through AppletHost, both
 * embedded and in its own frame, and checks that lookups travel through that server. Each test
 * builds its own applet, with parameters that point one server and one dictionary set at the local
 * port.
 */
package cz.weldalio.lexicon;

import static org.junit.Assert.*;

import applet.AppletHost;
import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.gui.Main;

import java.awt.Component;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The applet, started by the example host, on the sets of an LDictServer of this machine.
 */
public class AppletTest {

    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = Setup.startServer();
    }

    Lexicon startApplet(String embedded) throws Exception {
        Properties params = new Properties();
        params.setProperty("embedded", embedded);
        params.setProperty("lexinit.ActLang", "en");
        // The server URL is percent-encoded inside the colon-separated value, so its own colons
        // and slashes do not split the fields. The port number is inserted between the encoded
        // pieces.
        params.setProperty("lexinit.Server1", "Local:ldict%3A%2F%2F127.0.0.1%3A" + port + "%2F:1:0,0,160:English-Czech#en#cs#2");
        params.setProperty("lexinit.Dict1", "Remote:en:cs:1/English-Czech::1/English-Czech:");
        JApplet applet = (JApplet) new AppletHost(params).show();
        // In embedded mode, Main sits in the applet's content pane. Otherwise the Lexicon is
        // looked for among the visible frames, and null is returned when neither search finds it.
        for (Component c : applet.getContentPane().getComponents())
            if (c instanceof Main)
                return ((Main) c).getLexicon();
        for (Frame f : Frame.getFrames())
            if (f instanceof Lexicon && f.isVisible())
                return (Lexicon) f;
        return null;
    }

    void looksUpThroughTheServer(Lexicon lexicon) throws Exception {
        assertTrue(lexicon.isReady());
        Dictionary dictionary = lexicon.getDictionary();
        assertEquals("English-Czech (sample)", ((Headword) dictionary.getHeadwords().get(0)).getWord());
        // translate runs on the event thread and invokeAndWait waits for it to finish, so the
        // headwords read next already reflect the lookup.
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        Headword house = (Headword) dictionary.getHeadwords().get(0);
        assertEquals("house", house.getWord());
        assertEquals(0, house.getOrigin());
        assertTrue(dictionary.getLex(house, (short) 0, new byte[20], new byte[80]).contains("dům"));
    }

    @Test
    public void embeddedLooksWordsUpOnTheServer() throws Exception {
        Lexicon lexicon = startApplet("yes");
        looksUpThroughTheServer(lexicon);
        SwingUtilities.invokeAndWait(() -> lexicon.translate("go on"));
        assertEquals("go on", ((Headword) lexicon.getDictionary().getHeadwords().get(0)).getWord());
    }

    @Test
    public void inItsOwnFrameLooksWordsUpOnTheServer() throws Exception {
        looksUpThroughTheServer(startApplet("no"));
    }
}
