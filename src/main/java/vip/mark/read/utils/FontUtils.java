/*
 * Builds HTML fragments for rich content: styled text, links, images, a video block with a play
 * icon, and paragraphs. getHtmlP walks the items of a PhotoTextDataJson, picks a wrapper alignment
 * class, sizes images and videos to the given width, and passes each item to the matching builder.
 * The generated markup relies on CSS classes and page functions such as openImg and openVideo
 * defined by the host page, whose template getFromAssets reads from assets. Attribute values pass
 * through attr, and the video URL also passes through jsString so it can sit inside an inline
 * handler.
 */
package vip.mark.read.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import vip.mark.read.AppController;
import vip.mark.read.json.phototext.PhotoTextDataJson;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.resource.utils.UIUtils;

public class FontUtils {

    /**
     * Italic is applied first, so with both flags "x" becomes "<b> <i> x</i></b>" before the
     * replacements. The space replacement is safe for these tags because they contain no spaces,
     * but content is not HTML-encoded here.
     */
    public static String getHtmlText(String content, boolean bold, boolean italic) {
        if (italic) {
            content = String.format("<i> %s</i>", content);
        }
        if (bold) {
            content = String.format("<b> %s</b>", content);
        }
        content = content.replace("\n", "<br/>");
        content = content.replace(" ", "&nbsp;");
        return content;
    }


