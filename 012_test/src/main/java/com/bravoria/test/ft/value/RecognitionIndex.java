/*
 * Wraps a mutable int index as a Number, converting to each numeric type by a widening or
 * narrowing cast. It compares equal to any Number that has the same int value.
 */
package com.bravoria.test.ft.value;

public class RecognitionIndex extends Number
{
    private int index = 0;

    public RecognitionIndex(int index)
    {
       this.index = index;
    }

    public int getRecognitionIndex()
    {
       return index;
    }

    public void setRecognitionIndex(int index)
    {
       this.index = index;
    }

    @Override
	public String toString()
    {
      return Integer.toString(index);
    }

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public boolean equals(Object index) {
		// Any other Number is compared through intValue, so a Double of 2.7 equals index 2 because
		// intValue truncates it.
		if (index instanceof RecognitionIndex)
			if (getRecognitionIndex() == ((RecognitionIndex)index).getRecognitionIndex())
				return true;
			else
				return false;
		else if (index instanceof Number)
			if (getRecognitionIndex() == ((Number)index).intValue())
				return true;
			else
				return false;
		else
			return false;
	}

	@Override
	public int intValue() {
		return index;
	}

	@Override
	public long longValue() {
		long lo = index;
		return (long)lo;
	}

	@Override
	public short shortValue() {
		// The narrowing cast keeps only the low 16 bits, so index 70000 becomes 4464.
		short ind = (short)index;
		return ind;
	}
	@Override
	public byte byteValue(){
		return (byte)index;
	}
	@Override
	public double doubleValue(){
		double db = index;
		return db;
	}
	@Override
	public float floatValue(){
		float ft = index;
		return ft;
	}
}
