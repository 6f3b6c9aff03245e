/*
 * Holds one entry of a JSON response as read by Gson: each field is filled from the key named in
 * its @SerializedName, and @Expose keeps it when Gson is set to skip fields without that
 * annotation. Keys missing from the JSON leave the field at its initial value.
 */
package helo.com.durra.intiti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    /**
     * Gson sets these fields directly by reflection, so the accessors play no part in parsing;
     * aAr, for example, comes from the key "a_ar".
     */
    @SerializedName("a_ar")
    @Expose
    private String aAr = "";
    @SerializedName("a_en")
    @Expose
    private String aEn = "";
    @SerializedName("c_ar")
    @Expose
    private String cAr = "";
    @SerializedName("c_en")
    @Expose
    private String cEn = "";
    @SerializedName("c")
    @Expose
    private String c = "";

    @SerializedName("send_admin")
    @Expose
    private String send_admin = "";

    @SerializedName("map_tracking")
    @Expose
    private String map_tracking = "";

    /**
     * Unlike the other strings, admin has no initial value, so it is null rather than an empty
     * string when the key is absent.
     */
    @SerializedName("admin")
    @Expose
    private String admin;

    public String getAAr() {
        return aAr;
    }

    public void setAAr(String aAr) {
        this.aAr = aAr;
    }

    public String getAEn() {
        return aEn;
    }

    public void setAEn(String aEn) {
        this.aEn = aEn;
    }

    public String getCAr() {
        return cAr;
    }

    public void setCAr(String cAr) {
        this.cAr = cAr;
    }

    public String getCEn() {
        return cEn;
    }

    public void setCEn(String cEn) {
        this.cEn = cEn;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getMap_tracking() {
        return map_tracking;
    }

    public void setMap_tracking(String map_tracking) {
        this.map_tracking = map_tracking;
    }

    public String getSend_admin() {
        return send_admin;
    }

    public void setSend_admin(String send_admin) {
        this.send_admin = send_admin;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }
}
