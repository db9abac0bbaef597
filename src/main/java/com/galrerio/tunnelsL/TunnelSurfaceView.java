/*
 * Three callers share this state. The accelerometer and touch listeners change the ship's y, life,
 * playState and paused, while GameThread calls onDraw and then process for every frame. The
 * constructor runs in a fixed order: cheats, then the speed and sensitivity files, the listeners
 * and thread, then ld.txt, and last buildMap, which lays out the grid for that level. Progress is
 * kept in small app-private text files. process rewrites them when an exit tile is reached or life
 * runs out, then hands over to another activity, and roundOver keeps that to a single time.
 */
package com.galrerio.tunnelsL;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Game surface. It loads saved settings and the level from app-private files, builds the tile map,
 * moves the ship from the accelerometer, and leaves drawing and per-frame logic to a GameThread
 * loop.
 */
public class TunnelSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	// Thread
	private GameThread thread;
	SensorManager sensorManager;
	Sensor accelerometer;
	/**
	 * Pixels every tile moves left per frame while playing. process copies it into each Block's
	 * Speed.
	 */
	int speed;
	SensorEventListener sensorListener;

	// Bitmaps
	Bitmap btn_1;

	// Blocks
	ArrayList<Block> map = new ArrayList<Block>();
	/**
	 * Pixel position of the next tile while buildMap walks the rows. Each build resets it to 0.
	 */
	int cursorX;
	int cursorY;
	int blockX;
	int blockY;
	/**
	 * Tile size in pixels, set by buildMap from the display height. Collisions, the ship's lower
	 * bound and the life text's x all depend on it.
	 */
	int blockWidth;
	int blockHeight;
	/**
	 * Last z reading from the accelerometer, kept only while playing.
	 */
	float tilt;

	// Game Data
	int life = 100;
	/**
	 * Holds the level being played until the constructor increments it. After that it is the
	 * number saved to ld.txt when an exit is reached.
	 */
	int levelNo = 1;
	/**
	 * Becomes 1 once the round has ended, so the saves and screen changes in process run at most
	 * once.
	 */
	int roundOver = 0;
	/**
	 * Multiplier from tilt step to the ship's vertical speed. It defaults to 3 and can be replaced
	 * from sa.txt.
	 */
	int sensitivity = 3;
	/**
	 * 0 shows the start screen and freezes both scrolling and tilt, while 1 means playing. Only
	 * touches change it here.
	 */
	int playState = 0;
	int startFlag = 1;

	// Classes
	Ship ship = new Ship();
	/**
	 * Loader for the current map, replaced on every buildMap call.
	 */
	LevelLoader level;

	/**
	 * Raw first line of ld.txt, which the constructor parses into levelNo.
	 */
	String loadedLevel = null;
	/**
	 * The cheat line from cc.txt, matched by substring in loadCheats.
	 */
	String cheatText = null;

	/**
	 * Replaced on every playSound call, which first releases the current instance.
	 */
	MediaPlayer player = new MediaPlayer();

	// Dead Ship animation
	private int shipFrameRes = R.drawable.s1;
	/**
	 * Next drawable for the dead animation. Nothing resets it, so a later death continues the
	 * cycle where the last one stopped.
	 */
	private int shipDeadFrameRes = R.drawable.sd1;
	/**
	 * 0 draws the live frames and 1 the dead frames. process sets it from the tile under the ship.
	 */
	private int shipState = 0;
	int stateTime = 0;

	// Cheats
	int cheatGodMode = 0;
	Context context;
	boolean bgEnabled = false;
	/**
	 * Tile set chosen by pickTheme, either 0, 1 or 2. It starts at 1 for levels that match no
	 * range.
	 */
	private int theme = 1;
	/**
	 * Set by a touch on the pause corner. A second such touch while set leaves the game.
	 */
	private boolean paused = false;
	/**
	 * 0 lets the level choose the theme, while 1 or 2 forces that theme, from the bg1 or bg2
	 * cheat.
	 */
	private int cheatTheme = 0;

	/**
	 * Used for file access, the display size and starting other screens.
	 */
	private TunnelsSpA activity;

	public TunnelSurfaceView(Context context, TunnelsSpA activity, SensorManager sensorManager) {

		super(context);
		// With this callback in place, surfaceCreated and surfaceDestroyed start and stop the
		// loop.
		getHolder().addCallback(this);
		this.context = context;
		loadCheats();
		
		this.activity = activity;

		this.sensorManager = sensorManager;
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// spd.txt holds the scroll speed as one integer line, and 6 is used when the file is
		// absent. This runs after loadCheats(), so a speed set there is replaced here unless the
		// file exists but fails to read or parse.
		File speedfile = getContext().getFileStreamPath("spd.txt");
		if (!speedfile.exists()) {
			// there is no speed file yet
			speed = 6;
		}
		if (speedfile.exists()) {
			try {
				InputStream instream = activity.openFileInput("spd.txt");
				if (instream != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
					String buf = reader.readLine();
					speed = Integer.parseInt(buf);
					instream.close();
				}
			} catch (Exception e2) {
			} // do nothing, we can ignore any read error!
		}

		// SA

		File sensitivityFile = getContext().getFileStreamPath("sa.txt");
		// sa.txt holds the tilt sensitivity as one integer line. A missing, unreadable or
		// non-numeric file keeps 3.
		if (sensitivityFile.exists()) {
			try {
				InputStream instream = activity.openFileInput("sa.txt");
				if (instream != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
					loadedLevel = "";
					String buf = reader.readLine();
					loadedLevel += buf;
					// loadedLevel is only a scratch buffer at this point; the constructor's later
					// readLevelFile() call refills it before the level number is parsed.
					if (!(Integer.parseInt(loadedLevel)==1)){// a stored 1 keeps the default
						sensitivity = Integer.parseInt(loadedLevel);
					}
					instream.close();
				}
			} catch (Exception e3) {
			} // do nothing, we can ignore any read
		}// SA END
		
		
		// The ship moves only while playing (playState != 0); on the start screen, sensor events
		// are ignored.
		sensorListener = new SensorEventListener() {

			public void onSensorChanged(SensorEvent event) {

				if (playState != 0) {
					tilt = event.values[2];
					// The cast truncates toward zero, so a z reading between -1 and 1 gives no
					// movement. Example: tilt 2.7 gives step -2, and with sensitivity 3 the vertical
					// speed is -6.
					int step = (int) -tilt;
					ship.setYSpeed(sensitivity * step);
					// Past -10 the ship is clamped to -5 and loses one life per sensor event, not
					// per frame.
					if (ship.getY() <= -10) {
						ship.setY(-5);
						life--;
					}
					// Lower bound is five rows plus 50 px. Example: a 480 px display gives 96 px
					// rows, so the limit is 530.
					if (ship.getY() >= (blockHeight * 5) + 50) {
						ship.setY((blockHeight * 5) + 50);
						life--;
					}
					// The step is applied after the bounds checks. Example: at y -10 with speed
					// -6, the clamp gives -5 and this line then gives -11.
					ship.setY(ship.getY() + ship.getYSpeed());
				}

			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		// Registered here, unregistered when the surface is destroyed and registered again when
		// surfaceCreated starts a new loop.
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_GAME);

		// A Thread can be started only once, so surfaceCreated makes a new one when the surface
		// comes back.
		thread = new GameThread(getHolder(), this);

		// For pause/play touch events
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top-left 100x100 corner is the pause button. A touch outside it while
				// stopped starts play.
				if ((playState == 0) && (event.getX() >= 101)
						&& (event.getY() >= 101)) {
					playState = 1;
					playSound();
					paused = false;

				}
				if ((event.getX() <= 100) && (event.getY() <= 100)) {
					
					// A pause touch while already paused leaves for the menu. isRunning is cleared
					// first so the loop stops after its current frame.
					if(paused == true){
						Intent i = new Intent(TunnelSurfaceView.this.activity.getBaseContext(), TunnelsActivity.class);
						thread.isRunning = false;
						TunnelSurfaceView.this.activity.startActivity(i);
						TunnelSurfaceView.this.activity.finish();
					}
					// Every corner touch stops scrolling and tilt, whether or not it also left the
					// game.
					playState = 0;
					paused = true;
				}
				return false;
			}
		});

		// Load Level Files
		File levelfile = getContext().getFileStreamPath("ld.txt");

		if (levelfile.exists()) {
			readLevelFile();
			try {
				levelNo = Integer.parseInt(loadedLevel);
				// Level 21 means every level is done, so the finish screen opens instead of a map.
				if (levelNo == 21) {
					Intent i = new Intent(activity.getBaseContext(),
							PoFg.class);
					thread.isRunning = false;
					activity.startActivity(i);
					activity.finish();
				}
			} catch (NumberFormatException e) {
				// handle exception - string is not a integer
				levelNo = 1;
				Toast.makeText(activity, "Error (Level File)",
						Toast.LENGTH_LONG).show();
			}
		} else if (!levelfile.exists()) {
			// Without a saved level the game starts at level 1.
			levelNo = 1;
		}
		
		// buildMap() picks the theme from levelNo, so it must run before the increment below.
		buildMap(levelNo);
		levelNo++;// level number stored when this level is completed
	
	}

	/**
	 * Reads one line from cc.txt and matches cheat names as substrings. Later checks win: bg2 over
	 * bg1, exxlife over exlife. An empty file gives a null line, the first contains() below
	 * throws, and the catch skips the remaining flags.
	 */
	public void loadCheats() {
		File cheatfile = getContext().getFileStreamPath("cc.txt");
		if (cheatfile.exists()) {
			try {
				InputStream instream = getContext().openFileInput("cc.txt");
				if (instream != null){
					BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
					cheatText = reader.readLine();
					if (cheatText != null) {
						if (cheatText.contains("godmode")) {
							cheatGodMode = 1;
							Toast.makeText(getContext(),
									"GodMode Enabled!", Toast.LENGTH_SHORT).show();
						}

					}
					if (cheatText.contains("bg1")) {
						cheatTheme = 1;
					}
					if (cheatText.contains("bg2")) {
						cheatTheme = 2;
					}
					if (cheatText.contains("exlife")) {
						life = 200;
					}
					if (cheatText.contains("exxlife")) {
						life = 300;
					}
					// This speed only lasts if the constructor's spd.txt read does not replace it.
					if (cheatText.contains("fasspd")) {
						speed = 12;
						
					}
					instream.close();
				}
			} catch (Exception e) {
				
			}
		}	
		// This also reads ld.txt into loadedLevel. The constructor reads it again just before
		// parsing it.
		readLevelFile();
	}

	protected void playSound() {
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setLooping(false);
		// The previous player is released before create() makes a new one, so each start has its
		// own player.
		player.release();
		// create() returns a prepared player, so start() can follow directly.
		player = MediaPlayer.create(context, R.raw.ts);
		player.start();
	}

	/**
	 * Reads the first line of ld.txt into loadedLevel and shows it. On a read error, loadedLevel
	 * keeps its earlier value.
	 */
	public void readLevelFile() {

		try {// level file load

			InputStream instream = activity.openFileInput("ld.txt");

			if (instream != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				loadedLevel = "";
				String buf = reader.readLine();
				// An empty file gives a null line, and appending it makes loadedLevel the text
				// null, which the constructor's parseInt rejects, so play falls back to level 1.
				loadedLevel += buf;
				Toast.makeText(activity, "Level: " + buf,
						Toast.LENGTH_SHORT).show();
				instream.close();
			} // end of level file

		} catch (Exception e) {
		} // do nothing, we can ignore any read error!
	}

	/**
	 * Levels 1-14 use theme 0, 15-24 theme 1, and 25-35 theme 2. Levels outside these ranges keep
	 * the previous theme, which starts at 1. A cheat theme overrides the level.
	 */
	public void pickTheme() {
		// which background to be used
		if (cheatTheme == 0) {
			if (levelNo >= 15 && levelNo <= 24) {
				theme = 1;
			} else if (levelNo >= 1 && levelNo <= 14) {
				theme = 0;
			} else if (levelNo >= 25 && levelNo <= 35) {
				theme = 2;
			}
		} else if (cheatTheme == 1) {
			theme = 1;
		} else if (cheatTheme == 2) {
			theme = 2;
		}
	}

	/**
	 * Rebuilds the tile grid. The level must supply at least five rows, and each character becomes
	 * one tile.
	 */
	public void buildMap(int lvl) {// re build map

		// Clearing first means a rebuild replaces the grid instead of appending to it.
		map.clear();
		level = new LevelLoader(lvl);
		String[] rows = level.readLevel();
		cursorX = 0;
		cursorY = 0;
		// pickTheme reads the levelNo field rather than lvl, so levelNo must already hold the
		// level being built.
		pickTheme();
		Configuration configuration = getResources().getConfiguration();
		// Only the size bits of screenLayout are kept for the comparisons below.
		int screenLayout = configuration.screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// A tile is a fifth of the display height, so five rows fill the screen. Example: 480 px
		// gives 96 px tiles, and column j sits at x = 96*j. Other size classes leave the sizes
		// unchanged, which are 0 on the first build.
		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			blockWidth = (height / 5);
			blockHeight = (height / 5);
		}
		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			blockWidth = (height / 5);
			blockHeight = (height / 5);
		}
		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			blockWidth = (height / 5);
			blockHeight = (height / 5);
		}
		// Only the first five rows are read. Rows may differ in length, and each row starts again
		// at x 0.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < rows[i].length(); j++) {
				
				// Characters other than 1-4 keep a null bitmap. onDraw draws only codes 1-4, so
				// these are never drawn but still take part in collisions.
				Block sprite = new Block(null);
				
				// Themes 1 and 2 draw codes 1 and 2 with one shared bitmap each, while codes 3 and
				// 4 use the same bitmaps in every theme.
				if (theme == 0) {
					
					if (rows[i].charAt(j) == '1') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_1));
					}
					if (rows[i].charAt(j) == '2') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_2));
					}
					if (rows[i].charAt(j) == '3') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_3));
					}
					if (rows[i].charAt(j) == '4') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_4));
					}
				}
				if (theme == 1) {
					if (rows[i].charAt(j) == '1') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.tb2));
					}
					if (rows[i].charAt(j) == '2') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.tb2));
					}
					if (rows[i].charAt(j) == '3') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_3));
					}
					if (rows[i].charAt(j) == '4') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_4));
					}
				}
				if (theme == 2) {
					if (rows[i].charAt(j) == '1') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.tb3));
					}
					if (rows[i].charAt(j) == '2') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.tb3));
					}
					if (rows[i].charAt(j) == '3') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_3));
					}
					if (rows[i].charAt(j) == '4') {
						sprite = new Block(BitmapFactory.decodeResource(
								getResources(), R.drawable.b_4));
					}
				}
				sprite.getPosition().setX(cursorX);
				sprite.getPosition().setY(cursorY);
				// The char is stored as its int value, which onDraw and process compare with char
				// literals.
				sprite.getPosition().setCode(rows[i].charAt(j));
				map.add(sprite);
				cursorX += blockWidth;

			}

			cursorX = 0;
			cursorY += blockHeight;
		}
		// Every build puts the ship back at y 100, which is where tilt starts moving it.
		ship.setY(100);
	}

	/**
	 * Cycles the frames s1 through s11 and back to s1; the argument is not used.
	 */
	private void advanceShipFrame(int state) {
		// The successor is chosen by comparing resource ids. An id outside s1 to s11 stays as it
		// is.
		if (shipFrameRes == R.drawable.s1) {
			shipFrameRes = R.drawable.s2;
		} else if (shipFrameRes == R.drawable.s2) {
			shipFrameRes = R.drawable.s3;
		} else if (shipFrameRes == R.drawable.s3) {
			shipFrameRes = R.drawable.s4;
		} else if (shipFrameRes == R.drawable.s4) {
			shipFrameRes = R.drawable.s5;
		} else if (shipFrameRes == R.drawable.s5) {
			shipFrameRes = R.drawable.s6;
		} else if (shipFrameRes == R.drawable.s6) {
			shipFrameRes = R.drawable.s7;
		} else if (shipFrameRes == R.drawable.s7) {
			shipFrameRes = R.drawable.s8;
		} else if (shipFrameRes == R.drawable.s8) {
			shipFrameRes = R.drawable.s9;
		} else if (shipFrameRes == R.drawable.s9) {
			shipFrameRes = R.drawable.s10;
		} else if (shipFrameRes == R.drawable.s10) {
			shipFrameRes = R.drawable.s11;
		} else if (shipFrameRes == R.drawable.s11) {
			shipFrameRes = R.drawable.s1;
		}
	}

	/**
	 * Cycles sd1 through sd10 and back to sd1.
	 */
	private void advanceDeadFrame(int state) {
		// As in advanceShipFrame, the argument is ignored and an id outside the cycle stays as it
		// is.
		if (shipDeadFrameRes == R.drawable.sd1) {
			shipDeadFrameRes = R.drawable.sd2;
		} else if (shipDeadFrameRes == R.drawable.sd2) {
			shipDeadFrameRes = R.drawable.sd3;
		} else if (shipDeadFrameRes == R.drawable.sd3) {
			shipDeadFrameRes = R.drawable.sd4;
		} else if (shipDeadFrameRes == R.drawable.sd4) {
			shipDeadFrameRes = R.drawable.sd5;
		} else if (shipDeadFrameRes == R.drawable.sd5) {
			shipDeadFrameRes = R.drawable.sd6;
		} else if (shipDeadFrameRes == R.drawable.sd6) {
			shipDeadFrameRes = R.drawable.sd7;
		} else if (shipDeadFrameRes == R.drawable.sd7) {
			shipDeadFrameRes = R.drawable.sd8;
		} else if (shipDeadFrameRes == R.drawable.sd8) {
			shipDeadFrameRes = R.drawable.sd9;
		} else if (shipDeadFrameRes == R.drawable.sd9) {
			shipDeadFrameRes = R.drawable.sd10;
		} else if (shipDeadFrameRes == R.drawable.sd10) {
			shipDeadFrameRes = R.drawable.sd1;
		}
	}

	/**
	 * Called from GameThread with a locked canvas. Draw order: tiles, ship, start overlay, then
	 * the pause or play button over the touch corner, then life.
	 */
	protected void onDraw(Canvas canvas) {

		// Filling with black each frame wipes out where tiles stood before they scrolled.
		canvas.drawColor(Color.BLACK);
		for (Iterator<Block> s = map.iterator(); s.hasNext();) {
			Block block = s.next();
			Block.Position pos = block.position;
			if (pos.getCode() == '1' || pos.getCode() == '2'
					|| pos.getCode() == '3' || pos.getCode() == '4') {
				canvas.drawBitmap(block.bitmap, pos.getX(), pos.getY(), null);

			}
		}

		if (shipState == 0) {
			// The ship is drawn at the fixed x 100 that process uses for collisions. The frame is
			// decoded again on each draw and advances one step per frame.
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					shipFrameRes), 100, ship.getY(), null);
			advanceShipFrame(0);
		} else if (shipState == 1) {
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					shipDeadFrameRes), 100, ship.getY(), null);
			advanceDeadFrame(0);
		}
		// The start overlay goes on top of the tiles and the ship.
		if (playState == 0) {
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ss), 0, 0, null);
		}
		// The corner button shows which action a corner touch will take next.
		if (paused == false) {
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_p), 0, 0, null);
		} else {
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.m_6), 0, 0, null);
		}

		// Life display
		Paint paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.MONOSPACE);

		// Drawn at x blockWidth with its baseline at y 30.
		canvas.drawText("Life: " + life, blockWidth, 30, paint);

		if (playState == 0) {

			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextSize(40);
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.MONOSPACE);
		}

	}

	/**
	 * Per-frame logic. It scrolls every tile left by speed while playing and checks the ship's
	 * fixed x of 100 against each tile. The strict comparisons mean touching an exact edge is no
	 * hit.
	 */
	public void process() {

		for (Iterator<Block> s = map.iterator(); s.hasNext();) {
			Block block = s.next();
			Block.Position pos = block.getPosition();
			Block.Speed spd = block.getSpeed();
			// speed is copied into every tile each frame, so a new speed value affects all tiles
			// from the next frame on.
			spd.setX(speed);

			if (playState != 0) {
				pos.setX(pos.getX() - spd.getX());
			}

			// Collisions are checked even on the start screen. Example: a tile at x 60 that is 96
			// px wide spans 60 to 156, so x 100 is inside it, and the ship's y must lie strictly
			// between the tile's top and top plus blockHeight.
			if (ship.getY() > pos.getY()
					&& ship.getY() < pos.getY() + blockHeight
					&& 100 > pos.getX()
					&& 100 < pos.getX() + blockWidth) {

				// Codes 1 and 2 cost one life for every frame the ship overlaps them, unless god
				// mode is on. Either way the dead frames are shown.
				if (pos.getCode() == '1' || pos.getCode() == '2') {
					if (cheatGodMode == 1) {
						shipState = 1;
					} else {
						life--;
					}
					shipState = 1;
				}

				// Passing over a '0' tile brings back the live frames.
				if (pos.getCode() == '0') {
					shipState = 0;
				}

				// Code 4 costs 90 for every overlapping frame. Example: two frames starting from
				// 100 leave -80.
				if (pos.getCode() == '4') {
					if (cheatGodMode == 1) {
						shipState = 1;
					} else {
						life -= 90;
					}
					shipState = 1;
				}

				if (pos.getCode() == '3') {
					// roundOver makes the save and screen change happen once, even though the ship
					// overlaps the exit for several frames.
					if (roundOver == 0) {
						try {// level advance
							OutputStreamWriter out = new OutputStreamWriter(
									activity.openFileOutput("ld.txt",
											Context.MODE_PRIVATE));
							// levelNo was already advanced past the current level, so the next
							// level is stored here.
							out.write(Integer.toString(levelNo));
							out.close();
						} catch (IOException e) {
						}

						// no level screen after level 14
						if (levelNo == 14) {

						} else {
							Intent i = new Intent(
									activity.getBaseContext(),
									TunnelsLs.class);
							// Clearing isRunning ends the loop after this frame, and the rest of
							// the tiles are still checked in this pass.
							thread.isRunning = false;
							activity.startActivity(i);
							activity.finish();
						}
						roundOver = 1;// end round method
					}
				}// 3 catches end

			}

		}// iterator

		// On death, progress resets to level 1 and speed to 6 before the end screen. roundOver
		// limits this to one run.
		if (life <= 0) {

			if (roundOver == 0) {

				try {// reset level
					OutputStreamWriter out = new OutputStreamWriter(
							activity.openFileOutput("ld.txt", Context.MODE_PRIVATE));
					// Writing 1 means the next game starts over at level 1.
					out.write("1");
					out.close();
				} catch (IOException e) {
				}

				try {// reset speed
					{

						new File("spd.txt").delete();

						// MODE_PRIVATE output replaces the existing content, so the file holds
						// only 6 afterwards.
						OutputStreamWriter out = new OutputStreamWriter(
								activity.openFileOutput("spd.txt",
										Context.MODE_PRIVATE));
						out.write("6");
						out.close();

					}
				} catch (IOException e) {
				}

				roundOver = 1;// end round method

				// Load End Screen
				Intent i = new Intent(activity.getBaseContext(),
						uls.class);
				// The loop stops after the frame that called process finishes.
				thread.isRunning = false;
				activity.startActivity(i);
				activity.finish();

			}

		}

	}

	/**
	 * Ends the round and lets the loop exit after its current frame.
	 */
	protected void endRound() {

		roundOver = 1;

		thread.isRunning = false;
		activity.finish();
	}

	/**
	 * Size changes are ignored, so tile sizes stay as buildMap set them.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Thread.interrupted() tests and clears the calling thread's flag, not the game thread's.
		if (!Thread.interrupted()) {
			// The first creation uses the constructor's thread, whose listener is already
			// registered. Later creations need a fresh thread and a fresh registration, since
			// surfaceDestroyed unregistered the listener.
			if (thread.getState() != Thread.State.NEW) {
				thread = new GameThread(getHolder(), this);
				sensorManager.registerListener(sensorListener, accelerometer,
						SensorManager.SENSOR_DELAY_GAME);
			}
			// isRunning must be true before start(), or run() would exit at once.
			thread.isRunning = true;
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// isRunning already false means the game stopped itself, so this waits for the loop,
		// releases the sensor and closes. Otherwise it clears isRunning and releases the sensor.
		if (!thread.isRunning) {
			thread.interrupt();
			try {
				// join waits for a frame in progress to finish before the listener is removed and
				// the activity closes.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sensorManager.unregisterListener(sensorListener);
			activity.finish();

		} else {
			// The loop is not joined here, so a frame may still be running when this returns.
			thread.isRunning = false;
			sensorManager.unregisterListener(sensorListener);
		}
	}
}
