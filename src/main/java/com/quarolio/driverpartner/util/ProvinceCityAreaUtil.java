/*
 * Loads administrative-region and organisation lists, each as a pair of methods. One method sends
 * a request through CommonService.postData and returns the JSON string; the other turns that
 * string into a typed list with Gson. The calls chain: a province name selects cities, a city name
 * selects areas, and an area value selects organs or, together with a work id, departments.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.Area;
import com.quarolio.driverpartner.model.City;
import com.quarolio.driverpartner.model.Dept;
import com.quarolio.driverpartner.model.Organ;
import com.quarolio.driverpartner.model.Province;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvinceCityAreaUtil {

	/**
	 * 取得省份列表json
	 */
	public String getList_ProvincesJson(){

		// The parameter map is sent empty because the full province list needs no filter.
		HashMap<String,Object> params= new HashMap<String, Object>();
		String jsonStr_CD = CommonService.postData(params,"GetListOfProvince", "GetListOfProvinceResult");
		return jsonStr_CD;
	}

	/**
	 * 取得省份列表
	 */
	public List<Province> getList_Provinces(String json_commonDagta_RntData){
		List<Province> list_Provinces =  new ArrayList<Province>();
		Gson gson = new Gson();
		// If the JSON fails to parse, the exception is printed and the empty list created above is
		// returned. Gson returns null for null or empty input, so callers may receive null.
		try {
			list_Provinces = gson.fromJson(json_commonDagta_RntData,
					new TypeToken<List<Province>>() {}.getType());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list_Provinces;
	}

	/**
	 * 取得市json
	 */
	public String getList_CityJson(String p_Name){

		HashMap<String,Object>params= new HashMap<String, Object>();
		// The province name chosen from the list above is what filters the cities.
		params.put("province",p_Name);
		String jsonStr_CD = CommonService.postData(params,"GetListOfCity", "GetListOfCityResult");
		return jsonStr_CD;
	}

	/**
	 * 取得市
	 */
	public List<City> getList_Cities(String json_commonData_RntData){
		// Parsing works the same way as for provinces: malformed JSON leaves an empty list.
		List<City> list_Citys =  new ArrayList<City>();
		Gson gson = new Gson();
		try {
			list_Citys = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<City>>() {}.getType());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list_Citys;

	}

	/**
	 * 取得区/县json
	 */
	public String getList_AreaJson(String c_Name){

		HashMap<String,Object>params= new HashMap<String, Object>();
		// Areas are looked up by city name.
		params.put("city",c_Name);
		String jsonStr_CD = CommonService.postData(params,"GetListOfArea", "GetListOfAreaResult");
		return jsonStr_CD;
	}

	/**
	 * 取得区
	 */
	public List<Area> getList_Areas(String json_commonData_RntData){
		// Returns an empty list on a parse error, the same as the other parsers.
		List<Area> list_Areas=  new ArrayList<Area>();
		Gson gson = new Gson();
		try {
            list_Areas = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<Area>>() {}.getType());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list_Areas;
	}

	/**
	 * 取得机构列表json
	 */
	public String getList_OrganJson(String areaName){
		HashMap<String,Object>params= new HashMap<String, Object>();
		// The area value is sent under the key "pcode", not under an area key.
		params.put("pcode",areaName);
		String jsonStr_CD = CommonService.postData(params,"GetListOfOrgan", "GetListOfOrganResult");
		return jsonStr_CD;

	}

	/**
	 * 取得机构列表
	 */
	public List<Organ> getList_Organs(String json_commonData_RntData){
		// Returns an empty list on a parse error.
		List<Organ> list_Organs=  new ArrayList<Organ>();
		Gson gson = new Gson();
		try {
            list_Organs = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<Organ>>() {}.getType());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list_Organs;
	}
	
	/**
	 * 根据区 、权限提取组织
	 */
	public String getDeptListByArea(String areaCode, String workId){

		HashMap<String,Object> params= new HashMap<String, Object>();
		// Both the area code and the work id are sent as strings.
		params.put("areacode",areaCode);
		params.put("workid",workId);
		String jsonStr_CD = CommonService.postData(params,"GetDeptListByArea", "GetDeptListByAreaResult");
		return jsonStr_CD;
	}

	/**
	 * 取得组织列表
	 */
	public List<Dept> getList_Depts (String json_commonData_RntData){
		// The JSON returned by getDeptListByArea is meant to be parsed here, and an empty list
		// comes back on a parse error.
		List<Dept> list_Depts=  new ArrayList<Dept>();
		Gson gson = new Gson();
		try {
            list_Depts = gson.fromJson(json_commonData_RntData,
					new TypeToken<List<Dept>>() {}.getType());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return list_Depts;
	}

}
