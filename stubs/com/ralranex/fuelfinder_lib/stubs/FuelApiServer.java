/*
 * Serves language lists over HTTP on localhost: start reads stubs/languages.csv once, so later
 * edits need a restart. Each request under /api/ is answered from those rows by the country query
 * value alone.
 */
package com.ralranex.fuelfinder_lib.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the fuel API server. GET /api/{iso}/languages?country={id} answers the languages
 * that stubs/languages.csv lists for that country id as a JSON array of {"id", "title"}; a country
 * with none gets 404. Its main takes an optional port.
 */
public class FuelApiServer {
    public static final int DEFAULT_PORT = 8089;

    public static HttpServer start(int port) throws IOException {
        final List<String> rows = Files.readAllLines(Paths.get("stubs/languages.csv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String country = query != null && query.startsWith("country=") ? query.substring(8) : "";
                StringBuilder json = new StringBuilder();
                for (String row : rows) {
                    String[] cells = row.split(",");
                    if (cells[0].equals(country)) {
                        json.append(json.length() == 0 ? "[" : ",")
                                .append("{\"id\":").append(Integer.parseInt(cells[1]))
                                .append(",\"title\":\"").append(cells[2]).append("\"}");
                    }
                }
                byte[] body = (json.length() == 0 ? "[]" : json + "]").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(json.length() == 0 ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).getAddress().getPort();
        System.out.println("Fuel API stand-in on http://localhost:" + port + "/api/");
    }
}
