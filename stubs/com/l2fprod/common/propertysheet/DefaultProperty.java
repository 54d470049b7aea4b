// Stand-in for the l2fprod property sheet library (not served): a plain property holding its name, type, value and parent.
package com.l2fprod.common.propertysheet;

public class DefaultProperty implements Property {

	private String name;
	private Class type;
	private Object value;
	private Property parent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	public Class getType() {
		return type;
	}

	public void setType(Class type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setParentProperty(Property parent) {
		this.parent = parent;
	}

	/** a plain property has none */
	public Property[] getSubProperties() {
		return new Property[0];
	}
}
