// Stand-in for the l2fprod property sheet library (not served): the base of a property, holding its name and
// value; the subclass gives its display name and sub-properties.
package com.l2fprod.common.propertysheet;

public abstract class DefaultProperty implements Property {

	private String name;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The type is dropped in this stub, unlike l2fprod's DefaultProperty, which keeps it for
	 * getType.
	 */
	public void setType(Class type) {
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setParentProperty(Property parent) {
	}
}
