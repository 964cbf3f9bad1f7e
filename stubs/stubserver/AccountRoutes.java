// Stand-in server routes: accounts, sessions, email codes, passwords and account binding (passport hosts).
package stubserver;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register() {
    }
}
