/*
 * Counterpart of ClickHandlerEntity on the a_2 base with a different region type: a() runs each
 * Action listed under groupKey in owner.groupActions and returns true.
 */
package com.jalvaza.livewallpaper;

import org.andengine.c.e.a_2;

class ClickHandlerSprite extends a_2 {
	final LayoutLoader owner;
    private final String groupKey;
	ClickHandlerSprite (LayoutLoader owner, float x, float y, org.andengine.opengl.c.c.c region, org.andengine.opengl.d.e vertexBufferObjectManager, String groupKey) {
		super(x, y, region, vertexBufferObjectManager);
		this.owner = owner;
		this.groupKey = groupKey;
	}
	@Override
	public boolean a(org.andengine.input.a.a_2 touchEvent, float localX, float localY) {
		for (Action action : owner.groupActions.get(groupKey)) {
			action.execute();
		}
		return true;
	}
}
