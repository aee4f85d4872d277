/*
 * Tests the remote dictionary clients end to end against servers on this machine. The LDict client
 * runs against the server started once for the class; the Dict client runs against a dictd process
 * built inside its test from sample text; the LHttp client goes through a gateway that forwards to
 * the same LDict server. Each program is configured through Setup with one server line and one set
 * line. Lookups run translate on the event thread, and results are read back from the Dictionary.
 */
package cz.weldalio.lexicon;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.app.Dictionary;
import cz.weldalio.lexicon.app.Headword;
import cz.weldalio.lexicon.app.Them;
import cz.weldalio.lexicon.lla.AccessServer;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.SwingUtilities;

import lhttp.LHttpGateway;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The clients of remote dictionaries, each against a server of this machine on a port chosen
 * at run time: LDict on LDictServer, Dict on dictd, LHttp through the HTTP front.
 */
public class ClientsTest {

    static int ldictPort;

    @BeforeClass
    public static void startServer() throws Exception {
        ldictPort = Setup.startServer();
    }

    static Lexicon program(String server, String set) throws Exception {
        // The two arguments become the lexinit.Server1 and lexinit.Dict1 values, so each program
        // has a single server and a single set.
        return Setup.program(Setup.configuration("lexinit.Server1", server, "lexinit.Dict1", set));
    }

    static String words(Vector items) {
        return Setup.words(items);
    }

    static Lexicon ldictProgram() throws Exception {
        return program("Local:ldict%3A%2F%2F127.0.0.1%3A" + ldictPort + "%2F:1:0,0,160:English-Czech#en#cs#2",
                "Remote:en:cs:1/English-Czech::1/English-Czech:");
    }

    @Test
    public void ldictListsLooksUpAndShowsEntries() throws Exception {
        Lexicon lexicon = ldictProgram();
        Dictionary dictionary = lexicon.getDictionary();
        assertNotNull(((Headword) dictionary.getHeadwords().get(0)).getIcon());
        // A misspelt word fills the similar-spelling and neighbour lists; the correct word is then
        // looked up for its full entry.
        SwingUtilities.invokeAndWait(() -> lexicon.translate("hous"));
        assertTrue(words(dictionary.getSimSpel()).startsWith("house;"));
        assertTrue(words(dictionary.getSimNeib()).contains("household;"));
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        Headword house = (Headword) dictionary.getHeadwords().get(0);
        assertTrue(dictionary.getLex(house, (short) 2, new byte[20], new byte[80]).endsWith("|l2dům, domov|l.|c.|n1"));
        // The leading Synonyms heading and everything from Antonyms onward are stripped, leaving
        // only the synonym words to compare.
        assertEquals("home;", words(dictionary.getSenses()).replaceAll("^Synonyms;", "").replaceAll(";Antonyms.*", ";"));
        dictionary.findFulltext((short) 0);
        assertTrue(words(dictionary.getFullText()).contains("Translations;dům;"));
        assertEquals("house party", dictionary.next(house).getWord());
    }

    @Test
    public void ldictGivesTopicsAndChecksAnswers() throws Exception {
        Dictionary dictionary = ldictProgram().getDictionary();
        Vector animals = Setup.topic(dictionary.getAllThems(), "Animals");
        Vector words = dictionary.getThems(animals);
        assertEquals("cat;dog;", words(words));
        assertTrue(dictionary.checkTranslation((Headword) words.get(0), "kočka"));
        assertFalse(dictionary.checkTranslation((Headword) words.get(0), "pes"));
    }

    @Test
    public void dictListsTheDatabasesAndDefinesAWord() throws Exception {
        int port = startDictd();
        Lexicon lexicon = program("Dict:dict%3A%2F%2F127.0.0.1%3A" + port + "%2F:1:0,120,0:sample#en#cs#2",
                "Dict:en:cs:1/sample::1/sample:");
        Dictionary dictionary = lexicon.getDictionary();
        assertEquals("sample;", words(dictionary.getHeadwords()));
        SwingUtilities.invokeAndWait(() -> lexicon.translate("house"));
        Headword house = (Headword) dictionary.getHeadwords().get(0);
        assertTrue(dictionary.getLex(house, (short) 0, new byte[20], new byte[80]).contains("a building for people"));
        SwingUtilities.invokeAndWait(() -> lexicon.translate("big house"));
        Headword bigHouse = (Headword) dictionary.getHeadwords().get(0);
        assertTrue(dictionary.getLex(bigHouse, (short) 0, new byte[20], new byte[80]).contains("a large home"));
        // each lookup closes its connection
        long before = sockets();
        for (int i = 0; i < 5; i++)
            SwingUtilities.invokeAndWait(() -> lexicon.translate("cat"));
        assertTrue(sockets() - before < 2);
    }

