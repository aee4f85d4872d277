/*
 * Stand-in for the HTTP front of the LDict server, which LHttp talks to: a small HTTP server
 * (the JDK's com.sun.net.httpserver) that takes the URL-decoded query of each GET as one LDict
 * command, hands it to a running LDictServer over its socket, and returns the reply.
 *
 *   java ... lhttp.LHttpGateway <http port> <LDictServer host> <LDictServer port>
 * serves http://127.0.0.1:<http port>/ldict, i.e. lhttp://127.0.0.1:<http port>/ldict for LHttp.
 */
package lhttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LHttpGateway {

    private final String ldictHost;
    private final int ldictPort;
    private final HttpServer server;

    public LHttpGateway(int httpPort, String ldictHost, int ldictPort) throws IOException {
        this.ldictHost = ldictHost;
        this.ldictPort = ldictPort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.createContext("/ldict", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new LHttpGateway(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2])).start();
    }

    public LHttpGateway start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String command = query == null ? "" : URLDecoder.decode(query, StandardCharsets.UTF_8);
        byte[] reply = ask(command).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** the LDictServer's reply to one command, without its greeting */
    private String ask(String command) throws IOException {
        try (Socket socket = new Socket(ldictHost, ldictPort)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            in.readLine();
            out.println(command);
            out.println("QUIT");
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
                reply.append(line).append("\r\n");
            return reply.toString();
        }
    }
}
