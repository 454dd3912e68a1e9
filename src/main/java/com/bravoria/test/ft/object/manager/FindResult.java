/*
 * Holds the outcome of a lookup: one of the five status constants, the found ProxyTestObject array
 * and an int score array, plus an optional level array that only the four-argument constructor
 * sets.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.ProxyTestObject;

public class FindResult
{

	public static final Integer UNSUPPORTED = new Integer(0);
	public static final Integer FOUND = new Integer(1);
	public static final Integer NOT_FOUND = new Integer(2);
	public static final Integer CAN_NOT_FIND = new Integer(3);
	public static final Integer FOUND_PARTIALLY = new Integer(4);
	private Integer status;
	private ProxyTestObject[] testObjects;
	private int[] scores;
	private int[] level;

	public FindResult(Integer status, ProxyTestObject[] testObjects, int[] scores)
	{
		this.status = status;
		this.testObjects = testObjects;
		this.scores = scores;
	}
	
	public FindResult(Integer status, ProxyTestObject[] testObjects, int[] scores, int[] levels) {
		this(status, testObjects, scores);
		this.level = levels;
	}

	public Integer getStatus()
	{
		return status;
	}

	public ProxyTestObject[] getFoundTestObjects()
	{
		return testObjects;
	}
	
	public int[] getScores()
	{
		return scores;
	}
	
	/**
	 * Returns -1 when levels were never set or the index is at or past the end, so three levels
	 * with index 3 give -1.
	 */
	public int getLevel(int index){
		if(level != null && index < level.length){
			return level[index];
		}
		return -1;
	}
}
