// Stand-in for the Facebook SDK's com.facebook.share.model.GameRequestContent, its Builder and ActionType:
// the content of a game request (message, title, recipients, action, object id).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK builder also has data, filters and suggestions setters, missing here.
 */
public final class GameRequestContent {

    public enum ActionType { SEND, ASKFOR }

    private final String message;
    private final String title;
    private final List<String> recipients;
    private final ActionType actionType;
    private final String objectId;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        // Unset recipients give an empty list here, while the SDK class returns null; the copy
        // keeps later builder changes out.
        recipients = builder.recipients == null ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(builder.recipients));
        actionType = builder.actionType;
        objectId = builder.objectId;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public String getObjectId() {
        return objectId;
    }

    public static final class Builder {

        private String message;
        private String title;
        private List<String> recipients;
        private ActionType actionType;
        private String objectId;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
