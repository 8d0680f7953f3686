/*
 * Parses one JSON object text into an ordered map of Java values and offers typed getters that
 * refuse any value of another kind. The public constructor builds a Tokener over the text and
 * demands '{'. It then hands itself to nextObject, which fills the map by calling nextValue
 * recursively; afterwards nextClean must return 0, which it gives past the end. All Tokener
 * readers share one position, and each assumes its opening character is already taken. Values end
 * up as Long, Double, Boolean, String, null, JSONObject or JSONArray.
 */
package org.obdezo.tools.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Description : JSONObject. <br>
 * <br>
 */

class JSONObject {

    /**
     * Values by key in the order they stand in the text. A JSON null is kept as null, so it fails
     * every accessor.
     */
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    /**
     * Used by nextValue for nested objects, whose map the Tokener fills directly.
     */
    private JSONObject() {
    }

    /**
     * Constructor
     *
     * @param source
     *            a whole JSON object text
     *
     * @throws JSONException
     *             if the text is not one JSON object
     */
    public JSONObject(String source) throws JSONException {
        Tokener tokener = new Tokener(source);
        // The error position is one past the character read: for "[1]" the message says character
        // 1.
        if ('{' != tokener.nextClean()) {
            throw tokener.error("'{'");
        }
        tokener.nextObject(this);
        // Catches trailing content such as "{\"a\":1} x".
        if (0 != tokener.nextClean()) {
            throw tokener.error("the end of the text");
        }
    }

    /**
     * A repeated key keeps the place of its first occurrence but holds the last value, since
     * LinkedHashMap keeps insertion order on re-put.
     */
    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    /**
     * Only a number written without fraction or exponent that fits an int.
     */
    public int getInt(String key) throws JSONException {
        // Only integer literals that fit a long are stored as Long, so the Long.class check has
        // already refused fractions, exponents, overflowed numbers and null before the cast.
        long value = (Long) get(key, Long.class, "an int");
        // Narrowing test: 3000000000 cast to int is -1294967296, which differs, so it is refused.
        if (value != (int) value) {
            throw new JSONException(key + " is not an int");
        }
        return (int) value;
    }

    public boolean getBoolean(String key) throws JSONException {
        return (Boolean) get(key, Boolean.class, "a boolean");
    }

    public double getDouble(String key) throws JSONException {
        // Number accepts both Long and Double, so -99 comes back as -99.0.
        return ((Number) get(key, Number.class, "a number")).doubleValue();
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        return (JSONArray) get(key, JSONArray.class, "an array");
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return (JSONObject) get(key, JSONObject.class, "an object");
    }

    public String getString(String key) throws JSONException {
        return (String) get(key, String.class, "a string");
    }

    private Object get(String key, Class<?> kind, String kindName)
            throws JSONException {
        Object value = map.get(key);
        // isInstance is false for null, so a missing key and a JSON null give the same message.
        if (!kind.isInstance(value)) {
            throw new JSONException(key + " is not " + kindName);
        }
        return value;
    }

    /**
     * Description : Reads JSON values from a text, one character at a time. <br>
     */
    private static class Tokener {

        /**
         * Group 2 is the fraction and group 3 the exponent; leading zeros like 01 and a bare "1."
         * do not match.
         */
        private static final Pattern NUMBER = Pattern
                .compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

        /**
         * Parallel to ESCAPED: the index of the escape letter here picks its character there, so
         * 'n' at index 5 gives '\n'.
         */
        private static final String ESCAPES = "\"\\/bfnrt";

        private static final String ESCAPED = "\"\\/\b\f\n\r\t";

        private final String text;

        private int pos;

        Tokener(String text) {
            this.text = text;
        }

        JSONException error(String expected) {
            return new JSONException("Expected " + expected + " at character "
                    + pos);
        }

