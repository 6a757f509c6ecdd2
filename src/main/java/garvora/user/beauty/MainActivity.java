package garvora.user.beauty;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WidgetHelper.setActivityContent(this, R.layout.activity_main);
    }
}
