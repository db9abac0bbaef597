package com.galrerio.tunnelsL;

import android.graphics.Bitmap;

public class brk {

	Bitmap bt;
	bS Speed;
	bP Posit;

	public brk(Bitmap b) {

		this.bt = b;

		Speed = new bS();
		Posit = new bP();
	}

	/**
	 * This returns the live objects rather than copies, so setting values through them changes
	 * this brk directly.
	 */
	public bS rS() {
		return Speed;
	}

	public bP rP() {
		return Posit;
	}

	class bP {

		public bP() {

		}

		int xp;
		int yp;
		int bp;

		public void sX(int x) {
			this.xp = x;
		}

		public void sY(int y) {
			this.yp = y;
		}

		public void sB(int b) {
			this.bp = b;
		}

		public int gX() {
			return xp;
		}

		public int gY() {
			return yp;
		}

		public int gB() {
			return bp;
		}

	}

	class bS {
		/**
		 * Horizontal speed starts at 4 and vertical speed at 0 until xS or yS changes them.
		 */
		int Xspeed = 4;
		int Yspeed;

		// Constructor of bS class.
		public bS() {

		}

		public void xS(int s) {
			this.Xspeed = s;
		}

		public void yS(int s) {
			this.Yspeed = s;
		}

		public int gX() {
			return this.Xspeed;
		}

		public int gY() {
			return this.Yspeed;
		}
	}

}
