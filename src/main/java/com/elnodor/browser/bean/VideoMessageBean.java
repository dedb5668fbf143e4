/*
 * Carries a numeric result, a count and a message as public fields.
 */
package com.elnodor.browser.bean;

public class VideoMessageBean {
    public int result;
    //count :投屏次数
    public int count;
    //提示信息
    public String message;
}
