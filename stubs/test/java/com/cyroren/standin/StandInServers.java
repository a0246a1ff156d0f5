/*
 * Stand-ins for the servers the code calls, on 127.0.0.1 (stubs/hosts points the code's host names
 * here), over https on port 443 with the certificate the build makes in target/standin.p12: the game's
 * server, which exchanges a 360 login code for a token, and 360's open API, which answers who a token
 * belongs to, and its update API (UpdateStandIn). Started once per test JVM and reused.
 */
package com.cyroren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInServers {

	/** Tokens the game's server issued, with the login code each was made from. */
	private static final Map<String, String> issued = new ConcurrentHashMap<String, String>();

	/** Starts the server unless this JVM already has it (a JVM-wide mark, as Robolectric may load this class more than once). */
	public static synchronized void start() throws Exception {
		if (System.getProperty("standin.servers") != null) {
			return;
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/qomsdk/", new UpdateStandIn());
		https.createContext("/api/360.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String code = query(exchange).get("code");
				JSONObject answer = new JSONObject();
				try {
					if (code == null || code.isEmpty()) {
						answer.put("error_code", "400");
						answer.put("error", "missing code");
					} else {
						String token = hash("token:" + code);
						issued.put(token, code);
						answer.put("access_token", token);
						answer.put("expires_in", "3600");
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
				send(exchange, answer);
			}
		});
		https.createContext("/user/me.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange);
				String token = query.get("access_token");
				String code = token == null ? null : issued.get(token);
				JSONObject answer = new JSONObject();
				try {
					if (code == null) {
						answer.put("error_code", "4010201");
						answer.put("error", "invalid access token");
					} else {
						String id = new BigInteger(hash("user:" + code).substring(0, 12), 16).toString();
						String fields = query.get("fields");
						for (String field : (fields == null ? "id,name" : fields).split(",")) {
							answer.put(field, "id".equals(field) ? id : "name".equals(field) ? "玩家" + id.substring(0, 6) : "");
						}
					}
				} catch (JSONException e) {
					throw new IOException(e);
				}
				send(exchange, answer);
			}
		});
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		System.setProperty("standin.servers", "started");
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		return form(exchange.getRequestURI().getRawQuery());
	}

	/** The name/value pairs of a URL query or a form-encoded body. */
	static Map<String, String> form(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return values;
	}

	static void send(HttpExchange exchange, JSONObject answer) throws IOException {
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static String hash(String text) throws IOException {
		return md5(text.getBytes("UTF-8"));
	}

	static String md5(byte[] bytes) throws IOException {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
