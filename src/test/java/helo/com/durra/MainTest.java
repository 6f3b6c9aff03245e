/*
 * Tests MainActivity's ViewPager and its bottom bar of tab layouts. It checks which page each tab
 * selects, that a swipe keeps the bar in step, and that the map tab and its page appear only when
 * the branch's map_tracking value allows them. One test holds every backend answer back until the
 * activity is destroyed, to check that late answers crash nothing.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import backend.Backend;

import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * The main screen's pages and its bottom bar.
 */
public class MainTest extends AppTestCase {

    /**
     * The pager holding the main screen's pages.
     */
    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.container);
    }

    @Test
    public void bottomBarFollowsTapsAndSwipes() throws Exception {
        signIn(17, "0790000003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The about text for branch 17 shows once its fetch arrives; this branch has no map page,
        // so there are three pages.
        waitFor(() -> text(main, R.id.about).equals("Branch 17"));
        assertEquals(3, pager(main).getAdapter().getCount());
        assertTrue(main.findViewById(R.id.chatLay).isSelected());
        click(main, R.id.aboutLay);
        assertEquals(1, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.aboutLay).isSelected());
        assertFalse(main.findViewById(R.id.chatLay).isSelected());
        // Moving the pager directly, as a swipe does, must move the selection in the bar too.
        pager(main).setCurrentItem(2);
        assertTrue(main.findViewById(R.id.settingsLay).isSelected());
        assertFalse(main.findViewById(R.id.aboutLay).isSelected());
        click(main, R.id.chatLay);
        assertTrue(main.findViewById(R.id.chatLay).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.traceLay).getVisibility());
    }

    @Test
    public void leavingBeforeTheAnswersComeCrashesNothing() throws Exception {
        // Released only after the activity is destroyed, so every backend answer arrives late.
        CountDownLatch left = new CountDownLatch(1);
        use(new Backend() {
            @Override
            protected void handle(HttpExchange exchange) throws IOException {
                try {
                    left.await();
                } catch (InterruptedException e) {
                    // handle may throw only IOException, so the interruption is wrapped in one.
                    throw new IOException(e);
                }
                super.handle(exchange);
            }
        });
        signIn(302, "0790000001");
        // Stored values turn on the map and the admin conversation before any answer arrives.
        storeAbout("map_tracking", "1", "send_admin", "1", "admin", "0");
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Releases the held requests. settle lets their answers reach the destroyed activity, and
        // the test passes if nothing throws.
        left.countDown();
        settle();
    }

    @Test
    public void mapPageFollowsMapTracking() throws Exception {
        signIn(302, "0790000001");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // Branch 302's answer turns on map tracking here, which gives four pages and a four-part
        // bar.
        waitFor(() -> pager(main).getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.traceLay).getVisibility());
        assertEquals(4f, ((LinearLayout) main.findViewById(R.id.below_bar)).getWeightSum(), 0);
        click(main, R.id.traceLay);
        assertTrue(main.findViewById(R.id.traceLay).isSelected());

        first.pause().stop().destroy();
        // The next activity must read the changed value from a new fetch and drop to three pages.
        backend.about("302").put("map_tracking", "0");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> pager(again).getAdapter().getCount() == 3);
        assertEquals(View.GONE, again.findViewById(R.id.traceLay).getVisibility());
        assertEquals(3f, ((LinearLayout) again.findViewById(R.id.below_bar)).getWeightSum(), 0);
    }
}
