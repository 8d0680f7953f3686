/*
 * Checks Json2Class.doAnalyze end to end. Given a JSON text, a class name and an output directory
 * that does not exist yet, it must return the absolute path of the Name.java it wrote. That source
 * must declare fields of the expected types and compile with the system Java compiler. Empty or
 * broken input must yield null.
 */
package org.obdezo.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Description : Json2Class.doAnalyze job. <br>
 */
public class Json2ClassTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void doAnalyzeWritesClassThatCompiles() throws Exception {
        String json = "{\"count\":99,\"ok\":true,\"rate\":1.5,\"name\":\"x\",\"inner\":{\"id\":1},"
                + "\"list\":[{\"id\":2}],\"empty\":[],\"none\":null}";
        // Two missing directory levels, so the call must create them.
        File out = new File(tmp.getRoot(), "not/yet");
        File file = Json2Class.doAnalyze(json, "Sample", out.getPath());

        assertEquals(new File(out, "Sample.java").getAbsoluteFile(), file);
        String source = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(source.contains("import java.util.ArrayList;"));
        assertTrue(source.contains("public class Sample {"));
        assertTrue(source.contains("public static class"));
        // Nested objects must become numbered Struct classes, matched by \d+; an empty array gives
        // a raw ArrayList and null gives Object.
        for (String field : new String[] { "int count", "boolean ok", "double rate",
                "String name", "Struct\\d+ inner", "ArrayList<Struct\\d+> list",
                "ArrayList empty", "Object none" }) {
            assertTrue(field, Pattern.compile("public " + field + ";").matcher(source).find());
        }
        assertCompiles(file);
        assertCompiles(Json2Class.doAnalyze("{\"tags\":[\"a\",\"b\"]}", "Tags", out.getPath()));

        assertNull(Json2Class.doAnalyze("", "Sample", out.getPath()));
        assertNull(Json2Class.doAnalyze("{\"a\":}", "Sample", out.getPath()));
    }

    private void assertCompiles(File source) throws Exception {
        // Class files go to a fresh folder; run returns 0 only when compilation succeeds.
        assertEquals(source.getName(), 0, ToolProvider.getSystemJavaCompiler().run(null, null,
                null, "-d", tmp.newFolder().getPath(), source.getPath()));
    }

}
