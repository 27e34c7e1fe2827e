// Stand-in for the engine's VertexBufferObjectManager: nothing is drawn, so it holds nothing.
package org.andengine.opengl.d;

public class e {
}
