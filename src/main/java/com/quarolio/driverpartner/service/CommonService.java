/*
 * Sends SOAP 1.1 calls to the web service address from ServiceInterface and turns each string
 * result into a CommonData. The postData(method, params) overload is the entry point. It derives
 * the result property name and runs the raw postData overload, which builds the envelope, fills
 * the SecurityToken header and makes the HTTP call. It then hands the returned string to
 * getCommonData for JSON parsing. Transport and read errors come back as strings, not exceptions,
 * so getCommonData is where a failed call becomes a CommonData with Success "false". packageName
 * supplies the app version name used in the User-Agent header.
 */
package com.quarolio.driverpartner.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.constant.ServiceInterface;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.util.HeaderSignEncryptUtils;
import com.glodon.androidorm.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CommonService {

    /**
     * Synchronized on the class, so only one call through this overload runs at a time. The
     * response property read is the method name plus "Result": for method "Login" it reads
     * "LoginResult".
     */
    public synchronized static CommonData postData(String method, HashMap<String, Object> params) {
        String result = method + "Result";
        String str = CommonService.postData(params, method, result);
        Log.e( result + "请求的json", str);
        return getCommonData(str);
    }

    //请求数据填充，返回结果为函数执行结果（返回值）(result, object)
    public static String postData(HashMap<String, Object> map, String method, String result) {
        String namespace = "http://tempuri.org/";
        String address = ServiceInterface.getWebService();
        Log.e("请求域名",address);
        // The SOAP action is the namespace followed directly by the method name, with no separator
        // added.
        String url = namespace + method;
        SoapObject soapobject = new SoapObject(namespace, method);
        // Each map entry becomes a request parameter named by its key; HashMap gives these
        // parameters no defined order.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            soapobject.addProperty(entry.getKey().toString(), entry.getValue());
            Log.d("isSuccessStudyAll", "键:...." + entry.getKey().toString() + ".....值:....." + entry.getValue());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // SOAP 头：SecurityToken 下挂 Key、TimeStamp、RandomStr、Signature
        Element[] header = new Element[1];
        header[0] = new Element().createElement(namespace, "SecurityToken");
        Element token = new Element().createElement(namespace, "Key");
        token.addChild(Node.TEXT, ServiceInterface.getTokenKey());
        header[0].addChild(Node.ELEMENT, token);
        // The timestamp is whole seconds, not milliseconds: 1700000000123 ms becomes "1700000000".
        long timeMillis = System.currentTimeMillis() / 1000;
        String timeMillisStr = String.valueOf(timeMillis);
        Element timeStamp = new Element().createElement(namespace, "TimeStamp");
        timeStamp.addChild(Node.TEXT, timeMillisStr);
        header[0].addChild(Node.ELEMENT, timeStamp);
        String randomString6 = HeaderSignEncryptUtils.getRandomString6();
        Element randomStr = new Element().createElement(namespace, "RandomStr");
        randomStr.addChild(Node.TEXT, randomString6);
        header[0].addChild(Node.ELEMENT, randomStr);
        // The signature is computed from the same timestamp and random string placed in the
        // header, so those values must not be regenerated before sending. Only the header copy is
        // upper-cased; the log shows the original case.
        String singature = HeaderSignEncryptUtils.getSignature(timeMillisStr, randomString6);
        Element signature = new Element().createElement(namespace, "Signature");
        signature.addChild(Node.TEXT, singature.toUpperCase());
        header[0].addChild(Node.ELEMENT, signature);
        Log.e("请求域名",address+"调用方法 :"+method);
        Log.d("CommonServiceHeader", "timeMillis = "+timeMillisStr);
        Log.d("CommonServiceHeader", "randomString6 = "+randomString6);
        Log.d("CommonServiceHeader", "singature = "+singature);
        Log.d("CommonServiceHeader", "调用方法 :"+method);
        envelope.headerOut = header;
        envelope.bodyOut = soapobject;
        // dotNet makes ksoap2 write the request parameters in the style .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapobject);
        final HttpTransportSE ht = new HttpTransportSE(address);
        List<HeaderProperty> headerList = new ArrayList<>();
        // User-Agent combines OS release, device model and app version name. For example, release
        // "9", model "X1" and version "2.1" give "Android9(X1)+SJHB(2.1)". A failed version lookup
        // puts "null" inside the last parentheses.
        headerList.add( new HeaderProperty("User-Agent", "Android" + android.os.Build.VERSION.RELEASE
                + "(" + Build.MODEL + ")+SJHB("
                + packageName(BoaoApplication.getInstance()) + ")"));
        try {
            Log.d("CallBegin", "开始调用:"+method);

            ht.call(url, envelope,headerList);
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
        SoapObject inObject = null;
        // If the reply body is not a SoapObject, for example a SoapFault, res stays empty and
        // getCommonData reports the timeout message.
        if (envelope.bodyIn instanceof SoapObject)
            inObject = (SoapObject) envelope.bodyIn;
        String res = "";
        if (inObject != null) {
            try {
                res = inObject.getProperty(result).toString();
                Log.d("CallResult", method+"返回:"+res);
            } catch (Exception e) {
                e.printStackTrace();
                return e.getMessage();
            }
        }
        return res;

    }

    /**
     * 获取返回
     *
     * @return
     */
    public static CommonData getCommonData(String str) {

        Log.e("请求数据", str);
        CommonData commonData = new CommonData();
        // Empty input, as produced by a reply that is not a SoapObject, is reported as a timeout
        // with empty RntData.
        if (StringUtil.isEmpty(str)) {
            commonData.setSuccess("false");
            commonData.setRntData("");
            commonData.setMsg("请求超时");
        } else {
            try {

                // Success, RntData and Msg are each read as strings, and a key absent from the
                // JSON leaves that field null. Any parse failure falls to the catch below, which
                // sets the network error message.
                JSONObject obj = JSON.parseObject(str);
                commonData.setSuccess(obj.getString("Success"));
                commonData.setRntData(obj.getString("RntData"));
                commonData.setMsg(obj.getString("Msg"));

            } catch (Exception e) {
                Log.e("异常", e.getMessage());
                commonData.setSuccess("false");
                commonData.setRntData("");
                commonData.setMsg("网络异常，请检查网络。");
            }
        }

        return commonData;
    }

    /**
     * Returns the versionName of this app's own package, or null if the lookup throws
     * NameNotFoundException.
     */
    public static String packageName(Context context)
    {
        PackageManager pm = context.getPackageManager();
        String name=null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            name=packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

}
