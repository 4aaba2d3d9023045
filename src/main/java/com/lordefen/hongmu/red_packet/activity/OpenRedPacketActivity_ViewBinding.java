/*
 * Wires OpenRedPacketActivity's annotated fields and click handler. The constructor finds each
 * required view by id in source and casts it into the matching field. It then attaches a
 * debouncing listener to tv_open, tv_detail and icon_close, each forwarding to target.execute. The
 * three clickable views are kept so that unbind can detach their listeners, after which it nulls
 * every field and the target.
 */
package com.lordefen.hongmu.red_packet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.lordefen.hongmu.R;

public class OpenRedPacketActivity_ViewBinding<T extends OpenRedPacketActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    protected T target;

    private View view2131558567;

    private View view2131558573;

    private View view2131558574;



    public OpenRedPacketActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.tv_name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_msg = finder.findRequiredViewAsType(source, R.id.tv_red_msg, "field 'tv_msg'", TextView.class);
        target.img_avatar = finder.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", ImageView.class);
        View view;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // names the field and method in that error.
        view = finder.findRequiredView(source, R.id.tv_open, "field 'tv_open' and method 'execute'");
        target.tv_open = finder.castView(view, R.id.tv_open, "field 'tv_open'", TextView.class);
        this.view2131558573 = view;
        // The debouncing listener drops a click that arrives before the main thread has run its
        // re-enable step, so a rapid double tap reaches execute once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.execute(p0);
            }
        });
        target.tv_send_you = finder.findRequiredViewAsType(source, R.id.tv_send_you, "field 'tv_send_you'", TextView.class);
        view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail' and method 'execute'");
        target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'", TextView.class);
        this.view2131558574 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.execute(p0);
            }
        });
        // icon_close has no field, only the click binding, so the stored view reference is the
        // only handle unbind has on it.
        view = finder.findRequiredView(source, R.id.icon_close, "method 'execute'");
        this.view2131558567 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.execute(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_name = null;
        target.tv_msg = null;
        target.img_avatar = null;
        target.tv_open = null;
        target.tv_send_you = null;
        target.tv_detail = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the target after unbind.
        this.view2131558573.setOnClickListener(null);
        this.view2131558573 = null;
        this.view2131558574.setOnClickListener(null);
        this.view2131558574 = null;
        this.view2131558567.setOnClickListener(null);
        this.view2131558567 = null;

        this.target = null;
    }
}
