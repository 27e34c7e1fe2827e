/*
 * Base for actions read from a layout action element. The modifier and duration attributes build
 * the modifier passed with the key to ClickAction.
 */
package com.jalvaza.livewallpaper;

import org.jdom2.Element;

/** 动作的modifier从布局的<action>元素读出：类型与时长 */
abstract class XmlAction extends ClickAction {
	XmlAction(Element element, String key) {
		super(new org.andengine.c.a.f(element.getAttributeValue("modifier"),
				Float.parseFloat(element.getAttributeValue("duration"))), key);
	}
}
