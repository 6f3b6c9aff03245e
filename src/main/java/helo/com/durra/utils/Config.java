/*
 * Holds the app's shared service endpoint addresses, timeout values and page links as static
 * fields. Every PHP endpoint string ends with "?", so callers append query parameters straight
 * after it. path_type ends in a partial name that callers complete. The URL constants are final,
 * while TIMEOUT, CONNECTTIMEOUT and Privacy are plain static fields and can be reassigned at
 * runtime.
 */
package helo.com.durra.utils;

public class Config {

    public static final String path_type="https://tracker.example/api/path_type/ico_";
    public static final String addToken = "https://tracker.example/api/addToken.php?";
    public static final String verifiedToken = "https://tracker.example/api/verifiedToken.php?";
    public static final String info = "https://tracker.example/api/info.php?";
    public static final String readMsg = "https://tracker.example/api/readMsg.php?";
    public static final String verifiedMsg = "https://tracker.example/api/verifiedMsg.php?";

    public static final String trips = "https://tracker.example/api/trips.php?";
    public static final String tripsCoordinates = "https://tracker.example/api/tripsCoordinates.php?";

    public static final String fetchMsg="https://tracker.example/api/fetchMsg.php?";
    public static final String deliveredMsg="https://tracker.example/api/deliveredMsg.php?";
    public static final String postMsg="https://tracker.example/api/sendMsgAdmin.php?";
    public static final String repliesMsg="https://tracker.example/api/repliesMsg.php?";

    public static final String updateToken="https://tracker.example/api/updateToken.php?";
    public static final String updatePhone="https://tracker.example/api/updatePhone.php?";

    //dashboard
     public static final String DASHBOARD = "https://www.tracker.example/ar/index.php?mobile=1";

    //timeout
    public static int TIMEOUT=30000;
    /**
     * Set to the same value as TIMEOUT; the two are separate fields so each can be changed alone.
     */
    public static int CONNECTTIMEOUT=30000;

    //privacy
    public static String Privacy = "https://tracker.example/ar/pages.php?name=Privacy%20Policy";

}
