/*
 * Stand-in for com.parse.ParseQuery (see Parse.java): reads the rows of one class from the server
 * file, or from the local datastore, keeps those equal to every whereEqualTo and orders them.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {

	private final String className;
	private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
	private String descendingKey;
	private boolean local;

	private ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		equalTo.put(key, value);
		return this;
	}

	public ParseQuery<T> orderByDescending(String key) {
		descendingKey = key;
		return this;
	}

	public ParseQuery<T> fromLocalDatastore() {
		local = true;
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<T> find() throws ParseException {
		JSONObject classes = local ? ParseObject.read(ParseObject.localFile(), true)
				: ParseObject.read(ParseObject.serverFile(), false);
		JSONArray rows = classes.optJSONArray(className);
		List<T> found = new ArrayList<T>();
		for (int i = 0; rows != null && i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			boolean matches = true;
			for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
				matches &= compare(condition.getValue(), row.opt(condition.getKey())) == 0;
			}
			if (matches) found.add((T) new ParseObject(className, row));
		}
		if (descendingKey != null) {
			Collections.sort(found, new Comparator<T>() {
				@Override
				public int compare(T a, T b) {
					return ParseQuery.compare(b.data.opt(descendingKey), a.data.opt(descendingKey));
				}
			});
		}
		return found;
	}

	/** Runs the query, then calls back on the main thread, as the SDK does. */
	public void findInBackground(final FindCallback<T> callback) {
		List<T> objects = null;
		ParseException error = null;
		try {
			objects = find();
		} catch (ParseException e) {
			error = e;
		}
		final List<T> result = objects;
		final ParseException exception = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(result, exception);
			}
		});
	}

	/** Numbers by value, anything else (ISO-8601 dates among them) by its text; null first. */
	private static int compare(Object a, Object b) {
		if (a == null || b == null) return a == b ? 0 : (a == null ? -1 : 1);
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		return a.toString().compareTo(b.toString());
	}
}
