package com.priredex.games.waterfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts WaterFinderActivity in Robolectric, its host here, on a device with an accelerometer,
 * and prints the app's log: {@code mvn -q test -Dtest=WaterFinderLauncher}. Surefire runs it only
 * when it is named.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterFinderLauncher {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildActivity(WaterFinderActivity.class).setup().pause().stop().destroy();
    }
}
