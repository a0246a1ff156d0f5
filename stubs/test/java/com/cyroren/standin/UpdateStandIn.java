/*
 * Stand-in of 360's update API (openapi.360.cn/qomsdk/): answers POST update.json from the client's
 * mobileInfo and what a test published, and serves the pro.jar and res.zip it announces.
 */
package com.cyroren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStandIn implements HttpHandler {
	private static final String FILES = "/qomsdk/files/";
	private static final AtomicInteger updateRequests = new AtomicInteger();
	private static final AtomicInteger fileDownloads = new AtomicInteger();
	private static int versionCode;
	private static String versionName;
	private static String prompt;
	private static String[] features;
	private static byte[] proJar;
	private static byte[] resZip;
	private static boolean damagedResZip;

	/** aPrompt "showtip" asks for the tip dialog; another word (e.g. "silent") upgrades silently. */
	public static synchronized void publish(int aVersionCode, String aVersionName, String aPrompt,
			String... aFeatures) {
		try {
			Manifest aManifest = new Manifest();
			aManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			aManifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, aVersionName);
			aManifest.getMainAttributes().putValue("Pro-Version-Code", String.valueOf(aVersionCode));
			ByteArrayOutputStream aJar = new ByteArrayOutputStream();
			new JarOutputStream(aJar, aManifest).close();
			ByteArrayOutputStream aZip = new ByteArrayOutputStream();
			ZipOutputStream aZipOut = new ZipOutputStream(aZip);
			aZipOut.putNextEntry(new ZipEntry("version.txt"));
			aZipOut.write(aVersionName.getBytes("UTF-8"));
			aZipOut.close();
			proJar = aJar.toByteArray();
			resZip = aZip.toByteArray();
		} catch (IOException aE) {
			throw new IllegalStateException(aE);
		}
		versionCode = aVersionCode;
		versionName = aVersionName;
		prompt = aPrompt;
		features = aFeatures.clone();
	}

	public static synchronized void reset() {
		versionCode = 0;
		versionName = null;
		prompt = null;
		features = null;
		proJar = null;
		resZip = null;
		damagedResZip = false;
		updateRequests.set(0);
		fileDownloads.set(0);
	}

	/** While on, the served res.zip differs from the md5 announced for it. */
	public static synchronized void damageResZip(boolean aDamage) {
		damagedResZip = aDamage;
	}

	public static int getUpdateRequests() {
		return updateRequests.get();
	}

	public static int getFileDownloads() {
		return fileDownloads.get();
	}

	public void handle(HttpExchange aExchange) throws IOException {
		try {
			String aPath = aExchange.getRequestURI().getPath();
			String aMethod = aExchange.getRequestMethod();
			if ("POST".equals(aMethod) && "/qomsdk/update.json".equals(aPath)) {
				updateRequests.incrementAndGet();
				String aAnswer = answer(StandInServers.form(read(aExchange.getRequestBody())).get("mobileInfo"));
				send(aExchange, aAnswer == null ? 400 : 200, "application/json; charset=utf-8",
						(aAnswer == null ? "bad mobileInfo" : aAnswer).getBytes("UTF-8"));
			} else {
				byte[] aFile = "GET".equals(aMethod) ? file(aPath) : null;
				if (aFile == null) {
					send(aExchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					fileDownloads.incrementAndGet();
					send(aExchange, 200, "application/octet-stream", aFile);
				}
			}
		} finally {
			aExchange.close();
		}
	}

	private static synchronized String answer(String aMobileInfo) {
		try {
			int aClientVersion = Integer.parseInt(new JSONObject(aMobileInfo).getJSONArray("outs")
					.getJSONObject(0).getString("version_code"));
			if (proJar == null || aClientVersion >= versionCode) {
				return new JSONObject().put("update", "no").toString();
			}
			String aUrl = "https://openapi.360.cn" + FILES + versionCode + "/";
			JSONArray aAddresses = new JSONArray().put(new JSONObject().put("name", "pro.jar")
					.put("url", aUrl + "pro.jar").put("md5", StandInServers.md5(proJar)))
					.put(new JSONObject().put("name", "res.zip").put("url", aUrl + "res.zip")
							.put("md5", StandInServers.md5(resZip)));
			JSONObject aPro = new JSONObject().put("update", "yes").put("version_code", versionCode)
					.put("version_name", versionName).put("prompt", prompt)
					.put("size", (proJar.length + resZip.length + 1023) / 1024)
					.put("feature", new JSONArray(Arrays.asList(features))).put("addresses", aAddresses);
			return new JSONObject().put("update", "yes")
					.put("projects", new JSONObject().put("pro", aPro)).toString();
		} catch (IOException | JSONException | RuntimeException aE) {
			return null;
		}
	}

	private static synchronized byte[] file(String aPath) {
		if (proJar == null) {
			return null;
		}
		if ((FILES + versionCode + "/pro.jar").equals(aPath)) {
			return proJar;
		}
		if (!(FILES + versionCode + "/res.zip").equals(aPath)) {
			return null;
		}
		byte[] aZip = resZip.clone();
		if (damagedResZip) {
			aZip[aZip.length / 2] ^= 0x5a;
		}
		return aZip;
	}

	private static String read(InputStream aIn) throws IOException {
		ByteArrayOutputStream aBody = new ByteArrayOutputStream();
		byte[] aBuffer = new byte[4096];
		int aRead;
		while ((aRead = aIn.read(aBuffer)) != -1) {
			aBody.write(aBuffer, 0, aRead);
		}
		return aBody.toString("UTF-8");
	}

	private static void send(HttpExchange aExchange, int aStatus, String aType, byte[] aBody)
			throws IOException {
		aExchange.getResponseHeaders().set("Content-Type", aType);
		aExchange.sendResponseHeaders(aStatus, aBody.length);
		aExchange.getResponseBody().write(aBody);
	}
}
