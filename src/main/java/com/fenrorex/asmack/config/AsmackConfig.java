/*
 * Collects the XMPP server host, port, service name, TLS password and login resource through
 * chained setters that each return the same object. It then hands the whole object to
 * XmppMessageService. The private constructor means every instance starts from build(). Callers
 * chain the setters and finish with init(Context), which stores the context in AUIUtils and starts
 * the service with this config inside the intent. Fields have no defaults: an unset port stays 0
 * and unset strings stay null.
 */
package com.fenrorex.asmack.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrorex.asmack.service.XmppMessageService;
import com.fenrorex.asmack.utils.AUIUtils;

import java.io.Serializable;

/**
 * Serializable is needed because init puts this object into a Bundle with putSerializable, so any
 * new field must also be serializable or be marked transient.
 */
public class AsmackConfig implements Serializable {

    private String serverHost;
    private int serverPort;
    private String serverName;
    private String tlsPassword;
    private String loginResource;

    private AsmackConfig(){}

    public static AsmackConfig build(){
        return new AsmackConfig();
    }

    public AsmackConfig serverHost(String serverHost){
        this.serverHost = serverHost;
        return this;
    }
    public AsmackConfig serverPort(int serverPort){
        this.serverPort = serverPort;
        return this;
    }
    public AsmackConfig serverName(String serverName){
        this.serverName = serverName;
        return this;
    }
    public AsmackConfig tlsPassword(String tlsPassword){
        this.tlsPassword = tlsPassword;
        return this;
    }

    public AsmackConfig loginResource(String loginResource){
        this.loginResource = loginResource;
        return this;
    }

    /**
     * Call this only after every setter, since the service gets the object as it stands at this
     * point. The config sits two levels deep in the intent: inside a Bundle under
     * ASMACK_CONFIG_DATE, and that Bundle under INTENT_DATE.
     */
    public void init(Context context){
        AUIUtils.setContext(context);
        Intent intent = new Intent(context, XmppMessageService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AsmackConstance.ASMACK_CONFIG_DATE, this);
        intent.putExtra(AsmackConstance.INTENT_DATE, bundle);
        context.startService(intent);

    }


    /*-------------------------------主要的get------------------------------*/

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTlsPassword() {
        return tlsPassword;
    }

    public void setTlsPassword(String tlsPassword) {
        this.tlsPassword = tlsPassword;
    }

    public String getLoginResource() {
        return loginResource;
    }

    public void setLoginResource(String loginResource) {
        this.loginResource = loginResource;
    }


}
