package com.bravoria.test.ft.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;

/**
 * Recording into a visual script, driven as the recorder drives a session (start, the recorded
 * actions, writeSessionCache, stop): the actions become the script's model, saved beside it.
 */
public class VisualScriptGeneratorTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static String ds;

    @BeforeClass
    public static void startSession() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ds = temp.newFolder("project").getPath();
        ClientSession.start(temp.newFolder("home"), temp.newFolder("session"));
        DatastoreDefinition.resetDatastore(ds);
    }

    private static ScriptDefinition script(String name) {
        ScriptDefinition sd = new ScriptDefinition(ScriptDefinition.getFile(ds, name), ds, name, "java", false);
        sd.setDatastore(ds);
        return sd;
    }

    /** One recording session: start, the actions, the cache written, stop. */
    private static void record(ScriptDefinition sd, boolean newScript, int insertBefore, ObjectMap map,
            MethodSpecification... actions) throws Exception {
        VisualScriptLocalSessionRecorder session = new VisualScriptLocalSessionRecorder();
        session.start(sd, ds, newScript, insertBefore, map);
        for (MethodSpecification action : actions)
            session.addMethodSpecification(action, true);
        session.writeSessionCache();
        session.stop();
    }

    private static RFTScript model(ScriptDefinition sd) throws IOException {
        Resource res = new ResourceSetImpl().createResource(URI.createFileURI(sd.getModelFile().getAbsolutePath()));
        res.load(Collections.EMPTY_MAP);
        return (RFTScript) res.getContents().get(0);
    }

    /** The script's top-level steps as the simplified script shows them. */
    private static List<String> lines(ScriptDefinition sd) throws IOException {
        List<String> out = new ArrayList<String>();
        for (TestElement e : model(sd).getTestElements())
            out.add(e.getElementType() + ": " + SimplifiedScriptUtility.generateSimplifiedScriptLine(e).trim());
        return out;
    }

    private static MethodSpecification call(String method, Object... args) {
        return MethodSpecification.scriptMethod(method, args);
    }

    @Test
    public void recordedActionsBecomeTheModelBesideTheScript() throws Exception {
        ScriptDefinition sd = script("Login");
        record(sd, true, -1, null, MethodSpecification.comment("log in"), call("startApp", "Shop"));

        assertEquals(new File(ds, "Login.rftss"), sd.getModelFile());
        assertEquals(Arrays.asList("Comment: // log in", "ScriptMethod: startApp \"Shop\""), lines(sd));
    }

    @Test
    public void aClickOnAMappedObjectBecomesAStepNamedInTheScriptDefinition() throws Exception {
        ObjectMap map = new ObjectMap();
        MappedTestObject frame = mto(map, null, "javax.swing.JFrame", "Frame", "jfc.JFrameProxy");
        frame.setProperty(".captionText", "Shop", 100);
        MappedTestObject ok = mto(map, frame, "javax.swing.JButton", "PushButton", "jfc.JButtonProxy");
        ScriptDefinition sd = script("Order");
        record(sd, true, -1, map, MethodSpecification.proxyMethod(ok, "click", new Object[] {new Point(3, 4)}, null, 0));

        ProxyMethod step = (ProxyMethod) model(sd).getTestElements().get(0);
        assertEquals("TestObject", step.getElementType());
        assertEquals("click atPoint 3, 4 JButton", SimplifiedScriptUtility.generateSimplifiedScriptLine(step));
        assertEquals(step.getName(), sd.getTestObjectName(ok.getId()));
        // the window the object stands in is named in the definition, stored at once
        String window = ScriptDefinition.load(sd.getScriptDefinitionFile()).getTestObjectName(frame.getId());
        assertTrue(window, window != null && window.length() > 0);
    }

    private static MappedTestObject mto(ObjectMap map, MappedTestObject parent, String cls, String role, String proxy) {
        MappedTestObject mto = new MappedTestObject();
        mto.setClassName(cls);
        mto.setDomainName("Java");
        mto.setRole(role);
        mto.setProxyClassName("com.bravoria.test.ft.domain.java." + proxy);
        if (parent != null)
            mto.setParent(parent);
        map.addElement(mto);
        if (parent == null)
            map.registerTopLevelObject(mto.getId());
        return mto;
    }

    private static MethodSpecification column(Object initialValue, String column) {
        MethodSpecification ref = MethodSpecification.datapoolRef(initialValue);
        ref.setDatapoolColumn(column);
        return ref;
    }

    @Test
    public void argumentsAreQuotedTypedSpelledOutOrReadFromTheDatapoolAndSequencesFlattened() throws Exception {
        ScriptDefinition sd = script("Args");
        record(sd, true, -1, null,
                MethodSpecification.sequence(new MethodSpecification[] {
                    call("type", "say \"hi\"", Integer.valueOf(5), null),
                    MethodSpecification.sequence(new MethodSpecification[] {call("at", new Point(1, 2))})}),
                MethodSpecification.comment("Data Driven Code inserted on 1 May"),
                MethodSpecification.ignore("a failure the recorder noted"),
                MethodSpecification.assign("x", call("f"), "int", false),
                call("pick", column(Integer.valueOf(42), "Age"), column(com.bravoria.test.ft.script.State.selected(), "On")));

        assertEquals(Arrays.asList("ScriptMethod: type \"say \\\"hi\\\"\", 5, null", "ScriptMethod: at atPoint 1, 2",
                "Assignment: x = f", "ScriptMethod: pick dpInt(\"Age\"), (State)dpValue(\"On\")"), lines(sd));
    }

    @Test
    public void aResumedRecordingGoesOnWhereItPausedAndDropsTheMarker() throws Exception {
        ScriptDefinition sd = script("Paused");
        // Recorder.stop(true) adds the pause marker as the last action of the paused session
        record(sd, true, -1, null, call("first"), MethodSpecification.comment("%script:pauseInsertBefore%"));
        record(sd, false, -1, null, call("second"), MethodSpecification.comment("%script:pauseInsertBefore%"));
        record(sd, false, -1, null, call("third"));

        assertEquals(Arrays.asList("ScriptMethod: first", "ScriptMethod: second", "ScriptMethod: third"), lines(sd));
    }

    @Test
    public void anExistingScriptRecordsAfterTheLineGivenAndNeedsALineOrAPause() throws Exception {
        ScriptDefinition sd = script("Existing");
        record(sd, true, -1, null, call("a"), call("b"));
        record(sd, false, 1, null, call("c"));
        assertEquals(Arrays.asList("ScriptMethod: a", "ScriptMethod: c", "ScriptMethod: b"), lines(sd));

        try {
            record(sd, false, -1, null, call("d"));
            fail("recorded into a script with no insertion point");
        } catch (InvalidScriptFormatException expected) {
        }
        try {
            record(script("NoModel"), false, 1, null, call("e"));
            fail("recorded into a script with no model");
        } catch (IOException expected) {
        }
        try {
            new VisualScriptLocalSessionRecorder().addMethodSpecification(call("f"));
            fail("an action was taken before the session started");
        } catch (Error expected) {
        }
        assertEquals(3, lines(sd).size());
    }
}
