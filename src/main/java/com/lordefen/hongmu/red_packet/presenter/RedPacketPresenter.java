/*
 * Operations a red packet screen can start: sending a packet, and validating, receiving or
 * querying one by its id.
 */
package com.lordefen.hongmu.red_packet.presenter;

public interface RedPacketPresenter {
    void sendRedPacket(String amount, String single_amount, String target_type, String target_id, String type, String message, String number);
    void validatePacket(String packet_id);
    void receivePacket(String packet_id);
    void queryPacket(String packet_id);



}
