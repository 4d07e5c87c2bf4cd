/*
 * Mutable holder for a text color plus its shadow color, offsets and radius, as fed to a TextView
 * shadow layer; the setters return the same object for chaining.
 */
package com.lanvovo.kazanamazlarim.Entity;

public class TextStyle {
	public float ShadowRadius = 0;
	public float ShadowDx = 0;
	public float ShadowDy = 0;
	public int Color = 0;
	public int ShadowColor = 0;
	
	public TextStyle(int color, int shadowColor, float shadowDx, float shadowDy, float shadowRadius) {
		Color = color;
		ShadowRadius = shadowRadius;
		ShadowDx = shadowDx;
		ShadowDy = shadowDy;
		ShadowColor = shadowColor;
	}
	
	public TextStyle setTextColor(int color) {
		Color = color;
		return this;
	}
	
	public TextStyle setShadowColor(int color) {
		ShadowColor = color;
		return this;
	}
}
