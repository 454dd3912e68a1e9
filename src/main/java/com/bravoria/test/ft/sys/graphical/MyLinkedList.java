/*
 * Singly linked list of objects compared by identity. New items go at the head, and traversal is
 * done through MyIterator.
 */
package com.bravoria.test.ft.sys.graphical;

/**
* This is a simple non-synchronized linked list.
*/
public class MyLinkedList {
	private MyLinkedListElement header = null;

	/**
	* Creates the MyLinkedList object.
	*/
	public MyLinkedList() {
	}

	/**
	* Adds the given object to this linked list.
	* @param o The object to add.
	*/
	public void add(Object o) {
		MyLinkedListElement l = new MyLinkedListElement(o);
		// Insertion at the head makes iteration run newest first; this method allows duplicates.
		l.next = header;
		header = l;
	}
	
	/**
	* Removes the given object from this linked list.
	* @param o The object to remove.
	*/
	public void remove(Object o) {
		MyLinkedListElement ptr = header;
		MyLinkedListElement prev = null;
		while (ptr != null) {
			// Identity, not equals, picks the element. Only the first match is unlinked, and a
			// missing object changes nothing.
			if (ptr.o == o) {
				if (prev != null)
						prev.next = ptr.next;
				else
					header = ptr.next;
				break;
			} else {
				prev = ptr;
				ptr = ptr.next;
			}
		}
	}

	/**
	* Clears this linked list.
	*/
	public void clear() {
		// Dropping the head detaches every element, but iterators made earlier keep walking the
		// old chain.
		header = null;
	}

	/**
	* Returns <code>true</code> if this linked list contains the given object.
	* @param o The object which is looked for.
	*/
	public boolean contains(Object o) {
		MyLinkedListElement ptr = header;
		while (ptr != null) {
			if (ptr.o == o)
				return true;
			ptr = ptr.next;
		}
		return false;
	}
	
	/**
	* Returns a iterator to this linked list.
	*/
	public MyIterator iterator() {
		return new MyIterator(header);
	}
}
