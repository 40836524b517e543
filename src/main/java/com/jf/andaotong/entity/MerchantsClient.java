/*
 * Both public queries go through getMerchants. It posts the subclass's category as c along with
 * one search pair, the page size and the page number. It then builds each entry of the reply's
 * merchants array with initialMerchant and load, and wraps the list with the lastPage flag in a
 * PagedList.
 */
package com.jf.andaotong.entity;

import com.jf.andaotong.util.PagedList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//**************************************************
// 商家列表客户端
//**************************************************

/**
 * Pages of merchants of one category and spec service, or of all merchants matching a key. Each
 * merchant is made by initialMerchant(). Failures are rethrown unchecked, server errors as
 * ResponseException.
 */
public abstract class MerchantsClient extends BackendClient {

	public MerchantsClient() {
		super();
	}

	protected abstract Merchant initialMerchant();

	protected abstract String loadSpecService();

	protected abstract String loadCategory();

	public PagedList getMerchantsBySpecService(int pageSize, int pageNumber) {
		return getMerchants("Merchant/GetMerchantsBySpecServiceMethod", "s", loadSpecService(),
				pageSize, pageNumber);
	}

	public PagedList getMerchantsByKey(String key, int pageSize, int pageNumber) {
		return getMerchants("Merchant/GetMerchantsByKeyMethod", "k", key, pageSize, pageNumber);
	}

	private PagedList getMerchants(String method, String name, String value, int pageSize,
			int pageNumber) {
		try {
			// The page size and number are sent as decimal strings, so pageSize 20 and pageNumber
			// 3 go as pz=20 and pn=3.
			JSONObject info = (JSONObject) post(method, "c", loadCategory(), name, value,
					"pz", String.valueOf(pageSize), "pn", String.valueOf(pageNumber));
			// A null reply gives null rather than an empty page.
			if (info == null) {
				return null;
			}
			// getJSONArray and getBoolean throw when merchants or lastPage is missing, so a reply
			// lacking either fails the whole page.
			JSONArray array = info.getJSONArray("merchants");
			List merchants = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				Merchant merchant = initialMerchant();
				merchant.load(array.getJSONObject(i));
				merchants.add(merchant);
			}
			PagedList pagedList = new PagedList();
			pagedList.setList(merchants);
			pagedList.setLastPage(info.getBoolean("lastPage"));
			return pagedList;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}
}
