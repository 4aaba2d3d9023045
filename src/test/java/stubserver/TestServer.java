package stubserver;

import com.alibaba.fastjson.JSONArray;

/**
 * Test-only reach into the backend stand-in's state, as the server's own side changes it: its
 * editors take content off.
 */
public final class TestServer {

    private TestServer() {
    }

    /** The seed's live list under key (ads, menus, ...); its next answers show a change to it. */
    public static JSONArray seedList(String key) {
        return StubServer.store().seedArray(key);
    }
}
