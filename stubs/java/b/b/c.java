// Stand-in for the JSON object class the app imports under the shrunk name b.b.c; hands its work
// to the platform's org.json.JSONObject.
package b.b;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    final JSONObject json;

    public c() {
        json = new JSONObject();
    }

    /** Parses JSON text; null or malformed text throws b_2. */
    public c(String text) throws b_2 {
        if (text == null) {
            throw new b_2("no JSON text");
        }
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    c(JSONObject json) {
        this.json = json;
    }

    /** Text of a value (true gives "true", 12 gives "12"); a missing key throws b_2. */
    public String g(String key) throws b_2 {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Whether the key is present. */
    public boolean h(String key) {
        return json.has(key);
    }

    /** Nested object. */
    public c f(String key) throws b_2 {
        try {
            return new c(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Nested array. */
    public a_2 e(String key) throws b_2 {
        try {
            return new a_2(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Boolean value (also true for the text "true"). */
    public boolean b(String key) throws b_2 {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Puts a value; a b.b.c or b.b.a_2 value is stored as the JSON it holds. */
    public void b(String key, Object value) throws b_2 {
        try {
            json.put(key, unwrap(value));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Number value as a double. */
    public double c(String key) throws b_2 {
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** Number value as an int. */
    public int d(String key) throws b_2 {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /** The JSON text. */
    @Override
    public String toString() {
        return json.toString();
    }

    static Object unwrap(Object value) {
        if (value instanceof c) {
            return ((c) value).json;
        }
        if (value instanceof a_2) {
            return ((a_2) value).json;
        }
        return value;
    }
}
