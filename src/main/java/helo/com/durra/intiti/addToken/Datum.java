/*
 * Gson model for one entry with three string fields, read from the keys "v_c", "v_t" and "v"; each
 * is null when its key is absent, as none has an initial value.
 */
package helo.com.durra.intiti.addToken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("v_c")
    @Expose
    private String vC;
    @SerializedName("v_t")
    @Expose
    private String vT;
    @SerializedName("v")
    @Expose
    private String v;

    public String getVC() {
        return vC;
    }

    public void setVC(String vC) {
        this.vC = vC;
    }

    public String getVT() {
        return vT;
    }

    public void setVT(String vT) {
        this.vT = vT;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

}
