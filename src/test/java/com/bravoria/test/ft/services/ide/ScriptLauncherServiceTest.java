package com.bravoria.test.ft.services.ide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.util.OptionManager;

public class ScriptLauncherServiceTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static String ds;

    @BeforeClass
    public static void startSession() throws Exception {
        ds = temp.newFolder("project").getPath();
        ClientSession.start(temp.newFolder("home"), temp.newFolder("session"));
        DatastoreDefinition.resetDatastore(ds);
        OptionManager.set("rt.log_format", "html");
        OptionManager.set("rt.use_default_log_info", Boolean.FALSE);
        OptionManager.set("rt.prompt_before_overwrite_log", Boolean.FALSE);
    }

    /** A log dialog that is always confirmed and gives the run arguments it holds. */
    static class LogDialog implements ILogDialog {
        String runArguments;
        public String getLogName() { return "Login"; }
        public String getRunArguments() { return runArguments; }
        public int getIteratorCount() { return -1; }
        public void setChooseLog(boolean choose) { }
        public void setSpecifyArguments(boolean specify) { }
        public boolean show(String caption, String message, String defaultLogName) { return true; }
    }

    private static <T> T stub(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> null));
    }

    @Test
    public void aLaunchWithoutRunArgumentsDoesNotPassThoseOfTheLaunchBefore() {
        LogDialog dialog = new LogDialog();
        ScriptLauncherService service = new ScriptLauncherService(stub(IMessageDialog.class), dialog);
        IRational_ide ide = stub(IRational_ide.class);
        dialog.runArguments = "first";
        assertTrue(service.getRationalFtArguments(ide, ds, "Login", "Login").endsWith(" -args first"));
        dialog.runArguments = "";
        assertFalse(service.getRationalFtArguments(ide, ds, "Login", "Login").contains("-args"));
    }
}
