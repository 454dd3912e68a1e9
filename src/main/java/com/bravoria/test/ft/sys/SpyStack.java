/*
 * Adds push, pop and peek to SpyVector: push appends at the end, and pop and peek work at the
 * end too.
 */
package com.bravoria.test.ft.sys;

public class SpyStack extends SpyVector {
	public SpyStack(String p0,int p1){
		super(p0,p1);
		}
	public void push(Object p0){
		addElement(p0);
		}
	public Object pop(){
		return remove(size()-1);
		}
	public Object peek(){
		return get(size()-1);
		}
}
