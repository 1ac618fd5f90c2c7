package com.fenrorex.asmack.packets;

import com.fenrorex.asmack.model.IMProtocal;

public interface MessagePacket {
    /**
     * @param imProtocal 自己封装的消息Bean
     * @param isReceive true:为推送消息，false:为自己发送消息
     */
    void processPacket(IMProtocal imProtocal, boolean isReceive);
}
