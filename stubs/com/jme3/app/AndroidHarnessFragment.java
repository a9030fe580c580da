/*
 * Stand-in for jme3-android's AndroidHarnessFragment, which no registry serves.
 * Only the members the two MainActivity classes use: it creates the application
 * named by appClass and runs it in jME's headless context at the display's size.
 */
package com.jme3.app;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

public class AndroidHarnessFragment extends Fragment {

    protected String appClass, exitDialogTitle, exitDialogMessage;
    protected int eglBitsPerPixel, eglAlphaBits, eglDepthBits, eglSamples, eglStencilBits;
    protected int frameRate, maxResolutionDimension, splashPicID;
    protected boolean joystickEventsEnabled, keyEventsEnabled, mouseEventsEnabled;
    protected boolean finishOnAppStop, handleExitHook;
    protected LegacyApplication app;

    public LegacyApplication getJmeApplication() {
        return app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            app = (LegacyApplication) Class.forName(appClass).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + appClass, e);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppSettings settings = new AppSettings(true);
        settings.setResolution(dm.widthPixels, dm.heightPixels);
        settings.setFrameRate(frameRate);
        app.setSettings(settings);
        app.start(JmeContext.Type.Headless);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    public void destroy() {
        if (app != null) {
            app.stop();
        }
        if (finishOnAppStop && getActivity() != null) {
            getActivity().finish();
        }
    }
}
