/*
 * Tests the startup dialog that AuroraManager shows over MainActivity from a JSON config fetched
 * from a local FileServer. Each test writes the config to file "1" in a temporary folder and
 * serves that folder on port 18765. launch() starts MainActivity, waits for isFetching to clear,
 * then runs what the fetch posted to the main looper. Nulling AuroraManager's static instance acts
 * as a new process while SharedPreferences persist, so the saved skip count can be checked across
 * launches; buttons are found by view tag.
 */
package com.quatetix.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import garvora.user.beauty.MainActivity;
import localserver.FileServer;

@RunWith(RobolectricTestRunner.class)
public class AuroraManagerTest {
    /**
     * btnLinkText is empty, so no LINK button is built; skipTimes is 2.
     */
    private static final String CONFIG = "{\"title\":\"T\",\"content\":\"C\",\"btnUpdateText\":\"Up\","
            + "\"updateUrl\":\"https://example.com/u\",\"btnLinkText\":\"\",\"btnEnterText\":\"Go\",\"skipTimes\":2}";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private FileServer server;

    @Before
    public void newProcess() {
        // Runs before each test and whenever a test calls it, dropping the previous manager while
        // SharedPreferences stay untouched.
        ReflectionHelpers.setStaticField(AuroraManager.class, "instance", null);
    }

    @After
    public void stopServer() {
        // Tests that never call serve leave server null.
        if (server != null) server.stop();
    }

    private void serve(String config) throws Exception {
        Files.write(new File(folder.getRoot(), "1").toPath(), config.getBytes("UTF-8"));
        // Later writes to file "1" change what the next fetch receives, which the null-field test
        // relies on.
        server = FileServer.start(18765, folder.getRoot());
    }

    /** Starts MainActivity, waits for the config fetch and runs what it posted to the main thread. */
    private static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls every 10 ms for at most 500 rounds, about 5 s, while the fetch runs off the main
        // thread.
        for (int i = 0; i < 500 && (boolean) ReflectionHelpers.getField(AuroraManager.getInstance(), "isFetching"); i++) {
            Thread.sleep(10);
        }
        // Runs the dialog work the fetch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed latest dialog yields null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static View find(View view, String tag) {
        return view.findViewWithTag(tag);
    }

    private static void press(Dialog dialog, String tag) {
        find(dialog.getWindow().getDecorView(), tag).performClick();
        // Two seconds of idle time let delayed work after the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void collect(View view, StringBuilder texts, CheckBox[] box) {
        // CheckBox extends TextView, so its label is appended too; with several boxes the last one
        // found wins.
        if (view instanceof CheckBox) box[0] = (CheckBox) view;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts, box);
        }
    }

    @Test
    public void showsTheConfigTextsAndOnlyTheGivenButtonsOverMainActivity() throws Exception {
        serve(CONFIG);
        Activity activity = launch().get();
        Dialog dialog = shownDialog();
        assertSame(activity, dialog.getOwnerActivity());
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts, new CheckBox[1]);
        // Depth-first order puts title and content first.
        assertTrue(texts.toString(), texts.toString().startsWith("T|C|"));
        View decor = dialog.getWindow().getDecorView();
        assertEquals("Up", ((TextView) find(decor, "UPDATE")).getText().toString());
        assertEquals("Go", ((TextView) find(decor, "ENTER")).getText().toString());
        assertNull(find(decor, "LINK"));
    }

    @Test
    public void enterWithTheBoxTickedSavesSkipTimesAndLaterSessionsSkipCountingDown() throws Exception {
        serve(CONFIG);
        Activity activity = launch().get();
        Dialog dialog = shownDialog();
        CheckBox[] box = new CheckBox[1];
        collect(dialog.getWindow().getDecorView(), new StringBuilder(), box);
        // Ticking the box then pressing ENTER must dismiss the dialog and save skipTimes 2.
        box[0].setChecked(true);
        press(dialog, "ENTER");
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = activity.getSharedPreferences("aurora_sai_config", 0);
        assertEquals(2, prefs.getInt("skip_count", 0));
        // In the same process the dialog does not return once a button was pressed.
        launch();
        assertNull("no dialog after a button in the same process", shownDialog());

        // Each new process uses one skip however many times it launches: the count goes from 2 to
        // 1, then to 0, with no dialog; the third process shows it again.
        for (int left = 1; left >= 0; left--) {
            newProcess();
            launch();
            launch();
            assertNull(shownDialog());
            assertEquals(left, prefs.getInt("skip_count", -1));
        }
        newProcess();
        launch();
        // ENTER with the box unticked leaves the count at 0.
        press(shownDialog(), "ENTER");
        assertEquals("an unticked box saves nothing", 0, prefs.getInt("skip_count", -1));
    }

    @Test
    public void linkAndUpdateOpenTheirUrls() throws Exception {
        serve(CONFIG.replace("\"btnLinkText\":\"\"", "\"btnLinkText\":\"More\",\"linkUrl\":\"https://example.com/l\""));
        // Each button is tried in a fresh process; it must dismiss the dialog and open its URL
        // with ACTION_VIEW.
        for (String[] button : new String[][] {{"LINK", "https://example.com/l"}, {"UPDATE", "https://example.com/u"}}) {
            newProcess();
            Activity activity = launch().get();
            Dialog dialog = shownDialog();
            press(dialog, button[0]);
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(button[1], intent.getDataString());
        }
    }

    /**
     * A 360 by 640 dp screen with native graphics, so line counts come from real text measuring.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyLabelIsOneLineOnANarrowScreenAndAJsonNullIsNoText() throws Exception {
        // Replacing the only empty string in CONFIG turns the empty btnLinkText into a Changelog
        // label plus a linkUrl; all three labels get longer texts.
        serve(CONFIG.replace("\"Up\"", "\"Get it\"").replace("\"\"", "\"Changelog\",\"linkUrl\":\"https://example.com/l\"")
                .replace("\"Go\"", "\"Continue\""));
        launch();
        View decor = shownDialog().getWindow().getDecorView();
        for (String tag : new String[] {"UPDATE", "LINK", "ENTER"}) {
            assertEquals(tag, 1, ((TextView) find(decor, tag)).getLineCount());
        }
        // Rewrites the served file with JSON nulls, which the next process reads.
        Files.write(new File(folder.getRoot(), "1").toPath(), ("{\"title\":\"T\",\"btnUpdateText\":\"Up\",\"updateUrl\":null,"
                + "\"btnLinkText\":null,\"linkUrl\":null,\"btnEnterText\":null}").getBytes("UTF-8"));
        newProcess();
        Activity activity = launch().get();
        Dialog dialog = shownDialog();
        decor = dialog.getWindow().getDecorView();
        // A null link text leaves out LINK, a null enter text falls back to the platform OK
        // string, and a null updateUrl opens nothing.
        assertNull(find(decor, "LINK"));
        assertEquals(activity.getString(android.R.string.ok), ((TextView) find(decor, "ENTER")).getText().toString());
        press(dialog, "UPDATE");
        assertNull("no null address is opened", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedFetchShowsNothing() throws Exception {
        // No server is running yet, so the fetch fails; malformed JSON served afterwards also
        // shows nothing.
        launch();
        assertNull("no server", shownDialog());
        serve("{not json");
        newProcess();
        launch();
        assertNull("bad JSON", shownDialog());
    }

    @Test
    public void destroyingTheOwningActivityDismissesTheDialog() throws Exception {
        serve(CONFIG);
        ActivityController<MainActivity> controller = launch();
        Dialog dialog = shownDialog();
        // Destroying MainActivity must dismiss the dialog it owns.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
