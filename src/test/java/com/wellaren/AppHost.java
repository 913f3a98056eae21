package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.story.qss.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/** The host's part for the tests and the start: the forum stand-in and the app's background work. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the forum stand-in (stubs/forum) at the settings' port unless something answers there. */
    public static synchronized void startForum() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.configManager.forums.get(0).url).getPort();
        if (answers(port)) {
            return;
        }
        Process forum = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/forum/ForumServer.java", String.valueOf(port), "stubs/forum/forum.txt")
                .redirectErrorStream(true).redirectOutput(new File("target/forum-stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(forum::destroy));
        for (int i = 0; i < 300 && !answers(port); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Waits for the background tasks started so far and runs what they posted to the main thread. */
    public static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                done.countDown();
                return null;
            }
        }.execute();
        done.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of a card: its header's title, then each row's label. */
    public static List<String> rows(Activity activity, int cardId) {
        ViewGroup card = activity.findViewById(cardId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < card.getChildCount(); i++) {
            TextView text = card.getChildAt(i).findViewById(i == 0 ? R.id.card_header_title : R.id.row_label);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The options menu in the activity's action bar. */
    public static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }
}
