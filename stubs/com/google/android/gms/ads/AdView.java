// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner: a blank view whose load reports loaded; a() destroys, c() pauses, d() resumes.
 */
public class AdView extends FrameLayout {
    private m1.c_2 listener;
    public boolean paused = false;
    public boolean destroyed = false;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(m1.c_2 listener) {
        this.listener = listener;
    }

    public void b(m1.f_2 request) {
        if (listener != null) listener.p();
    }

    public void a() {
        destroyed = true;
    }

    public void c() {
        paused = true;
    }

    public void d() {
        paused = false;
    }
}
