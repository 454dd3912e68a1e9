// Stands in for the TPTP test platform's XMLExecutionDataProcessor: parses the event fragments
// of a test run with the registered loaders into an execution result, and saves it as
// <name>.execution in the given folder when the run's data ends.
package org.eclipse.hyades.execution.harness;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.loaders.util.HierarchyContext;
import org.eclipse.hyades.loaders.util.LoaderExtensions;
import org.eclipse.hyades.loaders.util.LoadersUtils;
import org.eclipse.hyades.loaders.util.XMLFragmentLoader;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionResult;
import org.eclipse.hyades.models.common.testprofile.TPFTest;
import org.eclipse.hyades.models.common.util.SaveManager;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XMLExecutionDataProcessor implements IDataProcessorObservable {
    private final List<Observer> observers = new ArrayList<Observer>();
    private ITestSuite test;
    private String nodeName, resultName, resultLocation;
    private Resource resource;
    private HierarchyContext context;

    public synchronized void addObserver(Observer observer) { observers.add(observer); }
    public synchronized void removeObserver(Observer observer) { observers.remove(observer); }

    public void setInitData(ITestSuite test, String nodeName, String resultName, String resultLocation,
                            boolean standalone, String port, Object monitor) {
        this.test = test;
        this.nodeName = nodeName;
        this.resultName = resultName;
        this.resultLocation = resultLocation;
    }

    public void init() {
        File file = new File(resultLocation, resultName + ".execution");
        resource = new FacadeResourceFactoryImpl().createResource(URI.createFileURI(file.getAbsolutePath()));
        TPFExecutionResult result = new TPFExecutionResult();
        result.setName(resultName);
        result.setDescription(nodeName);
        if (test instanceof TPFTest) result.setTest((TPFTest) test);
        resource.getContents().add(result);
        context = new HierarchyContext(result.getExecutionHistory());
        SaveManager.getInstance().addResource(resource);
        for (Observer o : copy()) o.start(this);
    }

    /** Loads one fragment: an event element; the run's EXECUTION start and end tags are skipped. */
    public synchronized void loadEvent(byte[] data, int length) {
        String s = new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8).trim();
        if (s.isEmpty() || s.startsWith("<EXECUTION") || s.startsWith("</EXECUTION")) return;
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(data, 0, length), new DefaultHandler() {
                private XMLFragmentLoader loader;
                private int depth;

                public void startElement(String uri, String local, String qName, Attributes attrs) {
                    if (depth++ == 0) {
                        loader = LoaderExtensions.getInstance().get(qName);
                        if (loader != null) loader.initialize(context, qName);
                    } else if (loader != null) {
                        loader.startChild(qName);
                    }
                    for (int i = 0; loader != null && i < attrs.getLength(); i++)
                        loader.addAttribute(attrs.getQName(i), attrs.getValue(i));
                }

                public void characters(char[] ch, int start, int len) {
                    if (loader != null) loader.addCharacters(ch, start, len);
                }

                public void endElement(String uri, String local, String qName) {
                    if (loader == null) { depth--; return; }
                    if (--depth == 0) loader.addYourselfInContext(); else loader.endChild(qName);
                }
            });
        } catch (Exception e) {
            LoadersUtils.log(e);
        }
    }

    /** The run's data has ended: saves the result and tells the observers. */
    public void dataServerExited() {
        for (Observer o : copy()) o.stop(this);
        try {
            synchronized (this) { resource.save(Collections.emptyMap()); }
        } catch (Exception e) {
            LoadersUtils.log(e);
        }
        SaveManager.getInstance().removeResource(resource);
        for (Observer o : copy()) o.clean(this);
    }

    public Resource getResource() { return resource; }

    private synchronized List<Observer> copy() { return new ArrayList<Observer>(observers); }
}
