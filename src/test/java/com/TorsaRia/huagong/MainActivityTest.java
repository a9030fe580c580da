package com.TorsaRia.huagong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.experiment.Applet;

@RunWith(HuagongTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

    static String[] phoneInfo(Applet app) throws Exception {
        Field f = Applet.class.getDeclaredField("phoneInfo");
        f.setAccessible(true);
        return (String[]) f.get(app);
    }

    @Test
    public void startsTheAppletWithItsLocationAndBackExits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(MainActivity.JmeFragment.class, a.jmeFragment.getClass());
        Applet app = (Applet) a.jmeFragment.getJmeApplication();
        assertTrue(app.enqueue(() -> true).get(30, TimeUnit.SECONDS));
        assertEquals("Android", phoneInfo(app)[0]);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.5);
        location.setLatitude(39.75);
        shadowOf(a.getLocationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        MainActivityClosure3 listener = new MainActivityClosure3(a);
        listener.onProviderEnabled(LocationManager.GPS_PROVIDER);
        assertEquals("116.5,39.75", phoneInfo(app)[2]);
        listener.onProviderDisabled(LocationManager.GPS_PROVIDER);
        assertNull(phoneInfo(app)[2]);

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.jmeFragment);
        assertTrue(a.isFinishing());
    }
}
