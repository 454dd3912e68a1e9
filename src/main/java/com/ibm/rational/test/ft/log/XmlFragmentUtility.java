package com.ibm.rational.test.ft.log;

import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.LogMessageProperty;
import com.bravoria.test.ft.sys.XmlUtfSerializer;
import com.bravoria.test.ft.util.FtDebug;

import java.io.IOException;
import java.util.Vector;

/**
 * Writes the parts of an XML log that are filled in after the run: iteration verdicts, summary
 * events and applications. Events are written as XmlLog writes them.
 */
public class XmlFragmentUtility {

	private static final FtDebug debug = new FtDebug("log"); //$NON-NLS-1$

	private static final String[] RESULTS = { "FAIL", "WARNING", "PASS" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static String result(int code) {
		return code >= 0 && code < RESULTS.length ? RESULTS[code] : "INFORMATION"; //$NON-NLS-1$
	}

	private static String text(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	public static void persistVerdict(IterationVerdict verdict, XmlUtfSerializer serializer) {
		try {
			serializer.startElement("Verdict", new String[] { "Iteration", text(verdict.getIterationId()), //$NON-NLS-1$ //$NON-NLS-2$
					"Result", result(verdict.getResult()) }, false); //$NON-NLS-1$
		} catch (IOException e) {
			debug.stackTrace("Error in persistVerdict", e, 0); //$NON-NLS-1$
		}
	}

	/**
	 * @param withProperties true to write the event's properties too
	 */
	public static void persistEvent(ILogMessage event, XmlUtfSerializer serializer, boolean withProperties)
			throws IOException {
		if (event == null)
			return;
		Vector properties = withProperties ? event.getProperties() : null;
		boolean open = properties != null && !properties.isEmpty();
		serializer.startElement("Event", new String[] { "Headline", text(event.getHeadline()), //$NON-NLS-1$ //$NON-NLS-2$
				"Result", result(event.getResult()) }, open); //$NON-NLS-1$
		if (open) {
			serializer.incrementNestingLevel();
			for (Object o : properties) {
				LogMessageProperty p = (LogMessageProperty) o;
				if (p != null)
					serializer.startElement("Property", new String[] { text(p.getName()), //$NON-NLS-1$
							p.getValue() == null ? "" : p.getValue().toString() }, false); //$NON-NLS-1$
			}
			serializer.decrementNestingLevel();
			serializer.endElement("Event"); //$NON-NLS-1$
		}
	}

	public static void persistApplication(String configuredName, String desc, String domain, String args,
			String exec, String workDir, XmlUtfSerializer serializer) throws IOException {
		serializer.startElement("Application", new String[] { "Name", text(configuredName), "Description", text(desc), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Domain", text(domain), "Args", text(args), "Exec", text(exec), "WorkingDir", text(workDir) }, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
