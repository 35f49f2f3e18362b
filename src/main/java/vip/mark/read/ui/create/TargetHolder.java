/*
 * Renders one TargetJson row, which is an author when object_type is 4 or a link when it is 9, and
 * lets the user add or remove it. bind fills the avatar, title, description, source label and
 * action button, and picks what shows by type and stage. onClick flips isFollow on the same
 * TargetJson instance. It then posts AddTargetEvent or RemoveTargetEvent with the position saved
 * by bind, and redraws the button through setFollow. Links flagged as unsupported are reported to
 * the server instead and marked as added, so bind must run before any click.
 */
package vip.mark.read.ui.create;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.resource.widget.FilletTextView;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.post.event.AddTargetEvent;
import vip.mark.read.ui.post.event.RemoveTargetEvent;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideCoverImageView;

public class TargetHolder extends BaseViewHolder<TargetJson> implements View.OnClickListener {

    @BindView(R.id.avatarView)
    GlideCoverImageView avatarView;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @BindView(R.id.tv_label)
    FilletTextView tv_label;

    @BindView(R.id.tv_you_may_want)
    TextView tv_you_may_want;//好可能要

    @BindView(R.id.tv_follow)
    TextView tv_follow;

    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;

    /**
     * Saved by bind so that onClick and the posted events refer to the row that is currently
     * shown.
     */
    private int position;

    private TargetJson targetJson;

    /**
     * Width left for the title once the fixed parts of the row are taken away, computed once per
     * holder. With a 1080px screen at density 3, 165dp is 495px, so this is 585px.
     */
    private int tvTitleMaxWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(165f);

    private TopicApi topicApi = new TopicApi();

    public TargetHolder(View itemView) {
        super(itemView);
    }

