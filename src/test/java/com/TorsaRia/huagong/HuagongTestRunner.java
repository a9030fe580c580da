package com.TorsaRia.huagong;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Runs huagong's tests on its own resource apk, whose layout names huagong's JmeFragment. */
public class HuagongTestRunner extends RobolectricTestRunner {

    public HuagongTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        properties.putAll(super.getBuildSystemApiProperties());
        properties.setProperty("android_resource_apk", "target/resources-huagong.apk");
        return properties;
    }
}
