/*
 * Replaces ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served by any registry here).
 * Working replacement: SOAP 1.1 over HttpURLConnection. call() writes the envelope with kxml2's
 * KXmlSerializer, POSTs it to url (Content-Type text/xml; charset=utf-8, SOAPAction, the extra
 * headers), and parses the answer with KXmlParser into envelope.bodyIn. A SOAP Fault, or an HTTP error
 * whose body is no SOAP answer, throws an IOException carrying the fault string / HTTP status.
 */
package org.ksoap2.transport;

import android.util.Log;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpTransportSE {

	private static final String TAG = "HttpTransportSE";
	private static final int TIMEOUT = 20000;

	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		call(soapAction, envelope, null);
	}

	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		byte[] request = createRequestData(envelope);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
			if (headers != null) {
				for (HeaderProperty header : headers) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();

			int status = connection.getResponseCode();
			InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] response = is == null ? new byte[0] : readAll(is);
			if (status >= 400) {
				Log.e(TAG, "HTTP " + status + " from " + url);
				// A SOAP 1.1 fault comes with status 500; parse() throws it with its fault string.
				try {
					parseResponse(envelope, response);
				} catch (XmlPullParserException e) {
					// no SOAP answer
				}
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			parseResponse(envelope, response);
		} finally {
			connection.disconnect();
		}
	}

	private byte[] createRequestData(SoapEnvelope envelope) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer writer = new KXmlSerializer();
		writer.setOutput(bos, "UTF-8");
		envelope.write(writer);
		writer.flush();
		return bos.toByteArray();
	}

	private void parseResponse(SoapEnvelope envelope, byte[] response) throws IOException, XmlPullParserException {
		KXmlParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new ByteArrayInputStream(response), null);
		envelope.parse(parser);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}
}
