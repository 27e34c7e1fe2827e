/*
 * Reads layout.xml from assets and scales every coordinate and image size by the screen height
 * over the layout's height. It then turns each sprite element into a sprite attached to a scene.
 * Calls must run in this order: setScreenSize, then attach, which fixes the scale, then
 * loadResources, which sizes a region per key from the image bounds, then buildScene, which looks
 * those regions up by key. Sprites in a group become touch areas. The entities map gives the
 * sprite for each key, and groupActions lists each group's actions. A single shared instance holds
 * all of this state.
 */
package com.jalvaza.livewallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.c.e.a_2;
import org.andengine.opengl.c.c.b;
import org.andengine.opengl.c.c.c;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 读取assets中的壁纸布局：按屏幕高度缩放，加载图片，搭建场景
 */
class LayoutLoader {
	private static LayoutLoader instance;
	final HashMap<String, a_2> entities = new HashMap<String, a_2>();// key -> 精灵
	final HashMap<String, List<Action>> groupActions = new HashMap<String, List<Action>>();// 组 -> 动作
	/**
	 * Holds one region per sprite key; loadResources fills it and buildScene reads it.
	 */
	private final HashMap<String, c> regions = new HashMap<String, c>();
	private Element layout;
	private int screenHeight;
	private float scale;

	/**
	 * Creates the instance lazily; synchronized so that concurrent first calls still get one
	 * instance.
	 */
	static synchronized LayoutLoader getInstance() {
		if (instance == null) {
			instance = new LayoutLoader();
		}
		return instance;
	}

	/**
	 * Only the height is kept because the layout is fitted to the screen height. This must be
	 * called before attach, or the scale comes out as 0.
	 */
	void setScreenSize(int width, int height) {
		screenHeight = height;
	}

	void attach(Context context) {
		try (InputStream in = context.getAssets().open("layout.xml")) {
			layout = new SAXBuilder().build(in).getRootElement();
		} catch (IOException | JDOMException e) {
			throw new IllegalStateException("layout.xml", e);
		}
		// For example, a 470-pixel screen and a layout 480 high give a scale of about 0.979, so a
		// layout 720 wide spans 705 pixels.
		scale = screenHeight / number(layout, "height");
	}

	float getContentWidth() {
		return number(layout, "width") * scale;
	}

	boolean isScrollDisabled() {
		// Scrolling is off only for the exact value "false"; if the attribute is missing or holds
		// any other value, scrolling stays on.
		return "false".equals(layout.getAttributeValue("scroll"));
	}

	void loadResources(Context context) {
		// Cleared so a second load keeps no region from an earlier pass.
		regions.clear();
		for (Element sprite : layout.getChildren("sprite")) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;// 只读图片大小
			try (InputStream in = context.getAssets().open(sprite.getAttributeValue("image"))) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				throw new IllegalStateException(sprite.getAttributeValue("image"), e);
			}
			// For a tiled image this is the whole sheet, which b divides by its columns and rows.
			// A 160-wide image with two columns at scale 1 gives 80-wide tiles. A sprite that has
			// columns must also have rows.
			float width = bounds.outWidth * scale, height = bounds.outHeight * scale;
			regions.put(sprite.getAttributeValue("key"), sprite.getAttribute("columns") == null
					? new c(width, height)
					: new b(width, height, (int) number(sprite, "columns"), (int) number(sprite, "rows")));
		}
	}

	void buildScene(org.andengine.d.b.a.a service, org.andengine.c.c.e scene) {
		// Both maps are cleared so that a rebuilt scene holds only the sprites and actions of this
		// pass.
		entities.clear();
		groupActions.clear();
		for (Element element : layout.getChildren("sprite")) {
			String key = element.getAttributeValue("key");
			String group = element.getAttributeValue("group");
			float x = number(element, "x") * scale, y = number(element, "y") * scale;
			c region = regions.get(key);
			// Tiled regions become ClickHandlerEntity and all other regions become
			// ClickHandlerSprite; each one gets this loader and its group.
			a_2 sprite = region instanceof b
					? new ClickHandlerEntity(this, x, y, (b) region, service.d(), group)
					: new ClickHandlerSprite(this, x, y, region, service.d(), group);
			// Sprites are attached in document order, so later sprites come later in the scene's
			// children.
			scene.a(sprite);
			entities.put(key, sprite);
			if (group != null) {
				// Only grouped sprites are registered as touch areas, so an ungrouped sprite never
				// takes a tap from the scene.
				scene.b(sprite);
				// One list per group collects both the sprite's own actions and the group
				// element's actions, with the sprite actions first.
				List<Action> actions = groupActions.computeIfAbsent(group, k -> new ArrayList<Action>());
				for (Element action : element.getChildren("action")) {// 精灵内的动作作用于它自己
					actions.add(new PresetEntityNode(this, action, key, sprite));
				}
			}
		}
		// This runs after the sprites, so a group's target actions follow its sprite actions. A
		// group element whose key no sprite uses still gets a list.
		for (Element group : layout.getChildren("group")) {// 组内的动作作用于target
			for (Element action : group.getChildren("action")) {
				groupActions.computeIfAbsent(group.getAttributeValue("key"), k -> new ArrayList<Action>())
						.add(new KeyedEntityNode(this, action, action.getAttributeValue("target")));
			}
		}
		// The camera is published only once the scene exists.
		SceneManager.camera = service.c();
	}

	/**
	 * A missing attribute makes parseFloat throw, and a non-numeric one throws
	 * NumberFormatException.
	 */
	private static float number(Element element, String name) {
		return Float.parseFloat(element.getAttributeValue(name));
	}
}
