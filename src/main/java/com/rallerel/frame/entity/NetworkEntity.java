/*
 * Holds the connection state plus WiFi link speed and name, all null until set.
 */
package com.rallerel.frame.entity;

/**
 * 网络状态
 */
public class NetworkEntity {

    public State state;

    /** wifi连接速度，如72Mbps */
    public String wifiLinkSpeed;

    public String wifiName;

    public enum State {
        WIFI, MOBILE, NONE
    }
}
