/*
 * ClickAction resolving its entity from owner.entities on every call, using the key given to
 * ClickAction.
 */
package com.jalvaza.livewallpaper;

import org.andengine.c.e.a_2;

class MapLookupClickAction extends ClickAction {
	final LayoutLoader owner;

	MapLookupClickAction(LayoutLoader owner, org.andengine.c.a.f modifier, String key) {
		super(modifier, key);
		this.owner = owner;
	}

	@Override
	public a_2 getEntity() {
		return owner.entities.get(this.key);
	}
}
