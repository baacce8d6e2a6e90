package com.welritia.indianrummy.activity;

/**
 * Message codes (Message.what) that screens' handlers switch on for connection states and the
 * notification list. EVENT_NRD is the code ConnectionManager gives the NRD reply; the connection
 * codes are kept apart from every code ConnectionManager routes replies to.
 */
public final class MyEvents {
    public static final int EVENT_CONNECTED = 1;
    public static final int EVENT_RECONNECT = 2;
    public static final int EVENT_NETWORK_UNAVAILABLE = 3;
    public static final int EVENT_RELOGIN = 4;
    public static final int EVENT_NRD = 1054;

    private MyEvents() {
    }
}
