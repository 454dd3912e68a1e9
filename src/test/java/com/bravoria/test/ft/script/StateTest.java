package com.bravoria.test.ft.script;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;

/** Selection states of check boxes and the like. */
public class StateTest {

    /** The state names are read from the messages of the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    @Test
    public void equalStatesAreFoundInAHashSet() {
        Set<State> states = new HashSet<State>();
        states.add(State.selected());
        assertTrue(states.contains(State.selected()));
    }
}
