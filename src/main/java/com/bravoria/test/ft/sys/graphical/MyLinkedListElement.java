package com.bravoria.test.ft.sys.graphical;

/**
 * One link of a MyLinkedList.
 */
class MyLinkedListElement
{
	Object o;
	MyLinkedListElement next = null;

	MyLinkedListElement(Object o)
	{
		this.o = o;
	}
}
