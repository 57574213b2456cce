/*
 * Replaces ksoap2-android's org.ksoap2.serialization.SoapObject (not served by any registry here).
 * Working replacement: a named element in a namespace with ordered, named properties. Going out, each
 * property becomes a child element; coming back, each child element of the answer becomes a property
 * (its text, or a nested SoapObject when it holds elements).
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

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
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

	public int getPropertyCount() {
		return propertyNames.size();
	}

	String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	Object getProperty(int index) {
		return propertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyNames.size(); i++) {
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
