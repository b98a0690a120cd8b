// Stand-in for xUtils 2's RequestParams: the form fields (text or file) of a request, in order.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		if (value != null) params.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		if (file != null) params.put(name, file);
	}

	/** String or File values; null values were skipped. */
	public Map<String, Object> getParams() {
		return params;
	}
}
