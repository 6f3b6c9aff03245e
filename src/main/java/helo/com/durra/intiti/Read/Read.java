/*
 * Gson model for a response with a single "data" object and an "error" object; either is null when
 * its key is absent.
 */
package helo.com.durra.intiti.Read;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Read {

    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * The fully qualified type keeps it apart from java.lang.Error, which the simple name would
     * mean without an import.
     */
    @SerializedName("error")
    @Expose
    private helo.com.durra.intiti.Error error;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public helo.com.durra.intiti.Error getError() {
        return error;
    }

    public void setError(helo.com.durra.intiti.Error error) {
        this.error = error;
    }

}
