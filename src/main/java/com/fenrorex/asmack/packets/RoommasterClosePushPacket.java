/*
 * Accepts this push type and ignores it, so it has no local effect.
 */
package com.fenrorex.asmack.packets;

import com.fenrorex.asmack.model.IMProtocal;

public class RoommasterClosePushPacket implements MessagePacket {
    @Override
    public void processPacket(IMProtocal imProtocal,boolean isReceive) {
    }
}
