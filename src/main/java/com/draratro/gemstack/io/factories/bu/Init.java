/*
 * Adds a new BUDescriptorFactory through the parent package's Init.add.
 */
package com.draratro.gemstack.io.factories.bu;

public class Init {

	public static void init() {
		com.draratro.gemstack.io.factories.Init.add(new BUDescriptorFactory());
	}
}
