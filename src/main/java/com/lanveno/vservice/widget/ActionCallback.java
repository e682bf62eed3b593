package com.lanveno.vservice.widget;

public interface ActionCallback {
    void onAction();
}
