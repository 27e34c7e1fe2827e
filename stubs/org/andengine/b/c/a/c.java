// Stand-in for the engine's RatioResolutionPolicy: nothing is drawn, so nothing reads it.
package org.andengine.b.c.a;

public class c {
	public c(float width, float height) {
	}
}
