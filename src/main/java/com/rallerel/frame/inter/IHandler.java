/*
 * Pairs two message queues. Send and obtain methods for a background queue feed
 * handleBackgroundMessage, and a mirrored set for a UI queue feeds handleUiMessage. The overloads
 * take a what code, an optional object and an optional delay, or a ready Message.
 */
package com.rallerel.frame.inter;

import android.os.Message;

/**
 * 消息处理：后台线程队列和UI线程队列
 */
public interface IHandler {

    // 后台线程队列
    void sendBackgroundMessage(int what);

    void sendBackgroundMessage(int what, Object obj);

    void sendBackgroundMessage(int what, long delayMillis);

    void sendBackgroundMessage(int what, Object obj, long delayMillis);

    void sendBackgroundMessage(Message msg);

    void sendBackgroundMessage(Message msg, long delayMillis);

    Message obtainBackgroundMessage();

    /** 在后台线程执行 */
    void handleBackgroundMessage(Message msg);

    // UI线程队列
    void sendUiMessage(int what);

    void sendUiMessage(int what, Object obj);

    void sendUiMessage(int what, long delayMillis);

    void sendUiMessage(int what, Object obj, long delayMillis);

    void sendUiMessage(Message msg);

    void sendUiMessage(Message msg, long delayMillis);

    Message obtainUiMessage();

    /** 在UI线程执行 */
    void handleUiMessage(Message msg);
}