    /** the sockets this process holds open */
    static long sockets() throws Exception {
        // Reads the descriptor links under /proc/self/fd, a path found on Linux. A descriptor that
        // disappears between listing and reading is counted as not a socket.
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith("socket:");
                } catch (java.io.IOException ex) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void lhttpSendsEachCommandOverHttp() throws Exception {
        // Port 0 lets the gateway bind a free port, which getPort reports; the gateway forwards to
        // the LDict server's port.
        LHttpGateway gateway = new LHttpGateway(0, "127.0.0.1", ldictPort).start();
        Lexicon lexicon = ldictProgram();
        // Opening an lhttp URL yields an AccessServer, which is given the program's configuration
        // and language resources before init.
        AccessServer lhttp = (AccessServer) new URL("lhttp://127.0.0.1:" + gateway.getPort() + "/ldict").openConnection();
        lhttp.setConfiguration(lexicon.getConfiguration());
        lhttp.setLgRes(lexicon.getGUIMain().getLgRes());
        // Describes one dictionary as its name followed by two Boolean flags, and wraps it in the
        // list of dictionaries passed to init.
        Vector dict = new Vector();
        dict.add("English-Czech");
        dict.add(Boolean.TRUE);
        dict.add(Boolean.TRUE);
        Vector dicts = new Vector();
        dicts.add(dict);
        assertTrue(lhttp.init(dicts, new Vector()));
        lhttp.translate("English-Czech", "go on");
        Headword goOn = (Headword) lhttp.getHeadwords().get(0);
        assertEquals("go on", goOn.getWord());
        assertTrue(lhttp.getLex(goOn, (short) 0, new byte[20], new byte[80]).contains("pokračovat"));
        gateway.stop();
    }

    /** dictd on a free loopback port, with a database made by dictfmt from sample text */
    static int startDictd() throws Exception {
        // The directory is made readable and traversable by all users, and the loop after writing
        // the config does the same for every file in it.
        File dir = Files.createTempDirectory("dictd").toFile();
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        File data = new File(dir, "sample.txt");
        // Three entries, one of them a two-word headword, for the lookups the test makes.
        Files.writeString(data.toPath(), ":house:a building for people to live in\n:cat:a small animal\n:big house:a large home\n");
        Process fmt = new ProcessBuilder("dictfmt", "-j", "--utf8", "-s", "Sample English", "-u", "sample",
                new File(dir, "sample").getPath()).redirectInput(data).start();
        // A non-zero exit from dictfmt fails the test before dictd is started.
        assertEquals(0, fmt.waitFor());
        int port;
        // Binding port 0 gets a free port number; the socket is closed right away so that dictd
        // can bind the same number.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File conf = new File(dir, "dictd.conf");
        Files.writeString(conf.toPath(), "access { allow * }\ndatabase sample { data " + dir + "/sample.dict index "
                + dir + "/sample.index }\n");
        for (File f : dir.listFiles())
            f.setReadable(true, false);
        // nodetach keeps dictd in the foreground, so this Process is the server itself and the
        // shutdown hook can destroy it when the JVM exits.
        Process dictd = new ProcessBuilder("dictd", "-c", conf.getPath(), "-p", "" + port, "--listen-to", "127.0.0.1",
                "-d", "nodetach", "--pid-file", new File(dir, "pid").getPath()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(dictd::destroy));
        // Polls up to 100 times, 100 ms apart (about ten seconds), until a connection succeeds;
        // the port is returned whether or not one did.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException ex) {
                Thread.sleep(100);
            }
        }
        return port;
    }
}
