package parsing;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the downloaded similar-apps list: a JSON object of app id to title.
 */
public class SimilarAppsParser {

    // The whole file as UTF-8 text, or "" when it can't be read.
    public String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    // App id to title. A malformed or empty text gives an empty map.
    public HashMap<String, String> parse(String json) {
        HashMap<String, String> apps = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A failure partway through drops the entries already read, so the result is all
                // or nothing.
                apps.put(key, object.getString(key));
            }
        } catch (JSONException | RuntimeException e) {
            return new HashMap<>();
        }
        return apps;
    }

    // A new map of n entries picked at random, or all of them when there are fewer.
    public HashMap<String, String> pickRandom(HashMap<String, String> map, int n) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Only the key list is shuffled. The source map is left as it was.
        Collections.shuffle(keys);
        HashMap<String, String> picked = new HashMap<>();
        // An n of zero or less gives an empty map.
        for (int i = 0; i < n && i < keys.size(); i++) {
            picked.put(keys.get(i), map.get(keys.get(i)));
        }
        return picked;
    }
}
