/*
 * Gson model of the trips answer: data holds the Datum rows MyAdapterTrip shows, and error holds
 * the shared status. data stays null when the answer omits it.
 */
package helo.com.durra.intiti.trips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Trips {

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("error")
    @Expose
    private helo.com.durra.intiti.Error error;

    public List<Datum> getData() {
        return data;
    }

    public helo.com.durra.intiti.Error getError() {
        return error;
    }

}
