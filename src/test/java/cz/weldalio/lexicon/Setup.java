package cz.weldalio.lexicon;

import cz.weldalio.lexicon.app.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Settings for the tests: the shipped lexicon.cnf with the user files in a fresh folder.
 */
public class Setup {

    /** writes a copy of lexicon.cnf, changed by the key/value pairs, into a fresh folder */
    public static File confFile(String... keyValues) throws IOException {
        // Each call gets its own temporary folder, so user files written by one test are never
        // read by another.
        File dir = Files.createTempDirectory("lexicon").toFile();
        Properties props = new Properties();
        // This path is relative to the working folder, so the tests must run from the folder that
        // holds lexicon.cnf.
        try (java.io.InputStream in = new java.io.FileInputStream("lexicon.cnf")) {
            props.load(in);
        }
        // This is set before the caller's pairs, so a pair can still override the user folder.
        props.setProperty("lexinit.DirUsr", dir.getPath());
        // Pairs are read two at a time. An odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2)
            props.setProperty(keyValues[i], keyValues[i + 1]);
        File file = new File(dir, "test.cnf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
        // Saving under ~/SGP needs the home folder to exist. mkdirs does nothing when it already
        // does.
        new File(System.getProperty("user.home")).mkdirs();
        return file;
    }

    /** starts an LDictServer on the engine stand-in on a free loopback port; returns the port */
    public static int startServer(String... keyValues) throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed at once so the
        // server can bind that port.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // server.port is placed after the caller's pairs, so it overrides any server.port they
        // give.
        String[] settings = java.util.Arrays.copyOf(keyValues, keyValues.length + 2);
        settings[keyValues.length] = "server.port";
        settings[keyValues.length + 1] = "" + port;
        String conf = confFile(settings).getPath();
        Thread server = new Thread(() -> new cz.weldalio.lexicon.server.LDictServer(new String[] {conf}));
        // A daemon thread does not keep the JVM alive once the tests end.
        server.setDaemon(true);
        server.start();
        // Waits up to 100 × 100 ms = 10 s for a connection. The port is returned even if no
        // connection succeeded.
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
                break;
            } catch (IOException ex) {
                Thread.sleep(100);
            }
        }
        return port;
    }

    public static Configuration configuration(String... keyValues) throws IOException {
        return load(confFile(keyValues));
    }

    public static Configuration load(File confFile) {
        Configuration conf = new Configuration(false);
        conf.setConfFileName(confFile.getPath());
        conf.load();
        return conf;
    }

    /** the program on the settings, as the applet and the tests build it: GUI and sets */
    public static Lexicon program(Configuration conf) throws Exception {
        Lexicon lexicon = new Lexicon(conf);
        // Both steps run on the event thread, and invokeAndWait returns only after both are done.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            lexicon.createGUIMain(false);
            lexicon.initDictionaries();
        });
        return lexicon;
    }

    /** the components of a type inside a container, in depth-first order */
    public static <T> java.util.List<T> all(java.awt.Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof java.awt.Container)
                found.addAll(all((java.awt.Container) child, type));
        }
        return found;
    }

    /** the topics of that name among thems */
    public static java.util.Vector topic(java.util.Vector thems, String name) {
        java.util.Vector ret = new java.util.Vector();
        // The match is exact and case-sensitive. An element that is not a Them throws
        // ClassCastException.
        for (Object t : thems)
            if (((cz.weldalio.lexicon.app.Them) t).getWord().equals(name))
                ret.add(t);
        return ret;
    }

    /** the words of headwords or topics, each followed by ';' */
    public static String words(java.util.Vector items) {
        StringBuilder ret = new StringBuilder();
        // Anything that is not a Them is cast to Headword, so any other type throws.
        for (Object item : items)
            ret.append(item instanceof cz.weldalio.lexicon.app.Them ? ((cz.weldalio.lexicon.app.Them) item).getWord()
                    : ((cz.weldalio.lexicon.app.Headword) item).getWord()).append(';');
        return ret.toString();
    }
}
