package com.bravoria.test.ft.recorder;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;

/** Placeholders in script templates resolved into script text. */
public class PlaceholdersTest {

    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    private static Placeholders placeholders() {
        return new Placeholders(new IResolvePlaceholder() {
            public char placeholderDelimiter() {
                return '%';
            }

            public String resolve(String item, String spec, int caret) {
                return item.equals("del") ? DELETE_LINE : "one\r\ntwo";
            }
        });
    }

    @Test
    public void aMultiLineContextCommentGetsTheLinePrefixOnEachLine() {
        assertEquals("a();\r\n  // one\r\n  // two",
                placeholders().process("a();\r\n  // %map:topcontextcomment%"));
    }

    @Test
    public void aLineDeletedOnTheFirstLineLeavesNothingOfIt() {
        assertEquals("z", placeholders().process("x %del% y\r\nz"));
    }

    @Test
    public void placeholdersLaterOnADeletedLineAddNothing() {
        assertEquals("a\r\nz", placeholders().process("a\r\nb %del% %q%\r\nz"));
    }

    @Test
    public void aConditionalOpenedAtTheStartEndsAtTheLineBreak() {
        assertEquals("^a\nb ^", new Placeholders(new IResolvePlaceholder() {
            public char placeholderDelimiter() {
                return '%';
            }

            public String resolve(String item, String spec, int caret) {
                return "";
            }
        }).process("^a\nb %e%^"));
    }
}
