// A playlist: its title and tracks.
package com.quanevan.service.social.model.musicplaylist;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class PlaylistResponse extends ServiceResponse {
    public String title;
    public List<PlaylistItem> items;
}
