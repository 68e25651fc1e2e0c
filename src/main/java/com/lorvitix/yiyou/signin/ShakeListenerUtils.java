/*
 * Accelerometer listener that treats a reading above 17 in magnitude on any single axis as a
 * shake, shows a long toast and vibrates for 100 ms. It does nothing until some caller registers
 * it with a SensorManager.
 */
package com.lorvitix.yiyou.signin;

import android.app.Activity;
import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.widget.Toast;

public class ShakeListenerUtils implements SensorEventListener{
    private Activity context;
    private Vibrator mVibrator;

    public ShakeListenerUtils(Activity context) {
        this.context = context;
        // The vibrator is fetched once, here, and reused on every shake.
        mVibrator = (Vibrator) context.getSystemService(
                Service.VIBRATOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
     int sensorType=event.sensor.getType();
        float[] values=event.values;
        if (sensorType== Sensor.TYPE_ACCELEROMETER){
            // Each axis is tested on its own, so (0, -18, 0) triggers while (12, 12, 12) does not,
            // even though its total is larger.
            if ((Math.abs(values[0])>17)||Math.abs(values[1])>17||Math.abs(values[2])>17){
                Toast.makeText(context,"摇一摇签到", Toast.LENGTH_LONG).show();
                mVibrator.vibrate(100);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
