/*
 * Gson model of one trip as MyAdapterTrip uses it. name labels the row, and id, name and the
 * unparsed coordinates go to MapsActivity as extras.
 */
package helo.com.durra.intiti.trips;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One trip. coordinates is its position as "lat,lon".
 */
public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("coordinates")
    @Expose
    private String coordinates;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoordinates() {
        return coordinates;
    }

}
