/*
 * Replaces com.glodon.androidorm.model.JSONProvider (androidorm, not served by any registry here).
 * Working replacement: fastjson maps a JSON object onto the class given.
 */
package com.glodon.androidorm.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JSONProvider<T> {

	private Class<T> clazz;

	public JSONProvider(Class<T> clazz) {
		this.clazz = clazz;
	}

	public T getObject(JSONObject object) {
		return JSON.toJavaObject(object, clazz);
	}
}
