package com.wellaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.story.qss.R;
import com.wellaren.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, on Robolectric as the Android host (its sandbox exists only
 * under its JUnit runner): `mvn -B test -Dtest=RunApp`. Not a test: surefire's own run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        AppHost.startForum();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.finishTasks();
        for (int card : new int[] {R.id.card_account, R.id.card_forum}) {
            System.out.println(String.join("\n  ", AppHost.rows(activity, card)));
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app.png");
    }
}
