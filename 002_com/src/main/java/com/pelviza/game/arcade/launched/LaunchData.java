/*
 * Static lookup tables that map an altitude to a zone name and to a rank title, and hand out one
 * shared texture-coordinate buffer. Both lookups walk strictly ascending thresholds with less-than
 * tests. The first bound the value falls under wins, so a value equal to a bound lands in the next
 * band. Values below the first bound, including negatives, get the first name, and values at or
 * past the last bound get the final catch-all.
 */
package com.pelviza.game.arcade.launched;

import android.graphics.Rect;

import com.pelviza.game.arcade.launched.util.RandomUtil;

import java.nio.ByteBuffer;

public final class LaunchData {
	/**
	 * Built by getTexCoordBuffer on its first call and shared by every caller after that; null
	 * until then.
	 */
	private static ByteBuffer cachedBuffer;
	
	/**
	 * Level of each altitude change.
	 */
	private static final int TROPOSPHERE_LEVEL = 4000, STRATOSPHERE_LEVEL = 5000, MESOSPHERE_LEVEL = 6000,
						THERMOSPHERE_LEVEL = 7000, EXTROSPHERE_LEVEL = 8000,LOW_ORBIT_LEVEL = 18044,
						MOON_LEVEL = 25590, MARS_LEVEL = 39370, JUPITER_LEVEL = 55774, SATURN_LEVEL = 65600,
						URANUS_LEVEL = 75459, NEPTUNE_LEVEL = 85301, KUIPER_BELT_LEVEL = 91863,ALPHA_CENTAURI_LEVEL = 101706, 
						EMERON_LEVEL = 113188, QUANTERION_LEVEL = 123031, CYBERION_LEVEL = 132874, GEMINI_LEVEL = 142716, 
						GEOSTAR_LEVEL = 152559, PLANET_X_LEVEL = 162401;
	
	/**
	 * Screen rectangles given as Rect(left, top, right, bottom); for example bottomButtonTwo
	 * covers x 117 to 202 and y 519 to 569, directly right of bottomButtonOne.
	 */
	private static Rect topLeftCorner = new Rect(0, 0, 50, 50), topRightCorner = new Rect(212, 0, 320, 50), 
					leftPanel = new Rect(0, 100, 100, 270), rightPanel = new Rect(210, 350, 290, 435),
					topLeftButton = new Rect(0, 0, 105, 50), topCenterButton = new Rect(106, 0, 211, 50), 
					bottomButtonOne = new Rect(32, 519, 117, 569), bottomButtonTwo = new Rect(117, 519, 202, 569), 
					bottomButtonThree = new Rect(202, 519, 287, 569), bottomLeftCorner = new Rect(0, 519, 32, 569),
					rightColumn = new Rect(287, 0, 519, 569);
	
	/**
	 * The class has only static members, so the private constructor keeps it from being
	 * instantiated.
	 */
	private LaunchData(){}
	
	/**
	 * Get the table altitude of current altitude.
	 */
	public static String getAltitudeName(int currentAltitude){
		String altitudeName;
		// Bands are half-open: 3999 gives "Troposphere", while 4000 fails this test and matches
		// "Stratosphere" at the next one.
		if(currentAltitude < TROPOSPHERE_LEVEL){		
			altitudeName = "Troposphere";
		} else if(currentAltitude < STRATOSPHERE_LEVEL){
			altitudeName = "Stratosphere";
		} else if(currentAltitude < MESOSPHERE_LEVEL){
			altitudeName = "Mesosphere";
		} else if(currentAltitude < THERMOSPHERE_LEVEL){
			altitudeName = "Thermosphere";
		} else if(currentAltitude < EXTROSPHERE_LEVEL){
			altitudeName = "Extrosphere";
		} else if(currentAltitude < LOW_ORBIT_LEVEL){
			// Widest band: every value from 8000 up to 18043 reads "Low Orbit".
			altitudeName = "Low Orbit";
		} else if(currentAltitude < MOON_LEVEL){
			altitudeName = "Moon";
		} else if(currentAltitude < MARS_LEVEL){
			altitudeName = "Mars";
		} else if(currentAltitude < JUPITER_LEVEL){
			altitudeName = "Jupiter";
		} else if(currentAltitude < SATURN_LEVEL){
			altitudeName = "Saturn";
		} else if(currentAltitude < URANUS_LEVEL){
			altitudeName = "Uranus";
		} else if(currentAltitude < NEPTUNE_LEVEL){
			altitudeName = "Neptune";
		} else if(currentAltitude < KUIPER_BELT_LEVEL){
			altitudeName = "Kuiper Belt";
		} else if(currentAltitude < ALPHA_CENTAURI_LEVEL) {
			altitudeName = "Alpha Centauri";
		} else if(currentAltitude < EMERON_LEVEL){
			altitudeName = "Emeron";
		} else if(currentAltitude < QUANTERION_LEVEL){
			altitudeName = "Quanterion";
		} else if(currentAltitude < CYBERION_LEVEL){
			altitudeName = "Cyberion";
		} else if(currentAltitude < GEMINI_LEVEL){
			altitudeName = "Gemini";
		} else if(currentAltitude < GEOSTAR_LEVEL){
			altitudeName = "Geostar";
		} else if(currentAltitude < PLANET_X_LEVEL){
			altitudeName = "Planet X";
		} else{
			altitudeName = "Uncharted Space";
		}
		
		// Exactly one branch assigns altitudeName, so it is always set here.
		return altitudeName;
	}

