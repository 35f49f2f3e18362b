/*
 * Turns a list of EventJson items into timeline rows, with one layout and one view type for every
 * position. Each EventHolder fills its row in bind and keeps the item in a field so its click
 * handler can use it later. Tapping the add icon opens a reminder-time sheet, then a calendar
 * permission check, then a calendar insert. Other taps open a post or a web page, depending on the
 * item's kind. The icon's selected state marks "already in the calendar", and both bind and
 * onClick read it.
 */
package vip.mark.read.ui.home.adaptet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import vip.mark.aop.permission.CheckPermission;
import vip.mark.aop.permission.PermissionItem;
import vip.mark.aop.permission.PermissionListener;
import vip.mark.read.R;
import vip.mark.read.json.cfg.EventJson;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.utils.CalendarReminderUtils;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.CenteredImageSpan;
import vip.mark.read.widget.EventVerticalineLView;
import vip.mark.read.widget.SelectBottomSheet;

public class EventAdapter extends HeaderOldAdapter<EventJson> {

    public EventAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own copy of the label, which onClick sends as the analytics value
        // when a post is opened.
        EventHolder holder = new EventHolder(parent, R.layout.item_event);
        holder.label = label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    /**
     * Appends three spaces to the title and draws the link icon over the last one. For "Talk" the
     * text becomes "Talk   " (length 7), and the icon covers index 6 to 7.
     */
    private SpannableString getSpannableString(String title, final String url) {
        SpannableString spannableString = new SpannableString(title + "   ");
        int length = spannableString.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(url)) {
                    OpenActivityUtils.openWeb(mContext, url, 0,true);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                int linkColor = ContextCompat.getColor(mContext, R.color.CM_1);
                ds.setUnderlineText(false);
                ds.setColor(linkColor);
            }
        };
        // INCLUSIVE_EXCLUSIVE over the final character replaces only the last padding space, so
        // two plain spaces keep the icon apart from the title.
        spannableString.setSpan(new CenteredImageSpan(mContext, R.mipmap.ic_event_link), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public class EventHolder extends BaseViewHolder<EventJson> implements View.OnClickListener {
        @BindView(R.id.ev_line)
        EventVerticalineLView ev_line;
        @BindView(R.id.tv_time)
        AppCompatTextView tv_time;
        @BindView(R.id.tv_title)
        AppCompatTextView tv_title;
        @BindView(R.id.tv_place)
        AppCompatTextView tv_place;
        @BindView(R.id.iv_add)
        ImageView iv_add;
        private EventJson eventJson;

        public EventHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        public EventHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void bind(EventJson eventJson, int position) {
            this.eventJson = eventJson;
            // The first row draws the timeline's top end, and the last row of the getData() list
            // hides the connecting line below its dot.
            ev_line.setTop(position == 0);
            ev_line.setShowLine(position != getData().size() - 1);

            // Expired events hide the icon. Otherwise the calendar is looked up by id and title on
            // every bind, because recycled holders must not keep the state of an earlier item.
            if (eventJson.expired) {
                iv_add.setVisibility(View.GONE);
            } else if (CalendarReminderUtils.isAddEvent(mContext, eventJson.id, eventJson.title)) {
                iv_add.setVisibility(View.VISIBLE);
                iv_add.setImageResource(R.mipmap.ic_event_added);
                iv_add.setSelected(true);
            } else {
                iv_add.setVisibility(View.VISIBLE);
                iv_add.setImageResource(R.mipmap.ic_event_add);
                iv_add.setSelected(false);
            }

            int color;
            // Only the first row gets the CM colour and a leading space before its time. Every
            // other row uses CT_12 with no padding.
            if (position == 0) {
                color = ContextCompat.getColor(mContext, R.color.CM);
                tv_time.setText(" " + StringUtil.notNull(eventJson.display_time));
            } else {
                tv_time.setText(StringUtil.notNull(eventJson.display_time));
                color = ContextCompat.getColor(mContext, R.color.CT_12);
            }
            tv_time.setTextColor(color);

            // Kinds 2 and 3 are clickable in onClick, so only their titles get the trailing link
            // icon.
            if (eventJson.kind == 2 || eventJson.kind == 3) {
                tv_title.setText(getSpannableString(StringUtil.notNull(eventJson.title), eventJson.url));
            } else {
                tv_title.setText(StringUtil.notNull(eventJson.title));
            }
            if (!TextUtils.isEmpty(eventJson.place)) {
                tv_place.setText(eventJson.place);
                tv_place.setVisibility(View.VISIBLE);
            } else {
                tv_place.setVisibility(View.GONE);
            }
            // Taps on the whole row reach onClick with the row's own id, so they fall into the
            // default branch just like taps on the title.
            itemView.setOnClickListener(this);
        }

        @OnClick({R.id.tv_title, R.id.iv_add})
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_add:
                    // A selected icon means the event was already added, so tapping it again does
                    // nothing.
                    if (!iv_add.isSelected()) {
                        showBottom();
                    }
                    break;
                default:
                    // Kind 2 opens a post only when post_id is positive, and only that path logs
                    // the clickPostDetail event. Kind 3 opens the URL in a web view, and any other
                    // kind ignores the tap.
                    if (eventJson.kind == 2) {
                        if (eventJson.post_id > 0) {
                            OpenActivityUtils.openPost(mContext, eventJson.post_id, false, -1, -1L);
                            MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
                        }
                    } else if (eventJson.kind == 3) {
                        OpenActivityUtils.openWeb(mContext, eventJson.url, 0,true);
                    }
                    break;

            }
        }

        public void showBottom() {
            // The second argument of each option is a reminder offset in minutes; a week is
            // 24*60*7 = 10080.
            List<SelectBottomSheet.OptionItem> items = new ArrayList<>();
            items.add(new SelectBottomSheet.OptionItem(mContext.getString(R.string.minutes_10), 10));
            items.add(new SelectBottomSheet.OptionItem(mContext.getString(R.string.hour_1), 60));
            items.add(new SelectBottomSheet.OptionItem(mContext.getString(R.string.day_1), 1440));
            items.add(new SelectBottomSheet.OptionItem(mContext.getString(R.string.week_1), 24 * 60 * 7));

            // The context is cast to Activity, so this adapter must be created with an Activity
            // context or this line throws ClassCastException.
            SelectBottomSheet followBottomSheet = new SelectBottomSheet((Activity) mContext, new BaseBottomSheet.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClicked(final int tag) {
                    // Calendar read and write are both requested each time an option is picked. A
                    // denial shows the denied message and can send the user to the system
                    // settings.
                    PermissionItem item = new PermissionItem(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                            .deniedMessage(mContext.getString(R.string.turn_on_the_event_permissions))
                            .needGotoSetting(true)
                            .rationalButton(mContext.getString(R.string.determine))
                            .rationalMessage(mContext.getString(R.string.normal_usage_rights_will))
                            .runIgnorePermission(true)
                            .settingText(mContext.getString(R.string.go_to));

                    CheckPermission.instance(mContext).check(item, new PermissionListener() {
                        @Override
                        public void permissionGranted() {
                            // The chosen tag is passed to the insert, and the icon is switched to
                            // "added" only when the insert reports success. A failed insert leaves
                            // it tappable.
                            if (CalendarReminderUtils.addCalendarEvent(mContext, eventJson, tag)) {
                                iv_add.setImageResource(R.mipmap.ic_event_added);
                                iv_add.setSelected(true);
                                ToastUtil.showLENGTH_SHORT(R.string.add_to_success, 1);
                            }
                        }

                        @Override
                        public void permissionDenied() {

                        }
                    });
                }
            });
            followBottomSheet.setText(R.string.remind);
            followBottomSheet.addItems(items);
            followBottomSheet.showOption();
        }
    }
}
