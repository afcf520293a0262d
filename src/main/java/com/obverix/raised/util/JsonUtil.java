/*
 * Wraps one shared Gson instance; both readers return null for null input or a JsonParseException,
 * so callers cannot tell missing JSON from malformed JSON.
 */
package com.obverix.raised.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * json与java对象互转(Gson)
 */
public class JsonUtil {
	/**
	 * Gson instances are thread-safe, so one static instance serves every call.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * json对象转为java对象, json为null或格式错误时返回null
	 */
	public static <T> T jsonObjToJava(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json数组转为type类型(如 TypeToken 取得的 List 类型), json为null或格式错误时返回null
	 */
	public static <T> T jsonArrayToJava(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * java对象转为json
	 */
	public static String javaToJson(Object object, Type type) {
		// Passing the type matters for generic objects such as lists, whose element type is erased
		// at runtime.
		return GSON.toJson(object, type);
	}
}
