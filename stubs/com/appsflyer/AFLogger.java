// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt): its log levels.
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {VERBOSE}
}
