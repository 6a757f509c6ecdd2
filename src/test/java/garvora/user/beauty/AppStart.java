/*
 * Runs MainActivity once under Robolectric and prints its visible text, optionally with a local
 * file server behind the config URL. The server, when started, lives for the whole run and is
 * stopped in the finally block. The activity is set up first. The test then waits on the
 * AuroraManager singleton's isFetching flag and drains the main looper so that posted results
 * apply. Only then does it walk the view tree of the activity and of the latest dialog.
 */
package garvora.user.beauty;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatetix.sai.AuroraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import localserver.FileServer;

/**
 * The app's start: launches MainActivity under Robolectric and prints what the screen shows.
 * Run with `mvn -q test -Dtest=AppStart` (not named like a test, so `mvn test` skips it).
 * With -Daurora.server=on the config server (stubs/localserver) serves stubs/server-files on the
 * port of the manifest's config_base_url, and the announcement dialog shows over MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        FileServer server = null;
        // Only the exact value "on" starts the server, and its port is read from the
        // config_base_url meta-data so that the app's own requests reach it.
        if ("on".equals(System.getProperty("aurora.server"))) {
            Application app = RuntimeEnvironment.getApplication();
            String base = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("config_base_url");
            server = FileServer.start(Uri.parse(base).getPort(), new File("stubs/server-files"));
        }
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Polls at most 500 times at 10 ms each, about five seconds, then carries on whether
            // or not the fetch finished.
            for (int i = 0; i < 500 && (boolean) ReflectionHelpers.getField(AuroraManager.getInstance(), "isFetching"); i++) {
                Thread.sleep(10);
            }
            // Runs the main-thread tasks the fetch posted, so any dialog they open exists before
            // the dump.
            ShadowLooper.idleMainLooper();
            System.out.println("MainActivity shows:");
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Over it, the announcement dialog shows:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        } finally {
            if (server != null) server.stop();
        }
    }

    /**
     * A view that is not VISIBLE cuts off its whole subtree. Only TextViews and their subclasses,
     * such as Button, are printed, all at the same indent because the recursion passes it on
     * unchanged.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String tag = view.getTag() == null ? "" : " [" + view.getTag() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + tag + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
