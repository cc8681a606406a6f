/*
 * Stand-in for com.parse.ParseObject (see Parse.java). A row of a class, kept as JSON. The server
 * is the file named by the system property parse.server, one object mapping each class name to an
 * array of rows; the local datastore is a file of the same shape in the app's files dir.
 */
package com.parse;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ParseObject {

	final String className;
	final JSONObject data;

	ParseObject(String className, JSONObject data) {
		this.className = className;
		this.data = data;
	}

	public String getString(String key) {
		return data.isNull(key) ? null : data.optString(key);
	}

	public int getInt(String key) {
		return data.optInt(key);
	}

	public void increment(String key) {
		try {
			data.put(key, getInt(key) + 1);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Writes this row back to the server, in place of the row with the same objectId. */
	public void saveInBackground() {
		try {
			File server = serverFile();
			JSONObject classes = read(server, false);
			put(classes, this);
			write(server, classes);
		} catch (ParseException e) {
			Log.w("ParseObject", "save failed", e);
		}
	}

	public static void pinAll(List<? extends ParseObject> objects) throws ParseException {
		File local = localFile();
		JSONObject classes = read(local, true);
		for (ParseObject object : objects) put(classes, object);
		write(local, classes);
	}

	public static void unpinAll() throws ParseException {
		write(localFile(), new JSONObject());
	}

	static File serverFile() throws ParseException {
		String path = System.getProperty("parse.server");
		if (path == null) throw new ParseException(new IOException("parse.server is not set"));
		return new File(path);
	}

	static File localFile() {
		return new File(Parse.context.getFilesDir(), "parse_local_datastore.json");
	}

	/** A missing local file is an empty datastore; a missing server file is an unreachable server. */
	static JSONObject read(File file, boolean local) throws ParseException {
		if (local && !file.exists()) return new JSONObject();
		try {
			return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new ParseException(e);
		}
	}

	private static void write(File file, JSONObject classes) throws ParseException {
		try {
			Files.write(file.toPath(), classes.toString(1).getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new ParseException(e);
		}
	}

	/** Replaces the row with the object's objectId in its class's array, or appends it. */
	private static void put(JSONObject classes, ParseObject object) throws ParseException {
		try {
			JSONArray rows = classes.optJSONArray(object.className);
			if (rows == null) classes.put(object.className, rows = new JSONArray());
			int index = rows.length();
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).optString("objectId").equals(object.data.optString("objectId"))) index = i;
			}
			rows.put(index, object.data);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}
}
