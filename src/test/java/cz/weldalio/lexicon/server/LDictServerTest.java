/*
 * Starts one dictionary server for the whole class, with a second set, Czech, configured, and
 * talks to it over plain sockets. Each request opens its own connection, checks the 220 greeting,
 * sends one line and gathers reply lines until a pattern has matched a given number of times.
 * entryOf takes an entry handle from a DEFINE reply and sessionOf takes a session number from
 * INIT_DICTIONARIES, and later requests such as RELATIONS, GET_ENTRY and FULLTEXT reuse them. The
 * tests check reply codes, the order of the lines and their content.
 */
package cz.weldalio.lexicon.server;

import static org.junit.Assert.*;

import cz.weldalio.lexicon.Setup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dictionary server on the engine stand-in, spoken to in its own protocol.
 */
public class LDictServerTest {

    /**
     * Set once in startServer and shared by all tests; only
     * aServerWithoutEngineAnswersAsForUnknownSets starts a second server, on its own port.
     */
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = Setup.startServer("lexinit.Dict2", "Czech:cs:en:*czen::*encz:");
    }

    /** the reply lines to one request, up to the line that ends it */
    static List<String> ask(String request, String last) throws Exception {
        return ask(request, last, 1);
    }

    /** the reply lines to one request, up to the times-th line that ends it */
    static List<String> ask(String request, String last, int times) throws Exception {
        return ask(port, request, last, times);
    }

    /** the same, of the server on a port; the lines up to the end of the stream if it ends */
    static List<String> ask(int port, String request, String last, int times) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            // A ten-second read timeout makes a server that never sends the end line fail the test
            // with an exception instead of hanging it.
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            assertTrue(in.readLine().startsWith("220"));
            out.println(request);
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                // Empty lines are dropped, and they are never counted or matched against the end
                // pattern.
                if (line.isEmpty())
                    continue;
                lines.add(line);
                // last is a regular expression matched against the whole line, and times counts
                // down. For example, SHOW_DB stops at the second set line. If the server closes
                // first, readLine gives null and the lines read so far are returned, which is how
                // a closed connection gives an empty list.
                if (line.matches(last) && --times == 0)
                    break;
            }
            out.println("QUIT");
            return lines;
        }
    }

    /** the handle of the first hit of a word in the set English-Czech */
    static String entryOf(String word) throws Exception {
        // The handle is the third space-separated field of the first '181 ' line; get() throws if
        // the reply has no hit.
        return ask("DEFINE English-Czech " + word, "250.*").stream()
                .filter(l -> l.startsWith("181 ")).findFirst().get().split(" ")[2];
    }

    static String sessionOf(String set) throws Exception {
        // The first reply line reads '183 <session>'; -1 there means the set was not opened.
        return ask("INIT_DICTIONARIES " + set, "183.*").get(0).split(" ")[1];
    }

    @Test
    public void theServersSettingsSaveWithoutADisplayFont() throws Exception {
        // Configuration(true) is saved with save(null), so no program window goes with it, yet the
        // window line must still be written with the 300×200 size.
        java.io.File file = Setup.confFile();
        cz.weldalio.lexicon.app.Configuration conf = new cz.weldalio.lexicon.app.Configuration(true);
        conf.setConfFileName(file.getPath());
        conf.load();
        conf.setSize(new java.awt.Dimension(300, 200));
        conf.save(null);
        assertTrue(java.nio.file.Files.readString(file.toPath()).contains("lexinit.Window=50,50,300,200"));
    }

    @Test
    public void showsAndOpensTheSets() throws Exception {
        // The reply starts with '110 2', then gives one line per set ending in two 0/1 flags; the
        // read waits for both set lines.
        List<String> db = ask("SHOW_DB", ".*\" [01] [01]", 2);
        assertEquals("110 2", db.get(0));
        assertTrue(db.contains("English-Czech \"en\" \"cs\" 1 1"));
        assertNotEquals("-1", sessionOf("English-Czech"));
        assertEquals("183 -1", ask("INIT_DICTIONARIES Unknown", "183.*").get(0));
        assertEquals("null", ask("INIT_DICTIONARIES", "null").get(0));
        assertEquals("null", ask("SHOW_DICTIONARIES", "null").get(0));
        // a request that fails closes its connection
        assertEquals(List.of(), ask("CHECK * first \"x\"", "150.*"));
    }

    @Test
    public void aServerWithoutEngineAnswersAsForUnknownSets() throws Exception {
        // With access.url set to none, opening a set answers -1 and DEFINE gives nothing but '250
        // ok'.
        int none = Setup.startServer("access.url", "none");
        assertEquals("183 -1", ask(none, "INIT_DICTIONARIES English-Czech", "183.*", 1).get(0));
        assertEquals(List.of("250 ok"), ask(none, "DEFINE English-Czech house", "250.*", 1));
    }

    @Test
    public void definesAWordOncePerHitAcrossSets() throws Exception {
        // Two sets separated by a comma are searched in one request; each gives one distinct 181
        // hit, preceded by its own '150 1' count line.
        List<String> reply = ask("DEFINE English-Czech,Czech house", "250.*");
        List<String> hits = reply.stream().filter(l -> l.startsWith("181 ")).collect(java.util.stream.Collectors.toList());
        assertEquals(2, hits.size());
        assertNotEquals(hits.get(0), hits.get(1));
        // each set's count heads its own hits
        assertEquals(2, reply.stream().filter(l -> l.equals("150 1")).count());
        // a single-quoted word keeps its space
        assertTrue(ask("DEFINE English-Czech 'big house'", "250.*").contains("151 \"big house\" dict description"));
        // Entry text comes with its markup codes, and a 185 line is sent as well; the fulltext
        // test takes the third field of that line as its keyword list.
        assertTrue(reply.stream().anyMatch(l -> l.contains("|l2dům, domov|l.")));
        assertTrue(reply.stream().anyMatch(l -> l.startsWith("185 ")));
    }

    @Test
    public void offersSimilarSpellingsThenNeighbours() throws Exception {
        List<String> reply = ask("DEFINE English-Czech hous", "250.*");
        // The 186 line starts the similar spellings and the 187 line the neighbours; the line two
        // after 186 must name 'house', the spelling closest to 'hous'.
        int spel = reply.indexOf(reply.stream().filter(l -> l.startsWith("186")).findFirst().get());
        int neib = reply.indexOf(reply.stream().filter(l -> l.startsWith("187")).findFirst().get());
        assertTrue(spel < neib);
        assertEquals("151 \"house\" dict description", reply.get(spel + 2));
    }

    @Test
    public void fulltextListsSectionsAndEndsEvenWithoutHits() throws Exception {
        String sess = sessionOf("English-Czech");
        String keys = ask("DEFINE English-Czech house", "250.*").stream()
                .filter(l -> l.startsWith("185 ")).findFirst().get().split(" ")[2];
        List<String> reply = ask("FULLTEXT " + sess + " " + keys, "250.*|552");
        assertTrue(reply.get(1).startsWith("181 " + sess + " 62209 " + (0x5000 + 2)));
        assertTrue(reply.contains("151 \"dům\" dict description"));
        // A keyword number that matches nothing still gives '552' followed by '250 ok'.
        assertEquals(List.of("552", "250 ok"), ask("FULLTEXT " + sess + " 999999", "250.*"));
    }

    @Test
    public void relationsCarryTheirGroupOrdinal() throws Exception {
        String sess = sessionOf("English-Czech");
        String entry = entryOf("big");
        // Letter groups are separated by '|'. The head line lists the letters that gave rows, here
        // s, a, c and n, so the e-m-p-f group gave none. Ordinals count only the groups that gave
        // rows: s and a have 0 and c has 1, which is why 'big house' ends in 1.
        List<String> reply = ask("RELATIONS " + sess + " " + entry + " s+a+t+u+|e+m+p+f+|c+g+o+|n+", "182 \"big house\".*");
        assertTrue(reply.get(0).matches("150 \\d+ sacn"));
        assertTrue(reply.stream().anyMatch(l -> l.matches("182 \"small\" \\d+ 0")));
        assertTrue(reply.stream().anyMatch(l -> l.matches("182 \"big house\" \\d+ 1")));
    }

    @Test
    public void movesInTheAlphabetAndReadsViews() throws Exception {
        String sess = sessionOf("English-Czech");
        String entry = entryOf("cat");
        // The end pattern '\.' matches a line that holds only a dot, the line that closes these
        // replies.
        List<String> next = ask("ALPHABET_NEXT " + sess + " " + entry, "\\.");
        assertTrue(next.contains("151 \"dog\" dict description"));
        // View 2 must give an entry ending in the translation markup, on the line just before the
        // closing dot.
        List<String> mini = ask("GET_ENTRY " + sess + " " + entry + " 2", "\\.");
        assertTrue(mini.get(mini.size() - 2).endsWith("|d1|cX|l2kočka|l.|c.|n1"));
    }

    @Test
    public void servesTopicsAndChecksAnswers() throws Exception {
        // The read stops at the 'Food and drink' topic line. A topic id is the third field of its
        // 182 line, and GET_THEMS takes the ids each followed by ';'.
        List<String> thems = ask("ALL_THEMS English-Czech", "182 \"Food and drink\".*");
        assertTrue(thems.get(0).matches("150 [1-9]\\d*"));
        String animals = thems.stream().filter(l -> l.startsWith("182 \"Animals\"")).findFirst().get();
        List<String> words = ask("GET_THEMS English-Czech " + animals.split(" ")[2] + ";", "182 \"dog\".*");
        assertEquals("150 2", words.get(0));
        String cat = entryOf("cat");
        // CHECK compares an answer with the entry's translations: 'kocka' without its accent is
        // accepted (150 1), while 'pes' is not (150 0).
        assertEquals("150 1", ask("CHECK * " + cat + " \"kocka\"", "150.*").get(0));
        assertEquals("150 0", ask("CHECK * " + cat + " \"pes\"", "150.*").get(0));
    }
}
