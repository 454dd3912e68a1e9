package com.bravoria.test.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FtLog -zlog, run as its own program against the install folder (named by the install variable
 * that the token file gives), turns a zipped XML log into its HTML page.
 */
public class FtLogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aZippedXmlLogBecomesItsHtmlPage() throws Exception {
        String install = System.getProperty("rational_ft.install.dir", new File("target/install").getAbsolutePath());
        File zip = temp.newFile("log.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("rational_ft_log.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TestLog><Event dpIter=\"0\">"
                    + "<Event Timestamp=\"t1\" Type=\"Verification Point\" Headline=\"vp1\" Result=\"PASS\">"
                    + "<Property vp_type=\"Properties\"/></Event></Event></TestLog>").getBytes(StandardCharsets.UTF_8));
        }
        File tmp = temp.newFolder("tmp");
        ProcessBuilder builder = new ProcessBuilder(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.io.tmpdir=" + tmp.getPath(),
                "-cp", new File(install, "rational_ft.jar").getPath(), "com.bravoria.test.ft.FtLog", "-zlog", zip.getPath()));
        builder.environment().put("IBM_RATIONAL_RFT_INSTALL_DIR", install);
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();

        File html = new File(tmp, "RFT_LOG_DIR_0/rational_ft_log.html");
        assertTrue(output, html.isFile());
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<td>vp1</td>") && page.contains("vp_type = Properties"));
        assertTrue(page, page.contains("dojo/dojo.js"));
    }

    @Test
    public void unescapingAPageKeepsItsLines() throws Exception {
        File page = temp.newFile("page.html");
        Files.write(page.toPath(), "<pre>&lt;a&gt;\n// note\nb</pre>\n".getBytes(StandardCharsets.UTF_8));
        FtLog.unEscapeFile(page.getParent(), page.getName());
        assertEquals(Arrays.asList("<pre><a>", "// note", "b</pre>"), Files.readAllLines(page.toPath(), StandardCharsets.UTF_8));
    }
}
