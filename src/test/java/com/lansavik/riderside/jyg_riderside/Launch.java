package com.lansavik.riderside.jyg_riderside;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lansavik.riderside.jyg_riderside.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start command (README): starts the backend stand-in, plays the phone's part (a location fix,
 * the service the app asks for), launches the app from its LAUNCHER intent, lets it load its first
 * screen and saves a picture of it as target/launch.png. Run it with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Backend.CityGeocoder.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Server, fix and service come first, so the launched screen has data to load.
        Backend.server();
        Backend.fix(30.2741, 120.1551, "杭州");
        Backend.startLocationService();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch activity is looked up from the LAUNCHER intent rather than named.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the app holds the rider's position, then settles for the first
                // screen's requests.
                return MyApplication.rider != null;
            }
        });
        Backend.settle();

        View screen = activity.getWindow().getDecorView();
        // At w360dp-h640dp-xhdpi (2x) the screen measures about 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; if target does not exist, FileOutputStream throws.
        File png = new File("target/launch.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("First screen of " + info.activityInfo.name + " saved as " + png.getAbsolutePath());
    }
}
