// Stand-in for the engine's Scene: its children and touch areas; draws nothing.
package org.andengine.c.c;

import java.util.ArrayList;
import java.util.List;

import org.andengine.c.e.a_2;

public class e {
	public final List<a_2> children = new ArrayList<a_2>();
	public final List<a_2> touchAreas = new ArrayList<a_2>();

	/** attachChild */
	public void a(a_2 child) {
		children.add(child);
	}

	/** registerTouchArea */
	public void b(a_2 area) {
		touchAreas.add(area);
	}

	/** onSceneTouchEvent: the topmost touch area under the point takes the touch */
	public boolean a(org.andengine.input.a.a_2 touchEvent, float sceneX, float sceneY) {
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			a_2 area = touchAreas.get(i);
			if (area.b(sceneX, sceneY) && area.a(touchEvent, sceneX - area.x, sceneY - area.y)) {
				return true;
			}
		}
		return false;
	}
}
