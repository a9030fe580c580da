package app.experiment;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;

/** Starts the real Applet in jME's headless context at 1280x800 and drives it through its own input path. */
class AppletHarness {

    static final int WIDTH = 1280, HEIGHT = 800;
    final Applet app = new Applet();

    AppletHarness() throws Exception {
        AppSettings settings = new AppSettings(true);
        settings.setResolution(WIDTH, HEIGHT);
        settings.setFrameRate(200);
        app.setShowSettings(false);
        app.setSettings(settings);
        app.mobile = false;
        app.start(JmeContext.Type.Headless);
        call(() -> app.dialogManager);
        frames(10);
    }

    /** Runs on the render thread and waits for the result. */
    <T> T call(Callable<T> job) throws Exception {
        return app.enqueue(job).get(30, TimeUnit.SECONDS);
    }

    void run(Runnable job) throws Exception {
        call(() -> { job.run(); return true; });
    }

    /** Lets the application run n more frames. */
    void frames(int n) throws Exception {
        long end = call(() -> app.frameCount) + n; // tasks queued back to back may all run in one frame
        while (call(() -> app.frameCount) < end) {
            Thread.sleep(1);
        }
    }

    /** Waits till done holds on the render thread, at most 20 s. */
    void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!call(done)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits the simulation ticks (150 ms each). */
    void ticks(int n) throws Exception {
        Thread.sleep(150 * n + 20);
        frames(2);
    }

    /** Presses and releases the left button at screen point (x, y), y counted from the top as the dialogs lay out. */
    void click(int x, int y) throws Exception {
        press(x, y, true);
        press(x, y, false);
    }

    /** Clicks the middle of picture button i of a dialog where the dialog shows it. */
    void clickItem(ButtonPanel panel, int i) throws Exception {
        int[] at = call(() -> {
            MenuItemView item = panel.pictureItems[i];
            com.jme3.math.Vector3f p = panel.panelNode.getWorldTranslation();
            return new int[] { (int) p.x + item.scrollX + item.width / 2, HEIGHT - ((int) p.y + item.scrollY + item.height / 2) };
        });
        click(at[0], at[1]);
    }

    /** Reaches the experiment menu through the real login screen: three failed hellos without a server, then the trial start. */
    void loginToMenu() throws Exception {
        LoginScene login = app.loginScene;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && call(() -> !login.connected && !ChemLabResources.trialLabel.equals(login.textItems[3].imagePath))) {
            if (call(() -> login.dialog2.enabled)) {
                clickItem(login.dialog2, 1);
            }
            frames(5);
        }
        if (call(() -> login.agreementDialog.enabled)) {
            clickItem(login.agreementDialog, 4);
            clickItem(login.agreementDialog, 0);
        }
        clickItem(login, 0);
        for (ButtonPanel notice : new ButtonPanel[] { login.dialog2, login.optionalDialog }) {
            if (call(() -> notice.enabled)) {
                clickItem(notice, 1);
            }
        }
    }

    /** From the experiment menu as a user does it: clicks the Reynolds button, waits till the room takes input (666 ms after a dialog). */
    Window_Road startReynolds() throws Exception {
        LoginView[] before = call(() -> new LoginView[] { app.expWindow }); // a null result reads as a time-out
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && call(() -> app.expWindow == before[0] || app.stop_opClick() || System.currentTimeMillis() - app.blockTime < 700)) {
            if (call(() -> app.loginDialog.enabled && app.loginDialog.lastIndex == -1)) {
                clickItem(app.loginDialog, 1);
            }
            Thread.sleep(50);
        }
        return (Window_Road) app.expWindow;
    }

    /** Sets the cursor and hands the button event to the Applet's own action listener, then lets it run. */
    void press(int x, int y, boolean down) throws Exception {
        run(() -> {
            app.getInputManager().getCursorPosition().set(x, HEIGHT - y);
            app.onAction(AppConst.inputNames[0], down, 0.02f);
        });
        frames(3);
    }

    void stop() {
        app.stop(true);
    }
}
