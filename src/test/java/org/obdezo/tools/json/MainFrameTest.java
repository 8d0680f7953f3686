/*
 * Starts the application through MainFrame.main and finds the window among open frames. It reads
 * the window's private components by reflection and drives them on the Swing event thread. After
 * setting name and path and clicking, it polls until the text area shows the generated class and
 * the button label is back to "Click here to create". A click with an empty name must switch the
 * label to the input warning at once.
 */
package org.obdezo.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Description : The window job, started as a user starts it. <br>
 */
public class MainFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void buttonWritesAndShowsTheClass() throws Exception {
        // The loop keeps the last MainFrame among open frames.
        MainFrame.main(new String[0]);
        MainFrame frame = null;
        for (Frame each : Frame.getFrames()) {
            if (each instanceof MainFrame) {
                frame = (MainFrame) each;
            }
        }
        final JTextArea jsonTxt = field(frame, "jsonTxt");
        final JTextField nameTxt = field(frame, "nameTxt");
        final JTextField pathTxt = field(frame, "pathTxt");
        final JButton createBtn = field(frame, "createBtn");
        final File out = new File(tmp.getRoot(), "out");

        // invokeAndWait runs the clicks on the event thread and returns only after they finish;
        // jsonTxt is left as the window starts it.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                nameTxt.setText("Window");
                pathTxt.setText(out.getPath());
                createBtn.doClick();
            }
        });
        // The result appears after the click returns, so this polls for up to ten seconds and
        // reports the current text on timeout.
        long deadline = System.currentTimeMillis() + 10000;
        while (!jsonTxt.getText().contains("public class Window")
                || !"Click here to create".equals(createBtn.getText())) {
            assertTrue(jsonTxt.getText(), System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        assertTrue(new File(out, "Window.java").isFile());

        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                nameTxt.setText("");
                createBtn.doClick();
            }
        });
        // Checked right after invokeAndWait, so the label must change during the click itself.
        assertEquals("Please check input !", createBtn.getText());
        frame.dispose();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(MainFrame frame, String name) throws Exception {
        Field field = MainFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }

}
