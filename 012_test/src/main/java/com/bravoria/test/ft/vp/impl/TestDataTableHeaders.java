/*
 * Keeps an ordered list of header values for one table axis. The list is created on first write,
 * so an unused object reports zero headers. Reads are bounds-checked and throw for positions
 * outside the list.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.VerificationPointException;

import java.util.Vector;

//============================================================================
//   Class: TestDataTableHeaders
// Purpose: This class acts as the Vector to carry the header data for
//          rows/colums.
//============================================================================
public class TestDataTableHeaders
{
	private Vector headers = null;

public TestDataTableHeaders() {
	super();
}

public TestDataTableHeaders(Object headers[]) {
	this();
	setHeaders(headers);
}

/**
 * Returns a new array, empty when no list exists yet.
 */
public Object[] getHeaders() {
	int size = headers != null? headers.size() : 0;
	Object result[] = new Object[size];
	for(int i=0; i<size; i++)
		result[i] = headers.elementAt(i);
	return result;
}

/**
 * Appends to existing headers rather than replacing them.
 */
public void setHeaders(Object header[]) {

	if( headers == null )
		headers = new Vector(20);
	for(int i=0; i<header.length; i++)
		headers.addElement(header[i]);
}

public int getHeaderCount() {
	return headers != null? headers.size() : 0;
}

public Object getHeader(int row) {
	Object header = null;
	
	if( 0<=row && row<getHeaderCount() )
		header = headers != null? headers.elementAt(row) : null;
	else
		throw new VerificationPointException(Message.fmt("vp.table.header.bounds",new Integer(row)));
	return header;
}

public void setHeader(int row, Object header) {

	if( headers == null )
		headers = new Vector(20);
	
	// The position may equal the size to append. Example with 2 headers: 2 adds a third, 1
	// replaces the second, and 3 throws.
	if( 0<=row && row<=headers.size() ) {
		headers.ensureCapacity(row+1);
		headers.insertElementAt(header,row);
		if( row+1<headers.size() )
			headers.removeElementAt(row+1);
	} else
		throw new VerificationPointException(Message.fmt("vp.table.header.bounds",new Integer(row)));
}

public void changeHeaders(Object header[]) {
	
	if( headers == null )
		setHeaders(header);
	
	// Overwrites positions from 0, and positions beyond the current size make setElementAt throw;
	// when no list existed, setHeaders fills it first and this loop rewrites the same values.
	for(int i=0; i<header.length; i++)
		headers.setElementAt(header[i],i);
}

public void addHeader(Object header) {
	if( headers == null )
		headers = new Vector(20);
	
	headers.addElement(header);
}

}
