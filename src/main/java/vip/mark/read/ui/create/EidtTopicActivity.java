/*
 * Edits an existing topic. It shows the topic passed in the intent and lets the user remove
 * appreciation tags, open the data editor or add tags. On confirm it uploads a changed cover, if
 * there is one, and then sends the update. The working tag list lives in the shared
 * AppController.targetJsons, which is cleared on entry and on destroy, seeded from the topic's
 * targets, and given to the adapter again on each onResume. Edits from the data editor arrive
 * through updateTagEvent, which sets isRefresh so the next onResume redraws the header through
 * setData. A successful update is written back into tagJson and posted as an UpdateTag2Event
 * before the screen closes.
 */
package vip.mark.read.ui.create;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.json.topic.TargetJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.selectmedia.MatisseHelper;
import vip.mark.read.ui.topic.event.UpdateTag2Event;
import vip.mark.read.ui.topic.event.UpdateTopicDataEvent;
import vip.mark.read.upload.IndexProgressCallback;
import vip.mark.read.upload.UploadFinishNewsCallback;
import vip.mark.read.upload.UploaderNews;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.glide.GlideImageView;

public class EidtTopicActivity extends BaseActivity {
    /**
     * Intent extra key under which open stores the Parcelable TopicJson that initViews reads back.
     */
    public static final String INTENT_TAG = "topicJson";

