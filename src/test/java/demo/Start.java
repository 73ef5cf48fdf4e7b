/*
 * Launches MainActivity under Robolectric, then replays the play script against the AdManage
 * singleton. After each item it prints the banner holder's state and the newest toast. Log output
 * goes to stdout, so the stubs' log lines appear in order with these printouts.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric: launches MainActivity, then plays the game's part with the items of
 * -Dplay="...": a name calls that public method of AdManage, name=value sets that public field, and a
 * number lets that many seconds pass on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdManage ads = AdManage.getInstance();
        // An unset or blank property splits into one empty item, which the next line skips.
        for (String item : System.getProperty("play", "").trim().split("\\s+")) {
            if (item.isEmpty()) continue;
            System.out.println("> " + item);
            if (item.matches("\\d+(\\.\\d+)?")) {
                // Fractions work here: "1.5" becomes 1500 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(item) * 1000)));
            } else if (item.contains("=")) {
                // The split limit of 2 keeps any further '=' inside the value.
                String[] pair = item.split("=", 2);
                Field field = AdManage.class.getField(pair[0]);
                Class<?> type = field.getType();
                // int fields get Integer.valueOf, fields of type Boolean get Boolean.valueOf, and
                // any other field gets the text as it is.
                field.set(ads, type == int.class ? Integer.valueOf(pair[1])
                        : type == Boolean.class ? Boolean.valueOf(pair[1]) : pair[1]);
            } else {
                Method method = AdManage.class.getMethod(item);
                // getMethod finds only public methods that take no parameters. Static ones are
                // invoked with a null receiver.
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : ads);
                if (method.getReturnType() != void.class) System.out.println("returns " + result);
            }
            // idle runs the tasks that are already due without moving the clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            int visibility = content.getChildAt(content.getChildCount() - 1).getVisibility();
            System.out.println("banner: " + (visibility == View.VISIBLE ? "VISIBLE" : "INVISIBLE")
                    + ", newest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
