package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/** A value whose manager writes a plain char field, saved to an XML string and read back. */
public class XmlPersistTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    static class KeyValue implements IManageValueClass {
        public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager aux) {
            out.write("c", ((XmlPersistKey) o).c);
        }
        public Object persistIn(IPersistIn in, IAuxiliaryDataManager aux) {
            XmlPersistKey k = new XmlPersistKey();
            k.c = in.readChar(0);
            return k;
        }
        public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager aux) {
            return persistIn((IPersistIn) in, aux);
        }
        public int compare(Object a, Object b, ICompareValueClass nested) { return 0; }
        public Object createValue(Object o) { return null; }
        public String getCanonicalName() { return ".Key"; }
        public String getClassName() { return XmlPersistKey.class.getName(); }
    }

    @Test
    public void aTabCharReadsBackAsATab() throws Exception {
        IManageValueClass[] managers = {new KeyValue()};
        XmlPersistKey k = new XmlPersistKey();
        k.c = '\t';
        String xml = new XmlPersist(managers).persistToString(k);
        assertEquals('\t', ((XmlPersistKey) new XmlPersist(managers).persistFromString(xml)).c);
    }
}

/** A value with a plain char field; a nested class's name could not be an XML element name. */
class XmlPersistKey {
    char c;
}
