// Stand-in for the app store's web site, which can't be had here: on 127.0.0.1 it serves an app's
// details page that states the version it is given. Start: java stubs/store/StoreStandIn.java PORT VERSION
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StoreStandIn {

	public static HttpServer start(final int port, final String version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/store/apps/details", exchange -> {
			String app = exchange.getRequestURI().getQuery();
			byte[] page = ("<html><body><h1>" + app + "</h1><table><tr><td>Current Version</td><td><span>"
					+ version + "</span></td></tr></table></body></html>").getBytes(StandardCharsets.UTF_8);
			// Any id gets 200 here; the real store answers unknown ids with 404.
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		return server;
	}

	public static void main(final String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("store stand-in: -Dmarket.url=http://127.0.0.1:" + args[0] + "/store/apps/details?id=");
	}
}
