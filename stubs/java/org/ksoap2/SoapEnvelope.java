/*
 * Replaces ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry here).
 * Working replacement: a SOAP 1.1 envelope. write() puts out soap:Envelope with the kdom header
 * elements of headerOut (kxml2 writes them) and soap:Body; parse() reads an answer, skips its header,
 * throws on a soap:Fault and hands the first element inside soap:Body to readBody().
 */
package org.ksoap2;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Element[] headerOut;
	public Object bodyOut;
	public Object bodyIn;

	/** Only VER11 is written. */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("soap", ENV);
		writer.setPrefix("xsi", XSI);
		writer.startTag(ENV, "Envelope");
		if (headerOut != null && headerOut.length > 0) {
			writer.startTag(ENV, "Header");
			for (Element element : headerOut) {
				element.write(writer);
			}
			writer.endTag(ENV, "Header");
		}
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
				&& "Header".equals(parser.getName())) {
			skipElement(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		parser.nextTag();
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			return;
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			throw readFault(parser);
		}
		bodyIn = readBody(parser);
	}

	/** Reads the element the parser stands on (a START_TAG) up to its END_TAG. */
	protected abstract Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	private IOException readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = "";
		String text = "";
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				code = parser.nextText();
			} else if ("faultstring".equals(name)) {
				text = parser.nextText();
			} else {
				skipElement(parser);
			}
		}
		return new IOException(text.length() > 0 ? text : "SOAP Fault " + code);
	}

	private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}
}
