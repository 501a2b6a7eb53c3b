package com.pelviza.engine.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pelviza.Vector2;

/**
 * Accelerometer input. acceleration.x is the sideways tilt (positive to the right) times
 * sensitivity; sensitivity 0 turns tilt off.
 */
public class TiltSensor implements SensorEventListener {
	public static float sensitivity = 1.0f;

	public final Vector2 acceleration = new Vector2(0f);

	private SensorManager mSensorManager;

	/** Starts listening; a device without an accelerometer leaves the input at rest. */
	public void register(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregister() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		acceleration.x = 0f;
		acceleration.y = 0f;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// On Android x reads positive when the left edge is down, so it is negated to point
		// toward the lower side.
		acceleration.x = -event.values[0] * sensitivity;
		acceleration.y = -event.values[1] * sensitivity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
