/*
 * A JUnit run listener whose only hook calls AppStart.ensureStubServer once, when the run starts
 * and before any test.
 */
package za.co.jalnorix;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in servers before the first test, so that the certificate the JVM trusts
 * exists before anything opens an https connection.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        AppStart.ensureStubServer();
    }
}