	/**
	 * Texture coordinates buffer, created once and cached.
	 */
	public static ByteBuffer getTexCoordBuffer(){
		// Created only on the first call; later calls return the same buffer object without
		// rebuilding it.
		if(cachedBuffer == null){
			// The eight floats form four (u, v) pairs in the order (0,1), (1,1), (0,0), (1,0),
			// each at 0 or 1, so together they span the whole texture.
			cachedBuffer = RandomUtil.toFloatBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});
		}
		return cachedBuffer;
	}
	
	/**
	 * Get the rank title reached at the given altitude.
	 */
	public static String getRankTitle(int altitude){
		String rankTitle;
		// Finer bands than getAltitudeName, checked in the same first-match order; for example
		// 9999 gives "High Flyer" and 10000 gives "Satellite".
		if(altitude < 500){
			rankTitle = "Village Idiot";
		} else if(altitude < 1000){
			rankTitle = "Lame Duck";
		} else if(altitude < 2000){
			rankTitle = "Hopeless";
		} else if(altitude < 3000){
			rankTitle = "Weak Sauce";
		} else if(altitude < 4000){
			rankTitle = "Dead Weight";
		} else if(altitude < 5000){
			rankTitle = "Trapeze Artist";
		} else if(altitude < 6000){
			rankTitle = "Birdie";
		} else if(altitude < 7000){
			rankTitle = "Frequent Flyer";
		} else if(altitude < 8000){
			rankTitle = "Soaring Eagle";
		} else if(altitude < 10000){
			rankTitle = "High Flyer";
		} else if(altitude < 13123){
			rankTitle = "Satellite";
		} else if(altitude < 15000){
			rankTitle = "Space Cadet";
		} else if(altitude < 18044){
			rankTitle = "Shuttle Pilot";
		} else if(altitude < 19685){
			rankTitle = "Astronaut";
		} else if(altitude < 25590){
			rankTitle = "Cosmonaut";
		} else if(altitude < 30183){
			rankTitle = "Cow Catcher";
		} else if(altitude < 39370){
			rankTitle = "Rover";
		} else if(altitude < 47572){
			rankTitle = "King Pin";
		} else if(altitude < 55774){
			rankTitle = "Rover";
		} else if(altitude < 59055){
			rankTitle = "Explorer";
		} else if(altitude < 65600){
			rankTitle = "Voyager";
		} else if(altitude < 75459){
			rankTitle = "Outlander";
		} else if(altitude < 80380){
			rankTitle = "Extra Terrestrial";
		} else if(altitude < 85301){
			rankTitle = "Space Explorer";
		} else if(altitude < 91863){
			rankTitle = "Deep Space Explorer";
		} else if(altitude < 95144){
			rankTitle = "Space Commander";
		} else if(altitude < 101706){
			rankTitle = "Galactic Explorer";
		} else if(altitude < 113188){
			rankTitle = "Galactic Commander";
		} else if(altitude < 122375){
			rankTitle = "Galactic Emperor";
		} else if(altitude < 123031){
			rankTitle = "Quantum Explorer";
		} else if(altitude < 132874){
			rankTitle = "Cyber Explorer";
		} else if(altitude < 142716){
			rankTitle = "Gemini Explorer";
		} else if(altitude < 152559){
			rankTitle = "Stars Explorer";
		} else if(altitude < 162401){
			rankTitle = "Subspace Commander";
		} else if(altitude < 173884){
			rankTitle = "Hyperspace Explorer";
		} else if(altitude < 180000){
			rankTitle = "Warpspace Explorer";
		} else{
			rankTitle = "Master of the Universe";
		}
		
		return rankTitle;
	}
}
