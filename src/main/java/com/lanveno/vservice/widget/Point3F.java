/*
 * A mutable 3D float point with an int state; both constructors start state at 0.
 */
package com.lanveno.vservice.widget;

final class Point3F {
	public float x;
	public float y;
	public float z;
	public int state;

	public Point3F() {
		x = y = z = 0;
		state = 0;
	}

	public Point3F(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.state = 0;
	}
}
