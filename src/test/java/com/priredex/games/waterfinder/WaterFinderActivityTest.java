/*
 * Drives WaterFinderActivity through Robolectric with a fake accelerometer. It checks the layout,
 * the needle's rotation and the on-screen help's timing, and it checks the analytics and ad calls
 * through the log lines the stubs write. Each test builds its own activity. The accelerometer
 * added before each test is the one the activity must register with, and read() delivers readings
 * to every listener registered at that moment. Help timing is checked with real sleeps followed by
 * draining the main looper, so those tests take several seconds.
 */
package com.priredex.games.waterfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.priredex.games.waterfinder.help.OnScreenHelp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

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

    private void read(float... xs) {
        for (float x : xs) {
            // Each reading puts x on the first axis, half of x on the second and gravity on the
            // third, so the sign and size of the result show which axis the activity used.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, x / 2, 9.8f}).build());
        }
    }

    /** Lets the help timer tick for a while in real time, then runs what it posted. */
    private static void levelFor(long millis) throws InterruptedException {
        // Sleeping passes wall-clock time, which the help timer counts; idle() then runs what it
        // queued on the main looper, which Robolectric otherwise leaves pending.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private float of the platform's RotateAnimation by reflection, since its end angle
     * and pivot have no getters.
     */
    private static float field(Animation animation, String name) {
        return ReflectionHelpers.<Float>getField(animation, name);
    }

    /**
     * Messages for one tag in logged order, so a test can compare a whole call sequence with
     * List.of.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startShowsFinderBannerAndHiddenHelpAndListensToAccelerometer() {
        // Only create() runs, so these assertions cover what exists before start or resume.
        WaterFinderActivity activity = Robolectric.buildActivity(WaterFinderActivity.class).create().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        LinearLayout layout = activity.findViewById(R.id.mainLayout);
        assertEquals(2, layout.getChildCount());
        assertSame(activity.findViewById(R.id.finderFrame), layout.getChildAt(0));
        assertTrue(layout.getChildAt(1) instanceof AdView);
        assertEquals(List.of("loadAd " + activity.getString(R.string.ad_publisher_id)), logged("AdView"));

        assertSame(activity.findViewById(R.id.finderFrame), activity.explainView.getParent());
        assertEquals(View.INVISIBLE, activity.explainView.getVisibility());
        // The help starts before its first page, so the first next() reaches the image and the
        // second reaches the text.
        activity.explainView.next();
        assertTrue(activity.explainView.getChildAt(0) instanceof ImageView);
        TextView text = (TextView) activity.explainView.next().getChildAt(0);
        assertEquals(activity.getString(R.string.follow_the_needle), text.getText().toString());
        assertEquals(32, text.getTextSize(), 0.01);

        assertEquals(1, sensors.getListeners().size());
        assertTrue(sensors.hasListener(sensors.getListeners().get(0), accelerometer));
        // The session must start before the first page view; 20 is the dispatch period in seconds
        // that the stub prints.
        assertEquals(List.of("startNewSession " + activity.getString(R.string.analytics_id) + " every 20 s",
                "trackPageView main"), logged("GoogleAnalyticsTracker"));
    }

    @Test
    public void resumeTracksMainAndExitDestroysBannerStopsSessionAndReleasesSensorAndHelpTimer()
            throws InterruptedException {
        ActivityController<WaterFinderActivity> controller = Robolectric.buildActivity(WaterFinderActivity.class).create();
        // Drops what create() logged, so the list below holds only calls from resume onward.
        ShadowLog.clear();

        controller.start().resume();
        assertEquals(List.of("trackPageView main"), logged("GoogleAnalyticsTracker"));
        // An off-level reading starts the help sequence, so the timer is running when the activity
        // is torn down.
        read(1.5f);

        controller.pause().stop().destroy();
        assertEquals(List.of("trackPageView main", "trackPageView exit", "stopSession"),
                logged("GoogleAnalyticsTracker"));
        assertEquals(List.of("destroy " + controller.get().getString(R.string.ad_publisher_id)), logged("AdView"));
        assertTrue(sensors.getListeners().isEmpty());
        // After destroy, waiting, draining and waiting again must leave nothing queued, so the
        // help timer may not post once the activity is gone.
        levelFor(100);
        Thread.sleep(100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void needleTurnsToTheAverageOfUpTo16Readings() {
        WaterFinderActivity activity = Robolectric.buildActivity(WaterFinderActivity.class).setup().get();
        View needle = activity.findViewById(R.id.needleView);

        // 0.2, 0.4 and 0.9 average to 0.5, and -0.5 times 48 gives -24 degrees, so fewer than 16
        // readings are averaged over their own count.
        read(0.2f, 0.4f, 0.9f);
        Animation rotate = needle.getAnimation();
        assertEquals(-0.5f * 48, field(rotate, "mToDegrees"), 0.001);
        // The needle pivots at its bottom centre.
        assertEquals(needle.getWidth() / 2, field(rotate, "mPivotXValue"), 0);
        assertEquals(needle.getHeight(), field(rotate, "mPivotYValue"), 0);

        // Seventeen readings in all, past the 16 the average keeps; the expected angle counts the
        // final 1.3 as 0.8 over 0.5, spread over 16 slots.
        read(0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 1.3f);
        assertEquals(-(0.5f + 0.8f / 16) * 48, field(needle.getAnimation(), "mToDegrees"), 0.001);
    }

    @Test
    public void needleFollowsTheAxisAlongTheScreensHorizontal() {
        int[] rotations = {Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
        // With x 0.6 and y 0.3, ROTATION_90 uses -y, ROTATION_180 uses -x and ROTATION_270 uses y,
        // so 180 expects -(-0.6) times 48 = 28.8 degrees.
        float[] averages = {-0.3f, -0.6f, 0.3f};
        for (int i = 0; i < rotations.length; i++) {
            WaterFinderActivity activity = Robolectric.buildActivity(WaterFinderActivity.class).setup().get();
            // The rotation changes after setup, so the activity must pick the axis from the
            // display rotation when it handles a reading.
            shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotations[i]);
            read(0.6f);
            assertEquals(-averages[i] * 48,
                    field(activity.findViewById(R.id.needleView).getAnimation(), "mToDegrees"), 0.001);
        }
    }

    @Test
    public void helpShowsOffLevelThenItsTextAndHidesOnceHeldLevel() throws InterruptedException {
        OnScreenHelp help = Robolectric.buildActivity(WaterFinderActivity.class).setup().get().explainView;

        // 1.5 counts as off level and brings the help up at its image page.
        read(1.5f);
        assertTrue(help.isShown());
        assertTrue(help.getChildAt(0) instanceof ImageView);

        read(0);
        levelFor(1500);
        // A tilt after 1.5 s of holding level restarts the wait, so the image page stays.
        read(2);
        levelFor(100);
        assertTrue(help.getChildAt(0) instanceof ImageView);

        read(0);
        levelFor(1500);
        assertTrue(help.getChildAt(0) instanceof ImageView);
        // Holding level for 2.8 s in all moves to the text page, where 1.5 s was not yet enough.
        levelFor(1300);
        assertTrue(help.getChildAt(0) instanceof TextView);
        assertTrue(help.isShown());
        // After a further 2.6 s the help hides itself.
        levelFor(2600);
        assertEquals(View.INVISIBLE, help.getVisibility());

        // Going off level again shows the help from its image page.
        read(5);
        assertTrue(help.isShown());
        assertTrue(help.getChildAt(0) instanceof ImageView);
    }
}
