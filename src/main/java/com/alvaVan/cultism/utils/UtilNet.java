/*
 * A network check that tries a TCP connection to the app's backend host instead of asking the
 * system for connectivity state.
 */
package com.alvaVan.cultism.utils;

import com.alvaVan.cultism.Config;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 网络检测
 */
public class UtilNet {

    /**
     * True when a TCP connection to the main server (Config.url of the base URL) opens within 3
     * seconds. It blocks, so call it off the main thread.
     */
    public static boolean connectionAvailable() {
        try (Socket socket = new Socket()) {
            // Config.url may rewrite the base address; host and port come from whatever it
            // returns.
            URL url = new URL(Config.url("https://backend.example/"));
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            // DNS failure, refusal and the 3000 ms timeout all throw, so they end in the false
            // branch. try-with-resources closes the socket either way.
            socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
