package com.ibm.rational.test.ft.value;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sub-domain ordering copes with a prior that is not a sub-domain and with a cycle of priors. */
public class Domain2Test {

    @Test
    public void missingPriorIsSkipped() {
        Domain2 domain = new Domain2("d");
        SubDomain2 a = new SubDomain2("a");
        a.addPriorSubDomain(new PriorSubDomain2("none"));
        domain.addSubDomain(a);

        assertArrayEquals(new String[] {"a"}, domain.getSubDomainNames());
    }

    @Test
    public void cycleOfPriorsEnds() {
        Domain2 domain = new Domain2("d");
        SubDomain2 a = new SubDomain2("a");
        SubDomain2 b = new SubDomain2("b");
        a.addPriorSubDomain(new PriorSubDomain2("b"));
        b.addPriorSubDomain(new PriorSubDomain2("a"));
        domain.addSubDomain(a);
        domain.addSubDomain(b);

        assertEquals(2, domain.getSubDomainNames().length);
    }
}
