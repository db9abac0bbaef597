package com.galrerio.tunnelsL;

/* Holds the ship's vertical position and speed.
 */
public class Ship {
	// Ship positions...
	int yp;
	
	// Ship speed...
	int Yspeed;
	
	/**
	 * Both fields start at 0, and the setters store any value unchecked.
	 */
	public Ship(){
		
	}
	
	
	public void spY(int y){
		yp=y;
	}
	
	
	public int gpY(){
		return yp;
	}
	
	
	public void ysS(int yS){
		Yspeed=yS;
	}
	
	
	public int gsY(){
		return Yspeed;
	}
	
	
	
}
