/*
 * The start command's host (stand-in for a device, not part of the app): starts the replacement API server, then
 * runs the app in Robolectric from the launcher activity that the manifest declares, follows the activities it
 * starts, prints what the screen shows and saves a screenshot to screens/start.png.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        apiserver.ApiServer.startShared();
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Host.start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        Activity front = Host.follow(first, 3000);
        System.out.print(Host.describe(front));
        File png = new File("screens/start.png");
        Host.screenshot(front, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
