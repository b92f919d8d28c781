// Stand-in for the notification library's class a_2 (the library is not served here): n() does nothing.
package com.dexterous.flutterlocalnotifications;

public final class a_2 {
    public static void n() {
    }
}
