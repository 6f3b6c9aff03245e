package helo.com.durra;

/**
 * AppHelper as the tests run it. Robolectric calls onTerminate after each test, which Android never
 * does on a device; AppHelper's then ends the process, the test JVM's here.
 */
public class TestAppHelper extends AppHelper {

    @Override
    public void onTerminate() {
    }
}
