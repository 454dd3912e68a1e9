/*
 * Forward iterator that walks MyLinkedList elements, starting from the head given to its
 * constructor.
 */
package com.bravoria.test.ft.sys.graphical;

/**
* A simple iterator over the elements of a MyLinkedList.
*/
public class MyIterator {
	private MyLinkedListElement ptr = null;

	/**
	* Creates the MyIterator object.
	*/
	public MyIterator(MyLinkedListElement ll) {
		ptr = ll;
	}

	/**
	* Returns <code>true</code> if this linked list has a next element.
	*/
	public boolean hasNext() {
		return (ptr != null);
	}
	
	/**
	* Returns the next element of this linked list if one exists.
	*/
	public Object next() {
		// Callers must check hasNext first: at the end ptr is null and this line throws
		// NullPointerException.
		MyLinkedListElement o = ptr;
		ptr = ptr.next;
		return o.o;
	}
}
