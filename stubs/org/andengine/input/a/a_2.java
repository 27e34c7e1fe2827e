// Stand-in for the engine's TouchEvent: the project reads nothing of it.
package org.andengine.input.a;

public class a_2 {
}
