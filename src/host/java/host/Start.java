package host;

import com.prirenex.convert.videotomp3.main.Activity.HomeVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app from its launcher activity under Robolectric, on the media files named by
 * -Dmedia (comma-separated). It prints each screen and saves its PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        List<File> inputs = new ArrayList<>();
        for (String path : System.getProperty("media", "").split(",")) {
            if (!path.isEmpty()) {
                inputs.add(new File(path));
            }
        }
        AppHost host = new AppHost(inputs);
        host.launch();
        host.show("splash");
        host.runUntil(() -> host.top() instanceof HomeVideo, 20000);
        host.run(1000);
        host.show("home");
        host.stop();
    }
}
