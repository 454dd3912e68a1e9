package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.OperatingSystem;

/** The user's preference file when it cannot be read. */
public class UsersPreferencesTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static String home;

    @BeforeClass
    public static void install() throws Exception {
        home = System.getProperty("user.home");
        System.setProperty("user.home", temp.newFolder("home").getPath());
        ClientSession.install();
    }

    @AfterClass
    public static void restoreHome() {
        System.setProperty("user.home", home);
    }

    @Test
    public void aFileThatFailsToReadIsNotOverwrittenBySettingAPreference() throws Exception {
        File file = new File(System.getProperty("user.home"),
                OperatingSystem.isWindows() ? UsersPreferences.WINDOWS_FILENAME : UsersPreferences.UNIX_FILENAME);
        String content = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><UsersPreferences";
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));

        UsersPreferences.load();
        UsersPreferences.setPreferences("key", "value");

        assertEquals(content, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
