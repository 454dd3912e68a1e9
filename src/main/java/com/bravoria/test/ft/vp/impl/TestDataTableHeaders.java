/*
 * Holds column headers in a Vector that is allocated only when a header is first written, so an
 * unused instance reports zero headers and an empty array. setHeaders and addHeader append,
 * setHeader replaces or appends at one position, and changeHeaders overwrites positions in place.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.VerificationPointException;

import java.util.Vector;

/**
 * Internal class implementing the headers for TestDataTable objects. <p>
 * The headers are stored in a vector. The interface provides functions to
 * read and modify the headers.
 */
public class TestDataTableHeaders {
    
	// The headers of data.
	
	private Vector headers = null;
	
    /**
     * Constructs a TestDataTableHeaders object.
     *
     */

    public TestDataTableHeaders() {
        // Don't allocate any headers here; they are allocated on first use.
    }


   /**
     * Constructs a TestDataTableHeaders object from an array of values.
     *
     * @param headers   Array containing headers.
     */

    public TestDataTableHeaders(Object[] headers) {
        this();
        // setHeaders appends rather than replaces, but on a fresh instance the list is empty, so
        // the result is exactly the given headers.
        setHeaders(headers);
    }


   /**
     * Retrieves all the headers in an array of values.
     *
     * @return   Array containing headers, or an empty array.
     */

    public Object[] getHeaders() {
        int headerCount = (headers != null) ? headers.size() : 0;
        Object[] ret = new Object[headerCount];
        for(int n = 0; n < headerCount; n++) {
            // The headers are copied into a new array, so edits to the result leave the stored
            // headers unchanged.
            ret[n] = headers.elementAt(n);
        }
        return ret;
    }


   /**
     * Appends the headers given in an array.
     *
     * @param headersIn   Array containing headers.
     */

    public void setHeaders(Object[] headersIn) {
        if(headers == null) {
            headers = new Vector(20);
        }
        // Each call appends after any existing headers: [A] followed by setHeaders({B,C}) gives
        // [A,B,C]. headersIn must not be null because its length is read.
        for(int n = 0; n < headersIn.length; n++) {
            headers.addElement(headersIn[n]);
        }
    }


   /**
     * Retrieves the number of headers present.
     *
     * @return   Number of headers. Zero indicates that there are no headers.
     */

    public int getHeaderCount() {
        return (headers != null) ? headers.size() : 0;
    }


   /**
     * Retrieves the text of the cell given by <i>col</i>.
     *
     * @param col   Column number of header.
     *
     * @return   The header text.
     */

    public Object getHeader(int col) {
        // Valid columns run from 0 to getHeaderCount()-1.
        if((col < 0) || (col >= getHeaderCount())) {
            throw new VerificationPointException(Message.fmt("vp.table.header.bounds", new Integer(col)));
        }
        return (headers != null) ? headers.elementAt(col) : null;
     }


    /**
     * Sets the text of the cell given by <i>col</i>.
     *
     * @param col   Column number of header.
     * @param val   The new header text.
     */

    public void setHeader(int col, Object val) {
        if(headers == null) {
            headers = new Vector(20);
        }
        // col may equal the current count, which appends a header; larger values would leave a
        // gap, so they are rejected.
        if((col < 0) || (col > headers.size())) {
            throw new VerificationPointException(Message.fmt("vp.table.header.bounds", new Integer(col)));
        } else {
            headers.ensureCapacity(col+1);
            // Insert-then-remove replaces in place: [A,B] with setHeader(0,X) becomes [X,A,B] and
            // then [X,B], while setHeader(2,C) has nothing after the new value and leaves [A,B,C].
            headers.insertElementAt(val, col);
            if(col + 1 < headers.size())
            	headers.removeElementAt(col + 1);
        }
    }


    /**
     * Sets the values of all headers, given in an array.
     *
     * @param headersIn   Array containing headers.
     */

    public void changeHeaders(Object[] headersIn) {
        if(headers == null) {
            // When no headers exist yet, setHeaders appends them all, so the loop below rewrites
            // each position with the value it already holds.
            setHeaders(headersIn);
        }
        for(int n = 0; n < headersIn.length; n++) {
            // setElementAt only overwrites existing positions, so headersIn may not be longer than
            // the current header list; stored headers beyond its length keep their values.
            headers.setElementAt(headersIn[n], n);
        }
    }


    /**
     * Adds a header to the set.
     *
     * @param val   The new value to append.
     */

    public void addHeader(Object val) {
        if(headers == null) {
            headers = new Vector(20);
        }
        headers.addElement(val);
    }

}
