/*
 * Fetches a category's spec services. Subclasses supply the category and the element type, and
 * getEntertainmentServices posts the category as c. It then builds one object per array entry by
 * creating it through the factory method and letting it load its own JSON.
 */
package com.jf.andaotong.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//**************************************************
// 特色服务客户端
//**************************************************

/**
 * Fetches the spec services of loadCategory(), each made by initialEntertainmentService().
 * Failures are rethrown unchecked, server errors as ResponseException.
 */
public abstract class EntertainmentServicesClient extends BackendClient {

	public EntertainmentServicesClient() {
		super();
	}

	protected abstract EntertainmentService initialEntertainmentService();

	protected abstract String loadCategory();

	public List getEntertainmentServices() {
		try {
			JSONArray info = (JSONArray) post("Service/GetEntertainmentServicesMethod", "c",
					loadCategory());
			// A null reply yields null rather than an empty list, so callers must handle both.
			if (info == null) {
				return null;
			}
			List services = new ArrayList();
			for (int i = 0; i < info.length(); i++) {
				EntertainmentService service = initialEntertainmentService();
				service.load(info.getJSONObject(i));
				services.add(service);
			}
			return services;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
}
