/*
 * Stand-in data source shared by the ad SDK stand-ins: the ad inventory in
 * stubs/ad-inventory.json (or the file the system property ad.inventory names), keyed by
 * network and then by placement id. A placement that is not there has no fill.
 */
package adinventory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AdInventory {
    /** The ads of a network's placement, or null when the placement is unknown. */
    public static JSONArray ads(String network, String placementId) {
        try {
            String path = System.getProperty("ad.inventory", "stubs/ad-inventory.json");
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            JSONObject placements = all.optJSONObject(network);
            return placements == null || placementId == null ? null : placements.optJSONArray(placementId);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** A file the inventory names, by its path relative to the inventory's folder. */
    public static File file(String path) {
        File inventory = new File(System.getProperty("ad.inventory", "stubs/ad-inventory.json")).getAbsoluteFile();
        return new File(inventory.getParentFile(), path);
    }

    /** That file as the URL an ad hands out for its images; null for an empty path. */
    public static String fileUrl(String path) {
        return path.isEmpty() ? null : file(path).toURI().toString();
    }
}