    /**
     * The font size is halved with integer division before the sp-to-px conversion, e.g. 28
     * becomes spToPx(14) and 15 becomes spToPx(7). A size of 0 or less omits the attribute.
     */
    public static String getFontText(final String content, final int size, final String color) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font");
        if (size > 0) {
            sb.append(" size=\"").append(UIUtils.spToPx(size / 2)).append("px\"");
        }
        if (!TextUtils.isEmpty(color)) {
            sb.append(" color=\"").append(attr(color)).append("\"");
        }
        sb.append(">");
        sb.append(content);
        sb.append("</font>");
        return sb.toString();
    }

    public static String getFontTextNews(final float scale, final String content, final int size, final String color, boolean bold, boolean italic) {
        // Encoding comes before the newline replacement so the inserted <br/> stays markup while
        // user text cannot form tags; spaces then become &nbsp; to keep runs of spaces.
        String contentString = TextUtils.htmlEncode(content).replace("\n", "<br/>");
        contentString = contentString.replace(" ", "&nbsp;");
        StringBuffer sb = new StringBuffer();
        sb.append("<div");
        sb.append(" class=\"text\" ");
        sb.append(" style=\"");
        if (bold) {
            sb.append(" font-weight: ").append(900).append(";");
        }
        if (italic) {
            sb.append(" font-style: italic;");
        }
        if (size > 0) {
            // The product is a float, so 16 at scale 1.5 prints as "24.0px".
            sb.append(" font-size: ").append(size * scale).append("px").append(";");
        }
        if (!TextUtils.isEmpty(color)) {
            sb.append(" color: ").append(attr(color)).append(";");
        }
        sb.append("\"");
        sb.append(">");
        sb.append(contentString);
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * A position of -1 leaves out the click handler.
     */
    public static String getImg(final String img, final int width, final int height) {
        return getImg(img, width, height, -1, 0);
    }

    /**
     * The image src is HTML-encoded. A position of 0 or more adds openImg(this, position), and
     * error and load handlers are always attached. align is accepted but not written into the
     * markup.
     */
    public static String getImg(final String img, final int width, final int height, int position, int align) {
        StringBuffer sb = new StringBuffer();
        sb.append("<img src=\"").append(attr(img)).append("\"");
        sb.append(" class=\"color-f5\" ");
        if (width > 0) {
            sb.append(" width=\"").append(width).append("px\"");
        }
        if (height > 0) {
            sb.append(" height=\"").append(height).append("px\"");
        }
        if (position >= 0) {
            sb.append(" onclick=\"").append("openImg(this,").append(position).append(")").append("\"");
        }
        sb.append(" onerror=\"").append("errorImage(this)").append("\"");
        sb.append(" onload=\"").append("loadImage(this)\"").append("\"");
        sb.append("/>");
        return sb.toString();
    }


    /**
     * 视频
     */
    public static String getVideo(final String cover,
                                  final int width,
                                  final int height,
                                  final int videoType,
                                  final String video) {
        StringBuffer sb = new StringBuffer();
        sb.append("<div");
        sb.append(" class=\"video-div\" ");
        sb.append(" style=\"");
        if (width > 0) {
            sb.append(" width: ").append(width).append("px").append(";");
        }
        if (height > 0) {
            sb.append(" height: ").append(height).append("px").append(";");
        }
        sb.append("\"");
        // The handler passes a single quoted string "type,url" to openVideo. The URL is JS-escaped
        // first, then HTML-encoded, because the browser decodes the attribute before running the
        // script, which restores the JS-escaped text.
        sb.append(" onclick=\"").append("openVideo(").append("'")
                .append(videoType).append(",").append(attr(jsString(video))).append("')").append("\"");
        sb.append(" >");
        //视频封面
        sb.append(" <img src=\"").append(attr(cover))
                .append("\"");
        // The cover is capped with max-width and max-height rather than fixed sizes, so it keeps
        // its own aspect ratio inside the box.
        sb.append(" style=\"");
        if (width > 0) {
            sb.append(" max-width: ").append(width).append("px").append(";");
        }
        if (height > 0) {
            sb.append(" max-height: ").append(height).append("px").append(";");
        }
        sb.append("\"");
        sb.append(" />");
        //播放按钮
        sb.append("<img src=\"").append("file:///android_asset/html/ic_pause.png")
                .append("\"");
        sb.append(" width=\" 30px\"");
        sb.append(" height=\" 34px\"");
        // Absolute positioning lays the play icon over the cover inside the video div.
        sb.append(" style=\"");
        sb.append(" position: absolute;");
        sb.append("\"");
        sb.append("/>");
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * Produces the same styling as getFontTextNews but as an anchor with class textLink and an
     * encoded href.
     */
    public static String getLink(final float scale,
                                 final String content,
                                 final String link,
                                 final int size,
                                 final String color,
                                 boolean bold,
                                 boolean italic) {
        String contentString = TextUtils.htmlEncode(content).replace("\n", "<br/>");
        contentString = contentString.replace(" ", "&nbsp;");
        StringBuffer sb = new StringBuffer();
        sb.append("<a");
        sb.append(" href=").append("\"").append(attr(link)).append("\"");
        sb.append(" class=\"textLink\" ");
        sb.append(" style=\"");
        if (bold) {
            sb.append(" font-weight: ").append(900).append(";");
        }
        if (italic) {
            sb.append(" font-style: italic;");
        }
        if (size > 0) {
            sb.append(" font-size: ").append(size * scale).append("px").append(";");
        }
        if (!TextUtils.isEmpty(color)) {
            sb.append(" color: ").append(attr(color)).append(";");
        }
        sb.append("\"");
        sb.append(">");
        sb.append(contentString);
        sb.append("</a>");
        return sb.toString();
    }


    /**
     * content is inserted unencoded, so the caller must pass ready-made HTML or plain text.
     */
    public static String getLink(final String content, final String link) {
        StringBuffer sb = new StringBuffer();
        sb.append("<a href=").append("\"").append(attr(link)).append("\"");
        sb.append(" style=\"text-decoration:none;\"").append(">");
        sb.append(content);
        sb.append("</a>");
        return sb.toString();
    }



    public static String getP(final String content) {
        return String.format("<p> %s</p>", content);
    }

    /**
     * String.valueOf turns null into the literal text "null" before encoding, so this never throws
     * on null.
     */
    private static String attr(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes backslashes first so the backslashes added for quotes and newlines are not doubled;
     * like attr, it maps null to "null".
     */
    private static String jsString(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * readLine drops line terminators, so the template's lines are joined with no newlines.
     * Returns "" if the asset can't be read.
     */
    public static String getFromAssets() {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(AppController.getInstance().getAssets().open("html/richHtml.html"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder builder = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                builder.append(line);
            Result = builder.toString();
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only a single-item list can get center, right or left alignment; a single text or link of at
     * least 10 characters, or any other item type, gets justify, e.g. a lone text "Hi" gets
     * c-left. Items are changed in place, since links are rewritten and sizes rescaled, so calling
     * this twice on the same json scales again.
     */
    public static StringBuilder getHtmlP(PhotoTextDataJson json, final float scale, final int width, final float imgScale) {
        StringBuilder builder = new StringBuilder();
        if (json.list.size() == 1) {
            if (json.list.get(0).align == 2) {
                builder.append("<div class=\"c-center\">");
            } else if (json.list.get(0).align == 1) {
                builder.append("<div class=\"c-right\">");
            } else if (json.list.get(0).type == 0) {
                if (!TextUtils.isEmpty(json.list.get(0).text) && json.list.get(0).text.length() >= 10) {
                    builder.append("<div class=\"c-justify\">");
                } else {
                    builder.append("<div class=\"c-left\">");
                }
            } else if (json.list.get(0).type == 1) {
                // The visible label prefers desc and falls back to the link itself, matching the
                // text chosen below.
                String link = json.list.get(0).desc;
                if (TextUtils.isEmpty(link)) {
                    link = json.list.get(0).link;
                }
                if (!TextUtils.isEmpty(link) && link.length() >= 10) {
                    builder.append("<div class=\"c-justify\">");
                } else {
                    builder.append("<div class=\"c-left\">");
                }
            } else {
                builder.append("<div class=\"c-justify\">");
            }
        } else {
            builder.append("<div class=\"c-justify\">");
        }
        for (int i = 0; i < json.list.size(); i++) {
            RichContentJson object = json.list.get(i);
            switch (object.type) {
                case 0: // text
                    String content = object.text;
                    builder.append(FontUtils.getFontTextNews(scale, StringUtil.notNull(content), object.size, object.color, object.bold, object.italic));
                    break;
                case 1: // link
                    String text = object.desc;
                    if (TextUtils.isEmpty(text)) {
                        text = object.link;
                    }
                    if (!TextUtils.isEmpty(text)) {
                        // A positive pid replaces any given link with an app link that opens that
                        // post.
                        if (object.pid > 0) {
                            object.link = "youdian://open?type=post&id=" + object.pid;
                        }
                        if (!TextUtils.isEmpty(object.link) && !object.link.contains("://")) {
                            object.link = "http://" + object.link;
                        }
                        builder.append(FontUtils.getLink(scale, StringUtil.notNull(text), object.link, object.size, object.color, object.bold, object.italic));
                    }
                    break;
                case 2: // image
                    // Wider images shrink to width proportionally, e.g. 1200x800 at width 600
                    // becomes 600x400; others scale by imgScale, e.g. 300x200 at 2.0 becomes
                    // 600x400.
                    if (object.width > width) {
                        object.height = (object.height * width) / object.width;
                        object.width = width;
                    } else {
                        object.height = (int) (object.height * imgScale);
                        object.width = (int) (object.width * imgScale);
                    }
                    builder.append(FontUtils.getImg(StringUtil.notNull(object.img), object.width, object.height, object.position, object.align));
                    break;
                case 3: // video
                    // Missing dimensions default to 16:9 at full width (720 gives 405). Otherwise
                    // the video is scaled to width with integer division, e.g. 1280x720 at width
                    // 360 gives a height of 202.
                    if (object.height == 0 || object.width == 0) {
                        object.height = width * 9 / 16;
                        object.width = width;
                    } else {
                        object.height = (object.height * width) / object.width;
                        object.width = width;
                    }
                    builder.append(FontUtils.getVideo(StringUtil.notNull(object.cover), object.width, object.height, object.video_type, object.video));
                    break;
                case 4: // line breaks
                    // new_line n adds n-1 breaks, e.g. 3 adds two <br/>; values of 1 or less add
                    // nothing. Unknown types are skipped.
                    if (object.new_line > 1)
                        builder.append(StringUtil.repeat("<br/>", object.new_line - 1));
                    break;
            }
        }
        return builder;
    }

}
