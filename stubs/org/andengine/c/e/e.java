// Stand-in for the engine's TiledSprite: a sprite one tile of its tiled region in size.
package org.andengine.c.e;

public class e extends a_2 {
	public e(float x, float y, org.andengine.opengl.c.c.b region, org.andengine.opengl.d.e vertexBufferObjectManager) {
		super(x, y, region, vertexBufferObjectManager);
	}
}
