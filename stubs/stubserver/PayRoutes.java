// Stand-in server routes: orders of Google Play and the other pay channels, their pay pages and payment status.
package stubserver;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register() {
    }
}
