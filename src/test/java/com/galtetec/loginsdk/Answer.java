package com.galtetec.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtetec.loginsdk.callback.ArchiveInterface;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.network.NetworkInit;

import java.io.IOException;

import gameserver.GameServer;

/** Records what a callback got; the game server's stand-in runs once per test JVM. */
public class Answer implements LoginInterfaceJson, ArchiveInterface {
    private static GameServer server;
    public volatile String full;
    public volatile String error;

    /** Starts the stand-in game server on a free port and points the SDK at it. */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            server = new GameServer(0).start();
        }
        NetworkInit.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    @Override
    public void onfull(String json) {
        full = json;
    }

    @Override
    public void onError(String message) {
        error = String.valueOf(message);
    }

    /** Idles the main looper until the answer has come back from the io thread. */
    public Answer await() throws InterruptedException {
        for (int i = 0; i < 500 && full == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return this;
    }
}
