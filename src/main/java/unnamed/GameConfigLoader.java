package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Reads the game's proxy config JSON into the map the client config carries.
 */
public final class GameConfigLoader {
    public static Map<String, Object> load(String json, TypeToken<Map<String, Object>> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, type.getType());
    }
}
