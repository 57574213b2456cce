/*
 * Walks the ProvinceCityAreaUtil lookups level by level, feeding each code into the next query:
 * province 62, city 620200, area 620201, then organs and depts. Each JSON answer is unwrapped with
 * CommonService.getCommonData before the matching list parser reads its RntData.
 */
package com.quarolio.driverpartner.util;

import static org.junit.Assert.assertEquals;

import com.quarolio.AppTest;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.service.CommonService;

import org.junit.Test;

public class ProvinceCityAreaUtilTest extends AppTest {

	@Test
	public void eachListLeadsToTheNextFromProvinceToDept() {
		ProvinceCityAreaUtil u = new ProvinceCityAreaUtil();
		assertEquals("甘肃省", u.getList_Provinces(CommonService.getCommonData(u.getList_ProvincesJson()).getRntData()).get(2).getName());
		assertEquals("620200", u.getList_Cities(CommonService.getCommonData(u.getList_CityJson("62")).getRntData()).get(1).getCode());
		assertEquals("620201", u.getList_Areas(CommonService.getCommonData(u.getList_AreaJson("620200")).getRntData()).get(0).getCode());
		assertEquals("62020101", u.getList_Organs(CommonService.getCommonData(u.getList_OrganJson("620200")).getRntData()).get(0).getCode());
		// Depts are queried by area 620201 and type 2, and the first one carries the same code as
		// the first organ of city 620200.
		assertEquals("62020101", u.getList_Depts(CommonService.getCommonData(u.getDeptListByArea("620201", "2")).getRntData()).get(0).getCode());

		// An unknown province code gives a failed CommonData with the province-not-found message;
		// a dept query for type 3 gives the no-institution message.
		CommonData none = CommonService.getCommonData(u.getList_CityJson("99"));
		assertEquals("false 未找到该省份", none.getSuccess() + " " + none.getMsg());
		assertEquals("该地区暂无机构", CommonService.getCommonData(u.getDeptListByArea("620201", "3")).getMsg());
		// text that is no list leaves the empty list
		assertEquals(0, u.getList_Provinces("oops").size() + u.getList_Cities("{").size() + u.getList_Areas("x").size()
				+ u.getList_Organs("x").size() + u.getList_Depts("x").size());
	}
}
