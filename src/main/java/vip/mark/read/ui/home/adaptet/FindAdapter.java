/*
 * Shows members as discovery cards and opens a member's detail page on tap. The adapter builds the
 * same holder from one row layout for every position and hands it the label given at construction.
 * Each bind fills the card from a MemberJson, loads a blurred and a round copy of the avatar, and
 * hides views whose values are empty. The click handler then uses the stored member and the label
 * to open the detail screen and record analytics events.
 */
package vip.mark.read.ui.home.adaptet;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.glide.transformations.BlurTransformation;

import vip.mark.read.R;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.CenteredImageSpan;
import vip.mark.read.widget.glide.GlideApp;
import vip.mark.read.widget.glide.GlideCoverImageView;
import vip.mark.read.widget.glide.GlideRatioCoverImageView;
import vip.mark.read.widget.span.ClickableMovementMethod;

public class FindAdapter extends HeaderOldAdapter<MemberJson> {

    public FindAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // The label is copied into each holder because the click handler reports it with an
        // analytics event.
        FindHolder holder = new FindHolder(parent, R.layout.item_find);
        holder.label = label;
        return holder;
    }

    /**
     * A constant means every row shares one layout and one holder type.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    public class FindHolder extends BaseViewHolder<MemberJson> implements View.OnClickListener {
        @BindView(R.id.avatarView)
        ImageView avatarView;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_code)
        TextView tv_code;
        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.fl_top)
        FrameLayout fl_top;
        @BindView(R.id.ll_top)
        LinearLayout ll_top;
        @BindView(R.id.ll_post)
        LinearLayout ll_post;
        @BindView(R.id.tv_post_title)
        TextView tv_post_title;
        @BindView(R.id.img_thum)
        GlideRatioCoverImageView img_thum;
        @BindView(R.id.iv_top)
        GlideCoverImageView iv_top;
        @BindView(R.id.tv_recommendation)
        TextView tv_recommendation;

        private MemberJson memberJson;

        public FindHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        public FindHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(MemberJson memberJson, int position) {
            this.memberJson = memberJson;
            // The blurred avatar fills the card's top background. BlurTransformation(25, 10) blurs
            // with radius 25 after scaling the image down by a factor of 10.
            Glide.with(itemView.getContext()).load(memberJson.avatar)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 10)))
                    .into(iv_top);

            // The same avatar is loaded again, circle-cropped with a cross-fade, and
            // DiskCacheStrategy.ALL caches both the original and the transformed image on disk.
            GlideApp
                    .with(itemView.getContext())
                    .load(memberJson.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .circleCrop()
                    .into(avatarView);

            // Each optional view sets its visibility in both branches, because a reused holder may
            // still show the previous member's state; empty or null text hides it.
            if (!TextUtils.isEmpty(this.memberJson.desc)) {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(this.memberJson.desc);
            } else {
                tv_desc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.memberJson.plat_info_title)) {
                tv_code.setVisibility(View.VISIBLE);
                tv_code.setText(this.memberJson.plat_info_title);
            } else {
                tv_code.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.memberJson.nick)) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(this.memberJson.nick);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            if (memberJson.last_post_info != null) {
                ll_post.setVisibility(View.VISIBLE);
                tv_post_title.setText(StringUtil.notNull(memberJson.last_post_info.title));
                img_thum.setImageURI(memberJson.last_post_info.cover);
            } else {
                ll_post.setVisibility(View.GONE);
            }

            // fl_top can only match ll_top after layout. Once ll_top has been measured, fl_top
            // takes its height, so the blurred image covers exactly the content. The listener
            // removes itself on its first call, so each bind resizes once.
            ll_top.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_top.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    fl_top.getLayoutParams().height = ll_top.getHeight();
                    fl_top.requestLayout();
                }
            });

            if (!TextUtils.isEmpty(memberJson.show_desc)) {
                tv_recommendation.setText(getSpannableString(memberJson.show_desc));
                tv_recommendation.setVisibility(View.VISIBLE);
            } else {
                tv_recommendation.setVisibility(View.GONE);
            }

            // Title links are clickable only with both the movement method and setLinksClickable.
            tv_title.setMovementMethod(ClickableMovementMethod.getInstance());
            tv_title.setLinksClickable(true);
            itemView.setOnClickListener(this);
        }

        /**
         * Prepends four spaces and puts the recommend icon over the first two, leaving two spaces
         * as a gap. For "abc" the text becomes "    abc": the icon spans indexes 0 and 1, and the
         * text starts at index 4.
         */
        private SpannableString getSpannableString(String title) {
            SpannableString spannableString = new SpannableString("    " + title);
            spannableString.setSpan(new CenteredImageSpan(mContext, R.mipmap.ic_find_recommend), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        /**
         * The empty id list binds no view, so only the row listener set in bind calls this.
         */
        @OnClick({})
        @Override
        public void onClick(View view) {
            // The detail page opens only when isFastClick returns true.
            if (FastClickUtils.isFastClick()) {
                // With only a default case, every view routed here opens the detail page and logs
                // both events.
                switch (view.getId()) {

                    default:
                        MemberDetailActivity.open(itemView.getContext(), memberJson);
                        MobclickAgent.onEvent(itemView.getContext(), "clickHome", label);
                        MobclickAgent.onEvent(itemView.getContext(), "discoverPageGoUserDetail");
                        break;
                }
            }
        }
    }
}
