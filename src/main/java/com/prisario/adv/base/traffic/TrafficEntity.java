/*
 * Read-only pair of an ad site name and its integer ratio, read by the traffic strategies when
 * they build loader items.
 */
package com.prisario.adv.base.traffic;

public class TrafficEntity {

	private String adSite;

	private int ratio;

	public String getAdSite() {
		return adSite;
	}

	public int getRatio() {
		return ratio;
	}
}
