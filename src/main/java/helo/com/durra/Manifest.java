package helo.com.durra;

public final class Manifest {
    /**
     * Name of the app's GCM receive permission: this package name followed by
     * ".permission.C2D_MESSAGE".
     */
    public final static class permission {
        /**
         * Permission to register with GCM. Make sure to prevent other apps
         * from registering and receiving your messages by defining a
         * permission. For example, if your app's package is
         * <code>com.google.gcm.demo.app</code>, then the permission string
         * should be <code>com.google.gcm.demo.app.permission.C2D_MESSAGE</code>.
         */
        public static final String C2D_MESSAGE = "helo.com.durra.permission.C2D_MESSAGE";
    }
}
