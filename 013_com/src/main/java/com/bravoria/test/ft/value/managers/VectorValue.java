/*
 * Saves a Vector as a flat run of elements, each written under the name E, and rebuilds it by
 * reading items by index. compare grades two vectors from 0 to 100 and hands each element pair to
 * the caller's callback for scoring.
 */
package com.bravoria.test.ft.value.managers;

import java.util.Vector;

public class VectorValue implements IManageValueClass {
	 
	private static final String CLASSNAME      = "java.util.Vector";
	private static final String VALUECLASSNAME = ".Vector";
	private static final String ELEMENT        = "E";

	public void persistOut(Object valueObj, IPersistOut out, IAuxiliaryDataManager valueManager) {
		
		Vector value  = (Vector) valueObj;
                // A null vector writes no elements at all.
                int    count  = ( value != null ) ? value.size() : 0;
                for( int i=0; i<count; i++ )
			out.write(ELEMENT,value.elementAt(i), true );

	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager valueManager) {
		
                int count=in.getItemCount();
                // A count of 0 yields null rather than an empty Vector, so a vector saved with no
                // elements reads back as null.
                Vector value= (count != 0) ? new Vector(count) : null;

		for( int i=0; i<count; i++ )
			value.addElement(in.read(i));
		return value;

	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager valueManager) {
		
                int count=in.getItemCount();
                Vector value= (count != 0) ? new Vector(count) : null;

		for( int i=0; i<count; i++ )
			value.addElement(in.read(i));
		return value;
		
	}

	public int compare(Object op1,Object op2, ICompareValueClass callback){
		Vector mine = (Vector) op1;
		Vector yours = (Vector) op2;

		// If either operand is null, the score is 100 only when both are null.
		if( mine == null || yours == null)
			return ( mine == yours ) ? 100 : 0;
		
			
		int minimumValue = 0;

		int mineCnt=mine.size();
		int yoursCnt=yours.size();
		
		int min=Math.min(mineCnt,yoursCnt);
		int max=Math.max(mineCnt,yoursCnt);
		// penalty per differing or missing element
		int adder= (max>0) ? ( ( 100/max ) == 0 ? 1 : 100/max ) : 1;
		boolean allDifferent=(max>0);
		
		int result=100;
		
		if( mineCnt != yoursCnt )
		 	result=result-((max-min)*adder);

		for( int i=0; i<min; i++ ){
			Object o1=mine.elementAt(i);
			Object o2=yours.elementAt(i);
			
			int r=callback.compare(o1,o2);
			
			if( r != 100 )
				result=result-adder;
			else
				allDifferent=false;
				
			if( result <= minimumValue )
					break;
		}
		
		// allDifferent stays true when either vector has elements and no compared pair scored 100,
		// which forces 0 even if a positive score remains.
		if( allDifferent || result < minimumValue )
			result=0;
				
		return result;
        }

	public Object createValue(Object object) {
		return null;
	}

	public String getValueName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

};
