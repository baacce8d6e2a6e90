package com.welritia.indianrummy.utils;

import io.socket.emitter.Emitter;

/**
 * Listener of the socket's "res" event. Each reply arrives as the Base64 text of the encrypted
 * JSON {"en","flag","data","msg","errorCode"}; ConnectionManager decrypts it and routes it by
 * its "en" to the registered handler.
 */
class SocketMessageListener implements Emitter.Listener {

    final ConnectionManager connectionManager;

    SocketMessageListener(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public void call(Object... args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return;
        }
        connectionManager.decryptMessage(args[0].toString());
    }
}
