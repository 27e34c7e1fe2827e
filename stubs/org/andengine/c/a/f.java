// Stand-in for the engine's IEntityModifier: its kind and duration; no timing loop advances it.
package org.andengine.c.a;

public class f {
	public final String type;
	public final float duration;
	public float elapsed;

	public f(String type, float duration) {
		this.type = type;
		this.duration = duration;
	}

	/** reset */
	public void c() {
		elapsed = 0;
	}
}
