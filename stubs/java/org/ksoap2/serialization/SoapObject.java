/*
 * Replaces ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry here).
 * Working replacement: a named element in a namespace with ordered, named properties. Going out, each
 * property becomes a child element; coming back, each child element of the answer becomes a property
 * holding its text.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private String namespace;
	private String name;
	private List<String> propertyNames = new ArrayList<String>();
	private List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return propertyValues.get(index);
	}

	int getPropertyCount() {
		return propertyNames.size();
	}

	String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	Object getProperty(int index) {
		return propertyValues.get(index);
	}
}
