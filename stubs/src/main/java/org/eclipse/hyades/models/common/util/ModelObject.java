// Stands in for the TPTP test platform's generated EMF model classes: the common base of the
// stand-in model objects. Each keeps its attributes as strings and its contained objects in
// named lists, and writes itself to and reads itself from an XML element.
package org.eclipse.hyades.models.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ModelObject extends EObjectImpl {
    private final Map<String, String> values = new LinkedHashMap<String, String>();
    private final Map<String, EList<Object>> lists = new LinkedHashMap<String, EList<Object>>();
    /** The object whose list holds this one, or null for a root. */
    protected transient ModelObject container;

    protected String get(String key) { return values.get(key); }

    protected void set(String key, String value) {
        if (value == null) values.remove(key); else values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    protected <T> EList<T> list(String key) {
        EList<Object> l = lists.get(key);
        if (l == null) {
            l = new BasicEList<Object>() {
                protected void didAdd(int index, Object o) {
                    if (o instanceof ModelObject) ((ModelObject) o).container = ModelObject.this;
                }
            };
            lists.put(key, l);
        }
        return (EList<T>) l;
    }

    public Element write(Document doc) {
        Element e = doc.createElement(getClass().getName());
        for (Map.Entry<String, String> v : values.entrySet())
            e.setAttribute(v.getKey(), v.getValue());
        for (Map.Entry<String, EList<Object>> l : lists.entrySet()) {
            Element le = doc.createElement("list");
            le.setAttribute("name", l.getKey());
            for (Object o : l.getValue())
                if (o instanceof ModelObject) le.appendChild(((ModelObject) o).write(doc));
            e.appendChild(le);
        }
        return e;
    }

    public static ModelObject read(Element e) throws Exception {
        ModelObject m = (ModelObject) Class.forName(e.getTagName()).getDeclaredConstructor().newInstance();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            m.set(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            EList<Object> l = m.list(((Element) n).getAttribute("name"));
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) l.add(read((Element) c));
        }
        return m;
    }
}
