package com.bravoria.test.ft.value;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** A range built around a number of another type than the wrapper types. */
public class NumericRangeTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aDecimalWithAFractionKeepsItsFraction() {
        NumericRange range = new NumericRange(new BigDecimal("7.5"), NumericRange.LOWER_AND_UPPER, true);

        assertEquals(Double.valueOf(7.5), range.getLower());
        assertEquals(Double.valueOf(7.5), range.getUpper());
    }
}
