/*
 * Stand-in for the ad server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver. It answers a request with the file in its folder that the query's
 * get_type names (get_type=videosdk serves the file "videosdk"), and 404 where there is none;
 * it makes up no content. Each request's method, query and body is logged and recorded.
 *
 * Start: java -cp target/classes adserver.AdServer PORT FOLDER
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

	private static final Pattern GET_TYPE = Pattern.compile("(?:^|&)get_type=([A-Za-z0-9_]+)");

	private final HttpServer server;
	private final File folder;
	private final List<String> requests = new ArrayList<String>();

	public AdServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("AdServer: serving " + folder + " at " + getBaseUrl());
	}

	/** http://127.0.0.1:PORT/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Every request so far, as "METHOD path?query body". */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String line = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body;
		synchronized (this) {
			requests.add(line);
		}
		System.out.println("AdServer: " + line);

		Matcher matcher = GET_TYPE.matcher(query == null ? "" : query);
		File file = matcher.find() ? new File(folder, matcher.group(1)) : null;
		if (file != null && file.isFile()) {
			byte[] content = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, content.length);
			OutputStream out = exchange.getResponseBody();
			out.write(content);
			out.close();
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		new AdServer(Integer.parseInt(args[0]), new File(args[1]));
	}
}
