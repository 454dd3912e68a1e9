package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.vp.impl.TestDataBufferedImage;

/** Image verification points: an image file that cannot be decoded, and an OCR comparison. */
public class TestDataImageDisplayTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anUndecodableImageFileShowsTheDefaultImage() throws Exception {
        File file = temp.newFile("image.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        TestDataBufferedImage image = new TestDataBufferedImage(file.getPath());
        image.setImageVpType("full");

        assertNotNull(new TestDataImageDisplay().getValueDisplay(image, false, new DirtyBit()));
    }

    @Test
    public void anOcrImageComparesWithAnImageWithoutOcrText() throws Exception {
        TestDataBufferedImage ocr = new TestDataBufferedImage(
                new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), temp.newFile("ocr.png").getPath());
        ocr.setImageVpType("ocr");
        ocr.setOCRText("text");
        TestDataBufferedImage full = new TestDataBufferedImage(
                new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB), temp.newFile("full.png").getPath());
        full.setImageVpType("full");

        assertNotNull(new TestDataImageDisplay().getDifferenceDisplay(ocr, full, false, new DirtyBit(), true));
    }
}
