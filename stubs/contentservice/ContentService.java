/*
 * Stand-in for the tube content server: answers a page request of a content list from
 * stubs/content-service.json (or the file the system property content.service names). The file
 * maps each list to its pages; a page is the answer's data, or {"result": code, "errorMsg": ...}
 * for a failed answer. An answer carries result 1 and hasMore when it succeeds.
 */
package contentservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ContentService {
    public static final int RESULT_OK = 1;
    /** The answer for an unknown list (data unavailable). */
    public static final int RESULT_NO_LIST = 40003;

    /** The answer to a page request, or null when the server can't be reached. */
    public static JSONObject request(String list, int pageIndex) {
        try {
            String path = System.getProperty("content.service", "stubs/content-service.json");
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            JSONArray pages = all.optJSONArray(list);
            if (pages == null) {
                return new JSONObject().put("result", RESULT_NO_LIST).put("errorMsg", "no list " + list);
            }
            JSONObject page = pageIndex < pages.length() ? new JSONObject(pages.getJSONObject(pageIndex).toString()) : new JSONObject();
            if (!page.has("result")) {
                page.put("result", RESULT_OK).put("hasMore", pageIndex + 1 < pages.length());
            }
            return page;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
