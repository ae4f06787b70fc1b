/*
 * Converts between Java objects, JSON text and org.json objects using Gson. Failures are caught
 * inside: parse errors give null, and a JSONObject that cannot be built gives an empty one or an
 * empty string.
 */
package com.brivazo.tt.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

	/**
	 * Shared instance used by every method except fromJson, which builds its own.
	 */
	public static Gson gson = new GsonBuilder().create();

	public static <T> String objectToJson(T ts) {
		return gson.toJson(ts);
	}

	public static <T> T jsonToObject(String jsonStr, Class<T> cl) {
		T t = null;
		try {
			t = gson.fromJson(jsonStr, cl);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static String getJsonStr(HashMap<String, String> map) {
		String jsonresult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				jsonObj.put(entry.getKey(), entry.getValue());
			}
			jsonresult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonresult;
	}

	/**
	 * Round-trips through text: the JSONObject is printed and Gson parses that string into clazz.
	 * The cast to T is unchecked.
	 */
	public static <T> T fromJson(JSONObject json, Class clazz) {
		T jsonEntity = null;
		Gson gson = new Gson();
		try {
			jsonEntity = (T) gson.fromJson(json.toString(), clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return jsonEntity;
	}

	public static JSONObject toJson(Object instance) {
		String res = gson.toJson(instance);
		// Gson output that is not a JSON object fails in the constructor and yields an empty
		// object. Examples are "null" for a null instance or "5" for an Integer.
		if (res != null && res.length() > 0) {
			try {
				return new JSONObject(res);
			} catch (JSONException e) {
				return new JSONObject();
			}
		}
		return new JSONObject();
	}

	public static JSONArray listToJSONArray(List list) {
		JSONArray rootJsonArray = new JSONArray();
		for (Object object : list) {
			if (object instanceof String) {
				rootJsonArray.put(object.toString());
			} else {
				rootJsonArray.put(toJson(object));
			}
		}
		return rootJsonArray;
	}
}
