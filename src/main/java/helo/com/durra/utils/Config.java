package helo.com.durra.utils;

public class Config {

    public static final String path_type="http://tracker.example/api/path_type/ico_";
    public static final String addToken = "http://tracker.example/api/addToken.php?";
    public static final String verifiedToken = "http://tracker.example/api/verifiedToken.php?";
    public static final String info = "http://tracker.example/api/info.php?";
    public static final String readMsg = "http://tracker.example/api/readMsg.php?";
    public static final String verifiedMsg = "http://tracker.example/api/verifiedMsg.php?";

    public static final String trips = "http://tracker.example/api/trips.php?";
    public static final String tripsCoordinates = "http://tracker.example/api/tripsCoordinates.php?";

    public static final String fetchMsg="http://tracker.example/api/fetchMsg.php?";
    public static final String deliveredMsg="http://tracker.example/api/deliveredMsg.php?";
    public static final String postMsg="http://tracker.example/api/sendMsgAdmin.php?";
    public static final String repliesMsg="http://tracker.example/api/repliesMsg.php?";

    public static final String updateToken="http://tracker.example/api/updateToken.php?";
    public static final String updatePhone="http://tracker.example/api/updatePhone.php?";

    //dashboard
     public static final String DASHBOARD = "http://www.tracker.example/ar/index.php?mobile=1";

    //timeout
    public static int TIMEOUT=30000;
    public static int CONNECTTIMEOUT=30000;

    //privacy
    public static String Privacy = "http://tracker.example/ar/pages.php?name=Privacy%20Policy";

}
