// Stand-in for the OTP web mailer (Mail.php): a local HTTP server that appends each mail to a mailbox file.
package mailer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MailStandIn {
    public static final int DEFAULT_PORT = 8025;
    private static HttpServer server;

    /** Runs the mailer on 127.0.0.1 at the port given (default 8025) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (!start(port)) {
            System.err.println("Port " + port + " is taken; assuming a mailer already runs there.");
            return;
        }
        System.out.println("Mailer stand-in on http://127.0.0.1:" + port + "/Mail.php, mailbox " + mailbox().getAbsolutePath());
    }

    /** Starts it in this process; false if the port is taken (then a mailer is taken to run there already). */
    public static synchronized boolean start(int port) throws IOException {
        if (server != null) {
            return true;
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return false;
        }
        s.createContext("/Mail.php", MailStandIn::handle);
        s.start();
        server = s;
        return true;
    }

    /** The mailbox file: system property "mailbox", else target/mailbox.txt. */
    public static File mailbox() {
        return new File(System.getProperty("mailbox", "target/mailbox.txt"));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = parameters(exchange.getRequestURI().getRawQuery());
        String mail = "Date: " + new Date() + "\n"
                + "To: " + p.get("receiverEmail") + "\n"
                + "Subject: " + p.get("mailSubject") + "\n"
                + "App: " + p.get("appName") + "\n\n"
                + p.get("mailBody") + "\n"
                + "----------------------------------------\n";
        synchronized (MailStandIn.class) {
            File file = mailbox();
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                w.write(mail);
            }
        }
        byte[] reply = "OK".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Map<String, String> parameters(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<>();
        if (rawQuery == null) {
            return p;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Percent-decoding only: a literal '+' stays a '+'.
            p.put(URLDecoder.decode(name.replace("+", "%2B"), "UTF-8"), URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
        }
        return p;
    }
}
