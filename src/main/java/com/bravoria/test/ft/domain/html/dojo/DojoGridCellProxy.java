/*
 * Proxies one cell of a Dojo grid, which is never mapped itself, and describes it as a script
 * subitem. A header cell becomes a Header of its ".text". Any other cell becomes a Cell built from
 * its own "index" as the column and its DojoGridRowProxy parent's index as the row. equalsSubitem
 * matches an Index against that column index, or a Text against the cell text.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Header;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;

public class DojoGridCellProxy extends DojoHtmlGuiProxy {

	public DojoGridCellProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/** 
	 * Determines whether the test object should be mapped in the object map.
	 * @return always <code>false</code>
	 */
	public boolean shouldBeMapped() {
		return false;
	}

	private boolean isColumnHeader() {
		boolean isHeader = false;
		try {
			// A non-Boolean property value is caught below and treated as not a header.
			Boolean headerProperty = (Boolean) getPropertyInternal("isColumnHeader");
			if (headerProperty != null)
				isHeader = headerProperty.booleanValue();

		} catch (ClassCastException cce) {
			isHeader = false;
		}

		return isHeader;
	}

	public int getIndex() {
		String indexProperty = (String) getPropertyInternal("index");
		if (indexProperty != null) {
			// A non-numeric value makes parseInt throw NumberFormatException; -1 signals no index.
			return Integer.parseInt(indexProperty);
		}
		return -1;
	}

	public boolean equalsSubitem(Subitem subitem) {
		if (subitem instanceof Index) {
			int index = ((Index) subitem).getIndex();
			if (getIndex() == index)
				return true;
			else
				return false;
		} else if (subitem instanceof Text) {
			// Subitem types other than Index and Text never match.
			return getText().equals(((Text) subitem).getText());
		}
		return false;
	}

	public Subitem getSubitem() {
		Cell cell = null;
		Row row = null;
		Column col = null;

		if (isColumnHeader()) {
			return new Header(new Text((String) getPropertyInternal(".text")));
		}

		int colIndex = getIndex();
		if (colIndex != -1)
			col = new Column(colIndex);

		ProxyTestObject parentRow = getParent();
		if (parentRow != null && parentRow instanceof DojoGridRowProxy) {
			int rowIndex = ((DojoGridRowProxy) parentRow).getIndex();
			if (rowIndex != -1)
				row = new Row(rowIndex);
		}

		// The result is null unless both indexes exist; column 2 in row 5 gives Cell(Row(5),
		// Column(2)).
		if (col != null && row != null)
			cell = new Cell(row, col);

		return cell;
	}

}
