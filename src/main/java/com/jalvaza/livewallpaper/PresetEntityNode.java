/*
 * XmlAction bound to one entity fixed at construction; getEntity returns it without reading owner
 * or key.
 */
package com.jalvaza.livewallpaper;

import org.andengine.c.e.a_2;
import org.jdom2.Element;

class PresetEntityNode extends XmlAction {
	final LayoutLoader owner;
    private final a_2 entity;
	PresetEntityNode(LayoutLoader owner, Element element, String key, a_2 entity) {
		super(element, key);
		this.owner = owner;
		this.entity = entity;
	}

	@Override
	public a_2 getEntity() {
		return entity;
	}
}
