// Stand-in for the JSON array class the app imports under the shrunk name b.b.a_2; hands its work
// to the platform's org.json.JSONArray.
package b.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {
    final JSONArray json;

    /** An array of the given values; b.b.c and b.b.a_2 values are stored as the JSON they hold. */
    public a_2(Collection<?> values) {
        List<Object> items = new ArrayList<Object>();
        if (values != null) {
            for (Object value : values) {
                items.add(c.unwrap(value));
            }
        }
        json = new JSONArray(items);
    }

    a_2(JSONArray json) {
        this.json = json;
    }

    /** Length. */
    public int a() {
        return json.length();
    }

    /** Text of the value at an index. */
    public String b(int index) throws b_2 {
        try {
            return json.getString(index);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Object at an index. */
    public c c(int index) throws b_2 {
        try {
            return new c(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** The JSON text. */
    @Override
    public String toString() {
        return json.toString();
    }
}
