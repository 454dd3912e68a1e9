/*
 * Sends commands from a script or command line to a running IDE instance and can find or start
 * that IDE. Each command method packs its arguments into an Object array. It then calls
 * QueuedMessageClient.invoke with a method name and JVM descriptor on a class name built from
 * ideType. A connection comes either from the mailslot constructor, which requires the mailslot to
 * exist, or from startIDE. startIDE scans test contexts for a mailslot name with the IDE's prefix,
 * launching the IDE and polling when none is found. After connecting, a daemon CheckMailslotThread
 * polls the mailslot and aborts the running test context if it disappears. parseArgs turns options
 * into queued command objects that run executes in order; they share the static datastore and call
 * through the static theClient.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.Mailslot;
import com.bravoria.test.ft.sys.QueuedMessageClient;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.TestManagerServices;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

/**
 * This class is used for communication between test script in project and IDE
 * context. It can also be used for opening script or start IDE externally.
 */
public class rational_ide_client implements IRational_ide {
    /**
     * Last constructed instance: both public constructors overwrite it. The command objects call
     * through it rather than through their enclosing instance, so with several clients they act on
     * whichever was built last.
     */
    private static rational_ide_client theClient = null;
    /**
     * Null until a connection is made, either by the mailslot constructor or by startIDE;
     * ensureConnection checks this name.
     */
    private String mailslotName = null;
    private String ideType = null;

    /**
     * Static, so it is shared by all instances and survives between parseArgs calls; once set, any
     * later -datastore option is rejected as a duplicate.
     */
    private static String datastore = null;

    /**
     * Command objects in the order their options appeared; run executes them in that same order.
     */
    private Vector commands = new Vector();

    /**
     * Null until connected, and every IDE command method dereferences it, so an instance from the
     * ideType-only constructor must call startIDE or ensureConnection before sending commands.
     */
    private QueuedMessageClient queuedMessageClient = null;

    private FtDebug debug = null;

    private static final String QUOTE = "\"";

    /**
     * Leaves debug, ideType and the connection unset and does not register itself in theClient.
     */
    private rational_ide_client() {}

    /**
     * Create new instance of rational_ide_client to communicate with an unknown
     * instance of IDE
     * 
     * @param ideType
     *            Can be set to wswplugin or vsnet.
     */
    public rational_ide_client(String ideType) {
        // Makes no connection; startIDE or ensureConnection must follow before any IDE command is
        // sent.
        debug = new FtDebug("rational_ide_client");
        this.ideType = ideType;
        theClient = this;
    }

    /**
     * Create new instance of rational_ide_client to communicate with the IDE
     * instance behind the given mailslot
     * 
     * @param mailslotName
     *            Mailslot Name of an IDE instance
     * @param ideType
     *            Can be set to wswplugin or vsnet.
     */
    public rational_ide_client(String mailslotName, String ideType) {
        debug = new FtDebug("rational_ide_client");
        // The mailslot must already exist; otherwise an exception is thrown and theClient keeps
        // its previous value.
        if (Mailslot.get(mailslotName) != null) {
            queuedMessageClient = new QueuedMessageClient(mailslotName);
            this.mailslotName = mailslotName;
            this.ideType = ideType;
            // The watcher is given the constructing thread so it can interrupt that thread if the
            // mailslot later disappears.
            new CheckMailslotThread(this, mailslotName, Thread.currentThread())
                    .start();
            theClient = this;
            return;
        }
        String abortReason = Message.fmt(
                "rational_ide_client.mailslot_exists_err", mailslotName);
        throw new RationalTestException(abortReason);
    }

    /**
     * Get the current running instance of rational_ide_client
     * 
     * @return Current rational_ide_client instance
     */
    public static rational_ide_client findTheClient() {
        return theClient;
    }

    /**
     * Get the ideType with which the current rational_ide_client is
     * instantiated.
     * 
     * @return the ideType with which the current rational_ide_client is
     *         instantiated.
     */
    public String getType() {
        return this.ideType;
    }

    /**
     * Set the ideType to which the current rational_ide_client connects.
     */
    public void setType(String type) {
        this.ideType = type;
    }

