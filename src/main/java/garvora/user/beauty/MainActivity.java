/*
 * Activity that sets its layout through WidgetHelper in onCreate and then passes itself to
 * AuroraManager.start.
 */
package garvora.user.beauty;

import android.app.Activity;
import android.os.Bundle;

import com.quatetix.sai.AuroraManager;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetHelper.setActivityContent(this, R.layout.activity_main);
        AuroraManager.start(this);
    }
}
