package com.bravoria.test.ft.vp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.ValueManagerManager;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.MaskedPropertySetValue;
import com.bravoria.test.ft.value.managers.MaskedPropertyValue;
import com.bravoria.test.ft.value.managers.RegularExpressionManager;
import com.bravoria.test.ft.value.managers.TestDataPropertiesValue;
import com.bravoria.test.ft.value.managers.TestDataTextValue;
import com.bravoria.test.ft.value.managers.TextWhiteSpaceModeValue;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataProperties;
import com.bravoria.test.ft.vp.impl.TestDataText;
import com.bravoria.test.ft.vp.impl.TextWhiteSpaceMode;

/** Verification points: a baseline is stored, and expected and actual data are compared. */
public class VerificationPointCompareTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File datastore;

    @BeforeClass
    public static void registerVpValueManagers() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ConfigFile L=\".ConfigFile\">"
                + "<Section L=\".ConfigFileSection\"><Name>valueManagers</Name><Val L=\".ValueManagerManager\">"
                + "<ComponentModel L=\".ComponentModel\"><Name>Java</Name>");
        for (IManageValueClass m : new IManageValueClass[] {new TestDataTextValue(), new TestDataPropertiesValue(),
                new MaskedPropertySetValue(), new MaskedPropertyValue(), new RegularExpressionManager(),
                new TextWhiteSpaceModeValue()}) {
            xml.append("<Obj L=\".ValueManager\"><Id>").append(m.getCanonicalName()).append("</Id><ValueClass>")
                    .append(m.getClassName()).append("</ValueClass><Manager>").append(m.getClass().getName())
                    .append("</Manager></Obj>");
        }
        xml.append("</ComponentModel></Val></Section></ConfigFile>");
        File custom = classTemp.newFile("vp.rftcust");
        Files.write(custom.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        TestContext.getRunningTestContext().loadCustomizationFile(custom.getPath());
        ValueManagerManager.register();
    }

    @Before
    public void makeDatastore() throws Exception {
        datastore = temp.newFolder("ds");
        new File(datastore, "resources").mkdir();
    }

    private FtVerificationPoint vp(int type, String name) {
        return new FtVerificationPoint(type, datastore.getPath(), "Script1", name, null, null, null, null, null, 1);
    }

    /** Compares expected against actual the way a script's manual verification point does. */
    private boolean passes(Object expected, Object actual) {
        FtVerificationPoint point = vp(FtVerificationPoint.MANUAL, "check");
        point.setData(FtVerificationPoint.EXPECTED, expected);
        point.setData(FtVerificationPoint.ACTUAL, actual);
        return point.compare();
    }

    private static TestDataText text(Object data) {
        TestDataText text = new TestDataText();
        text.setData(data);
        return text;
    }

    private static TestDataProperties properties(Object... nameValueMasked) {
        MaskedPropertySet set = new MaskedPropertySet();
        for (int i = 0; i < nameValueMasked.length; i += 3) {
            set.addProperty(nameValueMasked[i], nameValueMasked[i + 1], (Boolean) nameValueMasked[i + 2]);
        }
        TestDataProperties data = new TestDataProperties();
        data.setObjectProperties(set);
        return data;
    }

    @Test
    public void aStoredBaselineIsTheExpectedDataTheActualIsComparedWith() {
        vp(FtVerificationPoint.MANUAL, "okText").store(FtVerificationPoint.BASELINE, new TestDataText("OK"));

        FtVerificationPoint same = vp(FtVerificationPoint.MANUAL, "okText");
        same.setData(FtVerificationPoint.ACTUAL, new TestDataText("OK"));
        assertTrue(same.compare());

        FtVerificationPoint other = vp(FtVerificationPoint.MANUAL, "okText");
        other.setData(FtVerificationPoint.ACTUAL, new TestDataText("Cancel"));
        assertFalse(other.compare());
    }

    @Test
    public void propertyVpIgnoresMaskedPropertiesOnly() {
        assertTrue(passes(properties("text", "OK", false, "x", 5, true), properties("text", "OK", false, "x", 7, false)));
        assertFalse(passes(properties("text", "OK", false, "x", 5, false), properties("text", "OK", false, "x", 7, false)));
        assertFalse("a property the actual lacks differs",
                passes(properties("text", "OK", false, "x", 5, false), properties("text", "OK", false)));
    }

    @Test
    public void propertiesAddedOneByOneAreCompared() {
        TestDataProperties expected = new TestDataProperties();
        expected.setObjectProperty("text", "OK", false);
        TestDataProperties actual = new TestDataProperties();
        actual.setObjectProperty("text", "Cancel", false);
        assertFalse(passes(expected, actual));
    }

    @Test
    public void regularExpressionValuesMatchTheActualText() {
        assertTrue(passes(text(new RegularExpression("O[kK]", "OK")), new TestDataText("OK")));
        assertFalse(passes(text(new RegularExpression("O[kK]", "OK")), new TestDataText("Cancel")));
        assertTrue("case-insensitive pattern", passes(text(new RegularExpression("o[kK]", false, "ok")), new TestDataText("OK")));
        assertFalse("a broken pattern fails the point", passes(text(new RegularExpression("O[k", "OK")), new TestDataText("OK")));
    }

    @Test
    public void aCaseInsensitivePatternStaysSoInItsStoredBaseline() {
        vp(FtVerificationPoint.MANUAL, "okRegex").store(FtVerificationPoint.BASELINE,
                text(new RegularExpression("o[kK]", false, "ok")));
        FtVerificationPoint point = vp(FtVerificationPoint.MANUAL, "okRegex");
        point.setData(FtVerificationPoint.ACTUAL, new TestDataText("OK"));
        assertTrue(point.compare());
    }

    @Test
    public void textVpAppliesTheExpectedCaseAndWhiteSpaceSettings() {
        TestDataText expected = new TestDataText("Ok");
        assertFalse(passes(expected, new TestDataText("OK")));
        expected.setIgnoreCase(true);
        assertTrue(passes(expected, new TestDataText("OK")));

        TestDataText spaced = new TestDataText("a b");
        spaced.setWhiteSpaceMode(TextWhiteSpaceMode.IGNORE_LEADING_AND_TRAILING_SPACES);
        assertTrue(passes(spaced, new TestDataText("  a b ")));
        assertFalse(passes(spaced, new TestDataText("ab")));
        spaced.setWhiteSpaceMode(TextWhiteSpaceMode.IGNORE_ALL_SPACES);
        assertTrue(passes(spaced, new TestDataText(" a  b")));
    }

    @Test
    public void badNamesAndMissingBaselinesAreReported() {
        try {
            vp(FtVerificationPoint.MANUAL, "my$vp");
            fail("a name with $ was accepted");
        } catch (VerificationPointException expected) {
        }
        assertNull("a manual point may start without a baseline", vp(FtVerificationPoint.MANUAL, "none").load(FtVerificationPoint.BASELINE));
        try {
            vp(FtVerificationPoint.STATIC, "none").load(FtVerificationPoint.BASELINE);
            fail("a recorded point loaded a missing baseline");
        } catch (VerificationPointException expected) {
        }
    }
}
