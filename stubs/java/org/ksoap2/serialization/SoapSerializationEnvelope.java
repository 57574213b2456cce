/*
 * Replaces ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by any
 * registry here). Working replacement: writes bodyOut (a SoapObject) as its element in its namespace,
 * each property a child element holding its value's text (null: xsi:nil); reads the answer's first
 * body element into bodyIn as a SoapObject whose properties are its child elements' texts.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the properties are written in the namespace of the object that holds them. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject object = (SoapObject) bodyOut;
		String namespace = object.getNamespace();
		String propertyNamespace = dotNet ? namespace : "";
		if (dotNet) {
			writer.setPrefix("", namespace);
		}
		writer.startTag(namespace, object.getName());
		for (int i = 0; i < object.getPropertyCount(); i++) {
			Object value = object.getProperty(i);
			writer.startTag(propertyNamespace, object.getPropertyName(i));
			if (value == null) {
				writer.attribute(XSI, "nil", "true");
			} else {
				writer.text(value.toString());
			}
			writer.endTag(propertyNamespace, object.getPropertyName(i));
		}
		writer.endTag(namespace, object.getName());
	}

	/** The parser stands on the element's START_TAG; it is left on its END_TAG. */
	@Override
	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			object.addProperty(parser.getName(), parser.nextText());
		}
		return object;
	}
}
