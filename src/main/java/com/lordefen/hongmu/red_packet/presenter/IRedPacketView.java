/*
 * Receives the outcome of each red packet request from the presenter as a status and a result
 * string.
 */
package com.lordefen.hongmu.red_packet.presenter;

public interface IRedPacketView {
    void sendPacket(String status,String result);
    void validatePacket(String status,String result);
    void receivePacket(String status,String result);
    void quaryPacket(String status,String result);
}
