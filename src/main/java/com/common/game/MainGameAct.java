/*
 * Shows a text view and registers itself with GameActivityProvider in onCreate. Each map or list
 * callback becomes one string, the method name followed by the values, which is appended to
 * callbacks and shown as the latest text.
 */
package com.common.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import activity.GameActivityProvider;

/**
 * 游戏主界面。游戏引擎不随源码提供：此处保存收到的回调，并显示最后一条（方法与内容）。
 */
public class MainGameAct extends Activity {
    private final List<String> callbacks = new ArrayList<>();
    private TextView callbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackView = new TextView(this);
        callbackView.setText("Game SDK ready");
        setContentView(callbackView);
        GameActivityProvider.getInstance().setGameAct(this);
    }

    public void commonCallbackByMap(String method, HashMap<String, Object> values) {
        show(method + " " + values);
    }

    public void commonCallbackByList(String method, List<Map<String, String>> values) {
        show(method + " " + values);
    }

    private void show(String callback) {
        callbacks.add(callback);
        // The list is appended on the caller's thread, and only the text update is posted to the
        // UI thread.
        runOnUiThread(() -> callbackView.setText(callback));
    }

    /**
     * Returns the live list rather than a copy, so callers see callbacks that arrive later.
     */
    public List<String> getCallbacks() {
        return callbacks;
    }
}
