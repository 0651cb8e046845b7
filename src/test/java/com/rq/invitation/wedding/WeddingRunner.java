package com.rq.invitation.wedding;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stand-in server left out of the sandbox: one server a JVM, which
 * the start runner and every test reach through the same class. Each test gets a sandbox of its
 * own, so the app starts with fresh statics, as a new process does on a phone.
 */
public class WeddingRunner extends RobolectricTestRunner {

	public WeddingRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.rq.invitation.wedding.server")
				.doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName()).build();
	}
}
