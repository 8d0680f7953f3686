/*
 * Provides a small Swing window for the generator: a text area holding JSON, fields for the class
 * name and output folder, and a button that runs Json2Class.doAnalyze. The button handler reads
 * and trims the three inputs, runs generation on a worker thread and returns to the event thread
 * to report the outcome. Status messages appear as the button's own label, which is disabled while
 * busy and restored two seconds after a final message. On success the generated file is read back
 * and shown in the text area.
 */
package org.obdezo.tools.json;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Description : MainFrame. <br>
 *
 */
class MainFrame extends JFrame {

    /**
     * Sample input preloaded into the editor, with a boolean, an int and a nested object holding a
     * string, so the button gives a result at once.
     */
    private static final String TEST_JSON =
        new StringBuilder().append("{\n")
                           .append("  \"test_boolean\":true,\n")
                           .append("  \"test_int\":99,\n")
                           .append("  \"test_struct\":{\n")
                           .append("    \"test_string\":\"json2class\"\n")
                           .append("  }\n")
                           .append("}")
                           .toString();

    /**
     * The input components are created in createContentPane and shared by the button listener and
     * the tip helpers.
     */
    private JTextArea  jsonTxt;

    private JTextField pathTxt;

    private JTextField nameTxt;

    private JButton createBtn;

    /**
     * Main
     *
     * @param args
     */
    public static void main(String[] args) {
        // Constructing the frame builds and shows the window; the program exits when it is closed.
        new MainFrame();
    }

    /**
     * Reads with the platform default charset and returns null if reading fails.
     */
    private static String file2String(File file) {
        BufferedReader reader = null;
        String result = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while (null != (line = reader.readLine())) {
                // Line endings become CRLF, with a trailing CRLF after the last line.
                sb.append(line).append("\r\n");
            }
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Constructor
     */
    private MainFrame() {
        setTitle(Json2Class.NAME + " " + Json2Class.VERSION + " "
                + Json2Class.AUTHOR);
        // Position and size in pixels: x, y, width, height.
        setBounds(380, 220, 375, 380);
        setContentPane(createContentPane());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);
        setResizable(false);
    }

    /**
     * Create ContentPane.
     *
     * @return JPanel
     */
    private JPanel createContentPane() {
        // The text fields and button must exist before createCriteriaPanel places them, so they
        // are created here first.
        jsonTxt = new JTextArea(TEST_JSON);
        // Defaults: the output folder is the working directory and the class name is DefaultClass.
        pathTxt = new JTextField(System.getProperty("user.dir"));
        nameTxt = new JTextField("DefaultClass");
        createBtn = new JButton("Click here to create");

        createBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Inputs are trimmed, and any blank one shows a message instead of running.
                final String json = jsonTxt.getText().trim();
                final String path = pathTxt.getText().trim();
                final String name = nameTxt.getText().trim();

                if (!json.isEmpty() && !path.isEmpty() && !name.isEmpty()) {
                    // The button is disabled here and enabled again only by showTipsAutoReset
                    // after the result arrives.
                    showTips("Waiting...");

                    // Generation and file I/O run off the event thread so the window stays
                    // responsive. Swing components are updated back on the event thread.
                    new Thread() {
                        @Override
                        public void run() {
                            final File outFile = Json2Class.doAnalyze(json, name,
                                    path);
                            // The file is read on the worker thread too; a read failure gives
                            // null, which still reports success but leaves the editor text
                            // unchanged.
                            final String result = null == outFile ? null
                                    : file2String(outFile);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    if (null == outFile) {
                                        showTipsAutoReset("Error !");
                                    } else {
                                        showTipsAutoReset("Success:  "
                                                + outFile.getAbsolutePath());

                                        if (null != result) {
                                            // On success the editor shows the generated source,
                                            // from its top, in place of the input JSON.
                                            jsonTxt.setText(result);
                                            jsonTxt.setCaretPosition(0);
                                        }
                                    }
                                }
                            });

                        }
                    }.start();

                } else {
                    showTipsAutoReset("Please check input !");
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder(" Json string : "));
        panel.add(BorderLayout.CENTER, new JScrollPane(jsonTxt));
        panel.add(BorderLayout.SOUTH, createCriteriaPanel());

        return panel;
    }

    /**
     * Create CriteriaPanel.
     *
     * @return JPanel
     */
    private JPanel createCriteriaPanel() {
        JPanel panel = new JPanel(new GridLayout(3, 2));
        panel.setBorder(new TitledBorder(" Output config : "));

        JLabel lb1 = new JLabel("Class name : ", JLabel.RIGHT);
        // Both labels get width 100 so the two input fields line up.
        lb1.setPreferredSize(new Dimension(100, lb1.getHeight()));

        JLabel lb2 = new JLabel("Out path : ", JLabel.RIGHT);
        lb2.setPreferredSize(new Dimension(100, lb2.getHeight()));

        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(BorderLayout.CENTER, nameTxt);
        panel1.add(BorderLayout.WEST, lb1);
        // Suffix label showing the extension that will be added to the class name.
        panel1.add(BorderLayout.EAST, new JLabel(" . java  "));
        panel.add(panel1);

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(BorderLayout.CENTER, pathTxt);
        panel2.add(BorderLayout.WEST, lb2);
        panel.add(panel2);

        panel.add(createBtn);

        return panel;
    }

    /**
     * Show tips text on button.
     *
     * @param tips
     */
    private void showTips(String tips) {
        // Disables the button without scheduling a reset; a later showTipsAutoReset call restores
        // it.
        createBtn.setText(tips);
        createBtn.setEnabled(false);
    }

    /**
     * Show tips text and auto reset.
     *
     * @param tips
     */
    private void showTipsAutoReset(String tips) {
        // The button stays disabled for the 2 seconds the message is shown, then its label and
        // state are restored on the event thread.
        createBtn.setEnabled(false);
        createBtn.setText(tips);

        new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short; the reset still runs.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        createBtn.setEnabled(true);
                        createBtn.setText("Click here to create");
                    }
                });
            }
        }.start();
    }

}
