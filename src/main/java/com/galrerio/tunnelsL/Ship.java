package com.galrerio.tunnelsL;

/* Holds the ship's vertical position and speed.
 */
public class Ship {
	// Ship positions...
	int yPosition;
	
	// Ship speed...
	int ySpeed;
	
	/**
	 * Both fields start at 0, and the setters store any value unchecked.
	 */
	public Ship(){
		
	}
	
	
	public void setY(int y){
		yPosition=y;
	}
	
	
	public int getY(){
		return yPosition;
	}
	
	
	public void setYSpeed(int speed){
		ySpeed=speed;
	}
	
	
	public int getYSpeed(){
		return ySpeed;
	}
	
	
	
}
