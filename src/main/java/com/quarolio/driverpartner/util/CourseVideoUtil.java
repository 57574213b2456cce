/*
 * Wraps three server calls for a project period: the resource list, the study progress and saving
 * study time. Each call goes through CommonService.postData with lowercase parameter keys. The two
 * rntDataTo… methods then turn the reply's data text into model objects, so fetching and parsing
 * are separate steps done by the caller.
 */
package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.ScheduleInfo;
import com.quarolio.driverpartner.service.CommonService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学习项目的课程资源、学习进度和学习时间
 */
public class CourseVideoUtil {

	/**
	 * 获取项目本期的课程资源列表
	 *
	 * @param projectId 项目id
	 * @param workId 工种
	 * @param oneOrTwo 学习时段
	 * @param languageTypeId 语言类型
	 * @return
	 */
	public static CommonData getResourceListByOneOrTwo(int projectId, int workId, int oneOrTwo,
			int languageTypeId) {
		// Keys must match the server's names exactly, "languatetypeid" included as written; all
		// four values are sent as ints.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("projectid", projectId);
		param.put("workid", workId);
		param.put("oneortwo", oneOrTwo);
		param.put("languatetypeid", languageTypeId);
		return CommonService.postData("GetResourceListByOneOrTwo", param);
	}

	/**
	 * 课程资源列表的转换
	 *
	 * @param rntData
	 * @return
	 */
	public static List<ResourceInfo> rntDataToResourceInfoList(String rntData) {
		Gson gs = new Gson();
		try {
			// The anonymous TypeToken subclass keeps the List<ResourceInfo> element type, which
			// plain List.class would lose at runtime.
			List<ResourceInfo> resourceInfos = gs.fromJson(rntData,
					new TypeToken<List<ResourceInfo>>() {}.getType());
			return resourceInfos;
		} catch (Exception e) {
			// A parse failure gives an empty list rather than null, so callers can iterate without
			// a null check in that case.
			e.printStackTrace();
			return new ArrayList<ResourceInfo>();
		}
	}

	/**
	 * 获取项目本期的学习进度
	 *
	 * @param projectId 项目id
	 * @param workId 工种
	 * @param oneOrTwo 学习时段
	 * @param languageTypeId 语言类型
	 * @return
	 */
	public static CommonData getScheduleOneOrTwo(int projectId, int workId, int oneOrTwo,
			int languageTypeId) {
		// Uses the same four parameters as getResourceListByOneOrTwo; only the method name
		// differs.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("projectid", projectId);
		param.put("workid", workId);
		param.put("oneortwo", oneOrTwo);
		param.put("languatetypeid", languageTypeId);
		return CommonService.postData("GetScheduleOneOrTwo", param);
	}

	/**
	 * 学习进度的转换，转换失败返回null
	 *
	 * @param rntData
	 * @return
	 */
	public static ScheduleInfo rntDataToScheduleInfo(String rntData) {
		Gson gs = new Gson();
		try {
			// Unlike the resource list, a failure here gives null, so callers must check before
			// reading FinisthScale.
			ScheduleInfo scheduleInfo = gs.fromJson(rntData, ScheduleInfo.class);
			return scheduleInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存一个课程资源的学习时间
	 *
	 * @param projectId 项目id
	 * @param resourceId 课程资源id
	 * @param studyTime 该资源累计学习的秒数
	 * @param isFinish 是否已学完（学习时间达到资源时长）
	 * @return
	 */
	public static CommonData saveStudyTime(int projectId, int resourceId, int studyTime,
			boolean isFinish) {
		// studytime is the cumulative total for the resource, not the seconds added since the last
		// save. E.g. a 600 s video studied to 600 is sent with isfinish true.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("projectid", projectId);
		param.put("resourceid", resourceId);
		param.put("studytime", studyTime);
		param.put("isfinish", isFinish);
		return CommonService.postData("SaveStudyTime", param);
	}
}
