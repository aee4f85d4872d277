/*
 * Runs one client connection on its own thread. It wraps the socket's streams in UTF-8 readers and
 * writers and sends the greeting from a fresh LDictProtocol. It then loops: read one line, pass it
 * to processInput, write the reply. The loop ends when the client closes the stream or a quit
 * reply comes back, and the finally block closes the socket in every case.
 */
package cz.weldalio.lexicon.server;

import cz.weldalio.lexicon.lla.LDictConst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

class LDictServerThread extends Thread implements LDictConst {
    private static boolean debug = false;
    private static boolean info = false;
    private Socket _socket = null;
    private LDictServer _server;

    public LDictServerThread(LDictServer server, Socket socket) {
        super("LDictServerThread");
        _server = server;
        _socket = socket;
        if (_server == null)
            System.err.println("LDictServerThread: Server is null");
        if (info || debug)
            System.out.println("LDict: Server thread running");
    }

    public void run() {
        try {
            // Auto-flush is on, so each println reaches the client at once; without it, replies
            // would stay buffered while the loop blocks in readLine.
            PrintWriter out =
                    new PrintWriter(new OutputStreamWriter(_socket.
                    getOutputStream(), "UTF-8"), true);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                    _socket.getInputStream(), "UTF-8"));
            String outputLine, inputLine;
            // Each connection gets its own protocol object, wrapping the server passed to this
            // thread's constructor.
            LDictProtocol ldictProtocol =
                    new LDictProtocol(_server);

            outputLine = ldictProtocol.initConnection(_socket);
            out.println(outputLine);
            if (info || debug)
                System.out.println("<--- " + outputLine);

            while (true) {
                inputLine = in.readLine();
                if (inputLine == null) {
                    // client closed the connection
                    out.close();
                    in.close();
                    _socket.close();
                    break;
                }
                if (info || debug)
                    System.out.println("---> " + inputLine);
                outputLine = ldictProtocol.processInput(inputLine);

                // The null check comes first because processInput returns null for empty or short
                // lines. A quit reply is never sent to the client.
                if (outputLine != null && outputLine.equalsIgnoreCase(CMD_QUIT)) {
                    out.close();
                    in.close();
                    _socket.close();
                    break;
                }
                out.println(outputLine);

                if (debug)
                    System.out.println("<--- " + outputLine);
            }
        } catch (IOException e) {
            // Any I/O failure ends this connection thread only.
            e.printStackTrace();
        } finally {
            // The socket is closed however the connection ends, also when a request fails.
            try {
                // Closing a socket that the loop has already closed has no further effect.
                _socket.close();
            } catch (IOException e) {
            }
        }
    }
}
