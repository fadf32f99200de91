/*
 * Shows the direction of the Kaaba. On attach the card reads the stored location, computes the
 * great-circle bearing and prints it, then registers for orientation events that turn the pointer;
 * detaching unregisters. qiblaBearing is the state these steps share, and while it is NaN, pointer
 * updates do nothing.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Qibla compass: the bearing to the Kaaba from the stored location, and a pointer turned by that
 * bearing less the device heading while the card is attached.
 */
public class QiblaCompassCard extends Card2 implements SensorEventListener {
    private static final double KAABA_LAT = 21.4225;
    private static final double KAABA_LNG = 39.8262;

    private TextViewEx bearingView;
    private ImageView pointerView;
    private SensorManager sensorManager;

    /**
     * Degrees from north; NaN while no location is stored.
     */
    private double qiblaBearing = Double.NaN;

    public QiblaCompassCard(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        cardType = CardTypes.QIBLA_COMPASS;
        inflate(getContext(), R.layout.card_qibla_compass, this);
        bearingView = (TextViewEx) findViewById(R.id.qibla_bearing);
        pointerView = (ImageView) findViewById(R.id.qibla_pointer);
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Great-circle initial bearing from the point to the Kaaba, 0..360 degrees from north.
     */
    public static double qiblaBearing(double latitude, double longitude) {
        double phi1 = Math.toRadians(latitude);
        double phi2 = Math.toRadians(KAABA_LAT);
        double dLambda = Math.toRadians(KAABA_LNG - longitude);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        // atan2 returns −180 to 180 degrees; adding 360 and taking the remainder maps this to 0 to
        // 360, so −90 becomes 270. From latitude 0 and longitude 39.8262, dLambda is 0 and x is
        // positive, so the bearing is 0, due north.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private void showBearing() {
        // The location is read on every attach, so a location stored while the card was detached
        // is shown when it returns.
        LocationInfo location = LocationStore.readStoredLocation();
        // Nothing stored leaves the sentinel coordinates, which are out of range.
        if (location.latitude < -90 || location.latitude > 90
                || location.longitude < -180 || location.longitude > 180) {
            qiblaBearing = Double.NaN;
            bearingView.setText(AppContext.resources.getString(R.string.qibla_no_location));
            pointerView.setRotation(0f);
            return;
        }
        qiblaBearing = qiblaBearing(location.latitude, location.longitude);
        bearingView.setText(AppContext.resources.getString(R.string.qibla_bearing, qiblaBearing));
        // Until the first sensor event, the pointer shows the bearing from north, as if the device
        // faced north.
        turnPointer(0f);
    }

    private void turnPointer(float heading) {
        if (Double.isNaN(qiblaBearing)) return;
        // The pointer turns by the bearing relative to the device heading. Bearing 90 with heading
        // 30 gives 60; with heading 120 it gives (90 − 120 + 360) % 360 = 330.
        pointerView.setRotation((float) ((qiblaBearing - heading + 360) % 360));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showBearing();
        // Without a sensor manager the card shows only the fixed bearing.
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sensorManager != null) {
            // Unregistering on detach pairs with the registration on attach, so sensor events stop
            // reaching a card that is off screen.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth: degrees from magnetic north.
        turnPointer(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
