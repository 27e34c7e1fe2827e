// Stand-in for the engine's TiledTextureRegion: its size is that of one tile.
package org.andengine.opengl.c.c;

public class b extends c {
	public b(float width, float height, int columns, int rows) {
		super(width / columns, height / rows);
	}
}
