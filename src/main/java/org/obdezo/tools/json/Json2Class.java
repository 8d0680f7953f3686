/*
 * Turns a JSON object string into the source of one Java class and writes it as a .java file.
 * doAnalyze parses the text, then createClassStruct walks the object recursively and emits one
 * temporary class for each JSON object it meets, including nested values and the first element of
 * arrays. Those classes go into a shared map keyed by random name. mergeClass folds them into the
 * root as static nested classes, adds the header through arrangeClass and renames the temporaries
 * to short Struct names, and save2File writes the result. A fresh instance is used per call
 * because the array-import flag is instance state.
 */
package org.obdezo.tools.json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Description : Convert JSON string into class. <br>
 *
 */
public final class Json2Class {

    /**
     * Used in the generated comments and in the window title.
     */
    public static final String NAME = Json2Class.class.getSimpleName();

    public static final String AUTHOR = "sample.author";

    public static final String VERSION = "v1.1.0";

    private static final String TYPE_OBJECT = "Object";

    private static final String TYPE_INT = "int";

    private static final String TYPE_BOOLEAN = "boolean";

    private static final String TYPE_DOUBLE = "double";

    private static final String TYPE_STRING = "String";

    private static final String TYPE_ARRAY = "ArrayList";

    /**
     * Prefix for both the temporary random class names and the final numbered nested class names.
     */
    private static final String CLASS_PREFIX = "Struct";

    /**
     * Fixed package line placed at the top of every generated file.
     */
    private static final String PACKAGE = "package org.yourpackage.entity;\n\n";

    private static final String IMPORT_ARRAY = "import java.util.ArrayList;\n";

