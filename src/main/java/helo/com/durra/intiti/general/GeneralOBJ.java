/*
 * Gson model for a response carrying a list of Data items under the JSON key "data" and an error
 * object under "error"; data stays null when the key is absent.
 */
package helo.com.durra.intiti.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralOBJ {

    @SerializedName("data")
    @Expose
    private List<Data> data = null;
    @SerializedName("error")
    @Expose
    private helo.com.durra.intiti.Error error;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public helo.com.durra.intiti.Error getError() {
        return error;
    }

    public void setError(helo.com.durra.intiti.Error error) {
        this.error = error;
    }

}
