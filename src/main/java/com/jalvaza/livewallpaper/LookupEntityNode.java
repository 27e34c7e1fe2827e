/*
 * XmlAction that reads its entity from owner.entities by key each time getEntity is called.
 */
package com.jalvaza.livewallpaper;

import org.andengine.c.e.a_2;
import org.jdom2.Element;

class LookupEntityNode extends XmlAction {
	final LayoutLoader owner;
	LookupEntityNode (LayoutLoader owner, Element element, String key) {
		super(element, key);
		this.owner = owner;
	}
	@Override
	public a_2 getEntity() {
		return owner.entities.get(key);
	}
}
