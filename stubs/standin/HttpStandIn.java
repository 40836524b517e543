/*
 * Reads one request per connection, passes it to answer and replies with Connection: close; a
 * RuntimeException from answer becomes a 500 with its text.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in part: the plain HTTP/1.1 server under Backend and OutsideHosts, one request a
 * connection. It takes request paths as they come: the app also asks for "//Service/...", which
 * com.sun.net.httpserver refuses.
 */
abstract class HttpStandIn extends SocketServer {

	static final class Request {
		String method;
		/** The path without its leading slashes. */
		String path;
		final Map<String, String> headers = new HashMap<String, String>();
		/** The query's and the form body's fields (UTF-8; text that isn't URL-encoded is kept). */
		final Map<String, String> form = new HashMap<String, String>();

		String header(String name) {
			return headers.get(name.toLowerCase());
		}
	}

	static final class Response {
		int status = 200;
		String type = "text/plain;charset=utf-8";
		byte[] body = new byte[0];
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		/** A file part to send instead of body: count bytes from start. */
		File file = null;
		long start = 0;
		long count = 0;

		Response(int status, String type, String text) {
			this.status = status;
			this.type = type;
			this.body = text.getBytes(StandardCharsets.UTF_8);
		}
	}

	abstract Response answer(Request request) throws IOException;

	@Override
	void serve(Socket socket) {
		try (Socket closing = socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] line = readLine(in).split(" ");
			if (line.length < 3)
				return;
			Request request = new Request();
			request.method = line[0];
			String target = line[1];
			int mark = target.indexOf('?');
			request.path = decode(mark < 0 ? target : target.substring(0, mark)).replaceAll("^/+", "");
			// A header repeated in the request keeps only its last value here, where HTTP lets
			// repeated fields be combined.
			for (String header; !(header = readLine(in)).isEmpty();) {
				int colon = header.indexOf(':');
				if (colon > 0)
					request.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
			// Only Content-Length sizes the body; unlike a full HTTP/1.1 server, this does not
			// decode a chunked request body.
			byte[] body = in.readNBytes(Store.intOf(request.header("Content-Length")));
			parseForm(request.form, mark < 0 ? null : target.substring(mark + 1));
			parseForm(request.form, new String(body, StandardCharsets.UTF_8));
			Response response;
			try {
				response = answer(request);
			} catch (RuntimeException e) {
				response = new Response(500, "text/plain;charset=utf-8", String.valueOf(e));
			}
			write(socket.getOutputStream(), request, response);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static void write(OutputStream out, Request request, Response response) throws IOException {
		long length = response.file == null ? response.body.length : response.count;
		StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n");
		head.append("Content-Type: ").append(response.type).append("\r\n");
		head.append("Content-Length: ").append(length).append("\r\n");
		for (Map.Entry<String, String> header : response.headers.entrySet())
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.UTF_8));
		if (response.file == null) {
			out.write(response.body);
		} else {
			try (RandomAccessFile file = new RandomAccessFile(response.file, "r")) {
				file.seek(response.start);
				byte[] buffer = new byte[65536];
				while (length > 0) {
					int n = file.read(buffer, 0, (int) Math.min(buffer.length, length));
					if (n <= 0)
						break;
					out.write(buffer, 0, n);
					length -= n;
				}
			}
		}
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 206:
			return "Partial Content";
		case 404:
			return "Not Found";
		case 416:
			return "Range Not Satisfiable";
		// Any other status, such as 500, gets the reason phrase "Error" rather than its standard
		// one.
		default:
			return "Error";
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r')
				line.write(c);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static void parseForm(Map<String, String> form, String text) {
		if (text == null)
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
