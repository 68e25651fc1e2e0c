/*
 * An empty class with no members that extends no Android type.
 */
package com.lorvitix.yiyou.chat;

public class DiscussionDetailActivity {

}
