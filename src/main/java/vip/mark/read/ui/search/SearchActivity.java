/*
 * Runs the search screen: a text field drives three result pages in a ViewPager, and a history
 * list offers past keywords. Typing toggles between the history and result panes, and 300 ms after
 * the last change it asks every page fragment to search for the trimmed key; clearing the field
 * searches at once with an empty key. History is loaded from HistoryModel at start and edited
 * through HistoryTipAdapter callbacks. The current key is added to it when a SearchHistoryEvent
 * arrives on the main thread.
 */
package vip.mark.read.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.base.BaseFragmentPagerAdapter;
import vip.mark.read.ui.search.event.SearchHistoryEvent;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.indicator.CommonNavigator;
import vip.mark.read.widget.indicator.MagicIndicator;
import vip.mark.read.widget.indicator.search.SearchNavigatorAdapter;

public class SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.rv_history)
    RecyclerView rv_history;

    @BindView(R.id.frame_history)
    View frame_history;

    @BindView(R.id.ll_result)
    View ll_result;

    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private SearchNavigatorAdapter navigatorAdapter;

    /**
     * One title per page; search() loops over this array's length to index fragments, so it must
     * match the number of fragments added in initViews.
     */
    private String[] titles = {"文章", "用户", "话题"};

    private BaseFragmentPagerAdapter adapter;

    private HistoryTipAdapter historyTipAdapter;

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Opens with the defaults read in initViews: first page, history shown, and no bottom exit
     * animation.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * item selects the starting page, and isBottom makes back-press play the bottom_out animation.
     * showHis decides whether typing switches between the history and result panes.
     */
    public static void open(Context context, int item, boolean isBottom, boolean showHis) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("isBottom", isBottom);
        intent.putExtra("isShowHistory", showHis);
        context.startActivity(intent);
    }

    private boolean isBottom;
    /**
     * Trimmed text of the search field; null until the first text change, a case that
     * searchHistoryEvent's isEmpty check covers.
     */
    public String key;
    private boolean isShowHistory;

    @Override
    protected void initViews() {
        isBottom = getIntent().getBooleanExtra("isBottom", false);
        isShowHistory = getIntent().getBooleanExtra("isShowHistory", true);

        // The order added here is the page order, the order of titles and the meaning of the item
        // extra.
        fragments.add(SearchPostFragment.newInstance());
        fragments.add(SearchUserFragment.newInstance());
        fragments.add(SearchTopicFragment.newInstance());

        adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        historyTipAdapter = new HistoryTipAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_history.setLayoutManager(layoutManager);
        rv_history.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Blocking descendant focus keeps the history rows from taking focus.
        rv_history.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        rv_history.setAdapter(historyTipAdapter);
        historyTipAdapter.setOnHistoryTipListener(new HistoryTipAdapter.OnHistoryTipListener() {
            @Override
            public void remove(int position) {
                // Removes the row, then saves the adapter's remaining list so stored history
                // matches the screen; the frame is hidden once the last entry is gone.
                historyTipAdapter.remove(position);
                HistoryModel.updateHistory(historyTipAdapter.getData());
                if (historyTipAdapter.getData().size() == 0) {
                    frame_history.setVisibility(View.GONE);
                }
            }

            @Override
            public void search(int position) {
                // Setting the text fires afterTextChanged, which schedules the search; the cursor
                // is then moved to the end of the keyword.
                et_search.setText(historyTipAdapter.getData().get(position));
                et_search.setSelection(historyTipAdapter.getData().get(position).length());
                UIUtils.hideSoftInput(SearchActivity.this);
            }
        });

        viewPager.setAdapter(adapter);
        // A limit of 3 keeps the other two pages alive beside the current one, so all three stay
        // created while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        navigatorAdapter = new SearchNavigatorAdapter(titles);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigator.setSpace(UIUtils.dpToPx(20.0F));
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a field of only spaces count as empty.
                key = s.toString().trim();
                if (isShowHistory) {
                    if (key.length() == 0) {
                        iv_delete.setVisibility(View.INVISIBLE);
                        ll_result.setVisibility(View.GONE);
                        frame_history.setVisibility(historyTipAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
                    } else {
                        iv_delete.setVisibility(View.VISIBLE);
                        ll_result.setVisibility(View.VISIBLE);
                        frame_history.setVisibility(View.GONE);
                    }
                }
                // Removing the pending runnable before posting it again debounces typing: typing
                // "ab" quickly runs one search for "ab" 300 ms after the last keystroke. An empty
                // key runs search() right away.
                if (key.length() > 0) {
                    et_search.removeCallbacks(searchRun);
                    et_search.postDelayed(searchRun, 300);
                } else {
                    search();
                }
            }
        });

        // Returns false in every case so the key event still reaches the field's normal handling;
        // search and enter only hide the keyboard.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_ENTER: {
                        //hide soft keyboard on search or enter key
                        UIUtils.hideSoftInput(SearchActivity.this);
                        break;
                    }
                    default:
                        return false;
                }
                return false;
            }
        });

        // Opens the soft keyboard for the field 300 ms after setup.
        et_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.showSoftInput(et_search, SearchActivity.this);
            }
        }, 300);
        // With history off, results are shown from the start and inflateHis is skipped, so the
        // adapter stays empty.
        if (isShowHistory) {
            inflateHis();
            ll_result.setVisibility(View.GONE);
        } else {
            ll_result.setVisibility(View.VISIBLE);
            frame_history.setVisibility(View.GONE);
        }
        iv_delete.setVisibility(View.INVISIBLE);

        // Recomputes the frame from the adapter's data; when history was not loaded the adapter is
        // empty, so the frame stays hidden.
        frame_history.setVisibility(historyTipAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);

        viewPager.setCurrentItem(getIntent().getIntExtra("item", 0));
    }

    /**
     * Loads stored history into the adapter; an empty list only hides the frame and leaves the
     * adapter's data untouched.
     */
    private void inflateHis() {
        List<String> history = HistoryModel.loadHistory();
        if (history.isEmpty()) {
            frame_history.setVisibility(View.GONE);
        } else {
            frame_history.setVisibility(View.VISIBLE);
            historyTipAdapter.setData(history);
        }
    }

    private Runnable searchRun = new Runnable() {
        @Override
        public void run() {
            search();
        }
    };

    /**
     * Asks every page fragment to search for the same key with loading shown; each is cast to
     * SearchBaseFragment, so every fragment in the list must extend it.
     */
    private void search() {
        for (int i = 0; i < titles.length; i++) {
            ((SearchBaseFragment) fragments.get(i)).search(key, true);
        }
    }


    /**
     * Runs only when FastClickUtils.isFastClick() returns true. Clearing history asks for
     * confirmation, then removes the preference key and empties the adapter. The delete icon
     * empties the field, which takes the empty-key path of the text watcher. The remaining bound
     * view, root, hides the keyboard.
     */
    @OnClick({R.id.back, R.id.iv_delete, R.id.tv_his_delete, R.id.root})
    public void onclick(View view) {
        if (FastClickUtils.isFastClick())
            switch (view.getId()) {
                case R.id.tv_his_delete:
                    new BHAlertDialog.Builder(this)
                            .setMessage(R.string.confirm_clear_search_history)
                            .setCancel(R.string.cancel, null)
                            .setConfirm(R.string.empty, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppInstances.getCommonPreference().edit().remove("key_search_history").apply();
                                    frame_history.setVisibility(View.GONE);
                                    historyTipAdapter.clear();
                                }
                            }).show();
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.iv_delete:
                    et_search.setText("");
                    break;
                default:
                    UIUtils.hideSoftInput(this);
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

        // Swipe-back is enabled only on the first page, so on later pages a swipe does not close
        // the screen.
        if (useSwipeBack()) {
            SwipeBackPage currentPage = SwipeBackHelper.getCurrentPage(this);
            if (currentPage != null) {
                if (position == 0) {
                    currentPage.setSwipeBackEnable(true);
                } else {
                    currentPage.setSwipeBackEnable(false);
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

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    /**
     * Puts the current key at the front of stored history and reloads the adapter from storage, so
     * the list shows the deduplicated, capped order; an empty or null key is ignored. It does not
     * change the history frame's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchHistoryEvent(SearchHistoryEvent event) {
        if (!TextUtils.isEmpty(key)) {
            HistoryModel.putHistory(key);
            List<String> history = HistoryModel.loadHistory();
            historyTipAdapter.setData(history);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super.onBackPressed() finishes the activity, so a
        // screen opened with isBottom leaves with bottom_out.
        if (isBottom) {
            overridePendingTransition(0, R.anim.bottom_out);
        }
    }
}