    @BindView(R.id.ll_edit)
    LinearLayout ll_edit;
    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.switch_self_view)
    Switch switch_self_view;
    @BindView(R.id.switch_other_forbid)
    Switch switch_other_forbid;
    @BindView(R.id.tv_topic_name)
    TextView tv_topic_name;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_permission_settings)
    TextView tv_permission_settings;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_switch_self_view)
    LinearLayout ll_switch_self_view;

    private TopicApi topicApi = new TopicApi();
    private AppController appController;
    private TargetAddAdapter adapter;
    /**
     * Set by updateTagEvent and cleared by setData; it tells onResume that the header needs
     * redrawing.
     */
    private boolean isRefresh;
    /**
     * The topic being edited, read from the intent; edit events and the server reply both change
     * it in place.
     */
    private TopicJson tagJson;
    /**
     * Non-null only after a new cover was picked; uploadMedias then uploads it, otherwise the
     * current icon_orig is sent again.
     */
    protected ResultItem mCoverItem;//记录编辑的封面

    public static void open(Context ctx, TopicJson topicJson) {
        Intent intent = new Intent(ctx, EidtTopicActivity.class);
        intent.putExtra(INTENT_TAG, topicJson);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Starts selected because onClick submits from the right button only while it is selected.
        tv_right.setSelected(true);
        // The extra must be present: the lines below dereference tagJson without a null check.
        tagJson = getIntent().getParcelableExtra(INTENT_TAG);
        appController = AppController.getInstance();
        appController.targetJsons.clear();//每次进来先清空上次退出的
        adapter = new TargetAddAdapter(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapter);
        adapter.setOnDeleteListener(new TargetAddAdapter.onDeleteListener() {
            @Override
            public void onDelete(TargetJson targetJson, int position) {
                // Removes the same index from the adapter and the shared list so both stay aligned
                // position for position.
                adapter.remove(position);
                AppController.getInstance().targetJsons.remove(position);
            }
        });

        //先把当前话题的赞赏标签保存到临时列表
        if (!ListUtils.isEmpty(tagJson.targets)) {
            // Copies the topic's targets into the shared list that onResume later hands to the
            // adapter; null or empty targets leave it empty.
            appController.targetJsons.addAll(tagJson.targets);
        }

        //初始化几个开关值
        switch_self_view.setChecked(tagJson.is_self_view);
        switch_other_forbid.setChecked(tagJson.is_other_forbid);


        // This listener, registered after the first one, asks for confirmation in a dialog before
        // removing the row at that position from both the adapter and the shared list.
        adapter.setOnDeleteListener(new TargetAddAdapter.onDeleteListener() {
            @Override
            public void onDelete(TargetJson targetJson, final int position) {
                BHAlertDialog.Builder builder = new BHAlertDialog.Builder(EidtTopicActivity.this).setMessage(R.string.determine_delete)
                        .setCancel(R.string.cancel, null)
                        .setConfirm(R.string.determine, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adapter.remove(position);
                                AppController.getInstance().targetJsons.remove(position);
                            }
                        });
                builder.show();
            }
        });
        // Draws the header now; isRefresh is still false, so onResume skips a second redraw until
        // an edit event arrives.
        setData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_topic;
    }

    public boolean check() {
        return false;
    }


    @OnClick({R.id.tv_left, R.id.tv_right, R.id.ll_edit
        , R.id.meun_add_target})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                onBackPressed();
                break;

            case R.id.tv_right:
                // Submits only while selected; initViews and updateTagEvent both set the selected
                // state.
                if (view.isSelected()) {
                    uploadMedias();
                }
                break;

            //编辑信息
            case R.id.ll_edit:
                EditTopicDataActivity.open(this,tagJson);
                break;

            //添加赞赏标签
            case R.id.meun_add_target:
                // Passes false and the topic's is_only_sub flag to the tag-adding screen; onResume
                // re-reads the shared list when this screen returns.
                CreateTopicOneActivity.open(this, false, tagJson.is_only_sub);
                    overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                break;
        }
    }


    /**
     * 上传封面并更新话题
     */
    private void uploadMedias() {
        // The progress HUD stays up until topicUpdate's result or an upload failure dismisses it.
        SDProgressHUD.showProgressHUB(this,R.string.uploading);

        //未修改封面直接更新标题和描述
        if(mCoverItem != null){
            // Wraps the picked cover as a one-item LocalMedia list so the list uploader can be
            // used.
            LocalMedia localMedia = MatisseHelper.obtainLocal(mCoverItem);
            final List<LocalMedia> medias = new ArrayList<>();
            medias.add(localMedia);
            UploaderNews uploader = new UploaderNews();
            uploader.upload(medias, new IndexProgressCallback() {
                @Override
                public void onUploadProgressUpdate(long cur, long total, int percent) {
                    // percent is used as an index into medias, so with one item only 0 passes, and
                    // the message becomes the uploading text plus 图片 or 视频 and "1/1".
                    if (percent < medias.size() && percent >= 0 && percent < medias.size()) {
                        int type = medias.get(percent).type;
                        StringBuilder builder = new StringBuilder(getString(R.string.uploading));
                        if (1 == type) {
                            builder.append("视频");
                        } else {
                            builder.append("图片");
                        }
                        builder.append(percent + 1)
                                .append("/")
                                .append(medias.size());
                        SDProgressHUD.updateMessage(EidtTopicActivity.this,builder.toString());
                    }
                }
            }, new UploadFinishNewsCallback() {
                @Override
                public void onUploadFinished(List<LocalMedia> medias) {
                    // The uri of the first and only uploaded item becomes the new cover.
                    topicUpdate(medias.get(0).uri);
                }

                @Override
                public void onUploadFailed(String s) {
                    // On failure only the HUD closes; no update is sent and the screen stays open
                    // for another try.
                    SDProgressHUD.dismiss(EidtTopicActivity.this);
                }
            });
        }else {
            // Without a new cover the current icon_orig is sent again; after an event that cleared
            // the icon, this is null.
            topicUpdate(tagJson.icon_orig);
        }

    }

    /**
     * 更新话题
     * @param cover 话题封面
     */
    private void topicUpdate(String cover) {
        // Switch states are read at submit time and sent together with the title, description,
        // cover and shared tag list.
        boolean is_self_view = switch_self_view.isChecked();
        boolean is_other_forbid = switch_other_forbid.isChecked();
        topicApi.topicUpdate(tagJson.id,tagJson.title,tagJson.desc, cover, appController.targetJsons, is_self_view, is_other_forbid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<TopicJson>(this,false,true) {
                    @Override
                    public void onNext(TopicJson topicJson) {
                        // The server's values are copied back into tagJson so that the posted
                        // event carries what was saved; then the screen closes.
                        SDProgressHUD.dismiss(EidtTopicActivity.this);

                        tagJson.title = topicJson.title;
                        tagJson.desc = topicJson.desc;
                        tagJson.icon = topicJson.icon;
                        tagJson.icon_orig = topicJson.icon_orig;
                        tagJson.is_self_view = topicJson.is_self_view;
                        tagJson.is_other_forbid = topicJson.is_other_forbid;
                        tagJson.targets = topicJson.targets;
                        tagJson.target_ids = topicJson.target_ids;
                        EventBus.getDefault().post(new UpdateTag2Event(tagJson));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(EidtTopicActivity.this);
                        // Dismisses the HUD before handing the error on to ProgressSubscriber.
                        super.onError(e);
                    }
                });
    }


    /**
     * 更新话题资料
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTagEvent(UpdateTopicDataEvent event) {
        // A null event is ignored.
        if (event != null) {
            isRefresh = true;
            tagJson.title = event.title;
            tagJson.desc = event.desc;
            mCoverItem = event.resultItem;//记录修改的封面
            // A new cover's local path is shown as the icon until it is uploaded. If there is no
            // new cover and the event's icon is null, both icon fields are cleared, so
            // uploadMedias later sends a null cover. Otherwise the existing icon fields stay
            // unchanged.
            if(mCoverItem != null){
                tagJson.icon = mCoverItem.path;
            }else if(event.icon == null){
                tagJson.icon = null;
                tagJson.icon_orig = null;
            }
            // Re-enables submit after any edit.
            tv_right.setSelected(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Gives the adapter the shared list on every resume, so changes made to the list while
        // another screen was on top are shown.
        adapter.setData(appController.targetJsons);
        // The header is redrawn only after an edit event.
        if (isRefresh) {
            setData();
        }
    }

    private void setData() {
        //初始化标签属性
        if(mCoverItem != null){
            img_thum.setImageURI(mCoverItem.path);
        }else {
            img_thum.setImageURI(tagJson.icon);
        }
        tv_topic_name.setText(StringUtil.notNull(tagJson.title));
        // Resets the flag so the next resume skips the redraw.
        isRefresh = false;
        // On this screen the self-view row and the permission label are always hidden, and the
        // header label shows the topic data text.
        ll_switch_self_view.setVisibility(View.GONE);
        tv_permission_settings.setVisibility(View.GONE);
        tv_name.setText(R.string.topic_data);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared list so the next user of it starts empty; initViews also clears it on
        // entry.
        appController.targetJsons.clear();
        super.onDestroy();
    }
}
