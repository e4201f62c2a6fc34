package com.solsatra.android.BBD2;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, loading the J2ME layer (javax.microedition.*) inside the sandbox with the
 * game that uses it: Robolectric leaves every javax.* class to the JVM's class loader, where
 * android.* would be the plain android-all classes and not the sandbox's.
 */
public class GameTestRunner extends RobolectricTestRunner {

	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The builder starts from Robolectric's own configuration for this test method.
		InstrumentationConfiguration.Builder b =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		// Every field of the default configuration is passed on unchanged, so shouldAcquire is the
		// only behaviour that differs.
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
				new ArrayList<>(b.instrumentedPackages), b.instrumentedClasses, b.classesToNotAcquire,
				b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
				b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Only javax.microedition.* is added to what the sandbox loader acquires, so the
				// J2ME layer links against the sandbox's android.* classes. Every other name keeps
				// the default decision.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
