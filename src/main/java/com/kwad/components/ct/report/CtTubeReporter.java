/*
 * Logs tube page visits and episode impressions at info level, one line per event. Each line is
 * built from an action name, the scene's posId and optional extra fields. There is one shared
 * instance, and every public method goes through report.
 */
package com.kwad.components.ct.report;

import android.util.Log;

import com.kwad.components.ct.response.model.tube.TubeEpisode;
import com.kwad.sdk.internal.api.SceneImpl;

/** Visit reports of the tube pages, written to the log. */
public class CtTubeReporter {
    private static final String TAG = "CtTubeReporter";
    private static final CtTubeReporter INSTANCE = new CtTubeReporter();

    public static CtTubeReporter getInstance() {
        return INSTANCE;
    }

    public void reportPageEnter(SceneImpl scene) {
        // An empty extra leaves just the action and the posId.
        report("page_enter", scene, "");
    }

    public void reportPageReenter(SceneImpl scene) {
        report("page_reenter", scene, "");
    }

    public void reportPageStayTime(SceneImpl scene, long durationMs) {
        // The extra starts with a space to separate the fields. For durationMs 1500 and posId 7
        // the line is "page_stay posId=7 stayTime=1500".
        report("page_stay", scene, " stayTime=" + durationMs);
    }

    public void reportEpisodeShow(SceneImpl scene, TubeEpisode episode) {
        report("episode_show", scene, " tubeId=" + episode.tubeId + " episode=" + episode.episodeNumber);
    }

    private static void report(String action, SceneImpl scene, String extra) {
        Log.i(TAG, action + " posId=" + scene.posId + extra);
    }
}
