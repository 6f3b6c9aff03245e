/*
 * Models one fetched message: Gson fills the annotated fields from JSON, while the rest carry no
 * @Expose, so a Gson set to require it leaves them at their initial values until a setter changes
 * them. Implementing Serializable lets an instance be passed whole through an Intent or Bundle.
 */
package helo.com.durra.intiti.fetchMesseges;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M implements Serializable {

    @SerializedName("replies_type")
    @Expose
    private String repliesType;
    /**
     * Starts as an empty list, so the getter returns non-null unless the JSON holds an explicit
     * null or a caller sets null.
     */
    @SerializedName("replies_options")
    @Expose
    private List<String> repliesOptions = new ArrayList<>();
    @SerializedName("path_type")
    @Expose
    private String path_type;

    /**
     * A boxed Integer that is null when the key is absent; unboxing it to int would then throw a
     * NullPointerException.
     */
    @SerializedName("i")
    @Expose
    private Integer i;
    @SerializedName("d")
    @Expose
    private String d;
    @SerializedName("t")
    @Expose
    private String t;
    @SerializedName("p")
    @Expose
    private String p;
    @SerializedName("lt")
    @Expose
    private String lt;


    private String replies_choosen = "";


    private int is_replied = 0;

    /**
     * Public and without accessors, so code reads and flips it directly; it starts false on every
     * new or parsed instance.
     */
    public boolean isSelected = false;

    /**
     * Boxed but starting at 0, so getSenderID returns 0 rather than null until it is set.
     */
    private Integer senderID = 0;


    public Integer getI() {
        return i;
    }

    public void setI(Integer i) {
        this.i = i;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public Integer getSenderID() {
        return senderID;
    }

    public void setSenderID(Integer senderID) {
        this.senderID = senderID;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public String getRepliesType() {
        return repliesType;
    }

    public void setRepliesType(String repliesType) {
        this.repliesType = repliesType;
    }

    public List<String> getRepliesOptions() {
        return repliesOptions;
    }

    public void setRepliesOptions(List<String> repliesOptions) {
        this.repliesOptions = repliesOptions;
    }


    public String getPath_type() {
        return path_type;
    }

    public void setPath_type(String path_type) {
        this.path_type = path_type;
    }

    public String getReplies_choosen() {
        return replies_choosen;
    }

    public void setReplies_choosen(String replies_choosen) {
        this.replies_choosen = replies_choosen;
    }

    public int getIs_replied() {
        return is_replied;
    }

    public void setIs_replied(int is_replied) {
        this.is_replied = is_replied;
    }
}
