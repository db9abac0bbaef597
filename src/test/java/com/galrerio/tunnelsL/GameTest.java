/*
 * Robolectric tests that start TunnelsSpA, send fake accelerometer events and touches, and run
 * GameThread by hand through a proxy SurfaceHolder. They then check the saved files, drawn pixels,
 * life and started activities. Each game() call builds a new activity and view, so files written
 * just before it shape the constructor's reads. The file, touch and started-activity helpers come
 * from MenuTest.
 */
package com.galrerio.tunnelsL;

import static com.galrerio.tunnelsL.MenuTest.read;
import static com.galrerio.tunnelsL.MenuTest.started;
import static com.galrerio.tunnelsL.MenuTest.touch;
import static com.galrerio.tunnelsL.MenuTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.galrerio.tunnels.Maps.LevelMaps;
import com.google.ads.AdView;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * One shared fake accelerometer. Each activity's SensorManager gets it, so the view's
	 * default-sensor lookup finds it and tilt() events reach the listener.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void sound() {
		// Gives every media source a 100 ms length with no preparation delay, so
		// MediaPlayer.create in playSound returns a player that can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	TunnelsSpA game() {
		ActivityController<TunnelsSpA> c = Robolectric.buildActivity(TunnelsSpA.class);
		// The sensor must be added before setup(), because setup builds the view, which looks up
		// the accelerometer in its constructor.
		shadowOf((SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		return c.setup().get();
	}

	void tilt(TunnelsSpA game, float z) {
		// Only z is set, because that is the axis the view reads.
		shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, z})
						.setTimestamp(1).build());
	}

	/** Runs GameThread for count frames on a holder whose canvas draws into the returned bitmap. */
	static Bitmap frames(TunnelSurfaceView sp, int count) {
		Bitmap screen = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// Arrays let the proxy's lambda read the loop and change the frame count.
		GameThread[] loop = new GameThread[1];
		int[] posted = {0};
		// lockCanvas returns the test canvas, and every other holder call, which here is only
		// unlockCanvasAndPost, counts one posted frame and stops the loop after count frames.
		loop[0] = new GameThread((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) return canvas;
					if (++posted[0] == count) loop[0].isRunning = false;
					return null;
				}), sp);
		loop[0].isRunning = true;
		// run() is called on the test thread, so the frames have finished when it returns.
		loop[0].run();
		return screen;
	}

	/** Moves the tiles left until the first tile of this code lies under the ship. */
	static void under(TunnelSurfaceView sp, char code) {
		for (Block tile : sp.map) {
			if (tile.getPosition().getCode() == code) {
				// The tile's left edge is moved to 60, so the ship's fixed x of 100 lies strictly
				// inside whenever tiles are wider than 40 px. Setting y to the tile's top plus 10
				// places the ship inside it vertically.
				int dx = tile.getPosition().getX() - 60;
				sp.ship.setY(tile.getPosition().getY() + 10);
				for (Block t : sp.map) t.getPosition().setX(t.getPosition().getX() - dx);
				return;
			}
		}
	}

	static int pixel(TunnelSurfaceView sp, int drawable) {
		// Samples one pixel of a drawable. The tests compare it with the screen at x 140, which is
		// the ship's x 100 plus 40.
		return BitmapFactory.decodeResource(sp.getResources(), drawable).getPixel(40, 24);
	}

	@Test
	public void startReadsSpeedSensitivityAndLevel() throws Exception {
		TunnelSurfaceView sp = game().tunnelSurfaceView;
		// With no files, speed is 6, sensitivity is 3, and levelNo is 2 because level 1 was built
		// and then incremented.
		assertEquals(6, sp.speed);
		assertEquals(3, sp.sensitivity);
		assertEquals(2, sp.levelNo);

		write("spd.txt", "8");
		// A stored sensitivity of 1 is ignored, so 3 remains.
		write("sa.txt", "1");
		write("ld.txt", "5");
		TunnelsSpA game = game();
		sp = game.tunnelSurfaceView;
		assertEquals(8, sp.speed);
		assertEquals(3, sp.sensitivity);
		assertTrue(ShadowToast.showedToast("Level: 5"));
		// ld.txt 5 builds level 5, and levelNo becomes 6. The tile codes in order must match l5's
		// rows joined together.
		assertEquals(6, sp.levelNo);
		StringBuilder codes = new StringBuilder();
		for (Block tile : sp.map) codes.append((char) tile.getPosition().getCode());
		assertEquals(String.join("", new LevelMaps().l5()), codes.toString());
		assertTrue(((ViewGroup) sp.getParent()).getChildAt(1) instanceof AdView);

		write("sa.txt", "5");
		assertEquals(5, game().tunnelSurfaceView.sensitivity);
	}

	@Test
	public void badLevelFilePlaysLevelOneAndLevel21OpensTheFinish() throws Exception {
		write("ld.txt", "x");
		// x fails to parse, so level 1 is built and levelNo is 2.
		assertEquals(2, game().tunnelSurfaceView.levelNo);
		assertEquals("Error (Level File)", ShadowToast.getTextOfLatestToast());

		write("ld.txt", "21");
		TunnelsSpA game = game();
		assertEquals(PoFg.class, started(game));
		assertTrue(game.isFinishing());
	}

	@Test
	public void levelNumbersPickTheirMapsAndOthersPickLevelOne() {
		assertArrayEquals(new LevelMaps().l23(), new LevelLoader(23).readLevel());
		// Numbers outside 1 to 23 fall back to l1.
		assertArrayEquals(new LevelMaps().l1(), new LevelLoader(24).readLevel());
		assertArrayEquals(new LevelMaps().l1(), new LevelLoader(0).readLevel());
	}

	@Test
	public void touchStartsPausesAndLeaves() throws Exception {
		TunnelsSpA game = game();
		TunnelSurfaceView sp = game.tunnelSurfaceView;
		touch(sp, 200, 200);
		assertEquals(1, sp.playState);
		assertEquals(R.raw.ts, shadowOf(sp.player).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sp.player).getState());
		// The first corner touch only pauses, and the second one leaves for the menu.
		touch(sp, 50, 50);
		assertEquals(0, sp.playState);
		assertNull(shadowOf(game).getNextStartedActivity());
		touch(sp, 50, 50);
		assertEquals(TunnelsActivity.class, started(game));
		assertTrue(game.isFinishing());
	}

	@Test
	public void tiltMovesTheShipWithinItsBounds() {
		TunnelsSpA game = game();
		TunnelSurfaceView sp = game.tunnelSurfaceView;
		tilt(game, 2.7f);
		// Tilt is ignored before play starts, so the ship stays at the 100 set by buildMap.
		assertEquals(100, sp.ship.getY());
		touch(sp, 200, 200);
		tilt(game, 2.7f);
		// z 2.7 truncates to step -2, and with sensitivity 3 the speed is -6, so 100 becomes 94.
		assertEquals(94, sp.ship.getY());
		sp.ship.setY(-10);
		tilt(game, 2.7f);
		// The top clamp gives -5 and costs one life, and then the -6 step gives -11.
		assertEquals(-11, sp.ship.getY());
		assertEquals(99, sp.life);
		sp.ship.setY(sp.blockHeight * 5 + 60);
		tilt(game, -0.5f);
		// z -0.5 truncates to step 0, so the bottom clamp is the final position, and it costs the
		// second life.
		assertEquals(sp.blockHeight * 5 + 50, sp.ship.getY());
		assertEquals(98, sp.life);
	}

	@Test
	public void framesDrawAndScrollTheTiles() {
		TunnelSurfaceView sp = game().tunnelSurfaceView;
		touch(sp, 200, 200);
		// Picks the third tile of the last row, assuming all five rows have the same length.
		Block tile = sp.map.get(sp.map.size() / 5 * 4 + 2);
		int x = tile.getPosition().getX();
		Bitmap screen = frames(sp, 3);
		// Three frames at the default speed of 6 move the tile 18 px left.
		assertEquals(x - 3 * 6, tile.getPosition().getX());
		// onDraw runs before process each frame, so the screen shows the tile 6 px right of its
		// final x, and a pixel 10 px inside it must match the tile's bitmap.
		assertEquals(tile.bitmap.getPixel(10, 10), screen.getPixel(tile.getPosition().getX() + 6 + 10, tile.getPosition().getY() + 10));
	}

	@Test
	public void wallsAndHazardsCostLifeUnlessGodModeAndShowTheDeadShip() throws Exception {
		TunnelSurfaceView sp = game().tunnelSurfaceView;
		under(sp, '2');
		frames(sp, 1);
		// Without starting play, collisions still apply, and one frame on a '2' costs one life.
		assertEquals(99, sp.life);

		write("ld.txt", "7");
		sp = game().tunnelSurfaceView;
		touch(sp, 200, 200);
		under(sp, '4');
		Bitmap screen = frames(sp, 2);
		// Two frames on a '4' cost 90 each.
		assertEquals(100 - 2 * 90, sp.life);
		// In the first frame the live ship is drawn before process sets the dead state, so the
		// second frame shows sd1.
		assertEquals(pixel(sp, R.drawable.sd1), screen.getPixel(140, sp.ship.getY() + 24));
		under(sp, '0');
		screen = frames(sp, 2);
		assertEquals(pixel(sp, R.drawable.s1), screen.getPixel(140, sp.ship.getY() + 24));

		write("cc.txt", "godmode");
		sp = game().tunnelSurfaceView;
		under(sp, '1');
		frames(sp, 1);
		under(sp, '4');
		frames(sp, 1);
		// With godmode, neither a '1' nor a '4' costs life.
		assertEquals(100, sp.life);
	}

	@Test
	public void leavingAndComingBackRestartsTheLoopAndTheTilt() throws Exception {
		Throwable[] crash = {null};
		// The loop from surfaceCreated runs on its own thread, so its exceptions are collected
		// here instead of being lost.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		TunnelsSpA game = game();
		TunnelSurfaceView sp = game.tunnelSurfaceView;
		touch(sp, 200, 200);
		// Robolectric's holder gives no canvas, as a surface that is not ready.
		sp.surfaceCreated(sp.getHolder());
		Thread.sleep(100);
		sp.surfaceDestroyed(sp.getHolder());
		// The second creation makes a new thread and registers the listener again, so the next
		// tilt moves the ship from 100 to 94.
		sp.surfaceCreated(sp.getHolder());
		tilt(game, 2.7f);
		assertEquals(94, sp.ship.getY());
		sp.surfaceDestroyed(sp.getHolder());
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(crash[0]);
	}

	@Test
	public void exitStoresTheNextLevelAndOpensLevelCompleteOnce() throws Exception {
		TunnelsSpA game = game();
		under(game.tunnelSurfaceView, '3');
		frames(game.tunnelSurfaceView, 2);
		// Level 1 was built, so levelNo 2 is saved. The second frame on the exit starts nothing
		// more because roundOver is set.
		assertEquals("2", read("ld.txt"));
		assertEquals(TunnelsLs.class, started(game));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void lastLifeResetsLevelAndSpeedAndOpensGameOver() throws Exception {
		write("spd.txt", "8");
		write("ld.txt", "4");
		TunnelsSpA game = game();
		game.tunnelSurfaceView.life = 1;
		under(game.tunnelSurfaceView, '1');
		// One frame on a '1' takes life from 1 to 0, which resets ld.txt and spd.txt and opens the
		// game-over screen.
		frames(game.tunnelSurfaceView, 1);
		assertEquals("1", read("ld.txt"));
		assertEquals("6", read("spd.txt"));
		assertEquals(uls.class, started(game));
		assertTrue(game.isFinishing());
	}

	@Test
	public void anyKeyEndsTheGame() {
		TunnelsSpA game = game();
		game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(game.isFinishing());
	}

	@Test
	public void cheatsFromTheCheatFile() throws Exception {
		write("cc.txt", "godmode exxlife bg2");
		TunnelSurfaceView sp = game().tunnelSurfaceView;
		assertEquals(1, sp.cheatGodMode);
		assertTrue(ShadowToast.showedToast("GodMode Enabled!"));
		assertEquals(300, sp.life);
		// bg2 forces theme 2, so the first tile of level 1 must use that theme's wall bitmap.
		assertTrue(sp.map.get(0).bitmap.sameAs(BitmapFactory.decodeResource(sp.getResources(), R.drawable.tb3)));

		write("cc.txt", "exlife bg1");
		sp = game().tunnelSurfaceView;
		// Each game() call builds a new view, so godmode from the earlier file no longer applies.
		assertEquals(0, sp.cheatGodMode);
		assertEquals(200, sp.life);
		assertTrue(sp.map.get(0).bitmap.sameAs(BitmapFactory.decodeResource(sp.getResources(), R.drawable.tb2)));
	}
}
