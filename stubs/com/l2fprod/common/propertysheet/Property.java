// Stand-in for the l2fprod property sheet library (not served): a row of the sheet, with its sub-properties.
package com.l2fprod.common.propertysheet;

public interface Property {

	String getName();

	/** the text of the name column */
	String getDisplayName();

	Object getValue();

	void setValue(Object value);

	/** shown as indented rows under this one when it is expanded */
	Property[] getSubProperties();
}
