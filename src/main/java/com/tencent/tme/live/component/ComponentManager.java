/*
 * Attaches view components to an activity and keeps them in insertion order. add looks up the
 * container view by id, inflates the component's layout when getLayoutId is non-zero, then calls
 * bindView and initView and registers the component. findComponent returns the first registered
 * component for a container id, or null.
 */
package com.tencent.tme.live.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ComponentManager {
    public Activity activity;
    public List<ViewComponent> components = new ArrayList<>();


    public ComponentManager(Activity activity) {
        this.activity = activity;
    }

    public ComponentManager add(int containerId, ViewComponent component) {
        // 初始化

        component.containerId = containerId;
        component.view = activity.findViewById(containerId);
        component.activity = activity;

        // A layout id of 0 makes the container itself the component's view, and nothing is
        // inflated.
        if (component.getLayoutId() != 0) {
            // 初始化布局
            if (component.view instanceof ViewPager) {

                // For a ViewPager the inflated root only becomes the component's view; it is not
                // added to the pager here.
                View viewRoot = LayoutInflater.from(activity).inflate(component.getLayoutId(),
                        null);
                component.view = viewRoot;

            } else if (component.view instanceof ViewGroup) {
                // Inflating with attachToRoot false applies the container's layout params, and
                // addView then attaches the root explicitly.
                View viewRoot = LayoutInflater.from(activity).inflate(component.getLayoutId(),
                        (ViewGroup) component.view, false);
                ((ViewGroup) component.view).addView(viewRoot);
                component.view = viewRoot;
            } else {
                // Any container that is not a ViewGroup is rejected here, including a missing
                // view, because null fails instanceof.
                throw new IllegalArgumentException("ContainView must extends ViewGroup");
            }
        }

        // bindView runs before initView, and both run after view and activity are set.
        component.bindView(component.view);

        component.initView();

        components.add(component);

        return this;
    }

    public ViewComponent findComponent(int containId) {
        for (ViewComponent allComponent : components) {
            // When container ids repeat, the component added first is returned.
            if (allComponent.containerId == containId) {
                return allComponent;
            }
        }
        return null;
    }


}
