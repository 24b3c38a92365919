/*
 * Default Listener base where every boolean query answers false and every callback does nothing,
 * while openSession and getState stay abstract for subclasses to implement.
 */
package com.bririvan.visionai.l4;

/**
 * Listener 的默认实现，其他实现可以继承此抽象类。
 */
public abstract class BaseListener implements Listener {

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean handleEvent(com.bririvan.visionai.j4.Element event) {
        return false;
    }

    @Override
    public void onMessage(com.bririvan.visionai.k4.Message message) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void onStart() {
    }
}
