package org.obdezo.tools.json;

import java.util.ArrayList;

/**
 * <p>
 * Description : JSONArray. <br>
 * <br>
 */

class JSONArray {

    private final ArrayList<Object> list;

    /**
     * Constructor
     *
     * @param list
     *            the parsed elements
     */
    JSONArray(ArrayList<Object> list) {
        this.list = list;
    }

    /**
     * The element at index when it is an object.
     */
    public JSONObject getJSONObject(int index) throws JSONException {
        // The index is checked before get, so an index out of range throws JSONException, and a
        // JSON null element fails instanceof.
        if (0 <= index && index < list.size()
                && list.get(index) instanceof JSONObject) {
            return (JSONObject) list.get(index);
        }
        throw new JSONException("[" + index + "] is not an object");
    }

}
