package app.experiment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.font.BitmapFont;
import com.jme3.math.Vector3f;
import com.sun.net.httpserver.HttpServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

/** The login screen (LoginScene) of the real Applet against the lab server stand-in on 5151, and without it. */
public class LoginTest {
	AppletHarness h;
	HttpServer lab;

	@After
	public void stop() {
		if (h != null) {
			h.stop();
		}
		if (lab != null) {
			lab.stop(0);
		}
	}

	/** starts the server stand-in and the Applet, and waits for the login screen's hello to be answered */
	LoginScene connect() throws Exception {
		lab = LabServer.start(5151, "stubs/lab-accounts.txt");
		h = new AppletHarness();
		LoginScene login = h.app.loginScene;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !h.call(() -> login.connected)) {
			h.frames(5);
		}
		if (h.call(() -> login.agreementDialog.enabled)) {
			h.clickItem(login.agreementDialog, 4);
			h.clickItem(login.agreementDialog, 0);
		}
		return login;
	}

	/** types text into text field i as the dialog manager hands text to the field under the cursor */
	void type(LoginScene login, int i, String text) throws Exception {
		h.run(() -> {
			MenuItemView field = login.textItems[i];
			Vector3f p = login.panelNode.getWorldTranslation();
			h.app.dialogManager.setMousePosition((int) p.x + field.scrollX + field.width / 2, (int) p.y + field.scrollY + field.height / 2);
			h.app.dialogManager.dispatchText(text);
		});
	}

	/** huagong's app empties device slot 2 when its location provider goes off, while a later slot holds a code */
	void emptySlotBeforeACode() throws Exception {
		h.run(() -> {
			h.app.setPhoneInfo("0A1B2C3D4E5F", 3);
			h.app.setPhoneInfo(null, 2);
		});
	}

	LoginScene logIn(String account, String password) throws Exception {
		LoginScene login = connect();
		type(login, 0, account);
		type(login, 1, password);
		h.clickItem(login, 0);
		return login;
	}

	@Test
	public void goodAccountReachesMenuWithSchoolAndName() throws Exception {
		LoginScene login = connect();
		emptySlotBeforeACode();
		type(login, 0, "xs20240101");
		type(login, 1, "pass2024");
		h.clickItem(login, 0);
		assertTrue(h.call(() -> h.app.loginDialog.enabled));
		assertFalse(h.call(() -> login.enabled));
		assertEquals(10, h.app.loginMode);
		assertEquals("化工学院", h.call(() -> h.app.loginDialog.textItems[0].label.getText()));
		assertEquals("张三", h.call(() -> h.app.loginDialog.textItems[1].label.getText()));
		assertEquals("20240101", h.app.loginDialog.studentId);
		assertEquals("xs20240101", login.session.name);
		assertTrue(Arrays.asList(h.app.loginDialog.profile.getNmachCode()).contains("0A1B2C3D4E5F"));
	}

	@Test
	public void wrongPasswordShowsFailure() throws Exception {
		LoginScene login = logIn("xs20240101", "wrong2024");
		assertTrue(h.call(() -> login.dialog2.enabled));
		assertEquals(ChemLabResources.passwordWrong, login.dialog2.textItems[1].imagePath);
		assertFalse(h.call(() -> h.app.loginDialog.enabled));
	}

	@Test
	public void noServerStartsTrial() throws Exception {
		h = new AppletHarness();
		emptySlotBeforeACode();
		LoginScene login = h.app.loginScene;
		h.loginToMenu();
		assertTrue(h.call(() -> h.app.loginDialog.enabled));
		assertEquals(ChemLabResources.trialLabel, login.textItems[3].imagePath);
		assertEquals(ChemLabResources.vipTagValue, login.session.name);
		assertEquals(5184000000L, h.app.validPeriod);
		assertArrayEquals(new int[11], h.app.loginDialog.profile.getRemainDays());
	}

	@Test
	public void lengthChecksRejectBeforeAnyRequest() throws Exception {
		LoginScene login = connect();
		// account 9-18 characters, password 7-12, each bound just crossed
		String[][] cases = { { "xs202401", "pass2024", ChemLabResources.accountError },
				{ "xs2024010120240101x", "pass2024", ChemLabResources.accountError },
				{ "xs20240101", "pass20", ChemLabResources.passwordError },
				{ "xs20240101", "pass20240101x", ChemLabResources.passwordError } };
		for (String[] c : cases) {
			UserInfo hello = login.request;
			type(login, 0, c[0]);
			type(login, 1, c[1]);
			assertTrue(h.call(() -> { // the shown account fits its field
				MenuItemView field = login.textItems[0];
				BitmapFont font = field.label.getFont();
				return field.label.getSize() / font.getPreferredSize() * font.getLineWidth(field.label.getText()) <= field.width / login.scaleX;
			}));
			h.clickItem(login, 0);
			assertEquals(c[2], login.dialog2.textItems[1].imagePath);
			assertSame(hello, login.request);
			h.clickItem(login.dialog2, 1);
		}
		assertFalse(h.call(() -> h.app.loginDialog.enabled));
	}

	@Test
	public void threeRefusalsFallBackToTrialAccount() throws Exception {
		LoginScene login = connect();
		for (int i = 0; i < 3; i++) {
			type(login, 0, "xs20240101");
			type(login, 1, "wrong2024");
			h.clickItem(login, 0);
			h.clickItem(login.dialog2, 1);
		}
		assertEquals(ChemLabResources.vipTagValue, login.textItems[0].imagePath);
		assertEquals(ChemLabResources.trialLabel, login.textItems[3].imagePath);
		assertFalse(login.textItems[0].enabled);
		assertFalse(h.call(() -> h.app.loginDialog.enabled));
	}
}
