/*
 * Stand-in for the IP/city web service that DeviceUtil.getNetIp() asks (stubs/, JDK only).
 * A GET of /cityjson gets the caller's address as this server sees it (cip) and the city for it
 * (cid, cname), from the longest matching address prefix in cities.tsv beside this file.
 * Start: java stubs/cityjson/CityJsonServer.java <port>, from the project's root; the app reaches
 * it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 */
package cityjson;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CityJsonServer {

    public static HttpServer start(int port) throws IOException {
        List<String[]> table = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "cityjson", "cities.tsv"))) {
            if (!line.startsWith("#")) table.add(line.split("\t", 3));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/cityjson", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            String[] city = null;
            for (String[] row : table) {
                if (ip.startsWith(row[0]) && (city == null || row[0].length() > city[0].length())) city = row;
            }
            byte[] body = ("var cityInfo = {\"cip\": \"" + ip + "\", \"cid\": \"" + city[1]
                    + "\", \"cname\": \"" + city[2] + "\"};\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("IP/city service on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
    }
}
