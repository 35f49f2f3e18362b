/*
 * Shows the signed-in user's profile (avatar, nick, gender, birthday and description) from the
 * cached MemberJson and lets each field be edited. Nick and description go to EditDataActivity and
 * come back through onActivityResult, where they are only written to the local account. Gender and
 * birthday are sent to UserApi first and saved locally only in onNext. The avatar goes from picker
 * to crop screen to uploadMedias, then to updateAvatar with the uploaded uri. The temp field
 * carries the picked item from the picker result to the crop result.
 */
package vip.mark.read.ui.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.ui.selectmedia.MatisseHelper;
import vip.mark.read.upload.IndexProgressCallback;
import vip.mark.read.upload.UploadFinishNewsCallback;
import vip.mark.read.upload.UploaderNews;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.FileEx;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.BaseBottomSheet;
import vip.mark.read.widget.MenuItem;
import vip.mark.read.widget.SDProgressHUD;
import vip.mark.read.widget.SelectBottomSheet;
import vip.xiaochuan.image.crop.Crop;

/**
 * 修改资料
 */
public class EditMemberActivity extends BaseActivity {
    @BindView(R.id.meun_avatar)
    MenuItem meun_avatar;
    @BindView(R.id.meun_nick)
    MenuItem meun_nick;
    @BindView(R.id.meun_gender)
    MenuItem meun_gender;
    @BindView(R.id.meun_birthday)
    MenuItem meun_birthday;
    @BindView(R.id.meun_personal_profile)
    MenuItem meun_personal_profile;

    /**
     * Loaded from the account in initViews; every successful edit changes this object and writes
     * it back with saveToPreference.
     */
    private MemberJson memberJson;
    /**
     * Picked image item kept between the picker result and the crop result; its path is replaced
     * by the cropped file's path before upload. While it is null, a crop result uploads nothing.
     */
    private ResultItem temp;
    public static final int REQUEST_CODE_NICK = 101;
    public static final int REQUEST_CODE_PORFILE = 102;
    private final static int REQUEST_CODE_PICTURE = 103;
    /**
     * Uri of the image to upload: the crop output, or the original file when starting the crop
     * threw.
     */
    private Uri mHasBeCroppedPicUri;

    private UserApi userApi = new UserApi();

    public static void open(Context context) {
        Intent intent = new Intent(context, EditMemberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_member;
    }

    @Override
    protected void initViews() {
        // Assumes an account is signed in; every later read of memberJson depends on this value.
        memberJson = AccountManager.getInstance().getAccount().getUserInfo();
        meun_avatar.wiv_avatar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(memberJson.avatar)) {
            meun_avatar.setImageRightURI(memberJson.avatar);
        }
        setGender();
        meun_nick.setRightText(StringUtil.notNull(memberJson.nick));
        meun_personal_profile.setRightText(StringUtil.notNull(memberJson.desc));
        if (memberJson.birth > 0) {
            // Birth is stored in seconds, so it is scaled to milliseconds for formatting, e.g.
            // 946684800 becomes 946684800000. A value of 0 or less leaves the row empty.
            String birth = DateUtils.getDateTime(memberJson.birth * 1000, "yyyy/MM/dd");
            meun_birthday.setRightText(birth);
        }
    }

