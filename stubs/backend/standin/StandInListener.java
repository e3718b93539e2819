// Starts the test stand-in for the app's backend (StandInServer; not rebuilt: SMS sign-in, payment gateway, push)
// before the first test of the JVM; registered as a surefire listener in pom.xml.
package standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        StandInServer.stop();
    }
}
