// Stand-in for the engine's ITextureRegion: only its size.
package org.andengine.opengl.c.c;

public class c {
	public final float width, height;

	public c(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
