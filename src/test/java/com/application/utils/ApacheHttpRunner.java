// The test runner for screens that post multipart through Apache's DefaultHttpClient (httpclient 4.5).
// Robolectric's android-all holds the framework's old copies of a few org.apache.http classes
// (SSLSocketFactory, HttpParams...) and loads them over 4.5's, which breaks every HTTPS request
// ("SSLSocketFactory does not implement SchemeSocketFactory"); here the whole package comes from
// the app's libraries instead.
package com.application.utils;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class ApacheHttpRunner extends RobolectricTestRunner {

    public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the class named too: Robolectric keys its cached sandboxes on classes, not packages
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
    }
}
