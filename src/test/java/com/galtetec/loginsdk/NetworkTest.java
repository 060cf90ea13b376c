/*
 * Robolectric tests hand each ArchiveNetwork or LoginNetwork call an Answer, block on await() and
 * check its error or full response text. The first test, after Answer.startServer(), queries,
 * inserts, updates and queries again for one player in that order, so each step sees the save the
 * step before it left. The second aims NetworkInit at a port with no listener and expects every
 * call to fail.
 */
package com.galtetec.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.loginsdk.network.ArchiveNetwork;
import com.galtetec.loginsdk.network.LoginNetwork;
import com.galtetec.loginsdk.network.NetworkInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Fails the test on an error answer, then parses the full response text and returns its data
     * object.
     */
    private static JSONObject data(Answer answer) {
        assertNull(answer.error);
        return JSON.parseObject(answer.full).getJSONObject("data");
    }

    @Test
    public void insertUpdateAndQueryASave() throws Exception {
        Answer.startServer();
        Answer none = new Answer();
        ArchiveNetwork.queryArchive("player-1", none);
        // With no save yet, the query's body carries code 1, which is read straight from the body
        // rather than through data().
        assertEquals(1, JSON.parseObject(none.await().full).getIntValue("code"));

        Answer inserted = new Answer();
        ArchiveNetwork.insertArchive("{\"level\":1}", "player-1", inserted);
        assertEquals("{\"level\":1}", data(inserted.await()).getString("archive"));

        Answer updated = new Answer();
        ArchiveNetwork.updateArchive("{\"level\":2}", "player-1", updated);
        // Waits so the query below is only sent after the update has answered.
        updated.await();
        Answer queried = new Answer();
        ArchiveNetwork.queryArchive("player-1", queried);
        assertEquals("{\"level\":2}", data(queried.await()).getString("archive"));
    }

    @Test
    public void aFailedRequestGivesOnError() throws Exception {
        int closedPort;
        // Port 0 gets a free port, and closing the socket leaves that port with nothing listening,
        // so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NetworkInit.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        Answer insert = new Answer();
        Answer update = new Answer();
        Answer query = new Answer();
        Answer sync = new Answer();
        GameConfig.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // getResult() is read at once, so the user-creation task must already be complete.
        FirebaseUser user = FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword("offline@example.com", "secret1").getResult().getUser();
        LoginNetwork.loginNet(user, sync);
        ArchiveNetwork.insertArchive("{}", "player-2", insert);
        ArchiveNetwork.updateArchive("{}", "player-2", update);
        ArchiveNetwork.queryArchive("player-2", query);
        assertNotNull(insert.await().error);
        assertNotNull(update.await().error);
        assertNotNull(query.await().error);
        assertNotNull(sync.await().error);
        assertNull(insert.full);
    }
}
