// Stand-in for RongCloud IMKit's RongIM: a small in-process IM client. It checks the token the
// app's backend issues (RYID + ":" + hex), remembers the connected user, keeps the private chats
// and discussions opened in this process with their messages, caches user info supplied by the
// app's UserInfoProvider, and opens conversations through rong:// URIs handled by
// ConversationActivity. Nothing leaves the process.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final String RYID_PREFIX = "ryid_yiyou_user_";

    private static RongIM sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mCurrentUserId;
    private UserInfoProvider mUserInfoProvider;
    private boolean mCacheUserInfo;
    private final Map<String, UserInfo> mUserInfoCache = new HashMap<String, UserInfo>();
    /** Ids already handed to the provider, so a null answer is not asked again on every redraw. */
    private final Set<String> mAskedUserIds = new HashSet<String>();
    /** Most recently active first. */
    private final List<Conversation> mConversations = new ArrayList<Conversation>();
    private final List<Runnable> mListeners = new ArrayList<Runnable>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context context) {
        sInstance = new RongIM();
    }

    /** Null until init has been called. */
    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Accepts a token of the form RYID + ":" + hex whose RYID carries the app's prefix. The
     * answer comes on the main looper.
     */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final RongIM im = sInstance;
        final String userId = userIdOfToken(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (im == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_INIT);
                } else if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    im.setCurrentUserId(userId);
                    callback.onSuccess(userId);
                }
            }
        });
    }

    private static String userIdOfToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        int colon = token.lastIndexOf(':');
        if (colon < 0) {
            return null;
        }
        String userId = token.substring(0, colon);
        String secret = token.substring(colon + 1);
        if (!userId.startsWith(RYID_PREFIX) || userId.length() == RYID_PREFIX.length()
                || !secret.matches("[0-9a-fA-F]+")) {
            return null;
        }
        return userId;
    }

    /** isCacheUserInfo: whether the provider's answers are kept, so each user is asked for once. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sInstance.mUserInfoProvider = provider;
        sInstance.mCacheUserInfo = isCacheUserInfo;
        sInstance.mAskedUserIds.clear();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
        notifyChanged();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        openConversation(context, recordConversation(Conversation.ConversationType.PRIVATE, targetId, title));
    }

    public void createDiscussionChat(final Context context, List<String> userIds, final String title,
                                     final RongIMClient.CreateDiscussionCallback callback) {
        final String creatorId = mCurrentUserId;
        // Copied now: the caller clears its list once creation succeeds.
        final List<String> memberIds = new ArrayList<String>(userIds);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (creatorId == null) {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                    return;
                }
                Conversation conversation = recordConversation(Conversation.ConversationType.DISCUSSION,
                        UUID.randomUUID().toString(), title);
                conversation.getMemberIds().add(creatorId);
                for (String memberId : memberIds) {
                    if (!conversation.getMemberIds().contains(memberId)) {
                        conversation.getMemberIds().add(memberId);
                    }
                }
                callback.onSuccess(conversation.getTargetId());
                openConversation(context, conversation);
            }
        });
    }

    // ---- used by this stand-in's own ConversationListFragment and ConversationActivity ----

    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public List<Conversation> getConversationList() {
        return mConversations;
    }

    /** Finds the conversation, or adds it at the top; a non-empty title replaces the old one. */
    public Conversation recordConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = null;
        for (Conversation c : mConversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                conversation = c;
            }
        }
        if (conversation == null) {
            conversation = new Conversation(type, targetId, title);
            mConversations.add(0, conversation);
        } else if (!TextUtils.isEmpty(title)) {
            conversation.setConversationTitle(title);
        }
        notifyChanged();
        return conversation;
    }

    public void sendTextMessage(Conversation conversation, String text) {
        conversation.getMessages().add(new Message(mCurrentUserId, text));
        mConversations.remove(conversation);
        mConversations.add(0, conversation);
        notifyChanged();
    }

    /** The cached user info, else the provider's answer; null while the app has none. */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = mUserInfoCache.get(userId);
        if (userInfo == null && mUserInfoProvider != null && (!mCacheUserInfo || mAskedUserIds.add(userId))) {
            userInfo = mUserInfoProvider.getUserInfo(userId);
            if (userInfo != null && mCacheUserInfo) {
                mUserInfoCache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    /** A private chat shows the other party's name, a discussion its title. */
    public String getConversationName(Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo userInfo = getUserInfo(conversation.getTargetId());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                return userInfo.getName();
            }
        }
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
            return conversation.getConversationTitle();
        }
        return conversation.getTargetId();
    }

    public void openConversation(Context context, Conversation conversation) {
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(conversation.getConversationType().getName())
                .appendQueryParameter("targetId", conversation.getTargetId());
        if (conversation.getConversationTitle() != null) {
            builder.appendQueryParameter("title", conversation.getConversationTitle());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public void addConversationListener(Runnable listener) {
        mListeners.add(listener);
    }

    public void removeConversationListener(Runnable listener) {
        mListeners.remove(listener);
    }

    private void setCurrentUserId(String userId) {
        if (!userId.equals(mCurrentUserId)) {
            // Conversations belong to an account: another user starts with none.
            mConversations.clear();
            mCurrentUserId = userId;
            notifyChanged();
        }
    }

    private void notifyChanged() {
        for (Runnable listener : new ArrayList<Runnable>(mListeners)) {
            listener.run();
        }
    }
}
