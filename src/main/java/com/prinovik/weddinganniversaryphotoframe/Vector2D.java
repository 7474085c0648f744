/*
 * A mutable 2D float vector. The static helpers return new vectors, while add and both set methods
 * change this vector and return it for chaining.
 */
package com.prinovik.weddinganniversaryphotoframe;

public class Vector2D {
	private float x;

	private float y;

	public Vector2D(){
	}
	
	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public Vector2D(Vector2D original){
		this.x = original.x;
		this.y = original.y;
	}
	
	public static Vector2D normalize(Vector2D vector){
		float length = vector.length();
		if(length == 0.0f)
			return new Vector2D();
		else
			return new Vector2D(vector.x/length, vector.y/length);
	}
	
	public static float angleBetween(Vector2D vec1, Vector2D vec2){
		Vector2D vec1n = normalize(vec1);
		Vector2D vec2n = normalize(vec2);
		// The result is the difference of the two atan2 angles in radians and is not wrapped, so
		// it lies between -2π and 2π. For (1,0) to (0,1) it gives π/2, and a zero vector counts as
		// angle 0.
		return (float) (Math.atan2(vec2n.y, vec2n.x) - Math.atan2(vec1n.y, vec1n.x));
	}
	
	public static Vector2D subtract(Vector2D vec1, Vector2D vec2){
		return new Vector2D((vec1.x - vec2.x),(vec1.y - vec2.y));
	}

	public Vector2D add(Vector2D other) {
		x += other.getX();
		y += other.getY();

		return this;
	}

	public float length() {
		return (float) Math.sqrt((x * x) + (y * y));
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2D set(Vector2D other) {
		x = other.getX();
		y = other.getY();
		return this;
	}

	@Override
	public String toString() {
		return String.format("(%.4f, %.4f)", x, y);
	}
}
