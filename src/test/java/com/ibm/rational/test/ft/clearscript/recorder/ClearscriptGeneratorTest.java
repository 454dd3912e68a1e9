package com.ibm.rational.test.ft.clearscript.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Point;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ClickCommand;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.ClickType;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.Command;
import com.ibm.rational.test.ft.clearscript.model.clearscript.commands.MouseModifier;
import com.ibm.rational.test.ft.clearscript.recorder.handlers.SpecDelegate;

/**
 * A ClearScript recording: each recorded method call becomes a command, through the handler of
 * its specification type, then the handler of its method, then the target's qualifiers.
 */
public class ClearscriptGeneratorTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static MappedTestObject ok;

    @BeforeClass
    public static void startSession() throws Exception {
        ClientSession.start(temp.newFolder("home"), temp.newFolder("session"));
        ok = new MappedTestObject();
        ok.setClassName("javax.swing.JButton");
        ok.setDomainName("Java");
        ok.setRole("PushButton");
        ok.setSimpleName("OK");
    }

    private static Command command(MethodSpecification spec) {
        return SpecDelegate.getSpecDelegate().getCommandFromSpec(spec);
    }

    private static Command on(Object target, String method, Object... args) {
        return command(MethodSpecification.proxyMethod((MappedTestObject) target, method, args, null, 0));
    }

    @Test
    public void aRecordedClickBecomesAClickCommandOnTheObject() throws Exception {
        String ds = temp.newFolder("project").getPath();
        ClearscriptGenerator session = new ClearscriptGenerator();
        session.start(new ScriptDefinition(ds, "Buy", "java", true), ds, true, -1, null);
        MethodSpecification click = MethodSpecification.proxyMethod(ok, "click", new Object[] {new Point(2, 3)}, null, 0);
        session.addMethodSpecification(click, true);

        assertEquals("Click OK", session.getMonitorImage(click));
        assertEquals(0, session.stop());
    }

    @Test
    public void aSessionStartedWithoutCommandLineParametersNamesItsProjectAndScript() throws Exception {
        String ds = temp.newFolder("named").getPath();
        ClearscriptGenerator session = new ClearscriptGenerator();
        session.start(new ScriptDefinition(ds, "Pay", "java", true), ds, true, -1, null);

        assertEquals(ds, session.getProjectName());
        assertEquals("Pay", session.getScriptName());
    }

    @Test
    public void clicksCarryTheirButtonKeysCountAndState() {
        ClickCommand right = (ClickCommand) on(ok, "click",
                new MouseModifiers(MouseModifiers.MOUSE_RIGHT | MouseModifiers.KEY_CTRL | MouseModifiers.KEY_SHIFT));
        assertEquals(ClickType.RIGHT_CLICK, right.getClickType());
        assertEquals(MouseModifier.CTRL_SHIFT, right.getClickMod());
        ClickCommand all = (ClickCommand) on(ok, "click", new MouseModifiers(
                MouseModifiers.MOUSE_LEFT | MouseModifiers.KEY_CTRL | MouseModifiers.KEY_ALT | MouseModifiers.KEY_SHIFT));
        assertEquals(ClickType.LEFT_CLICK, all.getClickType());
        assertEquals(MouseModifier.CTRL_ALT_SHIFT, all.getClickMod());
        assertNull(((ClickCommand) on(ok, "click")).getClickMod());

        assertEquals(2, ((ClickCommand) on(ok, "doubleClick")).getCount());
        assertEquals(3, ((ClickCommand) on(ok, "nClick", new Point(1, 1))).getCount());
        assertEquals("Turn off", on(ok, "clickToState", State.notSelected()).getAction());
        assertEquals("Click", on(ok, "setState", new Point(1, 1)).getAction());
    }

    @Test
    public void typedKeysCollapseSingleCharacterBracesButSetTextKeepsThem() {
        Command keys = on(ok, "inputKeys", "a{{}{TAB}{*}", null, "b");
        assertEquals("Enter", keys.getAction());
        assertEquals("\"a{{TAB}*b\"", keys.getArguments().get(0).toString());
        assertEquals("\"a{{}\"", on(ok, "setText", "a{{}").getArguments().get(0).toString());
    }

    @Test
    public void targetsAreNarrowedByTheirSubitemsAndPlainValuesAreNot() {
        Command cell = on(ok, "click", new Cell(new Row("Total"), new Column(2)), new Point(1, 1), "plain");
        assertEquals("OK", cell.getTarget().getName());
        assertEquals(1, cell.getTarget().getSubSpecs().size());
        assertEquals("cell", cell.getTarget().getSubSpecs().get(0).getKind());
        assertEquals("OK in text Save", on(ok, "hover", new Text("Save")).getTarget().toString());
    }

    @Test
    public void commentsScriptCallsAndWindowsMakeCommandsAndOtherSpecsNone() {
        assertEquals("// firstsecond", command(MethodSpecification.comment("first\nsecond\n")).toString());
        assertNull(command(MethodSpecification.comment("%script:pauseInsertBefore%")));
        assertNull(command(MethodSpecification.comment("  Data Driven Code inserted on 1 May")));
        assertEquals("Start application \"Shop\"",
                command(MethodSpecification.scriptMethod("STARTAPP", new Object[] {"Shop"})).toString());
        assertNull(command(MethodSpecification.scriptMethod("startApp", new Object[] {Integer.valueOf(1)})));
        assertNull(command(MethodSpecification.scriptMethod("sleep", new Object[] {Double.valueOf(1)})));
        assertEquals("// done", command(MethodSpecification.scriptConstant(" done ")).toString());
        assertEquals("Select window OK", on(ok, "activate").toString());

        assertNull(command(MethodSpecification.proxyObject(ok)));
        assertNull(command(MethodSpecification.ignore("failed")));
        assertNull(on(ok, "noSuchAction"));
        assertNull(command(MethodSpecification.proxyMethod((com.bravoria.test.ft.object.interfaces.TestObject) null,
                "click", new Object[0], null, 0)));
    }

    @Test
    public void aNullRecordedActionIsAnError() {
        ClearscriptGenerator session = new ClearscriptGenerator();
        session.addMethodSpecification((MethodSpecification[]) null);
        try {
            session.addMethodSpecification(new MethodSpecification[] {MethodSpecification.comment("x"), null});
            fail("a null action was taken");
        } catch (Error expected) {
        }
    }

    @Test
    public void anEmptyCommentGivesAnEmptyCommentNotTheWordNull() {
        assertEquals("// ", command(MethodSpecification.comment("")).toString());
    }

    @Test
    public void aNameNarrowsTheTargetLikeAText() {
        Command hover = on(ok, "hover", new com.bravoria.test.ft.script.Name("Save"));
        assertEquals(1, hover.getTarget().getSubSpecs().size());
        assertEquals("name", hover.getTarget().getSubSpecs().get(0).getKind());
    }
}
