package hindi.sms.shayari;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainActivity with the quotes server stand-in, writes a picture of the
 * screen to target/home.png and prints the texts it shows. Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    /**
     * Ten rounds of real sleep plus idling, about 2 s, let background loads and images arrive
     * before the screen is drawn. NATIVE graphics mode makes draw produce real pixels.
     */
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(200);
            idleFor(250);
        }
        View screen = activity.getWindow().getDecorView();
        // At xhdpi, 360x640 dp gives a 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen texts: " + texts(screen));
    }
}
