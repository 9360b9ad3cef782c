/*
 * Generic carrier of an event code and an optional payload; the one-argument constructor leaves
 * data null.
 */
package com.dalsatro.live_monitor.mvp.module;

/**
 * Event posted on the EventBus; type is one of the codes in Events, data its payload or null.
 */
public class MsgEvent<T> {
    public int type;
    public T data;

    public MsgEvent(int type) {
        this(type, null);
    }

    public MsgEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
