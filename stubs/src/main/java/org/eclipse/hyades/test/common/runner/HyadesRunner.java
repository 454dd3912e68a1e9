// Stands in for the TPTP test platform's HyadesRunner, the base of test runners started by
// the execution harness. Its agent stands in for the agent controller link: it writes each
// message and event as one UTF-8 line on the process's own standard output, which the
// harness that started the process reads.
package org.eclipse.hyades.test.common.runner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class HyadesRunner {
    protected final Agent agent = new Agent();
    protected String[] args;

    public HyadesRunner() {
        this(new String[0]);
    }

    public HyadesRunner(String[] args) {
        this.args = args;
    }

    public void writeExecEvent(String event) {
        agent.logMessageUTF8(event);
    }

    public static class Agent {
        private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

        public synchronized void logMessageUTF8(String message) {
            out.println(message.replace('\n', ' ').replace('\r', ' '));
        }

        public synchronized void sendMessageToAttachedClient(String message, long contextId) {
            out.println(message);
        }
    }
}
