// Stand-in server routes: the analytics uploads (zip bodies) of mobi.zendanix.tj.
package stubserver;

final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    static void register() {
    }
}
