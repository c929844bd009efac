/*
 * Stand-in for the pay server, a billing service that is not rebuilt here. It prints each record it
 * receives (path and JSON) on one line, answers activation and plugin-log records with success and
 * every fee request unpaid; only a test sets paid. Start: java stubs/PayServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class PayServer
{
    public static final List<String> records = new CopyOnWriteArrayList<String>();
    public static volatile boolean paid = false;

    public static HttpServer start() throws Exception
    {
        // JsonBuilder.SERVER_URL
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8710), 0);
        server.createContext("/pay/", exchange ->
        {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String record = path + " " + body;
            System.out.println(record);
            records.add(record);
            String answer = "{\"code\":0,\"message\":\"ok\"}";
            if (path.equals("/pay/fee"))
            {
                String asked = field(body, "amount") + " for " + field(body, "productName");
                answer = paid ? "{\"code\":0,\"message\":\"paid " + asked + "\"}" : "{\"code\":1,\"message\":\"unpaid " + asked + "\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        return server;
    }

    static String field(String json, String name)
    {
        Matcher matcher = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static void main(String[] args) throws Exception
    {
        start();
    }
}
