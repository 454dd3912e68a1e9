package com.bravoria.test.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

public class ArmManageTest {

    /** Install options behind the debug log and the native library. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void stoppingOneOfTwoUserTimersStopsOnlyThatOne() {
        ArmManage arm = new ArmManage();
        arm.setArmEnabled(true);
        arm.sendTopArmInfoStart(null, null, null, "script");
        arm.startUserArmTransaction("T1");
        arm.startUserArmTransaction("T2");

        arm.stopUserArmTransaction("T1");
        assertFalse(arm.userTimer.containsKey("T1"));
        assertEquals("T2", arm.getArmInfo().getTransName());

        arm.stopUserArmTransaction("T2");
        assertFalse(arm.userTimer.containsKey("T2"));
        assertEquals("script", arm.getArmInfo().getTransName());
    }
}
