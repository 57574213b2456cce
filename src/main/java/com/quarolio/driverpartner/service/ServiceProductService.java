/*
 * Makes a SOAP 1.1 call to the address from ServiceInterface.getServiceProductService and returns
 * the named result property as a string. The request carries a SecurityToken header holding only a
 * Key from getOtherTokenKey. It adds no timestamp, random string, signature or custom HTTP
 * headers.
 */
package com.quarolio.driverpartner.service;

import android.util.Log;

import com.quarolio.driverpartner.constant.ServiceInterface;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class ServiceProductService {
    //请求数据填充，返回结果为函数执行结果（返回值）(result, object)

    public static String postData(HashMap<String, Object> map, String method, String result) {
        String namespace = "http://tempuri.org/";
        String address = ServiceInterface.getServiceProductService();
        String url = namespace + method;
        SoapObject soapobject = new SoapObject(namespace, method);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            soapobject.addProperty(entry.getKey().toString(), entry.getValue());
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        Element[] header = new Element[1];
        header[0] = new Element().createElement(namespace, "SecurityToken");
        Element token = new Element().createElement(namespace, "Key");
        token.addChild(Node.TEXT, ServiceInterface.getOtherTokenKey());
        header[0].addChild(Node.ELEMENT, token);
        envelope.headerOut = header;
        envelope.bodyOut = soapobject;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapobject);
        HttpTransportSE ht = new HttpTransportSE(address);
        try {
            Log.d("CallBegin", "开始调用:" + method);
            // Transport errors are only printed, so execution goes on to read whatever bodyIn
            // holds.
            ht.call(url, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoapObject inObject = null;
        if (envelope.bodyIn instanceof SoapObject)
            inObject = (SoapObject) envelope.bodyIn;
        String res = "";
        // When bodyIn is not a SoapObject, inObject is null and the resulting NullPointerException
        // is caught, so the caller gets an empty string rather than an error. Other exceptions
        // from getProperty are not caught here.
        try {
            res = inObject.getProperty(result).toString();
            Log.d("CallResult", method + "返回:" + res);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return res;

    }
}
