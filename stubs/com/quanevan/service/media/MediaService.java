// Stands in for the backend server's media service (word books, playlists, picture frames and backgrounds), answering from the in-memory Store.
package com.quanevan.service.media;

import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.MemorizeWordsResponse;
import com.quanevan.service.social.model.musicplaylist.PlaylistResponse;
import com.quanevan.service.stub.Store;
import com.quanevan.service.stub.StoreService;

import java.util.ArrayList;

public class MediaService extends StoreService {

    public MediaService(Store store) {
        super(store);
    }

    /** The words of the book. */
    public void getBookWords(String bookId, ServiceCallback<MemorizeWordsResponse> cb) {
        if (!s.plan.wordBook.id.equals(bookId)) {
            Store.fail(cb, new MemorizeWordsResponse(), "unknown book " + bookId);
            return;
        }
        MemorizeWordsResponse a = new MemorizeWordsResponse();
        a.words = new ArrayList<>();
        for (Word w : s.words) {
            a.words.add(stated(w));
        }
        Store.reply(cb, a);
    }

    public void getPlaylist(String playlistId, ServiceCallback<PlaylistResponse> cb) {
        for (Store.PlaylistRec p : s.playlists) {
            if (p.id.equals(playlistId)) {
                Store.reply(cb, Store.copy(p, PlaylistResponse.class));
                return;
            }
        }
        Store.fail(cb, new PlaylistResponse(), "unknown playlist " + playlistId);
    }

    /** The frames, the "none" frame first. */
    public void getPictureFrames(ServiceCallback<PictureFrameResponse> cb) {
        PictureFrameResponse a = new PictureFrameResponse();
        a.frames = new ArrayList<>(s.frames);
        Store.reply(cb, a);
    }

    /** The backgrounds, the "none" background first. */
    public void getPictureBgs(ServiceCallback<PictureBgResponse> cb) {
        PictureBgResponse a = new PictureBgResponse();
        a.backgrounds = new ArrayList<>(s.backgrounds);
        Store.reply(cb, a);
    }
}
