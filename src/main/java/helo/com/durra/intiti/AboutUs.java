package helo.com.durra.intiti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of info.php, also stored as it came. data starts empty, so it is never null, even for
 * the empty AboutUs that getAboutOBJ makes when nothing is stored.
 */
public class AboutUs {

    @SerializedName("data")
    @Expose
    private List<Datum> data = new ArrayList<>();
    @SerializedName("error")
    @Expose
    private Error error;

    public List<Datum> getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

}
