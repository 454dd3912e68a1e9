package com.bravoria.test.ft.wswplugin.jazzscm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** Saving the left side of the object map compare. */
public class ObjectMapContentMergeViewerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startClientContext() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(tmp.newFolder("home"), tmp.newFolder("datastore"));
    }

    @Test
    public void aLeftSideThatCannotBeReadIsNotSavedOverItsFile() throws Exception {
        File map = tmp.newFile("left.rftmap");
        Files.write(map.toPath(), "original".getBytes(StandardCharsets.UTF_8));
        // The compare plug-in the constructor reads is not running here.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        ObjectMapContentMergeViewer viewer =
                (ObjectMapContentMergeViewer) unsafe.allocateInstance(ObjectMapContentMergeViewer.class);
        viewer.copyAllR2LAction = new Action() { };
        Field leftFile = ObjectMapContentMergeViewer.class.getDeclaredField("leftFile");
        leftFile.setAccessible(true);
        leftFile.set(viewer, map);
        IStreamContentAccessor unreadable = () -> {
            throw new CoreException(new Status(IStatus.ERROR, "test", "unreadable"));
        };
        Method getObjMap = ObjectMapContentMergeViewer.class.getDeclaredMethod("getObjMap", Object.class, boolean.class);
        getObjMap.setAccessible(true);
        getObjMap.invoke(viewer, unreadable, true);
        Method createRootNode = ObjectMapContentMergeViewer.class.getDeclaredMethod("createRootNode");
        createRootNode.setAccessible(true);
        createRootNode.invoke(viewer);

        try {
            viewer.getContents(true);
        } catch (IllegalStateException noWorkspace) {
            // a save reaches the workspace refresh only after writing the file
        }
        assertEquals("original", new String(Files.readAllBytes(map.toPath()), StandardCharsets.UTF_8));
    }
}
