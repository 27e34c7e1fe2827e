/*
 * Entity whose a() override runs every Action stored under groupKey in the owner's groupActions,
 * in iteration order, and returns true whatever the coordinates.
 */
package com.jalvaza.livewallpaper;

import org.andengine.input.a.a_2;

class ClickHandlerEntity extends org.andengine.c.e.e {
	final LayoutLoader owner;
	private final String groupKey;

	ClickHandlerEntity(LayoutLoader owner, float x, float y,
			org.andengine.opengl.c.c.b region,
			org.andengine.opengl.d.e vertexBufferObjectManager, String groupKey) {
		super(x, y, region, vertexBufferObjectManager);
		this.owner = owner;
		this.groupKey = groupKey;
	}

	@Override
	public boolean a(a_2 touchEvent, float localX, float localY) {
		for (Action action : owner.groupActions.get(groupKey)) {
			action.execute();
		}
		return true;
	}
}
