// Stand-in server routes: the install referrer and game event logs (/log/install, /api/logs/init).
package stubserver;

final class LogRoutes {

    private LogRoutes() {
    }

    static void register() {
    }
}
