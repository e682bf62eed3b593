package com.lanveno.vservice.widget;

public interface ContentListener {
    void onContentChanged();
}
