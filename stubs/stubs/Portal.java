package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in web portal on 127.0.0.1:8080: new/arr_data_game.bin (DataFile), new/serverlist.txt (the
 * text parseServerConfig reads), the platform check files, and a blank PNG for any other path (the
 * image downloads).
 */
public final class Portal {
	public static final int PORT = 8080;

	private static HttpServer server;

	private Portal() {
	}

	/** Starts serving; returns at once (the server runs on its own thread). */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(StandInWorld.HOST, PORT), 0);
		server.createContext("/", Portal::handle);
		server.start();
		System.out.println("stand-in portal on http://" + StandInWorld.HOST + ":" + PORT + "/");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		if (path.equals("/new/arr_data_game.bin")) {
			body = DataFile.build();
			type = "application/octet-stream";
		} else if (path.equals("/new/serverlist.txt")) {
			body = serverList().getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		} else if (path.equals("/new/checkpc.txt") || path.equals("/new/checkandroid.txt") || path.equals("/new/checkios.txt")) {
			// names no version, so no build runs restricted
			body = new byte[0];
			type = "text/plain";
		} else {
			body = blankPng();
			type = "image/png";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** CRLF lines; the second is "name=id:host:port". */
	static String serverList() {
		return "servers\r\n" + StandInWorld.SERVER_NAME + "=" + StandInWorld.SERVER_ID + ":" + StandInWorld.HOST + ":" + StandInWorld.GAME_PORT + "\r\n";
	}

	/** A plain grey square, big enough to see and tap where a control's image would be. */
	private static byte[] blankPng() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 24; y++) {
			for (int x = 0; x < 24; x++) {
				image.setRGB(x, y, 0x80808080);
			}
		}
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
