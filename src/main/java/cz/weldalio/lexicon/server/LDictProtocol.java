/*
 * Turns one client's request lines into calls on the LDictServer and returns the reply text to
 * send back. initConnection builds the greeting that goes out first. processInput then handles
 * each later line: it splits the line with parseRequest and matches the first token against the
 * command constants from LDictConst. It checks the argument count and converts numeric arguments
 * before delegating. The only state is the server reference, so one instance serves a whole
 * connection.
 */
package cz.weldalio.lexicon.server;

import cz.weldalio.lexicon.lla.LDictConst;

import java.net.Socket;
import java.util.StringTokenizer;

public class LDictProtocol implements LDictConst {
    private static final boolean debug = true;
    private LDictServer _server;

    public LDictProtocol(LDictServer server) {
        _server = server;
        if (_server == null)
            System.err.println("LDictProtocol: Server is null");
    }

    public String initConnection(Socket socket) {
        // Each address byte is masked with 0xFF to undo Java's signed bytes, so byte -64 prints as
        // 192. Only the first four bytes are printed, which is the whole of an IPv4 address.
        System.out.println("Accessing from: " +
                           (socket.getInetAddress().getAddress()[0] & 0xFF) + "." +
                           (socket.getInetAddress().getAddress()[1] & 0xFF) + "." +
                           (socket.getInetAddress().getAddress()[2] & 0xFF) + "." +
                           (socket.getInetAddress().getAddress()[3] & 0xFF));
        // The greeting is fixed, the same for every connection, and is sent before any request is
        // read.
        return "220 dict.example ldictd (version 0.1) <123456.7890@dict.example>";
    }

    /**
     * The command word is matched case-insensitively, and tokens beyond the ones a command needs
     * are ignored. A null reply means the line had no tokens or too few arguments. The CMD_QUIT
     * reply tells the caller to close the connection. Numeric arguments go through
     * Integer.parseInt or Short.parseShort, so a non-numeric or out-of-range value throws
     * NumberFormatException out of this method.
     */
    public String processInput(String theInput) {
        System.out.println("processing: " + theInput);

        if (theInput == null)
            return "Null input line";
        String[] input = parseRequest(theInput);
        if (input.length == 0)
            return null;

        String cmd = input[0];
        if (cmd.equalsIgnoreCase(CMD_SHOW_DB) || cmd.equalsIgnoreCase(CMD_SHOW_DATABASES))
            return _server.showDatabases();
        else if (cmd.equalsIgnoreCase(CMD_INIT_DICT)) {
            if (input.length < 2)
                return null;
            String dicts = input[1];
            return _server.initDictionaries(dicts);
        }
        else if (cmd.equalsIgnoreCase(CMD_SHOW_DICT)) {
            if (input.length < 2)
                return null;
            String dict = input[1];
            return _server.showDictionaries(dict);
        }
        else if (cmd.equalsIgnoreCase(CMD_DEFINE)) {
            // Quoting lets a word with spaces count as one argument: a line with the command,
            // dictionary en and "ice cream" in double quotes parses to three tokens and passes
            // this check.
            if (input.length < 3)
                return null;
            String dict = input[1];
            String word = input[2];
            return _server.define(dict, word);
        }
        else if (cmd.equalsIgnoreCase(CMD_CHECK)) {
            if (input.length < 4)
                return null;
            String dict = input[1];
            int index = Integer.parseInt(input[2]);
            String word = input[3];
            return _server.check(dict, index, word);
        }
        else if (cmd.equalsIgnoreCase(CMD_FULLTEXT)) {
            if (input.length < 3)
                return null;
            // The dictionary is given here as a numeric id, not as a name as in define and check,
            // and it must fit in a short, -32768 to 32767.
            short dictId = Short.parseShort(input[1]);
            return _server.fulltext(dictId, input[2]);
        }
        else if (cmd.equalsIgnoreCase(CMD_RELATIONS)) {
            if (input.length < 4)
                return null;
            short set = Short.parseShort(input[1]);
            int indx = Integer.parseInt(input[2]);
            String opti = input[3];
            return _server.relations(set, indx, opti);
        }
        else if (cmd.equalsIgnoreCase(CMD_GET_ENTRY)) {
            if (input.length < 4)
                return null;
            short set = Short.parseShort(input[1]);
            int indx = Integer.parseInt(input[2]);
            short view = Short.parseShort(input[3]);
            return _server.getEntry(set, indx, view);
        }
        else if (cmd.equalsIgnoreCase(CMD_ALPHA_NEXT)) {
            if (input.length < 3)
                return null;
            short dictSet = Short.parseShort(input[1]);
            int indx = Integer.parseInt(input[2]);
            return _server.alphabet_next(dictSet, indx);
        }
        else if (cmd.equalsIgnoreCase(CMD_ALPHA_PREV)) {
            if (input.length < 3)
                return null;
            short dictSet = Short.parseShort(input[1]);
            int indx = Integer.parseInt(input[2]);
            return _server.alphabet_prev(dictSet, indx);
        }
        else if (cmd.equalsIgnoreCase(CMD_ALL_THEMS)) {
            if (input.length < 2)
                return null;
            String dict = input[1];
            return _server.allThems(dict);
        }
        else if (cmd.equalsIgnoreCase(CMD_GET_THEMS)) {
            if (input.length < 3)
                return null;
            String dict = input[1];
            String indexes = input[2];
            return _server.getThems(dict, indexes);
        }
        else if (cmd.equalsIgnoreCase(CMD_QUIT)) {
            // The command constant is returned as a signal, not as text for the client; the
            // connection thread closes the socket on seeing it instead of writing it out.
            return CMD_QUIT;
        }
        else
            return "Unknown command";
    }

    // Splits the line on whitespace; quoted parts are joined into one token.
    private String[] parseRequest(String line) {
        if (line == null)
            return null;
        int i = 0;
        StringTokenizer tokenizer = new StringTokenizer(line);
        // The array is sized by the raw token count, and cut to the tokens found at the end, so
        // the callers' length checks count whole arguments.
        String ret[] = new String[tokenizer.countTokens()];
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Quoted parts, double or single, are rejoined with single spaces; runs of whitespace
            // inside the quotes collapse to one space.
            if (token.startsWith("\"")) {
                // The opening quote is removed first; a one-word quoted token such as "abc" also
                // loses its closing quote at once.
                token = token.substring(1);
                if (token.endsWith("\""))
                    token = token.substring(0, token.length() - 1);
                else
                    while (tokenizer.hasMoreTokens()) {
                        // If no later token ends with the quote, every remaining token is joined
                        // in, so an unclosed quote takes the rest of the line as one argument.
                        String subToken = tokenizer.nextToken();
                        if (subToken.endsWith("\"")) {
                            token += " " + subToken.substring(0, subToken.length() - 1);
                            break;
                        }
                        token += " " + subToken;
                    }
            } else if (token.startsWith("'")) {
                // Single quotes follow the same rules, and a token opened with one kind of quote
                // is only closed by the same kind.
                token = token.substring(1);
                if (token.endsWith("'"))
                    token = token.substring(0, token.length() - 1);
                else
                    while (tokenizer.hasMoreTokens()) {
                        String subToken = tokenizer.nextToken();
                        if (subToken.endsWith("'")) {
                            token += " " + subToken.substring(0, subToken.length() - 1);
                            break;
                        }
                        token += " " + subToken;
                    }
            }
            ret[i] = token;
            i++;
        }

        // Cuts off the unused tail left when quoted tokens were merged: four raw tokens with two
        // joined by quotes give three entries.
        return java.util.Arrays.copyOf(ret, i);
    }
}
