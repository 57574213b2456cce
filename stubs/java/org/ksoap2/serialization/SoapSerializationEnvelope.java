/*
 * Replaces ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by any
 * registry here). Working replacement: writes bodyOut (a SoapObject) as its element in its namespace,
 * each property a child element holding its value's text (a SoapObject value: its own properties as
 * nested elements; a list or array: one child element per item; null: xsi:nil); reads the answer's
 * first body element into bodyIn as a SoapObject whose properties are its child elements' texts.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;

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
		if (bodyOut instanceof SoapObject) {
			SoapObject object = (SoapObject) bodyOut;
			String namespace = object.getNamespace() == null ? "" : object.getNamespace();
			if (dotNet) {
				writer.setPrefix("", namespace);
			}
			writeElement(writer, namespace, object.getName(), object);
		}
	}

	/** The element, holding one child element per property of the object. */
	private void writeElement(XmlSerializer writer, String namespace, String name, SoapObject object) throws IOException {
		writer.startTag(namespace, name);
		writeProperties(writer, object);
		writer.endTag(namespace, name);
	}

	private void writeProperties(XmlSerializer writer, SoapObject object) throws IOException {
		String namespace = dotNet && object.getNamespace() != null ? object.getNamespace() : "";
		for (int i = 0; i < object.getPropertyCount(); i++) {
			writeProperty(writer, namespace, object.getPropertyName(i), object.getProperty(i));
		}
	}

	private void writeProperty(XmlSerializer writer, String namespace, String name, Object value) throws IOException {
		writer.startTag(namespace, name);
		if (value == null) {
			writer.attribute(XSI, "nil", "true");
		} else if (value instanceof SoapObject) {
			writeProperties(writer, (SoapObject) value);
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				writeItem(writer, namespace, item);
			}
		} else if (value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				writeItem(writer, namespace, Array.get(value, i));
			}
		} else {
			writer.text(value.toString());
		}
		writer.endTag(namespace, name);
	}

	private void writeItem(XmlSerializer writer, String namespace, Object item) throws IOException {
		if (item instanceof SoapObject) {
			writeElement(writer, namespace, ((SoapObject) item).getName(), (SoapObject) item);
		} else {
			writeProperty(writer, namespace, itemName(item), item);
		}
	}

	/** The XML Schema type name a .NET service gives the items of an array. */
	private static String itemName(Object item) {
		if (item instanceof String) {
			return "string";
		} else if (item instanceof Integer) {
			return "int";
		} else if (item instanceof Long) {
			return "long";
		} else if (item instanceof Boolean) {
			return "boolean";
		} else if (item instanceof Double) {
			return "double";
		} else if (item instanceof Float) {
			return "float";
		}
		return "anyType";
	}

	@Override
	protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		return readObject(parser);
	}

	/** The parser stands on the element's START_TAG; it is left on its END_TAG. */
	private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			object.addProperty(parser.getName(), readValue(parser));
		}
		return object;
	}

	/** Text of a text-only element ("" when empty), or a SoapObject when it holds elements. */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		SoapObject object = null;
		int type = parser.next();
		while (type != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				object.addProperty(parser.getName(), readValue(parser));
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
			type = parser.next();
		}
		return object != null ? object : text.toString();
	}
}
