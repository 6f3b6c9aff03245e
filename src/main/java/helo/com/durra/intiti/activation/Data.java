package helo.com.durra.intiti.activation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * v is "1" when the code was right.
 */
public class Data {

    @SerializedName("v")
    @Expose
    private String v;

    public String getV() {
        return v;
    }

}
