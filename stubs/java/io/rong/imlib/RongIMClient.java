// Stand-in for RongCloud IMLib's RongIMClient: only the callback types and error codes the app
// uses with the in-process IM client in io.rong.imkit.RongIM.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        /** RongIM.connect was called before RongIM.init. */
        NOT_INIT,
        /** A discussion was to be created before a user had connected. */
        NOT_CONNECTED
    }

    public static abstract class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class CreateDiscussionCallback {

        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }
}
