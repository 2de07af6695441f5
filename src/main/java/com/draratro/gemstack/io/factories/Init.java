/*
 * Holds the single shared composite factory and registers BdjDescriptorFactory with BDJFactory by
 * class name. Components add or remove their factories here to take part in lookups.
 */
package com.draratro.gemstack.io.factories;

import com.ibm.oti.bdj.io.BDJFactory;

public class Init {
	static CompositeDescriptorFactory factory = new CompositeDescriptorFactory();

	public static void init() {
		BDJFactory.addHandler("com.draratro.gemstack.io.factories.BdjDescriptorFactory");
	}

	public static void add(ComponentDescriptorFactory _factory) {
		factory.add(_factory);
	}

	public static void remove(ComponentDescriptorFactory _factory) {
		factory.remove(_factory);
	}

	public static CompositeDescriptorFactory getFactories() {
		return factory;
	}
}
