/*
 * Comment model plus a list of rich content items that starts empty, not null.
 */
package vip.mark.read.json.phototext;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.json.reply.CommentJson;

public class PhotoTextDataJson extends CommentJson {
    public List<RichContentJson> list = new ArrayList<>();
}
