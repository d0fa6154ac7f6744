/*
 * Launches the app's main screen and prints the text of each visible TextView, then the title of
 * each visible toolbar menu item. It then saves a picture of the whole window to target/main.png.
 * It asserts nothing.
 */
package no.belvezo.avfallskalender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as a device does and shows its main screen: mvn test -Dtest=Start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.start();
        print(activity.findViewById(android.R.id.content));
        Menu menu = ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("[meny] " + menu.getItem(i).getTitle());
            }
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels. The target directory must already
        // exist, or opening the file fails.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main.png"));
    }

    private static void print(View view) {
        // isShown also requires every ancestor to be visible, so text inside a hidden layout is
        // skipped. The walk is depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
