/*
 * Edits one text value, either the nickname or the description, and returns it to the caller. The
 * mode is chosen by comparing the passed title with the set_nick string. In nickname mode the
 * screen first asks the server when the nickname may next change, and editing stays locked until
 * that time has passed. Description mode is editable at once. The isEdit flag, together with
 * afterTextChanged, decides whether the title bar's save action is enabled. On a successful save
 * the new text is sent back with RESULT_OK under INTENT_TEXT.
 */
package vip.mark.read.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.NickTsJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.CommonTitleView;

/**
 * Description:修改数据
 */
public class EditDataActivity extends BaseActivity {
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_HINT = "hint";
    /**
     * This key carries the starting text in the launch intent and the saved text in the result
     * intent.
     */
    public static final String INTENT_TEXT = "text";
    @BindView(R.id.titleView) CommonTitleView titleView;
    @BindView(R.id.et_data) EditText et_data;
    @BindView(R.id.tv_introduction) TextView tv_introduction;
    @BindView(R.id.ll_root) View ll_root;
    private String title;
    private String oldText;
    private UserApi userApi = new UserApi();
    /**
     * Gates the save button: it stays false until description mode is entered or the server
     * reports that a nickname change is allowed.
     */
    private boolean isEdit;
    private AccountApi accountApi = new AccountApi();
    /**
     * -1 until the server answers. Otherwise it holds seconds since the epoch, which is why it is
     * compared with milliseconds divided by 1000.
     */
    private long nickTs = -1;

    /**
     * Requires an Activity because the result comes back through startActivityForResult with the
     * given request code.
     */
    public static void open(Activity context, int requestCode, String text, String title, String hint) {
        Intent intent = new Intent(context, EditDataActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_HINT, hint);
        intent.putExtra(INTENT_TEXT, text);
        context.startActivityForResult(intent, requestCode);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_edit_data;
    }

    @Override protected void initViews() {
        title = getIntent().getStringExtra(INTENT_TITLE);
        titleView.setTitleMsg(StringUtil.notNull(title));
        et_data.setHint(StringUtil.notNull(getIntent().getStringExtra(INTENT_HINT)));
        oldText = getIntent().getStringExtra(INTENT_TEXT);
        et_data.setText(StringUtil.notNull(oldText));
        titleView.setRightClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Any title other than set_nick, including a null one, saves the trimmed text as
                // the description.
                if (TextUtils.equals(getString(R.string.set_nick), title)) {
                    updateNick(et_data.getText().toString().trim());
                } else {
                    updateDesc(et_data.getText().toString().trim());
                }
            }
        });
        // Puts the cursor after the prefilled text, so "abc" gives a selection at 3.
        if (!TextUtils.isEmpty(oldText)) {
            et_data.setSelection(oldText.length());
        }
        // In nickname mode the error view's click retries the timestamp request.
        if (TextUtils.equals(getString(R.string.set_nick), title)) {
            getUpdateTs();
            empty_view.setOnErrorClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getUpdateTs();
                }
            });
        } else {
            isEdit = true;
            et_data.postDelayed(new Runnable() {
                @Override public void run() {
                    UIUtils.showSoftInput(et_data, EditDataActivity.this);
                }
            }, 300);
        }

    }

    @Override protected View isNeedLec() {
        return ll_root;
    }

    /**
     * Shows the loading state first. With a network connection it runs the request on the io
     * scheduler and handles the reply on the main thread. Without one it switches to the error
     * state after 200 ms.
     */
    private void getUpdateTs() {
        empty_view.showLoading();
        if (NetUtils.checkNet(this)) {
            accountApi.getUpdateTs().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<NickTsJson>(this, false, true) {
                        @Override public void onNext(NickTsJson nickTsJson) {
                            nickTs = nickTsJson.nick_ts;
                            empty_view.hideEmpty();
                            long currentTime = System.currentTimeMillis();
                            // Example: with nickTs 500 and a current time of 400000 ms, 400000 /
                            // 1000 gives 400 s, which is below 500, so editing stays locked. The
                            // unlock date is then formatted from 500 * 1000 ms using the pattern
                            // "MM月dd".
                            if (nickTs > currentTime / 1000) {
                                isEdit = false;
                                String date = DateUtils.getDateTime(nickTs * 1000, "MM月dd");
                                tv_introduction.setText(getString(R.string.only_the_nickname_once_next_time, date));
                            } else {
                                isEdit = true;
                                tv_introduction.setText(R.string.only_the_nickname_once);
                                et_data.postDelayed(new Runnable() {
                                    @Override public void run() {
                                        UIUtils.showSoftInput(et_data, EditDataActivity.this);
                                    }
                                }, 100);
                            }
                        }

                        // The error view is shown before the ProgressSubscriber's own error
                        // handling runs.
                        @Override public void onError(Throwable e) {
                            empty_view.showError();
                            super.onError(e);
                        }
                    });
        } else {
            empty_view.postDelayed(new Runnable() {
                @Override public void run() {
                    empty_view.showError();
                }
            }, 200);
        }

    }

    /**
     * The save button is enabled only while editing is allowed, the trimmed text is non-empty, and
     * it differs from oldText. For example, with oldText "Tom", typing " Tom " trims to "Tom" and
     * leaves the button disabled.
     */
    @OnTextChanged(value = R.id.et_data, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        if (isEdit) {
            String content = s.toString().trim();
            if (content.length() > 0 && !TextUtils.equals(content, oldText)) {
                titleView.tv_right.setSelected(true);
                titleView.tv_right.setEnabled(true);
            } else {
                titleView.tv_right.setSelected(false);
                titleView.tv_right.setEnabled(false);
            }
        } else {
            titleView.tv_right.setSelected(false);
            titleView.tv_right.setEnabled(false);
        }
    }

    /**
     * Sends the trimmed nickname. Only on success does it return that nickname to the caller and
     * close the screen. Failures are left to ProgressSubscriber, and the screen stays open.
     */
    private void updateNick(final String nick) {
        userApi.updateNick(nick).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
                    @Override
                    public void onNext(EmptyJson bean) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_TEXT, nick);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
    }

    /**
     * Works like updateNick, but calls updateDesc and returns the description under the same
     * INTENT_TEXT key.
     */
    private void updateDesc(final String desc) {
        userApi.updateDesc(desc).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
                    @Override
                    public void onNext(EmptyJson bean) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_TEXT, desc);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    }
                });
    }
}
