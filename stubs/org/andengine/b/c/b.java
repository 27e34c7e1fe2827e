// Stand-in for the engine's EngineOptions: keeps the camera the engine shows the scene through.
package org.andengine.b.c;

public class b {
	private final org.andengine.b.a.a_2 camera;

	public b(boolean fullscreen, e orientation, org.andengine.b.c.a.c resolutionPolicy, org.andengine.b.a.a_2 camera) {
		this.camera = camera;
	}

	/** getCamera */
	public org.andengine.b.a.a_2 a() {
		return camera;
	}
}
