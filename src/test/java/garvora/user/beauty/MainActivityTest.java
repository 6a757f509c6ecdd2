/*
 * Two Robolectric checks on a fully set-up MainActivity. The first confirms its layout text
 * matches the string resource. The second confirms the WidgetHelper and DialogHelper wrappers
 * really act on the view, dialog or activity passed in.
 */
package garvora.user.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndShowsItsLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.main_text);
        // Compares against the resource rather than a literal, so editing the string does not
        // break the test.
        assertEquals(activity.getString(R.string.main_text), text.getText().toString());
    }

    @Test
    public void guardedWrappersActOnTheirArguments() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView text = new TextView(activity);
        WidgetHelper.setTextValue(text, "shown");
        assertEquals("shown", text.getText().toString());
        LinearLayout row = new LinearLayout(activity);
        DialogHelper.setOrientation(row, LinearLayout.VERTICAL);
        assertEquals(LinearLayout.VERTICAL, row.getOrientation());
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("m").create();
        DialogHelper.showDialog(dialog);
        assertTrue(dialog.isShowing());
        // isFinishing turning true shows that the wrapper asked the activity to finish.
        WidgetHelper.closeActivity(activity);
        assertTrue(activity.isFinishing());
    }
}
