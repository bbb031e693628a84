package com.bralerix.plugin.lv_glitter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Drives a GlitterEffect by the device's tilt: the accelerometer's x and y, as a share of gravity,
 * become the effect's translations in [-1, 1].
 */
public class SensorTranslationUpdater implements GlitterEffect.TranslationUpdater, SensorEventListener {
    private SensorManager mSensorManager;
    private GlitterEffect mGlitterEffect;

    public SensorTranslationUpdater(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void subscribe(GlitterEffect glitterEffect) {
        mGlitterEffect = glitterEffect;
    }

    @Override
    public void unSubscribe() {
        mGlitterEffect = null;
    }

    public void registerSensorManager() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorManager() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mGlitterEffect != null) {
            // A new array each time: the effect keeps the one it is given as its baseline.
            mGlitterEffect.updateTranslations(new float[]{
                    toTranslation(event.values[0]), toTranslation(event.values[1])});
        }
    }

    private static float toTranslation(float acceleration) {
        return Math.max(-1f, Math.min(1f, acceleration / SensorManager.GRAVITY_EARTH));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
