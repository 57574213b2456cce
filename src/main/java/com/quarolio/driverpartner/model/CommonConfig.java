package com.quarolio.driverpartner.model;

import com.quarolio.driverpartner.constant.ServiceConstants;

/**
 * Common config of a city or dept (GetCityCommonConfig). Flags the callers parse are "true"/"false"
 * text; CheckSingLoginTime is the single-login check interval in seconds. LoginKey and IsSelCourse are
 * kept by the app (the key of the last login, whether a course was chosen).
 */
public class CommonConfig {
	private String CityCode;
	private String IsShowBuyProduct;
	private String IsShowPrint;
	private String IsShowBookPrice;
	private String IsDisenableSelectBook;
	private String IsStudyOfPay;
	private String IsAllowFrontPay;
	private String IsNeedExam;
	private String IsAuditExam;
	private boolean IsExistNativePlace;
	private boolean IsSingleLogin;
	private String CheckSingLoginTime;
	private String LoginKey;
	private boolean IsSelCourse;

	/**
	 * 是否为甘肃地区：城市代码前两位为甘肃的省代码
	 */
	public static boolean getIsDifferent(String cityCode) {
		return cityCode != null && cityCode.length() >= 2
				&& cityCode.substring(0, 2).equals(ServiceConstants.GanSu);
	}

	public String getCityCode() {
		return CityCode;
	}

	public String getIsShowBuyProduct() {
		return IsShowBuyProduct;
	}

	public String getIsShowPrint() {
		return IsShowPrint;
	}

	public String getIsShowBookPrice() {
		return IsShowBookPrice;
	}

	public String getIsDisenableSelectBook() {
		return IsDisenableSelectBook;
	}

	public String getIsStudyOfPay() {
		return IsStudyOfPay;
	}

	public String getIsAllowFrontPay() {
		return IsAllowFrontPay;
	}

	public String getIsNeedExam() {
		return IsNeedExam;
	}

	public void setIsNeedExam(String isNeedExam) {
		this.IsNeedExam = isNeedExam;
	}

	public String getIsAuditExam() {
		return IsAuditExam;
	}

	public boolean getIsExistNativePlace() {
		return IsExistNativePlace;
	}

	public boolean isIsSingleLogin() {
		return IsSingleLogin;
	}

	public String getCheckSingLoginTime() {
		return CheckSingLoginTime;
	}

	public String getLoginKey() {
		return LoginKey;
	}

	public void setLoginKey(String loginKey) {
		this.LoginKey = loginKey;
	}

	public void setIsSelCourse(boolean isSelCourse) {
		this.IsSelCourse = isSelCourse;
	}
}
