/*
 * Receives XMPP connection lifecycle callbacks and logs each one. It acts on two of them: after
 * authentication it calls AsmackApi.receiveOfflineMsgToggle, and after a successful reconnect it
 * notifies registered observers with the string "reconnectionSuccessful". Observers are kept in a
 * copy-on-write list, and the add and remove methods are synchronized on this listener.
 */
package com.fenrorex.asmack.listener;

import com.fenrorex.asmack.api.AsmackApi;
import com.fenrorex.asmack.utils.ALogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * xmpp连接监听器
 */

public class XmppConnectListener implements ConnectionListener
{
    @Override
    public void connected(XMPPConnection connection)
    {
        ALogUtil.sf("dev,xmpp connected");

    }

    @Override
    public void authenticated(XMPPConnection connection)
    {
        ALogUtil.sf("dev,xmpp authenticated");
        AsmackApi.receiveOfflineMsgToggle();
    }

    @Override
    public void connectionClosed()
    {
        ALogUtil.sf("dev,xmpp connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e)
    {
        ALogUtil.I("dev,xmpp connectionClosedOnError--->" + e.getMessage());
    }

    @Override
    public void reconnectingIn(int seconds)
    {
        ALogUtil.I("dev,xmpp reconnectingIn--->" + seconds);
    }

    @Override
    public void reconnectionSuccessful()
    {
        ALogUtil.sf("dev,xmpp reconnectionSuccessful");
        // Observers receive this fixed string, not the connection or an exception. It is the only
        // event this class publishes.
        notifyObservers("reconnectionSuccessful");
    }

    @Override
    public void reconnectionFailed(Exception e)
    {
        ALogUtil.I("dev,xmpp reconnectionFailed--->" + e.getMessage());
    }

    /**
     * Duplicates are refused through contains, which uses equals, so two equal observers are
     * registered once. A null observer throws NullPointerException before the list is touched.
     */
    private List<MessageObserver> observers =new CopyOnWriteArrayList<>();
    public synchronized void addObserver(MessageObserver o){
        if(o == null){
            throw new NullPointerException();
        }
        if(!observers.contains(o)){
            observers.add(o);
        }
    }

    public synchronized void deleteObserver(MessageObserver o){
        observers.remove(o);
    }


    /**
     * Not synchronized: it walks a snapshot of the list, so an add or remove meanwhile is safe.
     * Observers run in insertion order on the thread that delivers the
     * connection event.
     */
    public void notifyObservers(String event){
        for (MessageObserver o:observers){
            o.onEvent(event);
        }
    }

}
