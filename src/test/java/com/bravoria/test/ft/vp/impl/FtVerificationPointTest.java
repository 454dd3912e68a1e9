package com.bravoria.test.ft.vp.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** An empty verification point name is rejected, not a crash. */
public class FtVerificationPointTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void emptyNameIsInvalid() {
        assertFalse(FtVerificationPoint.isValidVPName(""));
        assertTrue(FtVerificationPoint.isValidVPName("okButtonVP"));
    }
}
