/*
 * A stand-in for the app's backend, for tests and local runs (not part of the app). It is an HTTP
 * proxy on 127.0.0.1: the app reaches it through the JVM proxy properties whatever host a screen
 * names, and Backend answers the calls of API.md from what it keeps in memory, starting from
 * stubs/server/seed.json. https calls arrive as CONNECT and are answered over TLS with the
 * certificate in stubs/server/server.p12, which test JVMs also use as trust store.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StubServer {

	/** Starting data, relative to the project folder. */
	public static final String SEED_FILE = "stubs/server/seed.json";
	/**
	 * PKCS12 key store with the certificate of the https hosts (SAN webapi.farmapp.example,
	 * webapi.farm.example, api.crowdfund.example, demo1.backend.example).
	 */
	public static final String KEY_STORE = "stubs/server/server.p12";
	public static final String KEY_STORE_PASSWORD = "stubserver";

	private static final String SERVICE_PATH = "/AppService/Service/";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	private final ServerSocket serverSocket;
	private final Backend backend;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/** upload path -> bytes */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** call name -> params of each call received */
	private final Map<String, List<Map<String, String>>> calls = new HashMap<String, List<Map<String, String>>>();
	private SSLSocketFactory tlsFactory;

	private StubServer(int port) throws IOException {
		backend = new Backend(SEED_FILE);
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/**
	 * Starts the server on 127.0.0.1, on its own daemon threads.
	 * @param port the port, or 0 for any free one
	 */
	public static StubServer start(int port) throws IOException {
		final StubServer server = new StubServer(port);
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}, "stub-server");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/**
	 * Points this JVM's http and https proxies at this server and trusts its certificate. Call it
	 * before the first request: the default TLS context reads the trust store once.
	 */
	public void useAsProxy() {
		String port = String.valueOf(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("javax.net.ssl.trustStore", new File(KEY_STORE).getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** The last SMS code sent to this mobile and not used yet, or null. */
	public synchronized String smsCode(String mobile) {
		return backend.smsCodes.get(mobile);
	}

	/**
	 * The params of each call received under this name: the act parameter, or the service name for
	 * /AppService/Service/ calls. Uploaded files appear as the url they were stored under; "(scheme)"
	 * tells whether the call came as plain http or through a TLS tunnel (https).
	 */
	public synchronized List<Map<String, String>> calls(String name) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (calls.containsKey(name)) {
			for (Map<String, String> params : calls.get(name)) {
				list.add(new LinkedHashMap<String, String>(params));
			}
		}
		return list;
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "stub-server-connection");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** One request per connection; a CONNECT gets one request through the TLS tunnel. */
	private void serve(Socket socket) {
		try {
			Request request = readRequest(new BufferedInputStream(socket.getInputStream()));
			String client = socket.getInetAddress().getHostAddress();
			if (request != null && "CONNECT".equals(request.method)) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
				out.flush();
				SSLSocket tls = (SSLSocket) tlsFactory().createSocket(socket, request.target.split(":")[0], port(), true);
				tls.setUseClientMode(false);
				Request inner = readRequest(new BufferedInputStream(tls.getInputStream()));
				if (inner != null) {
					respond(inner, client, tls.getOutputStream());
				}
				tls.close();
			} else if (request != null) {
				respond(request, client, socket.getOutputStream());
			}
		} catch (IOException e) {
			// the client went away
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private synchronized SSLSocketFactory tlsFactory() throws Exception {
		if (tlsFactory == null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(KEY_STORE);
			try {
				keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			tlsFactory = context.getSocketFactory();
		}
		return tlsFactory;
	}

	/** A request line with an absolute URI (proxy form) or a path (inside a tunnel). */
	private static class Request {
		String method;
		String target;
		String host;
		String path;
		String query = "";
		Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
	}

	private static Request readRequest(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty()) {
			return null;
		}
		Request r = new Request();
		String[] parts = line.split(" ");
		r.method = parts[0];
		r.target = parts.length > 1 ? parts[1] : "/";
		for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
			int colon = header.indexOf(':');
			if (colon > 0) {
				r.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
		}
		String target = r.target;
		r.host = r.headers.get("host");
		if (target.startsWith("http://") || target.startsWith("https://")) {
			int start = target.indexOf("//") + 2;
			int slash = target.indexOf('/', start);
			r.host = slash < 0 ? target.substring(start) : target.substring(start, slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		r.query = q < 0 ? "" : target.substring(q + 1);
		if (r.headers.containsKey("content-length")) {
			r.body = new byte[Integer.parseInt(r.headers.get("content-length"))];
			for (int read = 0; read < r.body.length; ) {
				int n = in.read(r.body, read, r.body.length - read);
				if (n < 0) {
					throw new IOException("body cut short");
				}
				read += n;
			}
		}
		return r;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.write(c);
			}
		}
		return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), UTF8);
	}

	private void respond(Request r, String client, OutputStream out) throws IOException {
		String lower = r.path.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || r.path.startsWith("/upload/")) {
			byte[] bytes;
			synchronized (this) {
				bytes = uploads.get(r.path);
			}
			write(out, 200, bytes == null || lower.endsWith(".png") ? "image/png" : "image/jpeg",
					bytes == null ? picture(r.path) : bytes);
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> files = new LinkedHashMap<String, String>();
		readForm(r.query, params);
		String type = r.headers.get("content-type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			readMultipart(r, type, params, files);
		} else {
			readForm(new String(r.body, UTF8), params);
		}
		boolean service = r.path.startsWith(SERVICE_PATH);
		String name = service ? r.path.substring(SERVICE_PATH.length()) : params.get("act");
		if (name == null && r.path.endsWith("/upload_identity.php")) {
			name = "upload";
		}
		JsonObject reply = null;
		if (name != null) {
			synchronized (this) {
				if (!calls.containsKey(name)) {
					calls.put(name, new ArrayList<Map<String, String>>());
				}
				Map<String, String> seen = new LinkedHashMap<String, String>(params);
				seen.put("(scheme)", r.target.startsWith("http://") ? "http" : "https");
				calls.get(name).add(seen);
				reply = backend.answer(name, service, params, files, client);
			}
		}
		if (reply == null) {
			write(out, 404, "application/json; charset=utf-8", gson.toJson(Backend.fail("接口不存在")).getBytes(UTF8));
		} else {
			write(out, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF8));
		}
	}

	private static void write(OutputStream out, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(LATIN1));
		out.write(body);
		out.flush();
	}

	private static void readForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Text parts become params; file parts are kept as uploads and given as their url. */
	private void readMultipart(Request r, String type, Map<String, String> params, Map<String, String> files) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!m.find()) {
			return;
		}
		byte[] body = r.body;
		byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(LATIN1);
		byte[] headEnd = "\r\n\r\n".getBytes(LATIN1);
		// the first delimiter comes without the CRLF
		int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
		while (pos >= -2) {
			int start = pos + delimiter.length;
			int dataStart = indexOf(body, headEnd, start);
			int next = dataStart < 0 ? -1 : indexOf(body, delimiter, dataStart + 4);
			if (next < 0 || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			String head = new String(body, start, dataStart - start, UTF8);
			byte[] data = Arrays.copyOfRange(body, dataStart + 4, next);
			String field = attribute(head, "name");
			String fileName = attribute(head, "filename");
			if (field != null && fileName == null) {
				params.put(field, new String(data, UTF8));
			} else if (field != null) {
				String url = store(data, fileName, r.host);
				params.put(field, url);
				files.put(field, url);
			}
			pos = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private synchronized String store(byte[] data, String fileName, String host) {
		int dot = fileName.lastIndexOf('.');
		String path = "/upload/" + backend.newId() + (dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase());
		uploads.put(path, data);
		return "http://" + host + path;
	}

	/** A small PNG coloured after the path: a lighter band across a plain field. */
	private static byte[] picture(String path) throws IOException {
		int width = 160;
		int height = 120;
		int hash = path.hashCode();
		int[] colour = { 80 + (hash & 0x7f), 80 + ((hash >> 8) & 0x7f), 80 + ((hash >> 16) & 0x7f) };
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++) {
			deflater.write(0);
			boolean band = y > height / 3 && y < height * 2 / 3;
			for (int x = 0; x < width * 3; x++) {
				deflater.write(band ? (colour[x % 3] + 255) / 2 : colour[x % 3]);
			}
		}
		deflater.close();
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		out.write(type.getBytes(LATIN1));
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(LATIN1));
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
