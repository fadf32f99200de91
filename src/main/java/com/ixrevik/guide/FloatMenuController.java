/*
 * Chooses which menu the floating menu shows. Views are registered with their own FloatMenuConfig.
 * On a tap, the controller hit-tests the menu's center against those views, selects the match and
 * loads its items and listener. When no view matches, it falls back to the default menu. A long
 * press makes the next tap show the default menu, and dismissing clears the selection.
 */
package com.ixrevik.guide;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FloatMenuController implements FloatMenuListener {

    private FloatMenu floatMenu;

    /**
     * Insertion order is kept so that later-registered views come last in the hit test's reverse
     * scan and win overlaps.
     */
    private LinkedHashMap<View, FloatMenuConfig> viewConfigs = new LinkedHashMap<>();
    private FloatMenuConfig defaultConfig;
    private boolean useDefaultMenu;
    /**
     * Index-based snapshot of the registered views; it is set to null whenever registrations
     * change and rebuilt on the next findTouchedView.
     */
    private ArrayList<View> registeredViews;
    private View selectedView;
    public int primaryColor;

    public FloatMenuController(FloatMenu floatMenu) {

        this.floatMenu = floatMenu;
        floatMenu.setListener(this);
        primaryColor = AppContext.resources.getColor(R.color.primary_light);
    }

    /**
     * Keeps at most one view selected by clearing the previous view's selected state first.
     */
    private void setSelectedView(View view) {

        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedView = view;

        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    public FloatMenuConfig addViewMenu(View view, ButtonListener listener) {

        FloatMenuConfig config = new FloatMenuConfig(this);
        config.listener = listener;
        viewConfigs.put(view, config);

        registeredViews = null;
        return config;
    }

    public FloatMenuConfig createDefaultMenu(ButtonListener listener) {

        defaultConfig = new FloatMenuConfig(this);
        defaultConfig.listener = listener;
        return defaultConfig;
    }

    public View findTouchedView() {

        int[] menuCenter = new int[2];
        floatMenu.getCenter(menuCenter);

        int[] contentOrigin = new int[2];
        // View positions are offset by the content view's window origin, so rectangles are
        // measured relative to the content area.
        AppContext.getCurrentActivity().findViewById(android.R.id.content).getLocationInWindow(contentOrigin);

        Rect rc = new Rect();
        int[] location = new int[2];

        if (registeredViews == null) {
            registeredViews = new ArrayList<>(viewConfigs.keySet());
        }

        // Scans from the last registered view backwards, so the most recently registered of
        // several overlapping views is returned.
        for (int i = registeredViews.size() - 1; i >= 0; i--) {
            View view = registeredViews.get(i);
            view.getLocationInWindow(location);

            rc.left = location[0] - contentOrigin[0];
            rc.top = location[1] - contentOrigin[1];
            rc.right = rc.left + view.getWidth();
            rc.bottom = rc.top + view.getHeight();
            if (rc.contains(menuCenter[0], menuCenter[1])) {

                FloatMenuConfig config = viewConfigs.get(view);
                // With an anchor view, the center must also lie inside the anchor's rectangle;
                // inside the view but outside the anchor, scanning continues.
                if (config.anchorView == null)
                    return view;
                else {
                    config.anchorView.getLocationInWindow(location);

                    rc.left = location[0] - contentOrigin[0];
                    rc.top = location[1] - contentOrigin[1];
                    rc.right = rc.left + config.anchorView.getWidth();
                    rc.bottom = rc.top + config.anchorView.getHeight();
                    if (rc.contains(menuCenter[0], menuCenter[1])) {

                        return view;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void onDismiss() {

        setSelectedView(null);
    }

    public void onViewClicked(View view) {

        FloatMenuConfig config = null;

        if (view != null) {
            config = viewConfigs.get(view);
        }

        if (config != null) {
            setSelectedView(view);
        } else {
            config = defaultConfig;
            setSelectedView(null);
        }

        showMenu(config);
    }

    @Override
    public void onLongPress() {

        // Without a default menu a long press does nothing; otherwise the flag makes the next
        // onTap show the default menu instead of hit-testing.
        if (defaultConfig != null) {
            useDefaultMenu = true;
            floatMenu.cancelAnimation();
            floatMenu.setExpanded(true);
        }
    }

    @Override
    public void onTap() {

        // The flag is used once, so later taps hit-test again.
        if (useDefaultMenu) {
            showMenu(defaultConfig);
            useDefaultMenu = false;
        } else {
            onViewClicked(findTouchedView());
        }
    }

    public void removeViewMenu(View view) {

        viewConfigs.remove(view);
        registeredViews = null;
    }

    public void showMenu(FloatMenuConfig config) {

        // A null config, such as a tap on no view with no default menu set, leaves the current
        // buttons unchanged; a non-null config must have non-null items.
        if (config != null) {
            floatMenu.resetButtons();
            for (int i = 0; i < config.items.length; i++) {
                floatMenu.addButton(config.items[i]);
            }

            floatMenu.setButtonListener(config.listener);
        }
    }
}
