package helo.com.durra.intiti.fetchMesseges;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One sender: s its name, i its id, p its image, c how many of its messages are unread, m its
 * messages.
 */
public class Datum {

    @SerializedName("s")
    @Expose
    private String s;
    @SerializedName("i")
    @Expose
    private String i;
    @SerializedName("p")
    @Expose
    private String p;
    @SerializedName("c")
    @Expose
    private int c;
    @SerializedName("m")
    @Expose
    private List<M> m = null;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public List<M> getM() {
        return m;
    }

    public void setM(List<M> m) {
        this.m = m;
    }

}
