/*
 * Shared singleton store for the logged-in user's data, the common, city and study configs, the
 * work type list and course data. getClientConfig and getWorkList fetch on the application's
 * thread pool and write results back here. Configs sit under the instance lock and carry a request
 * number, so a stale fetch cannot overwrite a newer request or a cleared state.
 */
package com.quarolio.driverpartner;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quarolio.driverpartner.model.CityConfig;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProjectInfo;
import com.quarolio.driverpartner.model.ResourceInfo;
import com.quarolio.driverpartner.model.StudyConfig;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.model.WorkInfo;
import com.quarolio.driverpartner.util.ServiceUtil;

import java.util.List;

/**
 * 全局信息：登录用户、当前项目、地市配置、工种列表、课程视频列表
 */
public class GlobalInfo {

	private static GlobalInfo instance;

	// 这些信息在工作线程中写入、在界面线程读取
	private volatile UserInfo mUserInfo;
	private volatile ProjectInfo mProjectInfo;
	private volatile List<ProjectInfo> mProjectInfoList;

	/**
	 * Guarded by the instance lock: every read and write goes through a synchronized method or
	 * block.
	 */
	private CommonConfig mCommonConfig;
	private CityConfig mCityConfig;
	private StudyConfig mStudyConfig;
	// 最近一次请求配置的序号，和已经加载完成的序号
	private int mConfigRequest = 0;
	/**
	 * Starting at -1 against a request count of 0 keeps configReady false until a fetch has fully
	 * succeeded.
	 */
	private int mConfigLoaded = -1;

	private volatile List<WorkInfo> mWorkInfos;
	private volatile List<ResourceInfo> mCourseVideoList;
	// 交给学习界面的课程
	private volatile ResourceInfo mParam;

	private GlobalInfo() {
	}

	public synchronized static GlobalInfo getInstance() {
		if (instance == null) {
			instance = new GlobalInfo();
		}
		return instance;
	}

	public UserInfo GetUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	public boolean isLogin() {
		return mUserInfo != null;
	}

	public ProjectInfo getProjectInfo() {
		return mProjectInfo;
	}

	public void setProjectInfo(ProjectInfo projectInfo) {
		mProjectInfo = projectInfo;
	}

	public List<ProjectInfo> getProjectInfoList() {
		return mProjectInfoList;
	}

	public void setProjectInfoList(List<ProjectInfo> projectInfoList) {
		mProjectInfoList = projectInfoList;
	}

	public synchronized CommonConfig getCommonConfig() {
		return mCommonConfig;
	}

	/**
	 * 登录标识属于本次登录，重新取到的配置里没有时沿用原来的
	 */
	public synchronized void setCommonConfig(CommonConfig commonConfig) {
		// If the stored config has key K and the new one arrives with an empty key, the new one
		// takes K; a null argument clears the stored config.
		if (commonConfig != null && mCommonConfig != null
				&& TextUtils.isEmpty(commonConfig.getLoginKey())) {
			commonConfig.setLoginKey(mCommonConfig.getLoginKey());
		}
		mCommonConfig = commonConfig;
	}

	public synchronized CityConfig getCityConfig() {
		return mCityConfig;
	}

	public synchronized StudyConfig getStudyConfig() {
		return mStudyConfig;
	}

	/**
	 * 最近一次请求的通用、地市、学习配置都已取到
	 */
	public synchronized boolean configReady() {
		return mConfigLoaded == mConfigRequest && mCommonConfig != null
				&& mCityConfig != null && mStudyConfig != null;
	}

