package com.bravoria.test.ft.wswplugin;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.application.rational_ide_client;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtInstallOptions;

import org.junit.Test;

/** The IDE client finds the plug-in's IDE by the mailslot that the plug-in opens. */
public class IdeMailslotTest {

    @Test
    public void theClientFindsTheMailslotThePluginOpens() {
        ClientSession.install();
        rational_ide ide = new rational_ide(FtInstallOptions.getInstallDir());
        assertEquals(ide.getMailslotName(), rational_ide_client.getAvailableIDE(rational_ide.IDE_TYPE, false));
    }
}
