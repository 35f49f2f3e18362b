/*
 * Converts @mentions between a markup form and an editable form, in which each mention is coloured
 * text that carries its user. setText turns markup into plain "@nick " text with one AtUserSpan
 * per mention. checkText drops any span whose text has been edited. getSubmitString runs
 * checkText, then rebuilds the string, replacing each remaining span with markup from toMarkup.
 * The spans are the only shared state, so a mention survives to submission only while the text
 * under it still equals its showValue exactly.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import vip.mark.read.R;
import vip.mark.read.widget.post.PostCommentSpanUtil;

/**
 * 评论/观点输入框，支持 @用户：
 * 设置的文字里的 &lt;pivot_at_user user={...}&gt; 标记显示为 "@昵称 " 并带上用户信息，
 * getSubmitString() 再把这些 @ 还原成标记提交。
 */
public class PostCommentEditText extends AppCompatEditText {

    /**
     * Only text containing this prefix is parsed; any other text is set unchanged.
     */
    private static final String AT_USER_TAG = "<pivot_at_user user={";

    public PostCommentEditText(Context context) {
        super(context);
    }

    public PostCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * changeText returns the displayed string and fills spanList with each mention's range and
     * user. The spans are EXCLUSIVE_EXCLUSIVE, so typing just before or after a mention does not
     * extend it.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.toString().contains(AT_USER_TAG)) {
            List<PostCommentSpanUtil.SpanData> spanList = new ArrayList<>();
            String content = new PostCommentSpanUtil().changeText(getContext(), text.toString(), spanList);
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            int color = ContextCompat.getColor(getContext(), R.color.CM_1);
            for (PostCommentSpanUtil.SpanData spanData : spanList) {
                builder.setSpan(new AtUserSpan(color, spanData.valueJson), spanData.start, spanData.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * 文字被编辑后，去掉内容已经不是 "@昵称 " 的 @ 标记
     */
    public void checkText() {
        Editable editable = getText();
        AtUserSpan[] spans = editable.getSpans(0, editable.length(), AtUserSpan.class);
        for (AtUserSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // A negative start means the span is no longer attached. E.g. deleting the "m" of
            // "@Tom " leaves "@To " under the span, which no longer equals showValue, so the span
            // is removed and the text stays as plain characters.
            if (start < 0 || end < start
                    || !TextUtils.equals(editable.subSequence(start, end), span.value.showValue)) {
                editable.removeSpan(span);
            }
        }
    }

    /**
     * @return 提交用的文字：@ 用户还原成 &lt;pivot_at_user user={"uid":..,"nick":".."}&gt;
     */
    public String getSubmitString() {
        checkText();
        final Editable editable = getText();
        AtUserSpan[] spans = editable.getSpans(0, editable.length(), AtUserSpan.class);
        // getSpans does not promise text order. The copy loop below needs ascending starts so that
        // last only moves forward.
        Arrays.sort(spans, new Comparator<AtUserSpan>() {
            @Override
            public int compare(AtUserSpan o1, AtUserSpan o2) {
                return editable.getSpanStart(o1) - editable.getSpanStart(o2);
            }
        });
        StringBuilder builder = new StringBuilder();
        int last = 0;
        // E.g. "hi @Tom ok" with a span on 3..8 gives "hi " + markup + "ok", with last ending at
        // 8.
        for (AtUserSpan span : spans) {
            int start = editable.getSpanStart(span);
            builder.append(editable, last, start);
            builder.append(toMarkup(span.value));
            last = editable.getSpanEnd(span);
        }
        builder.append(editable, last, editable.length());
        return builder.toString();
    }

    private static String toMarkup(RealValueJson value) {
        String nick = value.showValue;
        if (nick.startsWith("@")) {
            nick = nick.substring(1);
        }
        nick = nick.trim();
        JSONObject user = new JSONObject(true);
        user.put("uid", TextUtils.isDigitsOnly(value.uid) ? (Object) Long.parseLong(value.uid) : value.uid);
        user.put("nick", nick);
        return "<pivot_at_user user=" + user.toJSONString() + ">";
    }

    /**
     * 一个 @ 用户：uid 与显示的文字（"@昵称 "）
     */
    public static class RealValueJson {
        public String uid;
        public String showValue;

        public RealValueJson(String uid, String showValue) {
            this.uid = uid;
            this.showValue = showValue;
        }
    }

    /**
     * Keeps the mention's user on the coloured span itself, so the user data moves with the text
     * as it is edited.
     */
    private static class AtUserSpan extends ForegroundColorSpan {
        final RealValueJson value;

        AtUserSpan(int color, RealValueJson value) {
            super(color);
            this.value = value;
        }
    }
}
