/*
 * Fetches the language type list as raw JSON, and parses that data into LanguageType objects in a
 * separate step.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.LanguageType;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterUtil {

	/**
	 * 取得语言类型列表json
	 */
	public String getJson_LanguageType() {
		// The call has no parameters, so an empty map is sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String jsonStr_CD = CommonService.postData(params, "GetListOfLanguageType", "GetListOfLanguageTypeResult");
		return jsonStr_CD;
	}

	/**
	 * 取得语言类型列表
	 */
	public List<LanguageType> getList_LanguageType(String json_commonData_RntData) {
		List<LanguageType> list_LanguageTypes = new ArrayList<LanguageType>();
		Gson gson = new Gson();
		try {
			// If parsing throws, the empty list made above is returned; Gson itself may still
			// return null for empty input.
			list_LanguageTypes = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<LanguageType>>() {}.getType());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return list_LanguageTypes;
	}
}
