package com.renvilia.reader.txcf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renvilia.reader.data.CatalogDao;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.PortalClient;
import com.renvilia.reader.txcf.model.preview.ChapterPreview;
import com.renvilia.reader.wlan.CryptoUtil;
import com.renvilia.reader.wlan.TokenParser;

import stubserver.ContentServer;

/** Sign-in against the server's accounts, and the reading records it keeps for each user. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AuthenticateXmlParser signIn(PortalClient client, String account, String password) throws Exception {
        return signIn(client, account, password, false);
    }

    private AuthenticateXmlParser signIn(PortalClient client, String account, String password, boolean catalogs)
            throws Exception {
        client.login(account, password, catalogs);
        if (client.body.length == 0) {
            return null;
        }
        File answer = File.createTempFile("authenticate4", ".xml");
        Files.write(answer.toPath(), client.body);
        return new AuthenticateXmlParser(RuntimeEnvironment.getApplication(), answer.getPath());
    }

    @Test
    public void accountSignsInAndWrongPasswordIsRefused() throws Exception {
        PortalClient client = new PortalClient(server);
        assertEquals("10001", signIn(client, "13800000001", "reader1").getUserId());
        assertEquals("0", client.resultCode);

        PortalClient other = new PortalClient(server);
        assertNull(signIn(other, "13800000001", "reader2"));
        assertEquals("7076", other.resultCode);
    }

    /** The catalogs that come with sign-in are stored for the app's navigation. */
    @Test
    public void signInStoresTheCatalogList() throws Exception {
        signIn(new PortalClient(server), "13800000001", "reader1", true);
        assertEquals(7, CatalogDao.getInstance(RuntimeEnvironment.getApplication()).getCount());
    }

    /** A forgotten password is reset by the answer to the account's security question. */
    @Test
    public void securityAnswerResetsAForgottenPassword() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        PortalClient owner = new PortalClient(server);
        signIn(owner, "13800000001", "reader1");
        owner.post(167, b.buildSecurityQuestionXml("%E5%AE%A0%E7%89%A9", "mimi"));
        assertEquals("0", owner.resultCode);

        PortalClient stranger = new PortalClient(server);
        stranger.setAccount("13800000002");
        stranger.post(168, "");
        assertEquals("7155", stranger.resultCode);

        PortalClient forgetful = new PortalClient(server);
        forgetful.setAccount("13800000001");
        forgetful.post(168, "");
        assertEquals("0", forgetful.resultCode);
        forgetful.post(169, b.buildSecurityAnswerXml("mimi"));
        assertEquals("0", forgetful.resultCode);
        com.renvilia.reader.midlayer.CM_Utility.setLoginPassword("reader9");
        forgetful.post(95, b.buildModifyPasswordXml(null, com.renvilia.reader.midlayer.CM_Utility.buildMd5Token(), "mimi"));
        assertEquals("0", forgetful.resultCode);

        assertNull(signIn(new PortalClient(server), "13800000001", "reader1"));
        assertEquals("10001", signIn(new PortalClient(server), "13800000001", "reader9").getUserId());
    }

    /**
     * A user name is checked, registered with the code of the verification image that the server
     * showed this client, and then signs in with its password; a wrong code registers nothing.
     */
    @Test
    public void registeredAccountSignsIn() throws Exception {
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        CM_Utility.setLoginPassword("secret7");
        PortalClient client = new PortalClient(server);
        client.setAccount("reader_new");
        client.post(166, b.buildAccountXml("reader_new"));
        assertEquals("0", client.resultCode);
        client.post(164, b.buildVerificationsXml("5", ""));
        assertEquals("0", client.resultCode);
        String code = server.sentCode("reader_new");

        client.post(1, b.buildRegisterXml(CM_Utility.getAppVersion(), CM_Utility.getSignSalt(), true,
                CM_Utility.buildMd5Token(), code.equals("0000") ? "1111" : "0000"));
        assertEquals("7110", client.resultCode);
        client.post(1, b.buildRegisterXml(CM_Utility.getAppVersion(), CM_Utility.getSignSalt(), true,
                CM_Utility.buildMd5Token(), code));
        assertEquals("0", client.resultCode);
        client.post(166, b.buildAccountXml("reader_new"));
        assertEquals("7072", client.resultCode);

        PortalClient registered = new PortalClient(server);
        AuthenticateXmlParser account = signIn(registered, "reader_new", "secret7");
        assertEquals("0", registered.resultCode);
        assertNotEquals("10001", account.getUserId());
        assertNull(signIn(new PortalClient(server), "reader_new", "secret8"));
    }

    /** A reset password replaces the old one and is sent to the account's number; unknown numbers are refused. */
    @Test
    public void resetPasswordIsSentToTheNumber() throws Exception {
        PortalClient stranger = new PortalClient(server);
        stranger.setAccount("13900000000");
        stranger.post(94, "");
        assertEquals("7073", stranger.resultCode);

        PortalClient owner = new PortalClient(server);
        owner.setAccount("13800000002");
        owner.post(94, "");
        assertEquals("0", owner.resultCode);
        assertNull(signIn(new PortalClient(server), "13800000002", "reader2"));
        assertEquals("10002", signIn(new PortalClient(server), "13800000002", server.sentCode("13800000002")).getUserId());
    }

    /** The token of the SMS sign-in comes encrypted, and the app's key decrypts it. */
    @Test
    public void signInTokenDecryptsWithTheAppsKey() throws Exception {
        PortalClient client = new PortalClient(server);
        String token = new TokenParser().getToken(
                client.post(153, ApiRequestBuilder.getInstance().buildTokenXml("12345678", "imsihash")));
        assertEquals("0", client.resultCode);
        assertTrue(CryptoUtil.decrypt(token).matches("[0-9a-f]+"));
    }

    @Test
    public void readingRecordsAreKeptPerUser() throws Exception {
        PortalClient reader = new PortalClient(server);
        signIn(reader, "13800000001", "reader1");
        ChapterPreview record = new ChapterPreview();
        record.title = "1001";
        record.content = "1001_2";
        record.length = 120;
        List<ChapterPreview> records = new ArrayList<>();
        records.add(record);
        reader.post(127, ApiRequestBuilder.getInstance().buildBatchBookmarkXml(records));
        assertEquals("0", reader.resultCode);

        ItemList mine = signIn(new PortalClient(server), "13800000001", "reader1").getBookmarks();
        assertEquals(1, mine.itemCount());
        ExtendedItem item = (ExtendedItem) mine.getItem(0);
        assertEquals("1001", item.title);
        assertEquals("1001_2", item.info.chapterId);

        assertEquals(0, signIn(new PortalClient(server), "13800000002", "reader2").getBookmarks().itemCount());
    }
}
