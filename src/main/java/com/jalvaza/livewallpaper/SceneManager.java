/*
 * Static holder for the camera that LayoutLoader.buildScene publishes for others to read.
 */
package com.jalvaza.livewallpaper;

/** 场景搭好后交出引擎的镜头，之前为null */
class SceneManager {
	static org.andengine.b.a.a_2 camera;

	static org.andengine.b.a.a_2 getCamera() {
		return camera;
	}
}
