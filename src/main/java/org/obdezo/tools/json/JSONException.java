package org.obdezo.tools.json;

/**
 * <p>
 * Description : JSONException. <br>
 * <br>
 */

class JSONException extends Exception {

    /**
     * Constructor
     */
    public JSONException(String msg) {
        // Checked exception thrown by the JSON accessors; Json2Class catches it per key so one bad
        // value does not stop generation.
        super(msg);
    }

}
