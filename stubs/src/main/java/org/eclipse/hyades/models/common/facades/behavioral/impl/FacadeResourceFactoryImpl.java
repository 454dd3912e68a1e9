// Stands in for the TPTP test platform's facade resource factory: makes resources that keep
// test suites, deployments and execution results (the stand-in model objects) as XML files.
package org.eclipse.hyades.models.common.facades.behavioral.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.hyades.models.common.util.ModelObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FacadeResourceFactoryImpl extends ResourceFactoryImpl {
    public Resource createResource(URI uri) {
        return new ResourceImpl(uri) {
            protected void doSave(OutputStream out, Map<?, ?> options) throws IOException {
                try {
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                    Element root = doc.createElement("tptp");
                    doc.appendChild(root);
                    for (EObject o : getContents())
                        if (o instanceof ModelObject) root.appendChild(((ModelObject) o).write(doc));
                    Transformer t = TransformerFactory.newInstance().newTransformer();
                    t.setOutputProperty(OutputKeys.INDENT, "yes");
                    t.transform(new DOMSource(doc), new StreamResult(out));
                } catch (Exception e) {
                    throw new IOException(e.toString(), e);
                }
            }

            protected void doLoad(InputStream in, Map<?, ?> options) throws IOException {
                try {
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                        if (n instanceof Element) getContents().add(ModelObject.read((Element) n));
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e.toString(), e);
                }
            }
        };
    }
}
