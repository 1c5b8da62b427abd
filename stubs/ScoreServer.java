// Stand-in for the game's score server, which can't be had: it keeps submitted scores in memory
// and answers the score tables from them. JDK only; start it with
//   java stubs/ScoreServer.java <port>
// and point the emulator's JVM at it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1
// -Dhttp.proxyPort=<port>); requests are matched by path.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    // name, score, Pid, date (yyyy-m-d)
    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/misc/submitscore.aspx", exchange -> {
            Map<String, String> q = query(exchange);
            synchronized (scores) {
                scores.add(new String[] {q.get("name"), q.get("score"), q.get("Pid"), q.get("date")});
            }
            reply(exchange, "OK");
        });
        server.createContext("/misc/getscore.aspx", exchange -> {
            Map<String, String> q = query(exchange);
            // day, month and year compare the first 3, 2 and 1 parts of the date
            int parts = "day".equals(q.get("sort")) ? 3 : "month".equals(q.get("sort")) ? 2 : 1;
            List<String[]> found = new ArrayList<>();
            synchronized (scores) {
                for (String[] s : scores)
                    if (s[2].equals(q.get("Pid")) && samePeriod(s[3], q.get("date"), parts))
                        found.add(s);
            }
            found.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
            int total = Integer.parseInt(q.getOrDefault("totalRec", "10"));
            StringBuilder xml = new StringBuilder("<Root>");
            for (String[] s : found.subList(0, Math.min(total, found.size())))
                xml.append("<Record><Name>").append(escape(s[0])).append("</Name><Score>").append(s[1])
                        .append("</Score><CountryCode>N/A</CountryCode></Record>");
            reply(exchange, found.isEmpty() ? "No record" : xml.append("</Root>").toString());
        });
        server.start();
        System.out.println("Score server stand-in on 127.0.0.1:" + args[0]);
    }

    private static boolean samePeriod(String date, String asked, int parts) {
        String[] a = date.split("-"), b = asked.split("-");
        for (int i = 0; i < parts; i++)
            if (a.length <= i || b.length <= i || !a[i].equals(b[i]))
                return false;
        return true;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
