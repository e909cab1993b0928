// Stand-in for the Mob SMS SDK (event callback): the app subclasses it to receive SMS events.
package cn.smssdk;

public abstract class EventHandler {
    public abstract void afterEvent(int event, int result, Object data);
}
