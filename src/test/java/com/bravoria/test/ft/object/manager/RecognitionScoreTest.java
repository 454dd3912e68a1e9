package com.bravoria.test.ft.object.manager;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.jfc.JLabelProxy;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.services.ClientSession;

/**
 * How a candidate in the application is scored against the recognition properties of a mapped
 * object. The mapped object normally lives in shared memory, which the native stand-in lacks; here
 * it holds its properties in Java.
 */
public class RecognitionScoreTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void session() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    /** A mapped object's properties: name, value and weight. */
    static class Mapped extends SpyMappedTestObject {
        final Map<String, Object[]> props = new LinkedHashMap<>();

        Mapped with(String name, Object value, int weight) {
            props.put(name, new Object[] {value, weight});
            return this;
        }

        @Override
        public String[] keys() {
            return props.keySet().toArray(new String[0]);
        }

        @Override
        public void get(String key, MappedPair result) {
            result.value1 = props.get(key)[0];
            result.value2 = (Integer) props.get(key)[1];
        }
    }

    private static int score(Mapped mapped, Object label) {
        ProxyTestObject proxy = new JLabelProxy(label);
        return new ObjectManagerAgent.RecognitionProperties(mapped).scoreProxyProperties(proxy, false);
    }

    @Test
    public void aCandidateMatchingClassAndPropertiesScoresZero() {
        Mapped mapped = new Mapped().with(".class", "javax.swing.JLabel", 0).with("text", "OK", 100)
                .with("#id", "artificial", 100);
        assertEquals(0, score(mapped, new JLabel("OK")));
        // the mapped text is trimmed before it is compared
        assertEquals(0, score(new Mapped().with(".class", "javax.swing.JLabel", 0).with("text", " OK ", 100),
                new JLabel("OK")));
    }

    @Test
    public void eachMismatchCostsItsWeightAndAWrongClassDropsTheCandidate() {
        Mapped mapped = new Mapped().with(".class", "javax.swing.JLabel", 0).with("text", "OK", 50)
                .with("noSuchProperty", "x", 10);
        // a property the candidate lacks is compared with null
        assertEquals(50 * 100 + 10 * 100, score(mapped, new JLabel("Cancel")));
        assertEquals(ObjectManagerAgent.SCORE_FOR_WRONG_CLASS,
                score(new Mapped().with(".class", "javax.swing.JButton", 0), new JLabel("OK")));
    }

    @Test
    public void anonymousClassesMatchWhateverTheirNumber() {
        JLabel anonymous = new JLabel("OK") {
        };
        String recorded = anonymous.getClass().getName().replaceAll("\\$\\d+$", "\\$7");
        assertEquals(0, score(new Mapped().with(".class", recorded, 0).with("text", "OK", 100), anonymous));
        String other = anonymous.getClass().getName().replaceAll("\\$\\d+$", "\\$Inner");
        assertEquals(ObjectManagerAgent.SCORE_FOR_WRONG_CLASS,
                score(new Mapped().with(".class", other, 0), anonymous));
    }
}
