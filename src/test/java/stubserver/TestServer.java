package stubserver;

import com.alibaba.fastjson.JSONArray;

/**
 * Test-only reach into the backend stand-in's state, as the server's own side changes it: a login
 * lapses, or its editors take content off.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void expireSession(String token) {
        Store st = StubServer.store();
        synchronized (st) {
            st.tokens.remove(token);
        }
    }

    /** The seed's live list under key (ads, menus, ...); its next answers show a change to it. */
    public static JSONArray seedList(String key) {
        return StubServer.store().seedArray(key);
    }
}
