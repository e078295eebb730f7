// Stand-in for the WeChat SDK's request: the text to send and whether it goes to moments.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
    public String text;
    // true: moments (timeline), false: chat
    public boolean timeline;
}
