/*
 * Four no-argument entry points, one per menu item; the implementer decides what each one opens.
 */
package mobi.zendanix.integrate.floatball;

/**
 * The four entries of the float ball's menu.
 */
public interface FloatButtonListener {
    void account();

    void gift();

    void notice();

    void service();
}
