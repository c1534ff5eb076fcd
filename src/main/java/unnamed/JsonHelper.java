package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {
    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    /**
     * Null JSON gives null.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
