// Stand-in for the l2fprod property sheet library (not served): gives the editor of a property's value.
package com.l2fprod.common.propertysheet;

import java.beans.PropertyEditor;

public interface PropertyEditorFactory {

	PropertyEditor createPropertyEditor(Property property);
}
