// Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog and its Result: a local
// request service. show() completes as a sent request, and the registered callback gets a Result with
// a new local request id and the content's recipients, or, when the content names none (the friend
// picker), the signed-in stand-in user's friends.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {

    private static final AtomicLong REQUESTS = new AtomicLong();
    /** The Facebook ids of the stand-in user's friends, picked when a request names no recipient. */
    public static final List<String> FRIENDS = List.of("1000000000000002", "1000000000000003");

    public GameRequestDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Result resultOf(GameRequestContent content) {
        return new Result("standin-request-" + REQUESTS.incrementAndGet(), content.getRecipients().isEmpty() ? FRIENDS : content.getRecipients());
    }

    public static final class Result {

        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
