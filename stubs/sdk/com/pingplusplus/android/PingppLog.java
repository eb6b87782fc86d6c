// Stand-in for the Ping++ SDK's PingppLog (com.pingplusplus.android): switches the payment log on.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG;

    private PingppLog() {
    }
}
