// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: a local share service. Every link
// content can be shown; show() completes as a made post, and the registered callback gets a
// Sharer.Result with a new local post id.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.concurrent.atomic.AtomicLong;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    private static final AtomicLong POSTS = new AtomicLong();

    public ShareDialog(Activity activity) {
        super(activity);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    protected Sharer.Result resultOf(ShareContent content) {
        return new Sharer.Result("standin-post-" + POSTS.incrementAndGet());
    }
}