    /**
     * Checks to see if the IDE knows about the named datastore or datastore
     * definition file.
     * 
     * @param name
     *            the name of the datastore or datastore definition file.
     * @return <i>true</i> if the test datastore has been added to the IDE;
     *         <i>false</i> otherwise.
     */
    public boolean hasDatastore(String name) {
        Object[] args = new Object[1];
        args[0] = name;
        // The third argument is a JVM method descriptor that must match the IDE method's
        // signature; "Z" means the reply is a boolean, which arrives boxed and is cast to Boolean
        // here.
        Boolean retVal = (Boolean) queuedMessageClient.invoke(
                getIdeClassName(), "hasDatastore", "(Ljava/lang/String;)Z",
                args);
        return retVal.booleanValue();
    }

    /**
     * Adds a datastore to the IDE UI.
     * 
     * @param dirOrDefFileName
     *            the test datastore to be added
     * @param dsType
     *            the type of the test datastore
     */
    public void addDatastore(String dirOrDefFileName, String dsType) {
        Object[] args = new Object[2];
        args[0] = dirOrDefFileName;
        args[1] = dsType;
        queuedMessageClient.invoke(getIdeClassName(), "addDatastore",
                "(Ljava/lang/String;Ljava/lang/String;)V", args);
    }

    /**
     * invoke openHelp dynamically through queuedMessageClient.invoke()
     * 
     * @param topic
     */
    public void openHelp(String topic) {
        Object[] args = new Object[1];
        args[0] = topic;
        queuedMessageClient.invoke(getIdeClassName(), "openHelp",
                "(Ljava/lang/String;)V", args);
    }

    /**
     * Used to make the IDE instance refresh elements in the UI.
     * 
     * @param elements
     *            the elements to be refreshed
     */
    public void refresh(String[] elements) {
        Object[] args = new Object[1];
        // The whole String array is one argument, so it is stored as a single element rather than
        // spread across the Object array.
        args[0] = elements;
        queuedMessageClient.invoke(getIdeClassName(), "refresh",
                "([Ljava/lang/String;)V", args);
    }

    /**
     * Used to make the IDE instance refresh a folder.
     * 
     * @param fullPath
     *            the element to be refreshed
     */
    public void refreshFolder(String fullPath) {
        Object[] args = new Object[1];
        args[0] = fullPath;
        queuedMessageClient.invoke(getIdeClassName(), "refreshFolder",
                "(Ljava/lang/String;)V", args);
    }

    /**
     * Used to notify the IDE instance that the font size has changed.
     */
    public void fontChange() {
        // No-argument IDE methods are invoked with a null argument array and the "()V" descriptor.
        queuedMessageClient.invoke(getIdeClassName(), "fontChange", "()V", null);
    }

    /**
     * Bring the main app frame to the front and give it focus
     */
    public void activate() {
        queuedMessageClient.invoke(getIdeClassName(), "activate", "()V", null);
    }

    /**
     * Notify IDE that a the script has started
     */
    public void scriptStarted() {
        queuedMessageClient.invoke(getIdeClassName(), "scriptStarted", "()V",
                null);
    }

    /**
     * Tell IDE that a record just starts
     */
    public void setRecordMode() {
        queuedMessageClient.invoke(getIdeClassName(), "setRecordMode", "()V",
                null);
    }

    /**
     * Opens the specified file.
     * 
     * @param filePathname
     *            the file.
     */
    public void openFile(String filePathname) {
        Object[] args = new Object[1];
        args[0] = filePathname;
        queuedMessageClient.invoke(getIdeClassName(), "openFile",
                "(Ljava/lang/String;)V", args);
    }

    /**
     * Opens the specified file at the specified line.
     * 
     * @param filePathname
     *            the file.
     * @param lineNo
     *            the line number.
     */
    public void openFile(String filePathname, int lineNo) {
        Object[] args = new Object[2];
        args[0] = filePathname;
        args[1] = new Integer(lineNo - 1);
        queuedMessageClient.invoke(getIdeClassName(), "openFile",
                "(Ljava/lang/String;I)V", args);
    }

    /**
     * Tell IDE to record a new script in the datastore defined by
     * <code>dirOrDefFileName</code>.
     * 
     * @param scriptName
     *            Name of the new script
     * @param dirOrDefFileName
     *            Test Datastore of the new script
     */
    public void recordNewScript(String scriptName, String dirOrDefFileName) {
        Object[] args = new Object[2];
        args[0] = scriptName;
        args[1] = dirOrDefFileName;
        queuedMessageClient.invoke(getIdeClassName(), "recordNewScript",
                "(Ljava/lang/String;Ljava/lang/String;)V", args);
    }

