package helo.com.durra.intiti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "error" object that every answer carries. isClean is "true" or "false".
 */
public class Error {

    @SerializedName("isClean")
    @Expose
    private String isClean;
    @SerializedName("code")
    @Expose
    private String code;

    public String getIsClean() {
        return isClean;
    }

    public String getCode() {
        return code;
    }

}
