package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.prirenex.convert.videotomp3.main.Servies.ServiesConverter;
import com.prirenex.convert.videotomp3.main.Utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part, with Robolectric as the host: external storage with Music and Movies,
 * the media files copied in and scanned into the media store stand-in, their durations for the
 * media player, the converter service handed to bindService, and the ads server stand-in behind
 * the JVM's HTTP proxy settings. It starts the launcher activity and then each activity that the
 * app starts, handing results back as a device does.
 */
public class AppHost {
    private static final long STEP_MS = 50;

    public final Application app = RuntimeEnvironment.getApplication();
    public final File storage = Environment.getExternalStorageDirectory();
    public final MediaProvider media;
    public final ServiesConverter service;
    /** Intents for other apps (share, play, store links), in the order the app sent them. */
    public final List<Intent> external = new ArrayList<>();
    private final List<Screen> screens = new ArrayList<>();
    private final HttpServer ads;
    private int shots = 0;

    /** One started activity, with the one that started it and how. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity parent;
        Intent intent;
        int requestCode;
    }

    public AppHost(List<File> inputs) throws IOException {
        new File(storage, Environment.DIRECTORY_MUSIC).mkdirs();
        new File(storage, Environment.DIRECTORY_MOVIES).mkdirs();
        // Utils keeps its state from earlier starts in this JVM: give it what a new process has.
        Utils.PathVideo = storage.getPath() + "/Movies/Convert";
        Utils.PathAudio = storage.getPath() + "/Music/Convert";
        Utils.menuEmpties.clear();
        for (File input : inputs) {
            String mime = "" + MediaProvider.mimeType(input);
            File folder = new File(storage, mime.startsWith("video/") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_MUSIC);
            Files.copy(input.toPath(), new File(folder, input.getName()).toPath());
        }
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        media.scan(storage);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(
                MediaProvider.durationMs(new File((String) ReflectionHelpers.getField(dataSource, "dataSource"))), 0));
        Intent bind = new Intent(app, ServiesConverter.class);
        service = Robolectric.buildService(ServiesConverter.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        ads = AdsServer.start(new File("stubs/server/apps.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + ads.getAddress().getPort());
    }

    /** Starts the activity of the manifest's launcher intent. */
    public Activity launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        return top();
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** Runs the main looper for ms of its clock, following the activities the app starts and ends. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs as run() does until done holds; false if ms of the looper's clock pass first. */
    public boolean runUntil(BooleanSupplier done, long ms) {
        for (long t = 0; t < ms; t += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // Background work (the network, ffmpeg) runs in real time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    private void follow() {
        // Robolectric keeps one list of started activities, newest first: the screen on top
        // started them.
        Activity parent = top();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (parent != null && (next = shadowOf(parent).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult intent : started) {
            if (intent.intent.getComponent() != null && intent.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(intent.intent, parent, intent.requestCode);
            } else {
                external.add(intent.intent);
            }
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                screens.remove(i);
                screen.controller.pause().stop().destroy();
                if (screen.parent != null && top() == screen.parent) {
                    ActivityController<? extends Activity> back = screens.get(screens.size() - 1).controller;
                    back.restart();
                    if (screen.requestCode >= 0) {
                        shadowOf(screen.parent).receiveResult(screen.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    back.resume();
                }
            }
        }
    }

    private void start(Intent intent, Activity parent, int requestCode) {
        try {
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).controller.pause().stop();
            }
            Screen screen = new Screen();
            screen.parent = parent;
            screen.intent = intent;
            screen.requestCode = requestCode;
            screen.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            screens.add(screen);
            screen.controller.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prints what the top screen and its dialog show, and saves a PNG of each under
     * target/screens; returns the printed text.
     */
    public String show(String name) throws IOException {
        String out = "== " + name + " (" + top().getClass().getSimpleName() + ")\n" + text(top().getWindow().getDecorView());
        png(top().getWindow().getDecorView(), name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out += "-- dialog\n" + text(dialog.getWindow().getDecorView());
            png(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        System.out.print(out);
        return out;
    }

    /** The texts that a view and its children show, a line each. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void png(View view, String name) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream file = new FileOutputStream(new File(folder, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }

    /** Ends the service and the ads server. */
    public void stop() {
        service.onDestroy();
        ads.stop(0);
    }
}