    @OnClick({R.id.meun_avatar, R.id.meun_nick, R.id.meun_gender, R.id.meun_birthday, R.id.meun_personal_profile, R.id.ff_and_weibo_and_weibo})
    public void onClick(View view) {
        // Handling goes on only when isFastClick returns true; otherwise the tap is dropped.
        if (!FastClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.meun_avatar:
                MatisseHelper.openForSingleStaticImageSelect(this, REQUEST_CODE_PICTURE);
                break;
            case R.id.meun_nick:
                EditDataActivity.open(this,
                        REQUEST_CODE_NICK,
                        memberJson.nick,
                        getString(R.string.set_nick),
                        getString(R.string.please_enter_nick));
                break;
            case R.id.meun_gender:
                // updateGender stores whatever `which` the sheet reports as the new gender code,
                // so these values must match the 1/2 mapping in setGender.
                List<SelectBottomSheet.OptionItem> itemList = new ArrayList<>();
                // 2 = male, 1 = female
                itemList.add(new SelectBottomSheet.OptionItem(getString(R.string.male),
                        2,
                        R.color.CM));
                itemList.add(new SelectBottomSheet.OptionItem(getString(R.string.female),
                        1,
                        R.color.CM));
                SelectBottomSheet selectBottomSheet = new SelectBottomSheet(this,
                        new BaseBottomSheet.OnSheetItemClickListener() {
                            @Override
                            public void onSheetItemClicked(int which) {
                                updateGender(which);
                            }
                        });
                selectBottomSheet.addItems(itemList);
                selectBottomSheet.showOption();
                break;
            case R.id.meun_birthday:
                // The picker starts on the saved birthday in milliseconds, or on today when no
                // birthday is set.
                long birth;
                if (memberJson.birth > 0) {
                    birth = memberJson.birth * 1000;
                } else {
                    birth = System.currentTimeMillis();
                }
                DatePickerDialog dateFragment = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // The picker's year, month and day go to DateUtils unchanged. The
                                // millisecond result is divided by 1000 to match the seconds unit
                                // used by memberJson.birth; integer division drops any leftover
                                // milliseconds.
                                long timeMillsByYearMonthDay = DateUtils.getTimeMillsByYearMonthDay(year, month, dayOfMonth);
                                updateBirth(timeMillsByYearMonthDay / 1000);
                            }
                        },
                        DateUtils.getYear(birth),
                        DateUtils.getMonth(birth),
                        DateUtils.getDay(birth));
                dateFragment.show();
                break;
            case R.id.meun_personal_profile:
                EditDataActivity.open(this,
                        REQUEST_CODE_PORFILE,
                        memberJson.desc,
                        getString(R.string.set_desc),
                        getString(R.string.please_enter_nick));
                break;
            case R.id.ff_and_weibo_and_weibo:
                BindingWeChatActivity.open(this);
                break;
            default:
                break;
        }
    }

    /**
     * Maps gender code 1 to female and 2 to male; any other code leaves the row text as it was.
     */
    private void setGender() {
        switch (memberJson.gender) {
            case 1:
                meun_gender.setRightText("女");
                break;
            case 2:
                meun_gender.setRightText("男");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored for every request code, including
        // the crop result.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == REQUEST_CODE_PICTURE) {
                List<ResultItem> result = MatisseHelper.obtainResult(data);
                // Picks the first returned file that still exists on disk; the break below stops
                // after it, and missing files are skipped.
                for (ResultItem item : result) {
                    if (!FileEx.isFileExist(item.path)) {
                        continue;
                    }
                    temp = item;
                    String path = item.path;
                    try {
                        Uri inputUri = Uri.parse("file://" + path);
                        File oldFile = new File(inputUri.getPath());
                        // The crop output goes to the temp directory under the original name
                        // prefixed with the current milliseconds, so a.jpg becomes <millis>a.jpg
                        // and repeated crops of one file get different names.
                        Uri uriSend = Uri.fromFile(new File(PathManager.instance().getTmpFilePath(),
                                System.currentTimeMillis() + oldFile.getName()));
                        int width = getResources().getDisplayMetrics().widthPixels;
                        if (inputUri.isAbsolute()) {
                            // The crop screen returns through onActivityResult with
                            // Crop.REQUEST_CROP, which uploads the result.
                            Crop.crop(this, inputUri, uriSend, width, "剪裁头像", 300, 300);
                        }
                    } catch (Exception e) {
                        // If building the uris or starting the crop throws, the original uncropped
                        // image is uploaded directly; temp still points at it.
                        mHasBeCroppedPicUri = Uri.parse("file://" + path);
                        uploadMedias();
                    }
                    break;
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                // result of the crop screen
                mHasBeCroppedPicUri = Crop.getOutput(data);
                // The cropped file's path replaces temp.path, so uploadMedias uploads the cropped
                // image instead of the original.
                String path = mHasBeCroppedPicUri.getPath();
                if (temp != null) {
                    temp.path = path;
                    uploadMedias();
                }
            } else if (requestCode == REQUEST_CODE_NICK) {
                // The edited value arrives under the "text" extra and is only stored locally; no
                // UserApi call is made for nick or description here.
                String nick = data.getStringExtra("text");
                memberJson.nick = nick;
                AccountManager.getInstance().saveToPreference(memberJson);
                meun_nick.setRightText(nick);
            } else if (requestCode == REQUEST_CODE_PORFILE) {
                String prof = data.getStringExtra("text");
                memberJson.desc = prof;
                AccountManager.getInstance().saveToPreference(memberJson);
                meun_personal_profile.setRightText(prof);
            }
        }
    }

    private void updateAvatar(String uri) {
        // The request runs on the io scheduler and its result is handled on the main thread.
        // onNext copies both avatar and avatar_orig from the server response before saving.
        userApi.updateAvatar(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MemberJson>(this, true, true) {
                    @Override
                    public void onNext(MemberJson json) {
                        memberJson.avatar = json.avatar;
                        memberJson.avatar_orig = json.avatar_orig;
                        meun_avatar.setImageRightURI(memberJson.avatar);
                        AccountManager.getInstance().saveToPreference(memberJson);
                    }
                });
    }

    private void updateBirth(final long birth) {
        userApi.updateBirth(birth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
                    @Override
                    public void onNext(EmptyJson json) {
                        // The local birthday in seconds changes only after the server accepts it;
                        // on error the old value and row text stay.
                        memberJson.birth = birth;
                        meun_birthday.setRightText(DateUtils.getDateTime(birth * 1000, "yyyy/MM/dd"));
                        AccountManager.getInstance().saveToPreference(memberJson);
                    }
                });
    }

    private void updateGender(final int gender) {
        userApi.updateGender(gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(this, true, true) {
                    @Override
                    public void onNext(EmptyJson json) {
                        // The gender code is applied locally only after a successful server
                        // response, then the row text is refreshed through setGender.
                        memberJson.gender = gender;
                        setGender();
                        AccountManager.getInstance().saveToPreference(memberJson);
                    }
                });
    }

    private void uploadMedias() {
        // Wraps the single picked item as a one-element list for UploaderNews. The progress HUD
        // shown here is dismissed in this method only on failure.
        final LocalMedia media = MatisseHelper.obtainLocal(temp);
        final List<LocalMedia> medias = new ArrayList<>();
        medias.add(media);
        SDProgressHUD.showProgressHUB(this, R.string.uploading);
        new UploaderNews().upload(medias,
                new IndexProgressCallback() {
                    @Override
                    public void onUploadProgressUpdate(long percentage, long total, int index) {
                        // The message is updated only for 0 <= index < size. With one media only
                        // index 0 passes, giving the uploading text plus the type label and "1/1".
                        if (index < medias.size()) {
                            if (index >= 0) {
                                if (medias.size() > 0 && index < medias.size()) {
                                    if (index >= 0) {
                                        int type = medias.get(index).type;
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(getString(R.string.uploading));
                                        // type 1 is a video
                                        if (1 == type) {
                                            sb.append("视频");
                                        } else {
                                            sb.append("图片");
                                        }
                                        sb.append(index + 1 + "/" + medias.size());
                                        SDProgressHUD.updateMessage(EditMemberActivity.this, sb.toString());
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                },
                new UploadFinishNewsCallback() {
                    @Override
                    public void onUploadFinished(List<LocalMedia> medias) {
                        // The first uploaded media's uri becomes the new avatar on the server.
                        updateAvatar(medias.get(0).uri);
                    }

                    @Override
                    public void onUploadFailed(String msg) {
                        SDProgressHUD.dismiss(EditMemberActivity.this);
                    }
                });
    }
}