    public TargetHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    @Override
    public void bind(TargetJson targetJson, int position) {
        this.targetJson = targetJson;
        this.position = position;
        // Rows with another object_type get no title or avatar update here.
        if (targetJson.object_type == 4) {
            avatarView.placeholder(R.mipmap.ic_placeholder_avatar);
            avatarView.error(R.mipmap.ic_placeholder_avatar);
            if (null != targetJson.member) {
                if (!TextUtils.isEmpty(targetJson.member.nick)) {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(targetJson.member.nick);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
                avatarView.setImageURI(targetJson.member.avatar);
            } else {
                tv_title.setVisibility(View.GONE);
            }
        } else if (targetJson.object_type == 9) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(StringUtil.notNull(targetJson.link_title));
            avatarView.placeholder(R.mipmap.ic_avatar_img_link);
            avatarView.error(R.mipmap.ic_avatar_img_link);
            avatarView.setImageURI(targetJson.link_icon);
        }

        // Chooses between the description, the action button and the Lottie animation. Stage 3
        // shows a fixed "not found" text, stage 1 shows the animation in place of the button, and
        // any other stage shows the button.
        if (this.targetJson.object_type == 4) {
            if (targetJson.stage == 3) {//作者未收录
                tv_desc.setText(R.string.the_tag_is_not_queried_to_the_author);
                tv_desc.setVisibility(View.VISIBLE);
                tv_follow.setText(R.string.no_result);
                // Unselected here, whereas setFollow selects the button whenever the target is not
                // yet added.
                tv_follow.setSelected(false);
                animation_view.setVisibility(View.GONE);
                tv_follow.setVisibility(View.VISIBLE);
            } else if (targetJson.stage == 1) {
                animation_view.setVisibility(View.VISIBLE);
                tv_follow.setVisibility(View.GONE);
                if (targetJson.member != null && !TextUtils.isEmpty(targetJson.member.desc)) {
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(targetJson.member.desc);
                } else {
                    tv_desc.setVisibility(View.GONE);
                }
            } else {
                animation_view.setVisibility(View.GONE);
                tv_follow.setVisibility(View.VISIBLE);
                if (targetJson.member != null && !TextUtils.isEmpty(targetJson.member.desc)) {
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(targetJson.member.desc);
                } else {
                    tv_desc.setVisibility(View.GONE);
                }
                setFollow();
            }
        } else {
            // Non-author rows never show a description, whatever their stage.
            tv_desc.setVisibility(View.GONE);
            animation_view.setVisibility(View.GONE);
            tv_follow.setVisibility(View.VISIBLE);
            setFollow();
        }

        // Row taps also reach onClick, but its id check only acts on tv_follow.
        itemView.setOnClickListener(this);

        if (null != this.targetJson.member && null != this.targetJson.member.member_source) {
            tv_label.setText(StringUtil.notNull(this.targetJson.member.member_source.text));//签约，入驻等
            // The color must parse as "#RRGGBB". Splicing an alpha byte after "#" gives
            // "#AARRGGBB", so "#FF6600" becomes "#26FF6600" (0x26 = 38/255, about 15%) and
            // "#33FF6600" (0x33 = 51/255, 20%).
            int colorInt = Color.parseColor(this.targetJson.member.member_source.color);
            int bgColorInt = Color.parseColor(this.targetJson.member.member_source.color.replace("#", "#26"));//透明度15%
            int radiusColorInt = Color.parseColor(this.targetJson.member.member_source.color.replace("#", "#33"));//透明度20%

            tv_label.setTextColor(colorInt);
            tv_label.setBackgroundColor(bgColorInt);
            tv_label.setRadiusColor(radiusColorInt);

            tv_label.setVisibility(View.VISIBLE);
            // Once the label is laid out, leave room for it beside the title
            tv_label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once so it fires only once per bind and does not pile up on a
                    // reused holder.
                    tv_label.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int labelWidth = tv_label.getWidth();
                    // The label's measured width is only known after layout. Taking it from the
                    // 585px example with a 120px label caps the title at 465px, keeping both on
                    // one line.
                    tv_title.setMaxWidth(tvTitleMaxWidth - labelWidth);
                }
            });
        } else {
            tv_label.setVisibility(View.GONE);
            // Clears any cap left by an earlier bind of this reused holder.
            tv_title.setMaxWidth(Integer.MAX_VALUE);
        }

        if (targetJson.is_author) {
            tv_you_may_want.setVisibility(View.VISIBLE);
        } else {
            tv_you_may_want.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_follow)
    @Override
    public void onClick(View v) {
        // Proceeds only when FastClickUtils.isFastClick returns true.
        if (FastClickUtils.isFastClick()) {
            if (v.getId() == R.id.tv_follow) {
                if (targetJson.object_type == 4) {
                    // Authors at any other stage ignore the click.
                    if (targetJson.stage == 2) {//作者收录 关注/取消关注
                        if (targetJson.isFollow) {
                            targetJson.isFollow = false;
                            EventBus.getDefault().post(new RemoveTargetEvent(targetJson, position));
                        } else {
                            targetJson.isFollow = true;
                            EventBus.getDefault().post(new AddTargetEvent(targetJson, position));
                        }
                        setFollow();
                    }
                } else {
                    // An unsupported link is handled once: it shows a toast, reports the link and
                    // is marked as added. setFollow then hides the button, because both flags are
                    // now true, so no further click can arrive.
                    if (targetJson.link_not_support) {
                        if (!targetJson.isFollow) {
                            ToastUtil.showLENGTH_SHORT(R.string.the_website_is_not_supported_yet);
                            targetReportLnk(targetJson.link);
                            targetJson.isFollow = true;
                            setFollow();
                        }
                    } else {
                        if (!targetJson.isFollow) {//未关注
                            // The dialog opens for a link that is not yet added, and the same
                            // click still falls through to mark it added and post AddTargetEvent
                            // just below.
                            DialogAddLabel.newInstance(targetJson, position).show(((BaseActivity) itemView.getContext()).getSupportFragmentManager(), "manager");
                        }
                        // Checked after the dialog call, so the toggle uses the state from before
                        // this click.
                        if (targetJson.isFollow) {
                            targetJson.isFollow = false;
                            EventBus.getDefault().post(new RemoveTargetEvent(targetJson, position));
                        } else {
                            targetJson.isFollow = true;
                            EventBus.getDefault().post(new AddTargetEvent(targetJson, position));
                        }
                        setFollow();
                    }
                }
            }
        }
    }

    /**
     * Sends the link on the io scheduler and delivers the result on the main thread. The empty
     * response is ignored, and errors go to ProgressSubscriber's own onError handling.
     */
    private void targetReportLnk(String lnk) {
        topicApi.targetReportLnk(lnk).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, false) {
                    @Override
                    public void onNext(EmptyJson json) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Redraws the button from isFollow. It is selected while the target is not added and shows
     * "add". Once added it shows "has been added", or is hidden for unsupported links.
     */
    public void setFollow() {
        tv_follow.setSelected(!targetJson.isFollow);
        if (targetJson.isFollow) {
            if (targetJson.link_not_support) {
                tv_follow.setVisibility(View.GONE);
            } else {
                tv_follow.setVisibility(View.VISIBLE);
                tv_follow.setText(R.string.has_been_add);
            }
        } else {
            tv_follow.setVisibility(View.VISIBLE);
            tv_follow.setText(R.string.add);
        }
    }
}
