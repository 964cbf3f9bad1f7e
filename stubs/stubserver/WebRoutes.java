// Stand-in server routes: the web pages the SDK shows in WebViews (privacy, agreement, customer service, gift).
package stubserver;

final class WebRoutes {

    private WebRoutes() {
    }

    static void register() {
    }
}
