/*
 * Reacts to a received conflict notice by closing the socket connection and clearing the stored
 * login flag; packets this client sends are ignored.
 */
package com.fenrorex.asmack.packets;

import com.fenrorex.asmack.manager.AsmackWrapper;
import com.fenrorex.asmack.model.IMProtocal;
import com.fenrorex.asmack.utils.ASpUtil;
import com.fenrorex.asmack.utils.AUIUtils;

public class ConflictMessagePacket implements MessagePacket{

    @Override
    public void processPacket ( IMProtocal imProtocal , boolean isReceive ) {
        if(isReceive){
            AsmackWrapper.getInstance(AUIUtils.getContext()).closeConnectServer();//关闭socket连接
            ASpUtil.setHasLogin(AUIUtils.getContext(),false);
        }
    }
}
