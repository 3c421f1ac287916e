package com.renvilia.reader.txcf.model;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvilia.reader.midlayer.ApiRequestBuilder;
import com.renvilia.reader.midlayer.PortalClient;

import stubserver.ContentServer;

/** Comments, votes, notes and gifts are kept, as the app's parsers read them back. */
@RunWith(RobolectricTestRunner.class)
public class CommentServerTest {

    private ContentServer server;
    private PortalClient client;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        client = new PortalClient(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void submittedCommentComesFirstAndTakesVotes() throws Exception {
        client.login("13800000001", "reader1");
        client.post(61, ApiRequestBuilder.getInstance().buildSubmitCommentXml("1001", -1, "好书 <推荐>", "1", null, ""));
        assertEquals("0", client.resultCode);

        CommentList list = new CommentListParser(
                client.get(60, ApiRequestBuilder.getInstance().buildContentUrl5("1001", 1, 20))).parseCommentList();
        assertEquals(2, list.getTotalCount());
        Comment mine = (Comment) list.getComments().get(0);
        assertEquals("好书 <推荐>", mine.getContent());
        assertEquals("读者一", mine.getNickName());

        client.get(66, "/portalapi?commentId=" + mine.getCommentId() + "&vote=1");
        CommentVoteResult vote = new CommentVoteParser(
                client.get(66, "/portalapi?commentId=" + mine.getCommentId() + "&vote=2")).parseCommentVote();
        assertEquals(1, vote.getFlowerValue());
        assertEquals(1, vote.getEggValue());
    }

    /** A paper book's comment form sends its words as "content"; they list like any comment. */
    @Test
    public void paperBookCommentIsListed() throws Exception {
        client.login("13800000001", "reader1");
        client.post(130, ApiRequestBuilder.getInstance().buildSubmitContentXml("1001", "纸书印得很好"));
        assertEquals("0", client.resultCode);
        CommentList list = new CommentListParser(
                client.get(129, ApiRequestBuilder.getInstance().buildContentUrl7("1001", 1, 20))).parseCommentList();
        assertEquals("纸书印得很好", ((Comment) list.getComments().get(0)).getContent());
    }

    @Test
    public void bookVotesAddUp() throws Exception {
        client.get(62, "/portalapi?contentId=1001&vote=1");
        VoteResult vote = VoteParser.getInstance().parseVote(client.get(62, "/portalapi?contentId=1001&vote=1"));
        assertEquals(2, vote.getFlowerValue());
    }

    @Test
    public void notesAreKeptPerUser() throws Exception {
        client.login("13800000001", "reader1");
        client.post(136, ApiRequestBuilder.getInstance().buildAddNoteXml("1001", "雨夜一章写得好"));
        NoteList mine = new NoteParser(
                client.get(133, ApiRequestBuilder.getInstance().buildContentIdUrl("1001"))).parseNotes();
        assertEquals(1, mine.getTotalCount());
        assertEquals("雨夜一章写得好", ((NoteInfo) mine.getNotes().get(0)).getNoteContent());

        PortalClient other = new PortalClient(server);
        other.login("13800000002", "reader2");
        NoteList theirs = new NoteParser(
                other.get(133, ApiRequestBuilder.getInstance().buildContentIdUrl("1001"))).parseNotes();
        assertEquals(0, theirs.getTotalCount());
    }

    /** Delete type 3 takes one note, 2 all notes of a book, 1 all the user's notes. */
    @Test
    public void noteDeletesReachAsFarAsTheirType() throws Exception {
        client.login("13800000001", "reader1");
        ApiRequestBuilder b = ApiRequestBuilder.getInstance();
        client.post(136, b.buildAddNoteXml("1001", "一"));
        client.post(136, b.buildAddNoteXml("1001", "二"));
        client.post(136, b.buildAddNoteXml("1002", "三"));
        NoteInfo first = (NoteInfo) new NoteParser(client.get(133, b.buildContentIdUrl("1001"))).parseNotes()
                .getNotes().get(0);

        client.post(137, b.buildDeleteNoteXml(3, "1001", first.getNoteId()));
        assertEquals(1, new NoteParser(client.get(133, b.buildContentIdUrl("1001"))).parseNotes().getTotalCount());
        client.post(137, b.buildDeleteNoteXml(2, "1001", null));
        assertEquals(0, new NoteParser(client.get(133, b.buildContentIdUrl("1001"))).parseNotes().getTotalCount());
        assertEquals(1, new NoteParser(client.get(133, b.buildContentIdUrl("1002"))).parseNotes().getTotalCount());
        client.post(137, b.buildDeleteNoteXml(1, null, null));
        assertEquals(0, new NoteParser(client.get(134, b.buildNoteCountUrl(1, 100, 100))).parseNotes().getTotalCount());
    }

    /** Each side of a gift sees it: the giver in the sent list, the receiver in the received one. */
    @Test
    public void giftListsShowBothSides() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.setupActivity(android.app.Activity.class);
        client.login("13800000001", "reader1");
        PagedResult received = new PresentBookListParser().parse(activity,
                client.post(89, ApiRequestBuilder.getInstance().buildPresentBookListXml(0, 0, 1, 20)));
        assertEquals(0, received.getStartIndex());
        assertEquals(1, received.getCount());
        BookEntry gift = (BookEntry) received.getSubItems().get(0);
        assertEquals("山城夜雨", gift.getContentName());
        assertEquals("13800000002", gift.getPhone());
        assertEquals("11月20日", gift.getTime());

        PortalClient giver = new PortalClient(server);
        giver.login("13800000002", "reader2");
        PagedResult sent = new PresentBookListParser().parse(activity,
                giver.post(89, ApiRequestBuilder.getInstance().buildPresentBookListXml(1, 20, 0, 0)));
        assertEquals(1, sent.getStartIndex());
        assertEquals("13800000001", ((BookEntry) sent.getItems().get(0)).getPhone());
    }
}
