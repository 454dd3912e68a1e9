package com.bravoria.test.tm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.bravoria.test.tss.TestInterface;

public class TestRunnerTest {

    /** What the test classes and the runner's hooks did, in order. */
    static final List<String> events = new ArrayList<>();
    static String[] received;

    public static class PassingTest implements TestInterface {
        public void testMain(String[] args) {
            received = args;
            events.add("testMain");
        }
    }

    public static class FailingTest implements TestInterface {
        public void testMain(String[] args) throws Exception {
            events.add("testMain");
            throw new Exception("step failed");
        }
    }

    /** Records the hooks that TestRunner calls around a test. */
    static class RecordingRunner extends TestRunner {
        RecordingRunner() {
            super(new String[0]);
        }

        public void onStart(TestInterface test) {
            events.add("start");
            super.onStart(test);
        }

        public void onEnd(TestInterface test) {
            events.add("end");
            super.onEnd(test);
        }

        public void onException(TestInterface test, Throwable e) {
            events.add("exception:" + e.getMessage());
        }

        public void onFinally(TestInterface test) {
            events.add("finally");
        }
    }

    @Before
    public void clear() {
        events.clear();
        received = null;
    }

    @Test
    public void runCallsTheTestMainOfTheClassWithTheCommandLine() {
        String[] cmdLine = {"-iterations", "2"};

        TestRunner.run(PassingTest.class, cmdLine);

        assertArrayEquals(cmdLine, received);
        assertEquals(Arrays.asList("testMain"), events);
    }

    @Test
    public void hooksSurroundTestMainAndAThrowReachesOnExceptionInsteadOfOnEnd() {
        RecordingRunner runner = new RecordingRunner();
        runner.onInit();

        runner.runClass(PassingTest.class, new String[0]);
        runner.runClass(FailingTest.class, new String[0]);
        runner.onTerm();

        assertEquals(Arrays.asList("start", "testMain", "end", "finally",
                "start", "testMain", "exception:step failed", "finally"), events);
    }

    @Test
    public void aClassThatIsNotATestRunsNoHookAndNothingEscapes() {
        RecordingRunner runner = new RecordingRunner();

        assertNull(runner.createTest(String.class));
        runner.runClass(String.class, new String[0]);
        TestRunner.run(Object.class, new String[0]);

        assertEquals(Arrays.asList(), events);
    }
}
