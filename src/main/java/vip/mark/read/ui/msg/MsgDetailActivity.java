package vip.mark.read.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.event.UpdateMsgEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.msg.CntJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseFragmentPagerAdapter;
import vip.mark.read.ui.msg.reply.ReplyUnFragment;
import vip.mark.read.ui.msg.sys.SysFragment;
import vip.mark.read.widget.indicator.CommonNavigator;
import vip.mark.read.widget.indicator.MagicIndicator;
import vip.mark.read.widget.indicator.msg.MsgIndicatorTitleView;
import vip.mark.read.widget.indicator.msg.MsgNavigatorAdapter;

/**
 * @Description 消息中心
 */
public class MsgDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener
        , UpdateMsgCallBack {
    public static final String INTENT_CNT = "cnt";

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;

    private MsgNavigatorAdapter navigatorAdapter;
    private BaseFragmentPagerAdapter adapter;
    private String[] titles = new String[]{"系统消息", "评论我的", "顶过我的"};
    private CntJson cntJson;
    private MsgApi msgApi = new MsgApi();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_msg_detail;
    }

    public static void open(Context context, CntJson cntJson) {
        Intent intent = new Intent(context, MsgDetailActivity.class);
        intent.putExtra(INTENT_CNT, cntJson);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SysFragment.newInstance());
        fragmentList.add(ReplyUnFragment.newInstance(0));
        fragmentList.add(ReplyUnFragment.newInstance(1));
        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        navigatorAdapter = new MsgNavigatorAdapter(titles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSpace(UIUtils.dpToPx(25.0F));
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        cntJson = getIntent().getParcelableExtra(INTENT_CNT);
        if (cntJson != null) {
            //第一次展示下
            updateMsg(cntJson);
            //处理下哪个点击效果
            if (cntJson.sys_un_read > 0) {
                viewPager.setCurrentItem(0);
            } else if (cntJson.reply_un_read > 0) {
                viewPager.setCurrentItem(1);
            } else if (cntJson.up_un_read > 0) {
                viewPager.setCurrentItem(2);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {

        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        if (useSwipeBack()) {
            SwipeBackPage swipeBackPage = SwipeBackHelper.getCurrentPage(this);
            if (swipeBackPage != null) {
                if (position == 0) {
                    swipeBackPage.setSwipeBackEnable(true);
                } else {
                    swipeBackPage.setSwipeBackEnable(false);
                }
            }
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsg(UpdateMsgEvent msgCnt) {
        if (msgCnt.cntJson != null) {
            updateMsg(msgCnt.cntJson);
        }
    }


    public void updateMsg(CntJson cntJsonNew) {
        cntJson = cntJsonNew;
        MsgIndicatorTitleView msgIndicatorTitleView = navigatorAdapter.titleViews.get(0);
        if (msgIndicatorTitleView != null) {
            msgIndicatorTitleView.setMsgNum(cntJsonNew.sys_un_read);
        }

        MsgIndicatorTitleView msgIndicatorTitleView1 = navigatorAdapter.titleViews.get(1);
        if (msgIndicatorTitleView1 != null) {
            msgIndicatorTitleView1.setMsgNum(cntJsonNew.reply_un_read);
        }

        MsgIndicatorTitleView msgIndicatorTitleView2 = navigatorAdapter.titleViews.get(2);
        if (msgIndicatorTitleView2 != null) {
            msgIndicatorTitleView2.setMsgNum(cntJsonNew.up_un_read);
        }
    }

    @Override
    public void updateMsg(int type) {
        if (cntJson != null) {
            switch (type) {
                case 0:
                    cntJson.un_read -= cntJson.sys_un_read;
                    cntJson.sys_un_read = 0;
                    break;
                case 1:
                    cntJson.un_read -= cntJson.reply_un_read;
                    cntJson.reply_un_read = 0;
                    break;
                case 2:
                    cntJson.un_read -= cntJson.up_un_read;
                    cntJson.up_un_read = 0;
                    break;
            }
            EventBus.getDefault().post(new UpdateMsgEvent(cntJson));
        }
    }


    //--------------------------------------------------------网络请求-------------------------------------------------//
    //轮询


    private Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            msgCnt();
        }
    };

    //开始轮询
    private void pollingToRefresh() {
        msgCnt();
    }

    //取消轮询
    private void cancelPolling() {
        if (magicIndicator == null) {
            return;
        }
        magicIndicator.removeCallbacks(pollingTask);
    }


    private void msgCnt() {
        cancelPolling();
        msgApi.msgCnt().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<CntJson>() {
                    @Override
                    public void onNext(CntJson cntJson) {
                        EventBus.getDefault().post(new UpdateMsgEvent(cntJson));
                        magicIndicator.postDelayed(pollingTask, 60 * 500);
                    }
                });
    }

    @Override
    protected void onResume() {
        pollingToRefresh();
        super.onResume();

    }

    @Override
    protected void onPause() {
        cancelPolling();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (cntJson != null && cntJson.is_msg_dot && cntJson.un_read == 0) {
            msgApi.clearDot().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<EmptyJson>() {
                        @Override
                        public void onNext(EmptyJson emptyJson) {

                        }
                    });
            cntJson.is_msg_dot = false;
            EventBus.getDefault().post(new UpdateMsgEvent(cntJson));
        }
        super.onBackPressed();
    }
}
