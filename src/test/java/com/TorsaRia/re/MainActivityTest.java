package com.TorsaRia.re;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.experiment.Applet;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

    static Applet started(MainActivity a) throws Exception {
        Applet app = (Applet) a.jmeFragment.getJmeApplication();
        assertTrue(app.enqueue(() -> true).get(30, TimeUnit.SECONDS));
        return app;
    }

    static String[] phoneInfo(Applet app) throws Exception {
        return (String[]) field(app, "phoneInfo");
    }

    static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startsTheAppletAndBackOnTheLoginScreenExits() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(MainActivity.JmeFragment.class, a.jmeFragment.getClass());
        Applet app = started(a);
        assertEquals("Android", phoneInfo(app)[0]);
        assertTrue(app.getMenuState());

        back(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.jmeFragment);
        assertTrue(a.isFinishing());
        back(a); // pressed again while the activity finishes
    }

    @Test
    public void backWhileAnExperimentRunsAsksForTheMainMenu() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Applet app = started(a);
        Object login = field(app, "loginScene");
        java.lang.reflect.Method hide = login.getClass().getMethod("setState", int.class);
        hide.setAccessible(true);
        app.enqueue(() -> hide.invoke(login, 0) == null).get(30, TimeUnit.SECONDS);

        back(a);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue((Boolean) field(app, "menuRequested"));
    }

    static Object field(Applet app, String name) throws Exception {
        Field f = Applet.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(app);
    }
}