	/**
	 * 后台获取地市的通用配置、地市配置和学习配置
	 * 
	 * @param edutype 教育类型
	 * @param code 部门编码或地市编码，为空时取用户的部门编码，没有部门编码时取地市编码
	 * @param handler 不使用（调用方都传 null）
	 */
	public void getClientConfig(int edutype, String code, Handler handler) {
		// Without a code, the user's dept code is tried, then the city code; with no user, the
		// empty or null code goes on unchanged.
		if (TextUtils.isEmpty(code) && mUserInfo != null) {
			code = mUserInfo.getDeptCode();
			if (TextUtils.isEmpty(code)) {
				code = mUserInfo.getCityCode();
			}
		}
		final String citycode = code;
		final int request;
		synchronized (this) {
			// Numbered before queuing, so any later call or clearInfo raises the counter past this
			// request.
			request = ++mConfigRequest;
		}
		Log.i("GlobalInfo", "getClientConfig edutype=" + edutype + " code=" + citycode);
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				CommonConfig commonConfig = null;
				CityConfig cityConfig = null;
				StudyConfig studyConfig = null;
				// The three fetches run one after another; a failed one leaves its local value
				// null, so the stored config is kept.
				CommonData commonData = ServiceUtil.getCityCommonConfig(citycode);
				if (commonData.isSuccess()) {
					commonConfig = ServiceUtil.rntDataToCityCommonConfig(commonData.getRntData());
				}
				commonData = ServiceUtil.getCityConfig(citycode);
				if (commonData.isSuccess()) {
					cityConfig = ServiceUtil.rntDataToCityConfig(commonData.getRntData());
				}
				commonData = ServiceUtil.getCityStudyConfig(citycode);
				if (commonData.isSuccess()) {
					studyConfig = ServiceUtil.rntDataToCityStudyConfig(commonData.getRntData());
				}
				// Comparing and storing under one lock orders this against clearInfo: if request 1
				// is running when clearInfo raises the counter to 2, request 1 stores nothing.
				synchronized (GlobalInfo.this) {
					// 之后又有新的请求或已清除信息时，丢弃本次结果
					if (request == mConfigRequest) {
						if (commonConfig != null) {
							setCommonConfig(commonConfig);
						}
						if (cityConfig != null) {
							mCityConfig = cityConfig;
						}
						if (studyConfig != null) {
							mStudyConfig = studyConfig;
						}
						// Partial results are stored, but mConfigLoaded stays at an earlier
						// number, so configReady remains false.
						if (commonConfig != null && cityConfig != null && studyConfig != null) {
							mConfigLoaded = request;
						}
					}
				}
			}
		});
	}

	public List<WorkInfo> getWorkInfos() {
		return mWorkInfos;
	}

	/**
	 * 后台获取工种列表
	 * 
	 * @param handler 不使用（调用方都传 null）
	 */
	public void getWorkList(Handler handler) {
		BoaoApplication.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				CommonData commonData = ServiceUtil.getListOfWorkId();
				if (commonData.isSuccess()) {
					// On failure the previous list stays; this fetch has no request number, and
					// clearInfo leaves the list alone.
					mWorkInfos = ServiceUtil.rntDataToWorkInfoList(commonData.getRntData());
				}
			}
		});
	}

	public List<ResourceInfo> getCourseVideoList() {
		return mCourseVideoList;
	}

	public void setCourseVideoList(List<ResourceInfo> courseVideoList) {
		mCourseVideoList = courseVideoList;
	}

	public ResourceInfo getParam() {
		return mParam;
	}

	public void setParam(ResourceInfo param) {
		mParam = param;
	}

	/**
	 * 清除登录用户的全部信息（工种列表不属于用户，保留）
	 */
	public void clearInfo() {
		mUserInfo = null;
		mProjectInfo = null;
		mProjectInfoList = null;
		// Raised under the lock the fetch task uses, so a task finishing later finds its number
		// stale and stores nothing.
		synchronized (this) {
			mCommonConfig = null;
			mCityConfig = null;
			mStudyConfig = null;
			// 正在进行的配置请求作废
			mConfigRequest++;
		}
		mCourseVideoList = null;
		mParam = null;
	}

	/**
	 * 是否为 http(s) 的 jpg/jpeg/png 图片地址
	 */
	public static boolean isPicUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String path = url.trim().toLowerCase();
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			return false;
		}
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png");
	}
}
