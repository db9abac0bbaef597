/*
 * Checks the screens reached from the menu. The speed choice writes the speed to spd.txt and opens
 * the game, and the level-complete screen opens the game on touch. Two screens close themselves on
 * a timer, and the cheat dialog sends the user to the store. It reuses the MenuTest helpers, and
 * closesAfter pins a timed close to the exact millisecond.
 */
package com.galrerio.tunnelsL;

import static com.galrerio.tunnelsL.MenuTest.read;
import static com.galrerio.tunnelsL.MenuTest.started;
import static com.galrerio.tunnelsL.MenuTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Opens the screen and checks that it closes itself millis after it was created. */
	static <T extends Activity> T closesAfter(Class<T> type, long millis) {
		// The start is taken before setup, so the delay counts from the moment the screen is
		// created.
		long created = SystemClock.uptimeMillis();
		T screen = Robolectric.setupActivity(type);
		// Idles to one millisecond short of the deadline, less whatever setup already used; for
		// 5000 that ends at created plus 4999, where the screen must still be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + millis - 1 - SystemClock.uptimeMillis()));
		assertFalse(screen.isFinishing());
		// The single last millisecond must trigger the close, which fixes the delay exactly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(screen.isFinishing());
		return screen;
	}

	@Test
	public void speedChoiceStoresTheSpeedAndOpensTheGame() throws Exception {
		Cgt choice = Robolectric.setupActivity(Cgt.class);
		// btn_c stores "6" and btn_h stores "8", each replacing the earlier spd.txt.
		touch(choice.findViewById(R.id.btn_c), 10, 10);
		assertEquals("6", read("spd.txt"));
		assertEquals(TunnelsSpA.class, started(choice));
		assertTrue(choice.isFinishing());
		choice = Robolectric.setupActivity(Cgt.class);
		touch(choice.findViewById(R.id.btn_h), 10, 10);
		assertEquals("8", read("spd.txt"));
		assertEquals(TunnelsSpA.class, started(choice));
	}

	@Test
	public void levelCompleteTouchOpensTheGame() throws Exception {
		TunnelsLs done = Robolectric.setupActivity(TunnelsLs.class);
		touch(done.findViewById(R.id.imageView1), 10, 10);
		assertEquals(TunnelsSpA.class, started(done));
		assertTrue(done.isFinishing());
	}

	@Test
	public void gameOverClosesAfterFiveSeconds() {
		closesAfter(uls.class, 5000);
	}

	@Test
	public void finishStoresLevelOneOnTouchAndCloses() throws Exception {
		// The finish screen still handles a touch after its 5500 ms close, writing level 1 to
		// ld.txt.
		PoFg finish = closesAfter(PoFg.class, 5500);
		touch(finish.findViewById(R.id.imageView1), 10, 10);
		assertEquals("1", read("ld.txt"));
		assertEquals("Your level is now set to: 1!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cheatScreenOnlyPointsToTheStore() {
		Ecc cheats = Robolectric.setupActivity(Ecc.class);
		// Ecc shows its dialog as soon as it is created.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(cheats).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=com.galrerio.tunnels", store.getDataString());
		assertTrue(cheats.isFinishing());
		// The store choice never creates cc.txt.
		assertFalse(cheats.getFileStreamPath("cc.txt").exists());

		cheats = Robolectric.setupActivity(Ecc.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cheats.isFinishing());

		// With activity checks on, starting an intent that no app resolves, such as the market
		// search, throws; the screen must still finish, so the positive button copes with no store
		// being present.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		cheats = Robolectric.setupActivity(Ecc.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cheats.isFinishing());
	}
}
