/*
 * Holds a name, a station label and two coordinate pairs, and measures how far the dragon pair
 * lies from the other.
 */
package com.zalnelix.pdradar2;

public class DragonPoint {
	private String name;
	private double dragonLat;
	private double dragonLon;
	private double lat;
	private double lon;
	private String dragonStation;
	
	public DragonPoint(String na, double dLa, double dLo, double la, double lo, String station) {
		name = na;
		dragonLat = dLa;
		dragonLon = dLo;
		lat = la;
		lon = lo;
		dragonStation = station;
	}
	
	/**
	 * Squared difference in degrees with no root, so it only ranks points; offsets 1 and 2 give 5.
	 */
	public double getDistance() {
		return ((dragonLat - lat)*(dragonLat - lat)) + ((dragonLon - lon)*(dragonLon - lon)); 
	}
	
	public String getName() {
		return name;
	}
	
	public String getDragonStation() {
		return dragonStation;
	}
	
	public double getDragonLat() {
		return dragonLat;
	}
	
	public double getDragonLon() {
		return dragonLon;
	}

}
