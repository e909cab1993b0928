// Stand-in for the Mob SMS SDK (send hook): asked before a code message is sent.
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
