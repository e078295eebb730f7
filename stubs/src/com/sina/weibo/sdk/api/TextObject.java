// Stand-in for the Sina Weibo share SDK's text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
