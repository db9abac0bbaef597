/*
 * Drives the main menu activity under Robolectric. Image touches open the speed choice and help
 * screens, the menu key opens Ecc and back closes the menu. The sensitivity slider is saved to
 * sa.txt and read back, and a news dialog appears only once a local HTTP server answers. The
 * static helpers touch, read and started are shared with ScreensTest.
 */
package com.galrerio.tunnelsL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Sends a lone ACTION_DOWN with no matching up event, so only handlers that react to the press
	 * itself fire; x and y are relative to the view.
	 */
	static void touch(android.view.View v, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * MODE_PRIVATE replaces any earlier content of the file in the app's private storage.
	 */
	static void write(String file, String text) throws Exception {
		OutputStreamWriter out = new OutputStreamWriter(
				RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE));
		out.write(text);
		out.close();
	}

	/**
	 * Returns only the first line, or null when the file is empty.
	 */
	static String read(String file) throws Exception {
		return new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().openFileInput(file))).readLine();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call takes the next started
	 * activity; it fails with an exception when nothing was started.
	 */
	static Class<?> started(android.app.Activity a) throws Exception {
		return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyFieldOfRNamesItsOwnResource() throws Exception {
		// Nested classes of R are its resource types such as id and drawable; every int field must
		// map back to an entry with the same name.
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				assertEquals(f.getName(), RuntimeEnvironment.getApplication().getResources()
						.getResourceEntryName(f.getInt(null)));
			}
		}
	}

	@Test
	public void playAndHelpOpenTheirScreens() throws Exception {
		TunnelsActivity menu = Robolectric.setupActivity(TunnelsActivity.class);
		touch(menu.findViewById(R.id.imageView1), 10, 10);
		assertEquals(Cgt.class, started(menu));
		touch(menu.findViewById(R.id.imageView2), 10, 10);
		assertEquals(help.class, started(menu));
		// The help screen's content root has an ImageView as its first child, showing
		// R.drawable.help.
		ViewGroup page = Robolectric.setupActivity(help.class).findViewById(android.R.id.content);
		assertEquals(R.drawable.help, shadowOf(((ImageView) page.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sliderIsSavedAndRestored() throws Exception {
		TunnelsActivity menu = Robolectric.setupActivity(TunnelsActivity.class);
		SeekBar sb = (SeekBar) menu.findViewById(R.id.seekBar1);
		SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
		// Moves the slider to 7 as if by the user, then releases it; the save to sa.txt and the
		// toast are checked only after the release.
		l.onProgressChanged(sb, 7, true);
		l.onStopTrackingTouch(sb);
		assertEquals("7", read("sa.txt"));
		assertEquals("Set Sensitivity to: 7", ShadowToast.getTextOfLatestToast());

		// A fresh menu reads sa.txt when it is created and puts its value back on the slider.
		menu = Robolectric.setupActivity(TunnelsActivity.class);
		assertEquals(7, ((SeekBar) menu.findViewById(R.id.seekBar1)).getProgress());
		assertEquals("Loaded Saved Data", ShadowToast.getTextOfLatestToast());

		// Text that is not a number falls back to progress 3.
		write("sa.txt", "fast");
		menu = Robolectric.setupActivity(TunnelsActivity.class);
		assertEquals(3, ((SeekBar) menu.findViewById(R.id.seekBar1)).getProgress());
	}

	@Test
	public void menuKeyOpensCheatsAndBackCloses() throws Exception {
		TunnelsActivity menu = Robolectric.setupActivity(TunnelsActivity.class);
		menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Ecc.class, started(menu));
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}

	/** The menu fetches the news feed off its main thread: waits up to two seconds for its dialog. */
	static AlertDialog news() throws InterruptedException {
		// 20 tries of 100 ms give the two seconds; idling the main looper runs whatever the
		// background fetch posted back, such as showing the dialog.
		for (int tries = 0; tries < 20 && ShadowAlertDialog.getLatestAlertDialog() == null; tries++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newsFeedShowsOnlyWhenTheServerAnswers() throws Exception {
		Robolectric.setupActivity(TunnelsActivity.class);
		// Nothing listens on port 80 yet, so no dialog may appear.
		assertNull(news());

		Process feed = new ProcessBuilder("python3", "-m", "http.server", "80", "--bind", "127.0.0.1",
				"--directory", "stubs/feed").start();
		try {
			// Polls for up to 100 connects 100 ms apart, about ten seconds, and rethrows the last
			// failure if the server never comes up.
			for (int tries = 1; ; tries++) {
				try (Socket s = new Socket("127.0.0.1", 80)) {
					break;
				} catch (IOException e) {
					if (tries == 100) throw e;
					Thread.sleep(100);
				}
			}
			// The server is held for three seconds: the menu must open before it answers.
			new ProcessBuilder("sh", "-c", "kill -STOP " + feed.pid()).start().waitFor();
			Process held = new ProcessBuilder("sh", "-c", "sleep 3; kill -CONT " + feed.pid()).start();
			Robolectric.setupActivity(TunnelsActivity.class);
			// The resumer still sleeping shows that setupActivity returned within the three
			// seconds, so creating the menu does not wait for the feed.
			assertTrue(held.isAlive());
			held.waitFor();
			// Once the server resumes, the pending request is answered and news() waits for the
			// dialog.
			AlertDialog news = news();
			assertEquals("News Feed...", shadowOf(news).getTitle().toString());
			assertEquals("Tunnels news feed\nServed by the local stand-in.\n",
					shadowOf(news).getMessage().toString());
			assertTrue(news.isShowing());
		} finally {
			// Waiting for the process to exit frees port 80 before the next test.
			feed.destroy();
			feed.waitFor();
		}
	}
}
