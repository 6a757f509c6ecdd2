/*
 * Keeps the root view given to create and the context given to bind, and runs the matching hook
 * after storing each one. Subclasses override the hooks and read views, context and activity
 * through the root view.
 */
package com.kwad.sdk.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** A presenter over a root view: create, then bind / unbind a caller context, then destroy. */
public class Presenter {
    private View rootView;
    private Object callerContext;

    /**
     * Must run before findViewById, getContext or getActivity, since all of them go through the
     * root view.
     */
    public final void create(View root) {
        rootView = root;
        onCreate();
    }

    public final void bind(Object context) {
        callerContext = context;
        onBind();
    }

    public final void unbind() {
        onUnbind();
    }

    public final void destroy() {
        onDestroy();
    }

    public void onCreate() {
    }

    public void onBind() {
    }

    public void onUnbind() {
    }

    public void onDestroy() {
    }

    protected Object getCallerContext() {
        return callerContext;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /**
     * Unwraps ContextWrapper layers until one is an Activity; returns null when the chain reaches
     * a context that is not a wrapper first.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
