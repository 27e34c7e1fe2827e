// Stand-in for the engine's Camera: a view of the scene, kept as its centre and size.
package org.andengine.b.a;

public class a_2 {
	private final float width, height;
	private float centerX, centerY;

	public a_2(float x, float y, float width, float height) {
		this.width = width;
		this.height = height;
		a(x + width / 2, y + height / 2);
	}

	/** setCenter */
	public void a(float centerX, float centerY) {
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/** getCenterX */
	public float g() {
		return centerX;
	}

	/** getCenterY */
	public float h() {
		return centerY;
	}

	/** convertSurfaceToSceneTouchEvent: the surface is the camera's size here */
	public float[] b(float surfaceX, float surfaceY) {
		return new float[] { centerX - width / 2 + surfaceX, centerY - height / 2 + surfaceY };
	}
}
