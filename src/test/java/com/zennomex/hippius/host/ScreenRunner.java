package com.zennomex.hippius.host;

import com.zennomex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * What ./run starts (not a test): the stand-in server, then the app as Android starts it, then each step of
 * -Dsteps (one a line: type:ID=TEXT, tap:ID-or-text, drag:ID=X,Y X,Y..., swipe, back, wait:SECONDS), printing
 * the screen's visible texts and writing a PNG after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRunner {

    @Test
    public void run() throws Exception {
        File out = new File(System.getProperty("run.out", "target/run"));
        out.mkdirs();
        StubServer server = new StubServer().start();
        try {
            Device device = new Device().runningServices();
            device.launch();
            show(device, out, 0, "start");
            int n = 1;
            for (String step : System.getProperty("steps", "").split("\n")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                if (step.equals("back")) {
                    device.back();
                } else if (step.equals("swipe")) {
                    device.swipe();
                } else if (step.startsWith("tap:")) {
                    device.tap(step.substring(4));
                } else if (step.startsWith("drag:")) {
                    String[] drag = step.substring(5).split("=", 2);
                    device.drag(drag[0], drag[1].trim().split("\\s+"));
                } else if (step.startsWith("type:")) {
                    String[] field = step.substring(5).split("=", 2);
                    device.type(field[0], field.length > 1 ? field[1] : "");
                } else if (step.startsWith("wait:")) {
                    device.settle(Duration.ofMillis((long) (Double.parseDouble(step.substring(5)) * 1000)));
                } else {
                    throw new IllegalArgumentException("Unknown step: " + step);
                }
                show(device, out, n++, step);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Device device, File out, int n, String step) throws Exception {
        File png = new File(out, String.format("step-%02d.png", n));
        device.screenshot(png);
        System.out.println("== " + n + ": " + step + " -> " + device.top().getClass().getSimpleName() + " (" + png + ")");
        for (String text : device.texts()) {
            System.out.println("  " + text);
        }
    }
}
