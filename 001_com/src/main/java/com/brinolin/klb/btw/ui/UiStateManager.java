package com.brinolin.klb.btw.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brinolin.klb.btw.domain.UiData;
import com.brinolin.klb.btw.domain.WidgetState;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * This class is a static reference to attributes
 * that are in context to a specific Ui Activity
 * </pre>
 * 
 */
public final class UiStateManager {

    /**
     * Holds no state of its own. Every static method below goes through widgetState, so this
     * instance only exists for callers that want an object.
     */
    private static UiStateManager instance;
    /**
     * This is the only shared state. Until setWidgetState gets a non-null state, getters return
     * null and puts are silently dropped.
     */
    private static WidgetState widgetState;

    /**
     * Gets the single instance of UiStateManager.
     * 
     * @return single instance of UiStateManager
     */
    public static UiStateManager getInstance() {
        if (instance == null) {
            instance = new UiStateManager();
        }
        return instance;
    }

    /**
     * Sets the widget state.
     * 
     * @param aWidgetState
     *            the new widget state
     */
    public static void setWidgetState(WidgetState aWidgetState) {
        widgetState = aWidgetState;
    }

    /**
     * Gets the value.
     * 
     * @param key
     *            the key
     * 
     * @return the value
     */
    public static String getValue(String key) {
        String value = null;
        if (widgetState != null) {
            Map map = widgetState.getData();
            if (map != null) {
                // Values in the data map must be Strings; anything else makes this cast throw
                // ClassCastException.
                value = (String) map.get(key);
            }
        }
        return value;
    }

    /**
     * Put string.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putString(String key, String value) {
        if (widgetState != null) {
            Map map = widgetState.getData();
            if (map == null) {
                // When the widget state has no data map yet, one is created here and handed back
                // through setData, so later reads see the same map.
                map = new HashMap();
            }
            map.put(key, value);
            widgetState.setData(map);
        }
    }

    /**
     * Put int.
     * 
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putInt(String key, int value) {
        if (widgetState != null) {
            // Ints go into the bindings map, not the data map, so getValue never returns them.
            Map map = widgetState.getBindings();
            if (map == null) {
                map = new HashMap();
            }
            map.put(key, Integer.valueOf(value));
            widgetState.setBindings(map);
        }
    }

    /**
     * Attach view.
     * 
     * @param aView
     *            the view
     */
    public static void attachView(View aView) {
        if (widgetState != null) {
            widgetState.setView(aView);
        }
    }

    /**
     * Checks if is current context.
     * 
     * @param context
     *            the context
     * 
     * @return true, if is current context
     */
    public static boolean isCurrentContext(Context context) {
        // Compares by identity, not equals, so only the exact Activity object registered on the
        // widget state matches.
        return widgetState != null && (widgetState.getActivity() == context);
    }

    /**
     * Gets the activity.
     * 
     * @return the activity
     */
    public static Activity getActivity() {
        // Unlike the other getters there is no null check here, so setWidgetState must have been
        // called with a non-null state first.
        return widgetState.getActivity();
    }

    /**
     * Gets the map.
     * 
     * @return the map
     */
    public static Map getMap() {
        Map map = null;
        if (widgetState != null) {
            map = widgetState.getBindings();
            if (map == null) {
                // This empty map is not attached to the widget state; only putInt stores a newly
                // created bindings map back.
                map = new HashMap();
            }
        }
        return map;
    }

    /**
     * Gets the root view.
     * 
     * @return the root view
     */
    public static View getRootView() {
        View view = null;
        if (widgetState != null) {
            view = widgetState.getView();
        }
        return view;
    }

    /**
     * Gets the node.
     * 
     * @return the node
     */
    public static UiData getNode() {
        UiData node = null;
        if (widgetState != null) {
            node = widgetState.getUiData();
        }
        return node;
    }
}