    /**
     * Asks the IDE to create a script with the given name; the CreateScript command passes the
     * datastore value as that name.
     */
    public void createNewScript(String scriptName) {
        Object[] args = new Object[1];
        args[0] = scriptName;
        queuedMessageClient.invoke(getIdeClassName(), "createNewScript",
                "(Ljava/lang/String;)V", args);
    }

    /**
     * Only tokens beginning with "-" are examined, with the dash dropped and the rest lowercased,
     * so "-DataStore" matches. Unknown options such as "-Drational_ft.install.dir=..." and stray
     * non-dash tokens are silently skipped. Options that take a value consume the following token
     * by advancing i.
     */
    private void parseArgs(String[] args) throws InvalidCommandLineException,
            PrintHelpException {
        String scriptName;

        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-")) {
                String arg = args[i].substring(1).toLowerCase();
                // Help aborts parsing at once, so options after -? or -help are never queued.
                if (arg.equals("?") || arg.equals("help"))
                    throw new PrintHelpException();
                else if (arg.equals("datastore")) {
                    // -datastore as the final token has no value to read and is rejected.
                    if (i == (args.length - 1)) {
                        String abortReason = Message.fmt(
                                "rational_ide_client.cmd_line.no_datastore",
                                arg);
                        throw new InvalidCommandLineException(abortReason);
                    }
                    if (datastore != null) {
                        String abortReason = Message.fmt(
                                "rational_ide_client.too_many_datastores", arg);
                        throw new InvalidCommandLineException(abortReason);
                    }
                    datastore = new String(args[++i]);
                    // CheckDatastore reads the static datastore at run time, so the position of
                    // -datastore among other options does not change what the other commands see.
                    commands.addElement(new CheckDatastore());
                } else if (arg.equals("activate"))
                    commands.addElement(new Activate());
                else if (arg.equals("recordscript")) {
                    String nextItem = null;
                    // The script name is optional and is taken only if the next token does not
                    // start with '-'. For example, "-recordscript T1 -activate" queues
                    // RecordScript("T1"), while "-recordscript -activate" queues
                    // RecordScript(null), which fails when run.
                    if ((i + 1) < args.length)
                        nextItem = new String(args[i + 1]);
                    if (nextItem != null && nextItem.charAt(0) != '-') {
                        commands.addElement(new RecordScript(nextItem));
                        i++;
                    } else {
                        commands.addElement(new RecordScript(null));
                    }
                } else if (arg.equals("createscript"))
                    commands.addElement(new CreateScript());
                else if (arg.equals("openscript")) {
                    scriptName = null;
                    // Unlike -recordscript, the next token is always consumed as the script name,
                    // even if it starts with '-'.
                    if (++i < args.length)
                        scriptName = new String(args[i]);
                    if (scriptName == null) {
                        String abortReason = Message
                                .fmt("rational_ide_client.no_script_to_open");
                        throw new InvalidCommandLineException(abortReason);
                    }
                    commands.addElement(new OpenScript(scriptName));
                } else if (arg.equals("line")) {
                    // -line is applied immediately through ScriptBase.setLine instead of being
                    // queued. Integer.parseInt throws NumberFormatException for non-numeric text,
                    // and zero or negative values are rejected.
                    int counter = 0;
                    ++i;
                    if (i >= args.length) {
                        String abortReason = Message
                                .fmt("rational_ft.no_line_given");
                        throw new InvalidCommandLineException(abortReason);
                    }
                    counter = Integer.parseInt(args[i]);
                    if (counter <= 0) {
                        String abortReason = Message
                                .fmt("rational_ft.invalid_line");
                        throw new InvalidCommandLineException(abortReason);
                    }
                    ScriptBase.setLine(counter);
                } else if (arg.equals("openhelp")) {
                    String helpParam = null;
                    // The next token is always consumed as the help topic; a missing token is an
                    // error.
                    i++;
                    if (i < args.length)
                        helpParam = new String(args[i]);
                    if (helpParam == null) {
                        String abortReason = Message
                                .fmt("rational_ide_client.no_help_topic");
                        throw new InvalidCommandLineException(abortReason);
                    }
                    commands.addElement(new OpenHelp(helpParam));
                }
            }
        }
    }

    /**
     * Commands run strictly in queue order, and the first exception stops the remaining ones.
     */
    private void run() throws RationalTestException, InvalidCommandLineException {
        for (int i = 0; i < commands.size(); i++) {
            ((ICmdLineObject) commands.elementAt(i)).run();
        }
    }

    /**
     * Find a running IDE of this type, starting one if none is found, and
     * connect to it.
     * 
     * @throws RationalTestException
     */
    public void startIDE() {
        startIDE(false);
    }

    /**
     * Find a running IDE of this type, starting one if none is found, and
     * connect to it.
     * 
     * @param noLooseATCcheck
     *            If it's true, any running IDE context of this type is
     *            accepted.
     * @throws RationalTestException
     */
    public void startIDE(boolean noLooseATCcheck) {
        // Accepts a context whose mailslot starts with ideType + "_*ide*_e", or, when
        // noLooseATCcheck is true, any ideType + "_*ide*_" prefix. If none exists, it launches the
        // IDE, waits, and polls; the matching name left in tempMailslot becomes the connection.
        boolean startedIDE = false;
        String tempMailslot = null;
        int sleepyTime = 0;

        // look to see if the IDE we're searching for is running...
        Thread.currentThread();
        TestContext.Reference[] tcRefs = TestContext.getTestContexts();
        // look for a context for the IDE we're looking for -- the one started
        // for this script
        for (int i = 0; i < tcRefs.length; i++) {
            // Return the mailslot name used to communicate with this test
            // context
            tempMailslot = tcRefs[i].getMailslotName();
            // For example, with ideType "vsnet" a mailslot "vsnet_*ide*_e..." is accepted in both
            // modes, while "vsnet_*ide*_x..." is accepted only when noLooseATCcheck is true.
            if (tempMailslot.startsWith(this.ideType + "_*ide*_e")
                    || (noLooseATCcheck && tempMailslot.startsWith(this.ideType
                            + "_*ide*_"))) {
                startedIDE = true;
                break;
            }
        }
        // look for any context of this IDE type, even if it wasn't started
        // for this script.
        if (noLooseATCcheck) {
            // With the flag set, the contexts are scanned again with only the broader prefix, and
            // tempMailslot ends on the first such match.
            for (int i = 0; i < tcRefs.length; i++) {
                tempMailslot = tcRefs[i].getMailslotName();
                if (tempMailslot.startsWith(this.ideType + "_*ide*_")) {
                    startedIDE = true;
                    break;
                }
            }
        }
        if (!startedIDE) {
            // Only "wswplugin" and "vsnet" trigger a launch; any other type is not started but is
            // still polled for below.
            if (ideType.equals("wswplugin"))
                TestManagerServices.startEclipse();
            else if (ideType.equals("vsnet"))
                TestManagerServices.startVsNet();
            // give it a few seconds to start up
            try {
                // Fixed ten-second grace period after a launch; an interrupt cuts it short and is
                // otherwise ignored.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
        }
        // wait on the IDE to start up and get its context
        for (; ((!startedIDE) && (++sleepyTime < 120));) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            tcRefs = TestContext.getTestContexts();
            for (int i = 0; i < tcRefs.length; i++) {
                tempMailslot = tcRefs[i].getMailslotName();
                if (tempMailslot.startsWith(this.ideType + "_*ide*_e")
                        || (noLooseATCcheck && tempMailslot.startsWith(this.ideType
                                + "_*ide*_"))) {
                    startedIDE = true;
                    break;
                }
            }
        }
        if (startedIDE) {
            // tempMailslot still holds the matched name because each scan breaks right after a
            // match.
            this.mailslotName = tempMailslot;
            queuedMessageClient = new QueuedMessageClient(mailslotName);
            new CheckMailslotThread(this, this.mailslotName,
                    Thread.currentThread()).start();
            try {
                // Two-second pause after connecting, before returning to the caller.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return;
        }
        // Reached only when no matching context appeared during the whole polling period.
        String abortReason = Message
                .fmt("rational_ide_client.failed_to_create_ide");
        throw new RationalTestException(abortReason);
    }

    /**
     * Create a new user level script context
     * 
     * @param scriptName
     *            the script name which will be used, when creating a separate
     *            instance of IDE for the script.
     */
    public void initTheSession(String scriptName)
            throws InvalidCommandLineException {
        // Creates a user-level test context for the given script name through TestContextClient.
        TestContextClient.create(scriptName);
    }

    /**
     * Terminates the test context.
     */
    public void terminateTheSession() {
    	TestContext.delete();
    }

    /**
     * Check for connection between script and IDE. Will attempt to start an IDE
     * instance if one is not currently running.
     */
    public void ensureConnection(String scriptName) {
        // Returns at once while the known mailslot still exists; otherwise reconnects through
        // startIDE() with the strict prefix check.
        if (Mailslot.get(this.mailslotName) != null)
            return;
        startIDE();
    }

    private void printHelp() {
        System.out
                .println("Usage: "
                        + "rational_ide_client "
                        + "[-Drational_ft.install.dir=<directory>] [-datastore <directory>] "
                        + "-recordscript\n"
                        + "        <to tell the IDE to record a new script>\n"
                        + "   or  "
                        + "rational_ide_client "
                        + "[-Drational_ft.install.dir=<directory>] [-datastore <directory>] "
                        + "-createscript\n"
                        + "        <to tell the IDE to create a new script>\n"
                        + "   or  "
                        + "rational_ide_client "
                        + "[-Drational_ft.install.dir=<directory>] [-datastore <directory>] "
                        + "-openscript <scriptname>\n"
                        + "        <to tell the IDE to open a script>\n"
                        + "   or  "
                        + "rational_ide_client "
                        + "[-Drational_ft.install.dir=<directory>] [-datastore <directory>] "
                        + "-openhelp <helptopic>\n"
                        + "        <to tell the IDE to display a help topic>\n"
                        + "   -? -help\n"
                        + "           print this help message");
    }

    /**
     * Thrown by parseArgs when -? or -help is seen, as a signal to print usage rather than as a
     * real error.
     */
    private static class PrintHelpException extends RationalTestException {
        public PrintHelpException() {
            super();
        }

        public PrintHelpException(String err) {
            super(err);
        }
    }

    /**
     * Turns both '\' and '/' in the datastore path into the platform separator, asks the IDE
     * whether it knows that path, and adds it with type "Logical" only if it does not.
     */
    private class CheckDatastore implements ICmdLineObject {

        public void run() throws RationalTestException,
                InvalidCommandLineException {
            if (datastore != null) {
                if (!Boolean.valueOf(
                        hasDatastore(datastore.replace('\\', File.separatorChar)
                                .replace('/', File.separatorChar))).booleanValue()) {
                    addDatastore(datastore.replace('\\', File.separatorChar)
                            .replace('/', File.separatorChar), "Logical");
                }
            }
        }
    }

    private class Activate implements ICmdLineObject {
        public void run() throws RationalTestException,
                InvalidCommandLineException {
            // Calls through the static theClient rather than the enclosing instance.
            theClient.activate();
        }
    }

    private class CreateScript implements ICmdLineObject {
        public void run() throws RationalTestException,
                InvalidCommandLineException {
            // Fails unless -datastore was given; the datastore value is then sent as the script
            // name argument.
            if (datastore == null) {
                String abortReason = Message.fmt("datastore_not_found")
                        + Message.fmt("rational_test_rational_ft_no_appid");
                throw new InvalidCommandLineException(abortReason);
            }
            theClient.createNewScript(datastore);
        }
    }

    private class RecordScript implements ICmdLineObject {
        private String param = null;

        public RecordScript(String param) {
            this.param = param;
        }

        public void run() throws RationalTestException,
                InvalidCommandLineException {
            // Needs both a datastore and a script name; a null name comes from -recordscript given
            // without a following name.
            if (datastore == null) {
                String abortReason = Message.fmt("datastore_not_found")
                        + Message.fmt("rational_test_rational_ft_no_appid");
                throw new InvalidCommandLineException(abortReason);
            }
            String scriptName = param;
            if (scriptName == null) {
                String abortReason = Message
                        .fmt("rational_ft.no_script_to_start");
                throw new InvalidCommandLineException(abortReason);
            }
            theClient.recordNewScript(scriptName, datastore);

        }
    }

    private class OpenScript implements ICmdLineObject {
        private String param = null;

        public OpenScript(String param) {
            this.param = param;
        }

        public void run() throws RationalTestException,
                InvalidCommandLineException {
            if (datastore == null) {
                String abortReason = Message.fmt("datastore_not_found")
                        + Message.fmt("rational_test_rational_ft_no_appid");
                throw new InvalidCommandLineException(abortReason);
            }
            String scriptName = param;
            if (scriptName == null) {
                String abortReason = Message.fmt("no_script_to_open");
                throw new InvalidCommandLineException(abortReason);
            }
            // The script path is normalised to platform separators and appended to the datastore,
            // which is not normalised here. For example, on Windows datastore "C:\proj" with
            // script "sub/T.java" opens "C:\proj\sub\T.java".
            scriptName = scriptName.replace('\\', File.separatorChar).replace(
                    '/', File.separatorChar);
            theClient.openFile(datastore + File.separator + scriptName);
        }

    }

    private class OpenHelp implements ICmdLineObject {
        private String param = null;

        public OpenHelp(String param) {
            this.param = param;
        }

        public void run() throws RationalTestException,
                InvalidCommandLineException {
            // Forwards the topic from -openhelp to the IDE through theClient.
            theClient.openHelp(param);
        }
    }

    private String getIdeClassName() {
        // The IDE-side class is derived from ideType; for example, "vsnet" yields
        // "com.bravoria.test.ft.vsnet.rational_ide".
        String ideClassName = "com.bravoria.test.ft." + ideType + ".rational_ide";
        return ideClassName;
    }

    /**
     * Strips one leading double quote and, only when that was present, one trailing quote. For
     * example, "\"C:\\ft\"" becomes C:\ft, while a value with only a trailing quote is kept as is.
     * The resulting path must exist, and null is rejected.
     */
    private static void setInstallDir(String ideInstallDir) {
        if (ideInstallDir != null) {
            if (ideInstallDir.startsWith(QUOTE)) {
                ideInstallDir = ideInstallDir.substring(1);
                if (ideInstallDir.endsWith(QUOTE))
                    ideInstallDir = ideInstallDir.substring(0,
                            ideInstallDir.length() - 1);

            }
            if (new File(ideInstallDir).exists()) {
                FtInstallOptions.setInstallDir(ideInstallDir);
            } else {
                String abortReason = Message.fmt(
                        "rational_ide_client.installdir_not_found",
                        "rational_ft.install.dir", ideInstallDir);
                throw new InvalidCommandLineException(abortReason);
            }
        } else {
            String abortReason = Message.fmt(
                    "rational_ide_client.installdir_null",
                    "rational_ft.install.dir");
            throw new InvalidCommandLineException(abortReason);
        }
    }

    /**
     * Watches one mailslot from a background thread and reacts when it closes by aborting the test
     * context and, if needed, interrupting the thread that opened the connection.
     */
    static class CheckMailslotThread extends Thread {
        String mailslotName = null;

        Thread rationalIdeClientThread = null;

        private final rational_ide_client owner;

        public CheckMailslotThread(rational_ide_client owner,
                String mailslotName, Thread rationalIdeClientThread) {
            super();
            this.owner = owner;
            this.mailslotName = mailslotName;
            this.rationalIdeClientThread = rationalIdeClientThread;
            // Daemon, so the watcher never keeps the JVM alive after the other threads finish.
            setDaemon(true);
        }

        /**
         * Checks every five seconds. A missing mailslot or any exception from the check is treated
         * as a closed connection. An interrupt during the sleep ends the watch quietly without
         * aborting anything.
         */
        public void run() {
            while (true) {
                try {
                    if (Mailslot.get(this.mailslotName) == null) {
                        String abortReason = Message.fmt(
                                "rational_ide_client.mailslot_closed",
                                this.mailslotName);
                        mailslotGone(abortReason);
                        mailslotName = null;
                        return;
                    }
                } catch (Exception e1) {
                    String abortReason = Message.fmt(
                            "rational_ide_client.mailslot_closed",
                            this.mailslotName, e1);
                    mailslotGone(abortReason);
                    mailslotName = null;
                    return;
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        /**
         * Marks the running test context as aborted so waiting code sees the end, then waits up to
         * five one-second intervals for the client thread to finish. Trace: retryCount values 0
         * through 4 pass the test, so at most five sleeps occur. If the thread is still alive
         * after that, it is interrupted.
         */
        public void mailslotGone(String abortReason) {
            // If the mailslot has disappeared inform the util level
            // waits that the application terminated.
            TestContext.getRunningTestContext().setAbort(abortReason);

            int retryCount = 0;

            try {
                for (; ((retryCount++) < 5);) {
                    Thread.sleep(1000);
                    if (!this.rationalIdeClientThread.isAlive()) {
                        break;
                    }
                }
            } catch (InterruptedException ignore) {
            }

            if (this.rationalIdeClientThread.isAlive()) {
                // User level thread is busy and not responding.
                // Interrupt the thread.
                Thread tmp = this.rationalIdeClientThread;
                // The reference is cleared before the interrupt, so a repeated call finds no
                // thread to interrupt.
                this.rationalIdeClientThread = null;
                tmp.interrupt();
            }
        }

    }

}
