package com.pelviza.game.arcade.launched;

import android.graphics.PointF;

/**
 * Camera for this game.
 * 
 */
public final class LaunchCamera {
	// x-coordinate value of camera.
	private float xCoord;
	// y-coordinate value of camera.
	private float yCoord;
	
	/**
	 * Initialization. Set position to the specified location.
	 */
	public LaunchCamera(PointF aLocation){
		// A null location is rejected here, before any field is read.
		if(aLocation == null){
			throw new IllegalArgumentException("World original point can not be null.");
		}
		
		// Coordinates are copied as floats, so later changes to aLocation do not move the camera.
		this.xCoord = aLocation.x;
		this.yCoord = aLocation.y;
		// The camera starts at rest.
		this.xVelocity = 0;
		this.yVelocity = 0;
	}
	
	/**
	 * @return the yCoord
	 */
	public final float getYCoord() {
		return yCoord;
	}

	/**
	 * @param yCoord the yCoord to set
	 */
	public final void setYCoord(float yCoord) {
		this.yCoord = yCoord;
	}

	/**
	 *  Camera velocity.
	 */
	private float xVelocity;
	private float yVelocity;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Includes both velocities, although only the y coordinate has accessors.
		return new StringBuffer("Camera-[x-Coord:").append(xCoord).append(", y-Coord:").append(yCoord).append(", x-velocity:").append(xVelocity).append(", y-velocity:").append(yVelocity).append("]").toString();
	}
}
