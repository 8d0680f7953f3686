/*
 * Tests the parser through its constructor and accessors from the same package. One test parses a
 * text covering every value kind and checks key order, decoded escapes and number conversions. It
 * then checks that each accessor refuses wrong kinds and JSON null. The other test feeds texts
 * that each break one grammar rule. assertRefused calls accessors by name through reflection, so a
 * refusal comes wrapped and its cause is checked.
 */
package org.obdezo.tools.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Description : Parser rules and accessor refusals. <br>
 */
public class JSONObjectTest {

    @Test
    public void parsesValuesAndProbesEachKind() throws Exception {
        // Leading, trailing and CR/LF/tab white space exercises nextClean; "l" fits a long but not
        // an int, and "b" overflows a long.
        JSONObject json = new JSONObject(" {\"s\":\"q\\\"\\\\\\/\\b\\f\\n\\r\\t\\u00e9\","
                + " \"i\":-99,"
                + " \"l\":3000000000, \"b\":12345678901234567890, \"d\":1.5, \"e\":2E+3,"
                + "\r\n\t\"t\":true, \"n\":null, \"o\":{}, \"a\":[1,{\"k\":false}]}\n");

        List<String> keys = new ArrayList<String>();
        for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
            keys.add(iterator.next());
        }
        // Order follows the text, not hashing.
        assertEquals(Arrays.asList("s", "i", "l", "b", "d", "e", "t", "n", "o", "a"), keys);
        assertEquals("q\"\\/\b\f\n\r\t\u00e9", json.getString("s"));
        assertEquals(-99, json.getInt("i"));
        assertEquals(3e9, json.getDouble("l"), 0);
        // "b" is a Double; near 1.2e19 adjacent doubles are 2048 apart, hence the 1e4 tolerance.
        assertEquals(1.2345678901234567e19, json.getDouble("b"), 1e4);
        assertEquals(2000, json.getDouble("e"), 0);
        assertTrue(json.getBoolean("t"));
        assertFalse(json.getJSONArray("a").getJSONObject(1).getBoolean("k"));
        assertFalse(json.getJSONObject("o").keys().hasNext());

        // "l" overflows int, "b", "d" and "e" are Doubles, and the rest pair a key with a getter
        // for another kind.
        String[][] refused = { { "getInt", "l" }, { "getInt", "b" }, { "getInt", "d" },
                { "getInt", "e" }, { "getBoolean", "i" }, { "getDouble", "t" },
                { "getJSONArray", "o" }, { "getJSONObject", "a" }, { "getString", "i" } };
        for (String[] call : refused) {
            assertRefused(json, call[0], call[1]);
        }
        for (String accessor : new String[] { "getInt", "getBoolean", "getDouble",
                "getJSONArray", "getJSONObject", "getString" }) {
            assertRefused(json, accessor, "n");
        }
        // Index 0 holds a number, and index 2 is past the end of the two-element array.
        for (int index : new int[] { 0, 2 }) {
            try {
                json.getJSONArray("a").getJSONObject(index);
                fail("[" + index + "]");
            } catch (JSONException expected) {
                // a number, then past the end
            }
        }
    }

    @Test
    public void refusesMalformedTexts() {
        String[] malformed = { "", "[1]", "{", "{\"a\" 1}", "{\"a\":1 \"b\":2}", "{\"a\":\"x}",
                "{\"a\":1} x", "{\"a\":1,}", "{a:1}", "{\"a\":01}", "{\"a\":1.}", "{\"a\":tru}",
                "{\"a\":\"\\x\"}", "{\"a\":\"\\u12\"}", "{\"a\":[1 2]}", "{\"a\":[1,]}" };
        for (String text : malformed) {
            try {
                new JSONObject(text);
                fail(text);
            } catch (JSONException expected) {
                // each is refused
            }
        }
    }

    private static void assertRefused(JSONObject json, String accessor, String key)
            throws Exception {
        try {
            // If the call returns, fail's AssertionError is not caught here and fails the test.
            JSONObject.class.getMethod(accessor, String.class).invoke(json, key);
            fail(accessor + "(" + key + ")");
        } catch (InvocationTargetException e) {
            assertTrue(accessor + "(" + key + ")", e.getCause() instanceof JSONException);
        }
    }

}
