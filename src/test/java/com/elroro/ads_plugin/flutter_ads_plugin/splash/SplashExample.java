package com.elroro.ads_plugin.flutter_ads_plugin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyronor.openads.SVAdsSdk;
import com.cyronor.openads.SVStorage;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import localserver.FileServer;

/**
 * The Flutter host's part for the splash bridge: starts the SDK (its config from the stand-in file
 * server), attaches SplashAd, listens on its channel with a sink that prints each event map, then
 * loads and shows a splash, taps it and lets it count down to its close. Run with
 * `mvn -q test -Dtest=SplashExample [-Dplacement=sv_splash_nofill]` (the second one fails to load).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
    @Test
    public void run() throws Exception {
        FileServer server = FileServer.start(18765, new File("stubs/server-files"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SVAdsSdk.sharedAds().setLocalAdsStrategyAssetPath(activity, "strategy.json");
            SVAdsSdk.sharedAds().startWithAppId(activity.getApplication(), "sv-app");
            System.out.println("SDK config: " + SVStorage.getInstance().getConfig());

            BinaryMessenger messenger = new BinaryMessenger();
            SplashAd splashAd = new SplashAd(new FlutterPlugin.FlutterPluginBinding(messenger));
            messenger.listen("flutter_ads_plugin/events_SplashAd", null, event -> System.out.println("event: " + event));

            splashAd.initAdsSdkSplash(activity, System.getProperty("placement", "sv_splash"));
            splashAd.loadAndShow(activity);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ImageView image = find((ViewGroup) activity.getWindow().getDecorView());
            if (image != null) {
                image.performClick();
            }
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        } finally {
            server.stop();
        }
    }

    private static ImageView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) return (ImageView) child;
            if (child instanceof ViewGroup) {
                ImageView found = find((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
