// Stand-in server routes: the web pages the SDK opens in WebViews (privacy policy, user agreement,
// customer service, gift page, shared link), small HTML pages made from the request.
package stubserver;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.html;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;

import com.google.gson.JsonElement;

final class WebRoutes {

    private WebRoutes() {
    }

    static void register() {
        route("/service/privacy_v2", q -> html(page("Privacy Policy", "<p>Privacy policy of company " + esc(q.s("c"))
                + " (" + esc(q.s("lang")) + ") for " + esc(host(q)) + ": account, device and payment data are kept"
                + " to run the game service.</p>")));
        route("/service/agreement_v2", q -> html(page("User Agreement", "<p>User agreement of company " + esc(q.s("c"))
                + " (" + esc(q.s("lang")) + ") for " + esc(host(q)) + ".</p>")));
        // The parameters follow "#" in the URL, so the page reads them itself.
        route("/im/wap.html", q -> html(page("Customer Service", "<p id=\"who\"></p><textarea></textarea>"
                + "<script>var h=location.hash,i=h.indexOf('login_account=');document.getElementById('who').textContent="
                + "'Account: '+(i<0?'':h.substring(i+14).split('&')[0]);</script>")));
        route("/share/index.html", q -> html(page("Idle Chaos", "<p>Shared by " + esc(q.s("from")) + " (game " + esc(q.s("game_id"))
                + ", package " + esc(q.s("package_id")) + ").</p>")));
        route("/gift/index.html", q -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JsonElement g : StubServer.data().getAsJsonArray("gifts")) {
                String id = g.getAsJsonObject().get("id").getAsString();
                b.append("<li>").append(esc(g.getAsJsonObject().get("name").getAsString()))
                        .append(" <button onclick=\"copy('").append(esc(id)).append("')\">Copy code</button></li>");
            }
            return html(page("Gifts", b + "</ul><button onclick=\"sdk_js_bridge.goBack()\">Back</button><script>"
                    + "function copy(id){var u=JSON.parse(sdk_js_bridge.getUserInfo());"
                    + "sdk_js_bridge.copyCode(id+'-'+u.login_account);sdk_js_bridge.showToast('Copied');}</script>"));
        });
    }

    private static String host(StubServer.Req q) {
        return q.origin().substring("https://".length());
    }
}
