package com.dorvolin.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

// Stand-in for the image loader the float ball calls: c/O/w/u/a hand on to real Glide
// (with, load, placeholder, error, into).
public class l {
    private final RequestManager manager;
    private RequestBuilder<Drawable> request;

    private l(RequestManager manager) {
        this.manager = manager;
    }

    public static l c(Activity activity) {
        return new l(Glide.with(activity));
    }

    public l O(String url) {
        request = manager.load(url);
        return this;
    }

    public l w(int placeholderId) {
        request = request.placeholder(placeholderId);
        return this;
    }

    public l u(int errorId) {
        request = request.error(errorId);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
