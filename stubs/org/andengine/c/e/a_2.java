// Stand-in for the engine's Sprite: keeps its place, size and registered modifiers; draws nothing.
package org.andengine.c.e;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	public final float x, y, width, height;
	public final List<org.andengine.c.a.f> modifiers = new ArrayList<org.andengine.c.a.f>();

	public a_2(float x, float y, org.andengine.opengl.c.c.c region, org.andengine.opengl.d.e vertexBufferObjectManager) {
		this.x = x;
		this.y = y;
		this.width = region.width;
		this.height = region.height;
	}

	/** onAreaTouched */
	public boolean a(org.andengine.input.a.a_2 touchEvent, float localX, float localY) {
		return false;
	}

	/** registerEntityModifier */
	public void a(org.andengine.c.a.f modifier) {
		modifiers.add(modifier);
	}

	/** contains: whether the scene point lies on the sprite */
	public boolean b(float sceneX, float sceneY) {
		return sceneX >= x && sceneX < x + width && sceneY >= y && sceneY < y + height;
	}
}
