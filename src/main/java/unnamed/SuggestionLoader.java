/*
 * Builds serviceUrl + "/suggest?q=" + the encoded query and downloads that URL. It reads the
 * "suggestions" array from the JSON object in the reply. Each array entry is wrapped in a
 * SearchSuggestion, in order. The result is always a new list and never null.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the data service's suggestions for what has been typed so far; none when the service
 * fails. Runs off the main thread (MainActivity's task).
 */
public class SuggestionLoader {

    // loadSuggestions has no Context: SuggestionAdapter, made before any load, sets this from AppSettings.
    public static String serviceUrl = AppSettings.DEFAULT_SERVICE_URL;

    public static List<SearchSuggestion> loadSuggestions(String query) {
        List<SearchSuggestion> suggestions = new ArrayList<>();
        try {
            // Uri.encode escapes spaces and reserved characters, e.g. "rock & roll" is sent as
            // "rock%20%26%20roll".
            JSONArray items = new JSONObject(PageDownloader.download(serviceUrl + "/suggest?q=" + Uri.encode(query)))
                    .getJSONArray("suggestions");
            for (int i = 0; i < items.length(); i++) {
                suggestions.add(new SearchSuggestion(items.getString(i)));
            }
        } catch (JSONException e) {
            // Drops any entries already added before the parse error, so a partly read list is
            // never returned.
            suggestions.clear();
        }
        return suggestions;
    }
}
