package com.bravoria.test.ft.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtInstallOptions;

/** The templates that new scripts and helpers are written from: the project's, else the install's. */
public class TemplateManagerTest {

    @ClassRule
    public static TemporaryFolder session = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static File installTemplates;

    @BeforeClass
    public static void startSession() throws Exception {
        ClientSession.start(session.newFolder("home"), session.newFolder("datastore"));
        installTemplates = new File(FtInstallOptions.getInstallDir(), "templates");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aMissingProjectTemplateIsCopiedFromTheInstall() throws Exception {
        File project = temp.newFolder("project");
        File templates = new File(project, "templates");
        templates.mkdir();
        TemplateManager tm = new TemplateManager(project.getPath(), "java");
        File script = tm.getScriptTemplateFile();
        assertEquals(new File(templates, "ft_script.java.rfttpl"), script);

        String text = tm.getTemplateText(tm.getFirstTemplateType());
        String installed = read(new File(installTemplates, "ft_script.java.rfttpl"));
        assertEquals(installed, text);
        assertEquals(installed, read(script));
    }

    @Test
    public void theProjectTemplateWinsOverTheInstall() throws Exception {
        File project = temp.newFolder("project");
        File templates = new File(project, "templates");
        templates.mkdir();
        TemplateManager tm = new TemplateManager(project.getPath(), "java");
        tm.storeTemplate(tm.getHelperTemplateFile(), "// helper of %script:name%");
        String helper = tm.getHelperTemplateFile().getName();

        assertEquals("// helper of %script:name%", tm.loadTemplateText(new File(templates, helper)));
        assertEquals(read(new File(installTemplates, helper)), tm.getDefaultTemplateText(
                templateType(tm, helper)));
    }

    @Test
    public void aProjectWithoutTemplatesUsesTheInstallTemplates() throws Exception {
        File project = temp.newFolder("plain");
        TemplateManager tm = new TemplateManager(project.getPath(), "java");
        assertEquals(installTemplates, tm.getScriptTemplateFile().getParentFile());
        assertNotNull(tm.getTemplateText(tm.getFirstTemplateType()));
        assertFalse(new File(project, "templates").exists());
    }

    @Test
    public void aTemplateMissingEverywhereIsReported() throws Exception {
        File project = temp.newFolder("project");
        new File(project, "templates").mkdir();
        TemplateManager tm = new TemplateManager(project.getPath(), "vb");
        File script = tm.getScriptTemplateFile();
        assertNull(tm.loadTemplateText(script));
        try {
            tm.loadTemplate(script);
            fail("loaded a template that does not exist");
        } catch (FileNotFoundException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(script.getPath()));
        }
        String message = tm.getDefaultTemplateText(tm.getFirstTemplateType());
        assertTrue(message, message.contains(new File(installTemplates, "ft_script.vb.rfttpl").getPath()));
    }

    @Test
    public void eachTemplateTypeHasItsOwnFile() {
        TemplateManager tm = new TemplateManager(temp.getRoot().getPath(), "java");
        Set<String> names = new HashSet<>();
        for (String type = tm.getFirstTemplateType(); type != null; type = tm.getNextTemplateType()) {
            String name = tm.getTemplateFileName(type);
            assertTrue(type + " -> " + name, name.endsWith(".java.rfttpl") && names.add(name));
        }
        assertEquals(14, names.size());
        assertTrue(names.contains("ft_script_html_object_name.java.rfttpl"));
        assertNull(tm.getTemplateFileName("no such type"));
    }

    private static String templateType(TemplateManager tm, String fileName) {
        for (String type = tm.getFirstTemplateType(); type != null; type = tm.getNextTemplateType()) {
            if (fileName.equals(tm.getTemplateFileName(type)))
                return type;
        }
        throw new AssertionError("no template type for " + fileName);
    }
}
