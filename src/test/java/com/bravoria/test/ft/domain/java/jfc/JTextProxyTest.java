package com.bravoria.test.ft.domain.java.jfc;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.services.ClientSession;

public class JTextProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test(expected = SubitemNotFoundException.class)
    public void aTextThatIsNotThereIsNotFound() {
        new JTextProxy(new JTextField("hello")).getScreenRectangle(new Text("bye"));
    }
}
