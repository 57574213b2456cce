/*
 * Asks the update SOAP service for the newest version number and the download URL. Both public
 * methods go through call, which sends sys and appid as properties of a .NET-style SOAP 1.1
 * request to the update endpoint. call reads back the "<method>Result" property, and any failure
 * becomes an empty string. getVersion also records a newer number in the application.
 */
package com.quarolio.driverpartner.util;

import android.util.Log;

import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.constant.ServiceConstants;
import com.quarolio.driverpartner.constant.ServiceInterface;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 从升级服务获取最新版本号和下载地址
 */
public class VersionUpdate {

	/**
	 * 最新版本号；取到比本地新的版本时记录到应用中（此后 isCanUse 为false）
	 *
	 * @param sys 平台
	 * @param appId 应用标识
	 * @return 版本号，没有时为空串
	 */
	public String getVersion(String sys, String appId) {
		// call returns "" on any exception or null result, so the trimmed text is empty rather
		// than null on failure.
		String version = call("GetVersion", sys, appId).trim();
		// Only all-digit answers pass, e.g. "12" but not "1.2", "v12" or "", so parseInt below
		// never meets a sign or dot.
		if (!version.matches("\\d+")) {
			return "";
		}
		// Only a number above the local version is recorded; an equal or older one is still
		// returned but leaves the application untouched.
		if (Integer.parseInt(version) > ServiceInterface.getLocalVersion()) {
			BoaoApplication.getInstance().setNewestVersion(Integer.parseInt(version));
		}
		return version;
	}

	/**
	 * 新版本的下载地址
	 *
	 * @param sys 平台
	 * @param appId 应用标识
	 * @return 地址，没有时为空串
	 */
	public String getUpdateURL(String sys, String appId) {
		return call("GetUpdateURL", sys, appId).trim();
	}

	private String call(String method, String sys, String appId) {
		String namespace = ServiceConstants.NAME_SPACE;
		SoapObject soapobject = new SoapObject(namespace, method);
		soapobject.addProperty("sys", sys);
		soapobject.addProperty("appid", appId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapobject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapobject);
		HttpTransportSE ht = new HttpTransportSE(ServiceInterface.getUpdateWebService());
		try {
			// The SOAPAction is the namespace followed directly by the method name, e.g. namespace
			// + "GetVersion".
			ht.call(namespace + method, envelope);
			SoapObject inObject = (SoapObject) envelope.bodyIn;
			// .NET services wrap the return value in a property named after the method plus
			// "Result", e.g. GetVersionResult.
			Object result = inObject.getProperty(method + "Result");
			Log.d("VersionUpdate", method + "返回:" + result);
			return result == null ? "" : result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
