/*
 * Action holding a modifier and key; execute takes the subclass's getEntity target, calls the
 * modifier's c(), then passes the modifier to the entity's a().
 */
package com.jalvaza.livewallpaper;

import org.andengine.c.e.a_2;

public abstract class ClickAction implements Action {
	public org.andengine.c.a.f modifier;
	public String key;

	public ClickAction(org.andengine.c.a.f modifier, String key) {
		this.modifier = modifier;
		this.key = key;
	}

	@Override
	public void execute() {
		a_2 entity = this.getEntity();
		modifier.c();
		entity.a(modifier);
	}

	public abstract a_2 getEntity();
}
