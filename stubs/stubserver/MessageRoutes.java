// Stand-in server routes: system messages and notices with their read state (api.vendor.example).
package stubserver;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register() {
    }
}
