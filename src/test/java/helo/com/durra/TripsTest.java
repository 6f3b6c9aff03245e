/*
 * Checks branch 302's trips list, both on its own screen and in MainActivity's tab, and checks
 * MapsActivity following one trip. trips waits for the loaded list, and tapOpensTheMap checks a
 * row label and the extras the first row's tap sends. map builds MapsActivity for a trip id with
 * the same extras. shown reads the map fragment's view, a TextView listing camera, zoom, map type,
 * zoom controls and markers, so map state is checked as text. Every test signs in first, and the
 * error tests go offline partway.
 */
package helo.com.durra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The branch's trips, and one trip followed on the map.
 */
public class TripsTest extends AppTestCase {

    private RecyclerView trips(Activity activity) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.trip_recycler_view);
        // The wait ends only once an adapter is set and holds exactly two items; checking for null
        // first lets the lambda run while nothing is loaded yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    private void tapOpensTheMap(RecyclerView list) {
        assertEquals("Bus 2", ((TextView) row(list, 1)).getText().toString());
        // Tapping row 0 must start MapsActivity with trip id "1", name "Bus 1" and the coordinates
        // as "lat,lng" text.
        row(list, 0).performClick();
        Intent map = nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("Trip_id"));
        assertEquals("Bus 1", map.getStringExtra("Name"));
        assertEquals("31.95,35.91", map.getStringExtra("Coordinates"));
    }

    @Test
    public void tripsScreenListsAndRefreshes() throws Exception {
        signIn(302, "0790000001");
        TripsActivity screen = Robolectric.buildActivity(TripsActivity.class).setup().get();
        RecyclerView list = trips(screen);
        tapOpensTheMap(list);
        // The old adapter is kept so the refresh can be detected: a reload sets a new adapter
        // object, which the assertNotSame below requires.
        RecyclerView.Adapter before = list.getAdapter();
        pull((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> list.getAdapter() != before);
        assertNotSame(before, list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void mapTabListsTrips() throws Exception {
        signIn(302, "0790000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In MainActivity the list lives in a tab that may appear after setup, so its view is
        // awaited first; otherwise trips would look up a null list.
        waitFor(() -> main.findViewById(R.id.trip_recycler_view) != null);
        tapOpensTheMap(trips(main));
    }

    @Test
    public void tripErrorsAreToldToTheMember() throws Exception {
        // For this number, the first build must show the service_not toast; after goOffline, a
        // second build must show Connection_Message.
        signIn(302, "0799999999");
        Robolectric.buildActivity(TripsActivity.class).setup();
        waitForToast(R.string.service_not);
        goOffline();
        Robolectric.buildActivity(TripsActivity.class).setup();
        waitForToast(R.string.Connection_Message);
    }

    private ActivityController<MapsActivity> map(String tripId) {
        Intent intent = new Intent(app, MapsActivity.class).putExtra("Trip_id", tripId)
                .putExtra("Name", "Bus 1").putExtra("Coordinates", "31.95,35.91");
        return Robolectric.buildActivity(MapsActivity.class, intent).setup();
    }

    private static String shown(MapsActivity maps) {
        SupportMapFragment map = (SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map);
        return ((TextView) map.getView()).getText().toString();
    }

    @Test
    public void mapFollowsTheTripWhileShown() throws Exception {
        signIn(302, "0790000001");
        ActivityController<MapsActivity> controller = map("1");
        MapsActivity maps = controller.get();
        // Idling runs the onMapReady posted by getMapAsync. The first text then shows the intent's
        // coordinates at zoom 15, map type 3 (terrain) and zoom controls on, with no marker yet.
        ShadowLooper.idleMainLooper();
        assertEquals("camera 31.95,35.91 zoom 15.0 map type 3\nzoom controls on", shown(maps));
        // After 1999 ms of looper time still no marker is shown. Markers accumulate, so once the
        // second position arrives the first position's line is still listed.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(-1, shown(maps).indexOf("marker"));
        waitFor(() -> shown(maps).contains("marker Bus 1 at 31.96,35.92"));
        assertTrue(shown(maps).startsWith("camera 31.96,35.92 zoom 15.0"));
        waitFor(() -> shown(maps).contains("marker Bus 1 at 31.97,35.93"));
        assertTrue(shown(maps).contains("marker Bus 1 at 31.96,35.92"));

        // After pause, 12 s of looper time, a real 300 ms sleep and a final idle give any pending
        // or background update a chance to land; the text must still equal what was shown at
        // pause.
        controller.pause();
        String paused = shown(maps);
        ShadowLooper.idleMainLooper(Duration.ofSeconds(12).toMillis(), TimeUnit.MILLISECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(paused, shown(maps));
    }

    @Test
    public void mapErrorsAreToldToTheMember() throws Exception {
        signIn(302, "0790000001");
        // Trip id "9" must produce the service_not toast; with the network off, trip "1" must
        // produce Connection_Message.
        map("9");
        waitForToast(R.string.service_not);
        goOffline();
        map("1");
        waitForToast(R.string.Connection_Message);
    }
}
