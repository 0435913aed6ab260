package com.priredex.games.waterfinder;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Debug;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priredex.games.waterfinder.help.OnScreenHelp;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a needle that tilts with the accelerometer and pops up on-screen help when the device is
 * held too far from level, hiding it once the device has been held level long enough.
 */
public class WaterFinderActivity extends Activity {

    private static final float MAX_ALLOWED_ROTATION = 1;

    private Sensor mAccelerometer;
    private SensorEventListener mListener;
    private Display mDisplay;

    private ImageView needle;

    private float rotation = 0;
    private float sampleCount = 0;
    private Timer helpTimer;
    private AdView adView;
    protected OnScreenHelp explainView;
    protected GoogleAnalyticsTracker tracker;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Analytics runs only without a debugger attached, so tracker can stay null and every
        // later use checks for it.
        if (!Debug.isDebuggerConnected()) {
            tracker = GoogleAnalyticsTracker.getInstance();
            tracker.startNewSession(getString(R.string.analytics_id), 20, this);
            tracker.trackPageView("main");
        }

        setContentView(R.layout.main);

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.ad_publisher_id));

        // Add the AdView to the view hierarchy.
        LinearLayout layout = findViewById(R.id.mainLayout);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(adView);

        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build();
        adView.loadAd(adRequest);


        // The help view must exist before the sensor listener is registered, because the first
        // reading can already call showExplaination.
        setExplaination();
        handleNeedle();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        if (tracker != null) {
            tracker.trackPageView("exit");
        }

        if (tracker != null) {
            // Stop the analytics tracking
            tracker.stopSession();
        }

        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mListener);
        if (helpTimer != null) {
            helpTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (tracker != null) {
            tracker.trackPageView("main");
        }
        super.onResume();
    }

    protected void setExplaination() {
        explainView = new OnScreenHelp(this);
        explainView.addExplanationImage(R.raw.holdlevel);
        explainView.setTextSize(32);
        explainView.addExplanationText(getString(R.string.follow_the_needle));

        FrameLayout frame = findViewById(R.id.finderFrame);
        frame.addView(explainView);
        explainView.hide();
    }

    protected void updateNeedleRotation(float[] values) {
        // If the display reports none of the four rotations, newRotation keeps the current
        // average.
        float oldRotation = rotation, newRotation = rotation;

        // Picks the accelerometer axis that runs along the screen's current horizontal, so the
        // needle follows the screen rather than the device.
        switch (mDisplay.getRotation()) {
        case Surface.ROTATION_0:
            newRotation = values[0];
            break;

        case Surface.ROTATION_90:
            newRotation = -values[1];
            break;

        case Surface.ROTATION_180:
            newRotation = -values[0];
            break;

        case Surface.ROTATION_270:
            newRotation = values[1];
            break;
        }

        // Each reading moves rotation 1/sampleCount of the way towards it, so rotation is the mean
        // of the readings so far. Once sampleCount reaches 16 it stays there, and each reading
        // moves rotation a sixteenth of the way. For example, rotation 0 and a reading of 0.8
        // gives 0.05.
        if (sampleCount > 15) {
            sampleCount--;
        }

        sampleCount++;
        rotation += (newRotation - rotation) / sampleCount;

        // showExplaination ignores the call while the help is already up, so this can fire on
        // every sample.
        if (Math.abs(rotation) > MAX_ALLOWED_ROTATION) {
            showExplaination();
        }

        // Scale the averaged sensor value to needle degrees, pivoting at the bottom centre
        final RotateAnimation rotate = new RotateAnimation(-oldRotation * 48,
                -rotation * 48,
                needle.getWidth() / 2,
                needle.getHeight());
        // The duration matches the 33 ms timer period, and fill-after keeps the end angle so the
        // next animation starts where this one stopped. At the limit of 1 the needle sits at 48
        // degrees.
        rotate.setDuration(33);
        rotate.setFillAfter(true);
        needle.startAnimation(rotate);
    }

    protected void showExplaination() {
        // Checking visibility keeps at most one help timer running at a time.
        if (!explainView.isShown() && explainView.getVisibility() != View.VISIBLE) {
            // Rewinds the help sequence so next() shows the first item, the image.
            explainView.reset();
            explainView.show();
            explainView.next();

            final Timer timer = helpTimer = new Timer();
            // The timer thread may not touch views, so each tick hops onto the UI thread. duration
            // adds about 33 ms per level tick and drops to 0 on any tilt. The help cancels it once
            // hidden, and onDestroy cancels it if still running.
            timer.scheduleAtFixedRate(new TimerTask() {
                protected int duration = 0;
                protected int state = 0;

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (Math.abs(rotation) < MAX_ALLOWED_ROTATION)
                                duration += 33;
                            else
                                duration = 0;

                            // Level for more than 2.5 s shows the text. Because duration is not
                            // reset, hiding needs a further 2.5 s level, 5 s in total.
                            if (state == 0 && Math.abs(rotation) < MAX_ALLOWED_ROTATION && explainView.isShown() && duration > 2500) {
                                explainView.next();
                                state = 1;
                            }

                            if (state == 1 && Math.abs(rotation) < MAX_ALLOWED_ROTATION && explainView.isShown() && duration > 2500 * 2) {
                                explainView.hide();
                                timer.cancel();
                            }
                        }
                    });
                }

            }, 0, 33);
        }
    }


    protected void handleNeedle() {
        needle = findViewById(R.id.needleView);

        // mDisplay must be set before the listener starts, since updateNeedleRotation reads it on
        // every sample.
        mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        mAccelerometer = ((SensorManager) getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        ((SensorManager) getSystemService(Context.SENSOR_SERVICE))
            .registerListener(mListener = new SensorEventListener() {
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        updateNeedleRotation(event.values);
                    }
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) { }
            }, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }


}
