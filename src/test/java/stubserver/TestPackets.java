package stubserver;

/**
 * Test-only reach into the backend stand-in's red packets. The cashier stand-in never takes a
 * payment, so a test that needs a paid packet marks it paid here; a test also moves a packet's
 * expiry into the past here instead of waiting a day.
 */
public final class TestPackets {

    private TestPackets() {
    }

    /** Marks the packet paid and takes its amount from the sender's balance. */
    public static void markPaid(String packetId) {
        Store st = StubServer.store();
        synchronized (st) {
            Store.Packet p = st.packets.get(packetId);
            p.paid = true;
            st.users.get(p.sender).balance -= p.amount;
        }
    }

    public static void expire(String packetId) {
        Store st = StubServer.store();
        synchronized (st) {
            st.packets.get(packetId).expires = System.currentTimeMillis() - 1;
        }
    }

    /** What the server keeps of the packet: "type amount-in-cents/number target-type". */
    public static String describe(String packetId) {
        Store st = StubServer.store();
        synchronized (st) {
            Store.Packet p = st.packets.get(packetId);
            return p.type + " " + p.amount + "/" + p.number + " " + p.targetType;
        }
    }
}
