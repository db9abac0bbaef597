/*
 * Holds one map tile: its bitmap plus a mutable Speed and Position that the game surface reads and
 * changes every frame. Position keeps the tile's pixel coordinates and the level character as an
 * int code, and Speed keeps the horizontal step the tile moves each frame.
 */
package com.galrerio.tunnelsL;

import android.graphics.Bitmap;

public class Block {

	Bitmap bitmap;
	Speed speed;
	Position position;

	public Block(Bitmap b) {

		this.bitmap = b;

		speed = new Speed();
		position = new Position();
	}

	/**
	 * This returns the live objects rather than copies, so setting values through them changes
	 * this Block directly.
	 */
	public Speed getSpeed() {
		return speed;
	}

	public Position getPosition() {
		return position;
	}

	class Position {

		public Position() {

		}

		int x;
		int y;
		/**
		 * Holds the level character widened to int, so callers compare it with char literals such
		 * as '1'.
		 */
		int code;

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public void setCode(int b) {
			this.code = b;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getCode() {
			return code;
		}

	}

	class Speed {
		/**
		 * Horizontal speed starts at 4 and vertical speed at 0 until setX or setY changes them.
		 */
		int xSpeed = 4;
		int ySpeed;

		// Constructor of Speed class.
		public Speed() {

		}

		public void setX(int s) {
			this.xSpeed = s;
		}

		public void setY(int s) {
			this.ySpeed = s;
		}

		public int getX() {
			return this.xSpeed;
		}

		public int getY() {
			return this.ySpeed;
		}
	}

}
