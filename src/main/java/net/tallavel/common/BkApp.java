/*
 * An Application subclass that, during onCreate, stores the application context and the default
 * display size in static fields. Code anywhere can then read these values through the static
 * getters.
 */
package net.tallavel.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BkApp extends Application {
    private static final Logger mLog = LoggerFactory.getLogger(BkApp.class);

    private static Context mContext;
    private static Point mScreen = new Point();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initScreenWidth();
    }

    private void initScreenWidth() {
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The size is read only once, at startup, because nothing shown updates it afterwards.
        wm.getDefaultDisplay().getSize(mScreen);
    }

    /**
     * This returns null if it is called before onCreate has run.
     */
    public static Context context() {
        return mContext;
    }

    @SuppressWarnings("unused")
    public static int screenX() {
        return mScreen.x;
    }

    @SuppressWarnings("unused")
    public static int screenY() {
        return mScreen.y;
    }
}
