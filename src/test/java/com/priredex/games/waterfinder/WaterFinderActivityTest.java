package com.priredex.games.waterfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class WaterFinderActivityTest {
    private Sensor accelerometer;
    private ShadowSensorManager sensors;

    @Before
    public void addAccelerometer() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsFinderBannerAndHiddenHelpAndListensToAccelerometer() {
        WaterFinderActivity activity = Robolectric.buildActivity(WaterFinderActivity.class).create().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        LinearLayout layout = activity.findViewById(R.id.mainLayout);
        assertEquals(2, layout.getChildCount());
        assertSame(activity.findViewById(R.id.finderFrame), layout.getChildAt(0));
        assertTrue(layout.getChildAt(1) instanceof AdView);
        assertEquals(List.of("loadAd " + activity.getString(R.string.ad_publisher_id)), logged("AdView"));

        assertSame(activity.findViewById(R.id.finderFrame), activity.explainView.getParent());
        assertEquals(View.INVISIBLE, activity.explainView.getVisibility());
        activity.explainView.next();
        assertTrue(activity.explainView.getChildAt(0) instanceof ImageView);
        TextView text = (TextView) activity.explainView.next().getChildAt(0);
        assertEquals(activity.getString(R.string.follow_the_needle), text.getText().toString());
        assertEquals(32, text.getTextSize(), 0.01);

        assertEquals(1, sensors.getListeners().size());
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), accelerometer));
        assertEquals(List.of("startNewSession " + activity.getString(R.string.analytics_id) + " every 20 s",
                "trackPageView main"), logged("GoogleAnalyticsTracker"));
    }

    @Test
    public void resumeTracksMainAndExitDestroysBannerAndStopsSession() {
        ActivityController<WaterFinderActivity> controller = Robolectric.buildActivity(WaterFinderActivity.class).create();
        ShadowLog.clear();

        controller.start().resume();
        assertEquals(List.of("trackPageView main"), logged("GoogleAnalyticsTracker"));

        controller.pause().stop().destroy();
        assertEquals(List.of("trackPageView main", "trackPageView exit", "stopSession"),
                logged("GoogleAnalyticsTracker"));
        assertEquals(List.of("destroy " + controller.get().getString(R.string.ad_publisher_id)), logged("AdView"));
    }
}
