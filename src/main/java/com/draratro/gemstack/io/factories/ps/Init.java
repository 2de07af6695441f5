/*
 * Adds a new PSDescriptorFactory through the io factories' Init.add.
 */
package com.draratro.gemstack.io.factories.ps;

public class Init {

	public static void init() {
		com.draratro.gemstack.io.factories.Init.add(new PSDescriptorFactory());
	}
}