    /**
     * Create class file.
     *
     * @param JSONString
     * @param className
     * @param outPath
     *
     * @return File
     */
    public static File doAnalyze(String JSONString, String className,
            String outPath) {
        // A null or empty argument returns null without writing anything, and callers treat null
        // as failure.
        if (null == outPath || outPath.isEmpty()) {
            return null;
        }

        if (null == className || className.isEmpty()) {
            return null;
        }

        if (null == JSONString || JSONString.isEmpty()) {
            return null;
        }

        // Parse and generation errors are caught here and also end in null; the output file is
        // outPath joined with className plus ".java".
        try {
            JSONObject json = new JSONObject(JSONString);
            HashMap<String, String> classes = new HashMap<String, String>();
            Json2Class json2Class = new Json2Class();
            String shellName = json2Class.createClassStruct(json, classes);
            // shellName is the random name of the root class, which mergeClass renames to the
            // requested className.
            ClassStruct finalClass = json2Class.mergeClass(classes, shellName,
                    className);

            return save2File(
                    new File(outPath, finalClass.name + ".java").getAbsolutePath(),
                    finalClass.struct);

        } catch (Exception e) {
            System.out.println("doAnalyze(): create error !");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Built once when the class loads, so the year is the one current at load time rather than at
     * each generation.
     */
    private static final String COPY_RIGHT = new StringBuilder()
    .append("\n/**\n * Copyright (C), ")
    .append(new SimpleDateFormat("yyyy").format(new Date())).append(" <br>\n")
    .append(" * <br>\n").append(" * All rights reserved.\n")
    .append(" *\n").append(" * @author ").append(NAME).append("\n")
    .append(" */\n").toString();

    /**
     * mergeClass strips this exact text from the root class by string replacement, so it must
     * match what createClassStruct emits.
     */
    private static final String CLASS_NOTES = new StringBuilder()
    .append("\n/**\n * Temporary class name, create by ")
    .append(NAME).append(".\n").append(" */").toString();

    /**
     * Set for every array field, raw or generic, and read when the header is assembled, so
     * createClassStruct must finish before arrangeClass runs.
     */
    private boolean importArray;

    private Json2Class() {
    }

    /**
     * Create class struct.
     *
     * @param json
     * @param classes
     *
     * @return class name
     */
    private String createClassStruct(JSONObject json,
            HashMap<String, String> classes) {
        // Each call makes its own class named by randomClassName, so nested objects become
        // separate entries in classes; the root is stored last because put runs after all children
        // have recursed.
        String className = randomClassName();
        String type, key;
        StringBuilder outString = new StringBuilder();

        outString.append(CLASS_NOTES).append("public class ")
        .append(className).append(" {\n");
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            type = getType(json, key);

            if (type.equals(TYPE_OBJECT)) {
                try {
                    JSONObject sub_json = json.getJSONObject(key);
                    // A nested object's field type becomes the temporary name of the class
                    // generated for it; if reading fails the field keeps the type Object.
                    type = createClassStruct(sub_json, classes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals(TYPE_ARRAY)) {
                importArray = true;
                try {
                    JSONArray array = json.getJSONArray(key);
                    // Only element 0 shapes the element class, so [{"a":1},{"b":2}] yields a class
                    // with field a alone; if element 0 is not an object or the array is empty, the
                    // exception leaves the raw type ArrayList.
                    JSONObject sub_json = array.getJSONObject(0);
                    type = createClassStruct(sub_json, classes);
                    type = new StringBuilder().append(TYPE_ARRAY)
                    .append("<").append(type).append(">").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The field is named by the JSON key verbatim.
            outString.append("\tpublic ").append(type).append(" ").append(key)
            .append(";\n");
        }
        outString.append("}\n");
        classes.put(className, outString.toString());

        return className;
    }

    /**
     * Find out data type.
     *
     * @param json
     * @param key
     *
     * @return type
     */
    private String getType(JSONObject json, String key) {
        // Tries readers in a fixed order and keeps the first that does not throw: int, boolean,
        // double, array, object, string, so a value two readers accept is typed by the earlier
        // one; if none succeeds the type stays Object and only a message is printed.
        String type = TYPE_OBJECT;

        try {
            json.getInt(key);
            type = TYPE_INT;
        } catch (JSONException e0) {
            try {
                json.getBoolean(key);
                type = TYPE_BOOLEAN;
            } catch (JSONException e1) {
                try {
                    json.getDouble(key);
                    type = TYPE_DOUBLE;
                } catch (JSONException e2) {
                    try {
                        json.getJSONArray(key);
                        type = TYPE_ARRAY;
                    } catch (JSONException e3) {
                        try {
                            json.getJSONObject(key);
                            type = TYPE_OBJECT;
                        } catch (JSONException e4) {
                            try {
                                json.getString(key);
                                type = TYPE_STRING;
                            } catch (JSONException e5) {
                                System.out.print(key + " unknown type !");
                            }
                        }
                    }
                }
            }
        }

        return type;
    }

    /**
     * Merge all the classes.
     *
     * @param classes
     * @param shellName
     * @param finalName
     *
     * @return ClassStruct
     */
    private ClassStruct mergeClass(HashMap<String, String> classes,
            String shellName, String finalName) {
        StringBuilder outString = new StringBuilder();
        // The root loses its note and closing brace so the nested classes can be appended inside
        // it; removing every "}\n" relies on the root text holding only its final one.
        outString.append(classes.get(shellName).replace(shellName, finalName)
                .replace(CLASS_NOTES, "").replace("}\n", ""));

        for (Map.Entry<String, String> entry : classes.entrySet()) {
            if (entry.getKey().equals(shellName)) {
                continue;
            }
            // Each other class becomes a static nested class, and every line in it gets one extra
            // tab of indentation.
            outString.append(entry.getValue()
                    .replace("public class", "\npublic static class")
                    .replace("\n", "\n\t"));
        }
        outString.append("\r\n}");

        String finalStruct = arrangeClass(outString);
        // Temporary names are renumbered in HashMap iteration order, so numbers do not follow
        // nesting; the root's name still takes a number though it no longer appears, so one index
        // goes unused. The random 32-digit names keep each replace from touching other text.
        int i = 0;
        for (Map.Entry<String, String> entry : classes.entrySet()) {
            finalStruct = finalStruct.replace(entry.getKey(),
                    CLASS_PREFIX + (i++));
        }

        return new ClassStruct(finalName, finalStruct);
    }

    /**
     * Add class header notes.
     *
     * @param classString
     *
     * @return String
     */
    private String arrangeClass(StringBuilder classString) {
        classString.insert(0, COPY_RIGHT);

        if (importArray) {
            classString.insert(0, IMPORT_ARRAY);
        }

        classString.insert(0, PACKAGE);

        return classString.toString();
    }

    /**
     * Temporary class name, create by UUID.
     *
     * @return String
     */
    private String randomClassName() {
        // Yields the prefix followed by the 32 hex digits of a random UUID in upper case, with the
        // dashes removed.
        return CLASS_PREFIX + UUID.randomUUID().toString().replace("-", "")
                .toUpperCase();
    }

    private static File save2File(String name, String data) {
        // The directory is the text before the last separator; if it is missing and cannot be
        // created, nothing is written and null is returned.
        File p = new File(name.substring(0, name.lastIndexOf(File.separator)));
        if (!p.exists()) {
            if (!p.mkdirs()) {
                return null;
            }
        }

        File target_file = null;
        Writer writer = null;
        try {
            // Text is written as UTF-8, replacing any existing file of that name.
            writer = new OutputStreamWriter(new FileOutputStream(name), "UTF-8");
            writer.write(data);
            // The File is set only after the write succeeds, and a failed flush or close below
            // clears it, so any failure returns null.
            target_file = new File(name);

        } catch (Exception e) {
            System.out.println("save2File(): " + name + " save error !");
            e.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    try {
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    target_file = null;
                    e.printStackTrace();
                }
            }
        }

        return target_file;
    }

    /**
     * ClassStruct
     */
    private static class ClassStruct {

        /**
         * name becomes the output file name; struct is the full generated source.
         */
        String name;
        String struct;

        public ClassStruct(String name, String struct) {
            this.name = name;
            this.struct = struct;
        }

    }

}
