package helo.com.durra;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void memberSeesAbout() throws Exception {
        signIn(302, "0790000001");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.about) != null && text(main.getWindow().getDecorView(), R.id.about).length() > 0);
        assertEquals("Branch 302: we meet every week", text(main.getWindow().getDecorView(), R.id.about));
    }
}
