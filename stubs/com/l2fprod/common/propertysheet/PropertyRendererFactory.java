// Stand-in for the l2fprod property sheet library (not served): gives the renderer of a property's value.
package com.l2fprod.common.propertysheet;

import javax.swing.table.TableCellRenderer;

public interface PropertyRendererFactory {

	TableCellRenderer createTableCellRenderer(Property property);
}
