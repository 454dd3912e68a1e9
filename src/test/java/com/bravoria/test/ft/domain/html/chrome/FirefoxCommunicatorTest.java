package com.bravoria.test.ft.domain.html.chrome;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Requests to the add-on over standard input and output. */
public class FirefoxCommunicatorTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aRequestAfterTimedOutOnesGetsItsOwnReply() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        PipedOutputStream addOn = new PipedOutputStream();
        try {
            System.setIn(new PipedInputStream(addOn));
            System.setOut(new PrintStream(new ByteArrayOutputStream()));
            FirefoxCommunicator ff = (FirefoxCommunicator) FirefoxCommunicator.getTheCommunicator();
            // The first reply is late, so the first request and the one queued behind it time out.
            ff.sendMessage("first");
            ff.sendMessage("second");
            addOn.write("late\nthird reply\n".getBytes("UTF-8"));
            assertEquals("third reply", ff.sendMessage("third"));
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
    }
}