        /**
         * Skips white space and takes the next character, or 0 past the end.
         */
        char nextClean() {
            while (pos < text.length()
                    && " \t\r\n".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            char c = pos < text.length() ? text.charAt(pos) : 0;
            // pos advances even past the end, so the callers' pos-- rewinds to a consistent place.
            pos++;
            return c;
        }

        Object nextValue() throws JSONException {
            switch (nextClean()) {
            case '{':
                return nextObject(new JSONObject());
            case '[':
                return nextArray();
            case '"':
                return nextString();
            default:
                // Puts back the first character so nextLiteral reads the whole word; past the end
                // this yields an empty word and "Expected a value".
                pos--;
                return nextLiteral();
            }
        }

        /**
         * Reads the rest of an object whose '{' is taken into the given one.
         */
        JSONObject nextObject(JSONObject object) throws JSONException {
            char c = nextClean();
            if ('}' == c) {
                return object;
            }
            while (true) {
                // Every key must be quoted, so "{a:1}" fails here, and after a comma a closing '}'
                // fails too, which refuses "{\"a\":1,}".
                if ('"' != c) {
                    throw error("a key");
                }
                String key = nextString();
                if (':' != nextClean()) {
                    throw error("':'");
                }
                object.map.put(key, nextValue());
                c = nextClean();
                if ('}' == c) {
                    return object;
                }
                if (',' != c) {
                    throw error("',' or '}'");
                }
                c = nextClean();
            }
        }

        /**
         * Reads the rest of an array whose '[' is taken.
         */
        JSONArray nextArray() throws JSONException {
            ArrayList<Object> list = new ArrayList<Object>();
            if (']' == nextClean()) {
                return new JSONArray(list);
            }
            // Puts back the character taken by the empty check so the first value is read whole;
            // "[1,]" fails because ']' then starts an empty literal.
            pos--;
            while (true) {
                list.add(nextValue());
                char c = nextClean();
                if (']' == c) {
                    return new JSONArray(list);
                }
                if (',' != c) {
                    throw error("',' or ']'");
                }
            }
        }

        /**
         * Reads the rest of a string whose opening quote is taken.
         */
        String nextString() throws JSONException {
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    throw error("'\"'");
                }
                char c = text.charAt(pos++);
                if ('"' == c) {
                    return sb.toString();
                }
                if ('\\' == c) {
                    // A backslash at the very end yields 0, which is in no table and is not 'u',
                    // so it is refused.
                    c = pos < text.length() ? text.charAt(pos++) : 0;
                    int escape = ESCAPES.indexOf(c);
                    if (escape >= 0) {
                        c = ESCAPED.charAt(escape);
                    } else if ('u' == c && text.length() >= pos + 4
                            && text.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else {
                        throw error("an escape");
                    }
                }
                sb.append(c);
            }
        }

        /**
         * Reads true, false, null or a number.
         */
        Object nextLiteral() throws JSONException {
            int start = pos;
            // A word runs over letters, digits and "+-.", stopping at delimiters such as ',', '}',
            // ']' or white space; "tru" is read whole and then refused.
            while (pos < text.length()
                    && (Character.isLetterOrDigit(text.charAt(pos))
                            || "+-.".indexOf(text.charAt(pos)) >= 0)) {
                pos++;
            }
            String word = text.substring(start, pos);
            if ("true".equals(word) || "false".equals(word)) {
                return Boolean.valueOf(word);
            }
            if ("null".equals(word)) {
                return null;
            }
            Matcher number = NUMBER.matcher(word);
            if (!number.matches()) {
                throw error("a value");
            }
            // Integer form only: 12345678901234567890 overflows Long.valueOf and falls through to
            // a Double.
            if (null == number.group(2) && null == number.group(3)) {
                try {
                    return Long.valueOf(word);
                } catch (NumberFormatException e) {
                    // Too long for a long: kept as a double, like any other wide number.
                }
            }
            // Fractions and exponents land here, so 2E+3 becomes 2000.0 and is refused by getInt.
            return Double.valueOf(word);
        }

    }

}
