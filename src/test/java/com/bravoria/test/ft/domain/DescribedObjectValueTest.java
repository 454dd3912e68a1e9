package com.bravoria.test.ft.domain;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vp.impl.Property;

/** A described object reference saved to XML and read back by name. */
public class DescribedObjectValueTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @BeforeClass
    public static void startClientContext() throws Exception {
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
    }

    @Test
    public void theFindPropertiesComeBackWithTheReference() throws Exception {
        HashtableEx props = new HashtableEx();
        props.put(".targetDomain", "Html");
        DescribedObjectReference ref = new DescribedObjectReference(props, "Browser");
        ref.setFindProperties(new FindPropertySet(new Property(".class", "Html.A"), true));
        // the manager is registered for DescribedObject; here it writes the reference, as the channel does
        XmlPersist xml = new XmlPersist(new IManageValueClass[] {new DescribedObjectValue() {
            public String getClassName() {
                return DescribedObjectReference.class.getName();
            }
        }});

        DescribedObjectReference back = (DescribedObjectReference) xml.persistFromString(xml.persistToString(ref));

        assertEquals("Browser", back.getTestObjectClassName());
        assertEquals("Html.A", back.getFindProperties().getProperty().getValue());
    }
}
