/*
 * Holds an int together with a low and a high bound that are fixed at construction; setValue
 * stores any int without comparing it to those bounds.
 */
package com.bravoria.test.ft.value;

/**
 * Represents an integer value, plus constraints on the value.
 */
public class ConstrainedInteger{
	private int value=0, lo=0, hi=0;

	public ConstrainedInteger(int v,int lo0,int hi0){
		value = v; lo=lo0; hi=hi0;
	}
	public int getValue(){
		return value;
	}
	public void setValue(int i){
		value=i;
	}

	public int getLoBound(){
		return lo;
	}
	public int getHiBound(){
		return hi;
	}
	public String toString(){
		return Integer.toString(value);
	}
}
