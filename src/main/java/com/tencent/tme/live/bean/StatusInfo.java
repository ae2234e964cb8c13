/*
 * Holds a status flag with a title and subtitle; it is disabled and both texts are empty by
 * default.
 */
package com.tencent.tme.live.bean;

public class StatusInfo {
	public boolean enabled = false;
	public String title = "";
	public String subtitle = "";
}
