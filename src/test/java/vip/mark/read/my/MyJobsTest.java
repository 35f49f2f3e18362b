/*
 * Drives the account and Me screens of the app through Robolectric, tapping views as a user would
 * while StubServerRule runs the stub server and records toasts. Helpers build screens from started
 * intents (start, next), wait for server answers by letting the main looper run (await, settle),
 * and find rows and texts in view trees (row, contains, me, right). Screens opened for a result,
 * such as the region picker, the avatar picker and cropper, and the text editor, are built by
 * hand, and their result is handed back with receiveResult. Each test checks what the screens show
 * and then asks the server, through the app's own Api classes and first, whether the change was
 * stored.
 */
package vip.mark.read.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.StubServerRule.started;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.yalantis.ucrop.UCropActivity;

import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.ServerHelper;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.account.UserAccountJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.auth.LoginInitInfoActivity;
import vip.mark.read.ui.my.AboutActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.my.EditDataActivity;
import vip.mark.read.ui.my.EditMemberActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.my.SetAvtivity;
import vip.mark.read.ui.picker.RegionPicker;
import vip.mark.read.utils.DateUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.UpdateUtils;
import vip.mark.read.webview.WebActivity;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.MenuItem;
import vip.mark.stubserver.StubServer;

/** The account and Me jobs, run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    /**
     * A new rule per test resets the app's singletons, starts a fresh server and points the app at
     * it before each test, and stops the server after.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** A tap, spaced from the last one so FastClickUtils lets it through. */
    private static void tap(View view) {
        // Moves the main looper clock 600 ms forward before clicking, so FastClickUtils sees
        // enough time since the last tap and does not drop this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Lets time pass until the condition holds (server answers arrive on their own time). */
    private void await(String what, BooleanSupplier condition) {
        // Polls in real time for up to 20 seconds, because server answers come on other threads;
        // each round settles 100 ms of looper time so queued callbacks reach the screens. On
        // timeout the error lists the toasts seen, which usually tell why.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; toasts: " + stub.toasts);
            }
            settle(100);
        }
    }

    private static Activity next(Activity from) {
        // Takes the next intent from the app-wide queue of started screens, not from the given
        // activity, so it fails if nothing was started since the queue was last read.
        return start(started());
    }

    private static Activity start(Intent intent) {
        try {
            // Builds the screen by the class named in the intent and runs it to the resumed state;
            // the settle then gives its first server calls 1.5 s of looper time to answer.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(1500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The content row of a list that shows the given text. */
    private static View row(ViewGroup list, String text) {
        // Only direct children are returned, the first whose tree shows the text, so a caller gets
        // the whole row and can look up ids inside it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean contains(View view, String text) {
        // Matches any part of the text, so a row showing a longer string that includes it also
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the region field, picks the region through the index column of the picker (Z: 中国…) and hands the result back. */
    private static void pickRegion(LoginActivity login, String region) {
        // The picker is started for a result, so it is read from the host's result queue and then
        // built by hand.
        tap(login.findViewById(R.id.tv_region));
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegionPicker.class.getName(), pick.intent.getComponent().getClassName());
        RegionPicker picker = Robolectric.buildActivity(RegionPicker.class, pick.intent).setup().get();
        ViewGroup index = (ViewGroup) picker.findViewById(R.id.ll_region_index);
        for (int i = 0; i < index.getChildCount(); i++) {
            // Tapping the Z index entry scrolls the region list to that letter's entries, so the
            // wanted region is among the laid-out children that row searches.
            if ("Z".equals(((TextView) index.getChildAt(i)).getText().toString())) {
                tap(index.getChildAt(i));
            }
        }
        settle(300);
        tap(row((ViewGroup) picker.findViewById(R.id.rv_region), region));
        // The picker must finish with RESULT_OK; its result intent is then delivered to the login
        // screen as onActivityResult would.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Asks for a code and logs in with the one the server issued. */
    private void logIn(LoginActivity login, long phone) {
        ((EditText) login.findViewById(R.id.et_email)).setText(String.valueOf(phone));
        tap(login.findViewById(R.id.verify_send));
        // Waits until the server has issued a code for this phone, then types that code.
        await("the code", () -> stub.server.verifyCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_verify)).setText(stub.server.verifyCode(phone));
        settle(300);
        tap(login.findViewById(R.id.login));
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric saw; it must be showing, so a closed dialog fails here
        // instead of on a later lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    /** The Me tab of the main screen, logged in as the given seed member. */
    private MainActivity openMe(long phone) {
        // A phone of 0 leaves the app logged out, which the tests use for the guest Me tab.
        if (phone > 0) {
            stub.login(phone);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.fl_tab_me));
        settle(1000);
        return main;
    }

    /** A view of the Me tab (the home feed holds views with the same ids). */
    private static TextView me(MainActivity main, int id) {
        // Looks inside the Me fragment, found by its tag main_me, because a plain findViewById on
        // the activity could return the home feed's view with the same id.
        return (TextView) main.getSupportFragmentManager().findFragmentByTag("main_me").getView().findViewById(id);
    }

    // ------------------------------------------------------------------ account

    /** Get a code for the preset +86 (60 s timer), log in with it; the region picker sets another region. */
    @Test
    public void logInWithPhoneAndCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login form starts with the +86 region already chosen.
        assertEquals("+86", text(login, R.id.tv_region));

        ((EditText) login.findViewById(R.id.et_email)).setText("13800000001");
        tap(login.findViewById(R.id.verify_send));
        await("the code", () -> stub.toasts.contains("验证码已发送"));
        assertFalse(login.findViewById(R.id.verify_send).isEnabled());
        // The ranges allow the countdown to have ticked once or twice before the check.
        assertTrue(text(login, R.id.verify_send).matches("(60|59|58)秒后重新发送"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // After 30 s of looper time the countdown is near its half; a further 31 s brings the
        // total to 61 s, past the 60 s timer, so the button is enabled again with its first text.
        assertTrue(text(login, R.id.verify_send).matches("(30|29|28)秒后重新发送"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", text(login, R.id.verify_send));
        assertTrue(login.findViewById(R.id.verify_send).isEnabled());
        String code = stub.server.verifyCode(13800000001L);
        assertNotNull(code);

        ((EditText) login.findViewById(R.id.et_verify)).setText(code);
        tap(login.findViewById(R.id.login));
        await("the login", () -> AccountManager.getInstance().isLogin());
        // The seed member behind this phone has id 1.
        assertEquals(1, AccountManager.getInstance().getId());
        assertTrue(login.isFinishing());
        // Asks the server itself whether the session the app saved is valid.
        assertTrue(first(new UserApi().userProfile()).is_login_ok);

        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pickRegion(other, "中国香港");
        assertEquals("+852", text(other, R.id.tv_region));
    }

    /** The 《用户协议》 link under the login form opens the agreement page in the app's web screen. */
    @Test
    public void agreementLinkOpensWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView link = (TextView) login.findViewById(R.id.tv_user_agreement);
        Spanned text = (Spanned) link.getText();
        assertTrue(text.toString().endsWith("《用户协议》"));
        // The first clickable span in the text is the agreement link; clicking it directly is what
        // a tap on that part of the text does.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ServerHelper.agreement, web.getStringExtra("url"));
        Activity page = start(web);
        assertFalse(page.isFinishing());
    }

    /** A new phone number logs in, then sets nick, gender and a cropped, uploaded avatar. */
    @Test
    public void firstLoginSetsUpProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, 13900000008L);
        // A phone the server does not know leads to the profile setup screen, started for a
        // result, before the account is saved.
        await("the init screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult initIntent = shadowOf(login).getNextStartedActivityForResult();
        assertFalse("not saved before the profile is set", AccountManager.getInstance().isLogin());
        LoginInitInfoActivity init = Robolectric.buildActivity(LoginInitInfoActivity.class, initIntent.intent).setup().get();

        ((EditText) init.findViewById(R.id.et_nick)).setText("新朋友");
        tap(init.findViewById(R.id.tv_swtich_woman));
        pickAndCrop(init, init.findViewById(R.id.wiv_cover));
        // The enter button is marked selected once nick, gender and avatar are set.
        assertTrue(init.findViewById(R.id.tv_enter).isSelected());

        tap(init.findViewById(R.id.tv_enter));
        await("the profile setup", init::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(init).getResultCode());
        // Handing the setup result back is what makes the login screen save the account and
        // finish.
        shadowOf(login).receiveResult(initIntent.intent, Activity.RESULT_OK, shadowOf(init).getResultIntent());
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.getInstance().isLogin());
        MemberJson me = first(new UserApi().userProfile());
        assertEquals("新朋友", me.nick);
        // After the woman switch was tapped, the server reports gender 1.
        assertEquals(1, me.gender);
        // The avatar must point at a file the server stored from the upload.
        assertTrue(me.avatar, me.avatar.startsWith(stub.server.baseUrl() + "/files/"));
    }

    /** Taps the avatar field, picks a PNG in the system picker (the Matisse stand-in) and confirms the crop screen. */
    private static void pickAndCrop(Activity host, View field) throws Exception {
        // Storage permissions are granted first, so tapping the field goes straight to the picker.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(field);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the picker with a file URI, after which the host starts the crop screen for a
        // result.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(host, "me.png"))));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Tapping crop makes the cropper finish with RESULT_OK and the cropped image in its result
        // intent, which is handed to the host.
        tap(cropper.findViewById(R.id.crop));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    /** A small PNG in the app's files dir, as a picked photo. */
    private static File png(Context context, String name) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                // The left 32 columns get one colour and the right 32 another, so the image is not
                // a single flat colour.
                image.setRGB(x, y, x < 32 ? 0x3C8DF0 : 0xFF8800);
            }
        }
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Me › settings: push switch saved on the server, cache cleared, about opened, then log out. */
    @Test
    public void settingsAndLogOut() throws Exception {
        UserAccountJson account = stub.login(13800000001L);
        // The seed member starts with push on, so the tap below must turn it off.
        assertTrue(first(new UserApi().userProfile()).is_push_all_on);
        MainActivity main = openMe(0);
        tap(main.findViewById(R.id.meun_set));
        Activity set = next(main);
        assertEquals(SetAvtivity.class, set.getClass());

        tap(set.findViewById(R.id.switch_push_all));
        // The switch is saved once the locally stored account shows push off; the server is then
        // asked as well.
        await("the push switch", () -> !AccountManager.getInstance().getAccount().getUserInfo().is_push_all_on);
        assertFalse(first(new UserApi().userProfile()).is_push_all_on);

        File cached = new File(set.getCacheDir(), "old-page.html");
        // A 4 KB file in the cache dir must be gone after clearing the cache.
        Files.write(cached.toPath(), new byte[4096]);
        tap(set.findViewById(R.id.ll_clear_cache));
        await("the cache", () -> stub.toasts.contains("缓存已清除"));
        assertFalse(cached.exists());

        tap(set.findViewById(R.id.tv_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        tap(set.findViewById(R.id.tv_logout));
        assertEquals("确定退出登录吗？", ((TextView) dialog().findViewById(R.id.dialog_msg)).getText().toString());
        tap(dialog().findViewById(R.id.dialog_confirm));
        await("the logout", set::isFinishing);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(main.getString(R.string.not_login), me(main, R.id.tv_name).getText().toString());
        // Putting the old account back makes the next call use the old session, which the server
        // must now refuse.
        AccountManager.getInstance().saveToPreference(account);
        assertFalse("the server dropped the session", first(new UserApi().userProfile()).is_login_ok);
    }

    /** The server drops the session while settings are open; the next call (-11) logs out and offers the login screen. */
    @Test
    public void expiredSessionLeadsBackToLogin() {
        stub.login(13800000002L);
        Activity set = start(new Intent(RuntimeEnvironment.getApplication(), SetAvtivity.class));
        // Logs out on the server only, so the app still holds a session the server no longer
        // accepts.
        first(new AccountApi().logout());
        CompoundButton push = (CompoundButton) set.findViewById(R.id.switch_push_all);
        tap(push);
        await("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountManager.getInstance().isLogin());
        // The failed call leaves the switch in its checked state and logs the app out.
        assertTrue("the switch goes back", push.isChecked());
        assertEquals("登录已失效，请重新登录", ((TextView) dialog().findViewById(R.id.dialog_msg)).getText().toString());
        tap(dialog().findViewById(R.id.dialog_confirm));
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ me

    private static String right(Activity activity, int menuId) {
        // The text on the right side of a MenuItem row, such as a count or a saved value.
        return ((MenuItem) activity.findViewById(menuId)).tv_right.getText().toString();
    }

    /** The Me tab shows my nick, ID and counters as the server computes them. */
    @Test
    public void meShowsMySummary() {
        MainActivity main = openMe(13800000001L);
        MemberJson held = first(new UserApi().userProfile());
        assertEquals("阿明", me(main, R.id.tv_name).getText().toString());
        assertEquals("ID:1", me(main, R.id.tv_id).getText().toString());
        assertEquals(String.valueOf(held.follows), me(main, R.id.tv_follow_num).getText().toString());
        assertEquals(String.valueOf(held.fans), me(main, R.id.tv_fan_num).getText().toString());
        assertEquals(String.valueOf(held.topics), me(main, R.id.tv_topic_num).getText().toString());
        assertEquals(String.valueOf(held.uped_num), me(main, R.id.tv_obtain_like_num).getText().toString());
        // These four counts are the seed data for member 1.
        assertEquals("2", right(main, R.id.meun_my_post));
        assertEquals("2", right(main, R.id.meun_my_comment));
        assertEquals("3", right(main, R.id.meun_my_like));
        assertEquals("1", right(main, R.id.meun_my_collection));
    }

    /** Me header › my profile › edit: avatar, nickname, signature, gender and birthday reach the server. */
    @Test
    public void editMyProfile() throws Exception {
        MainActivity main = openMe(13800000001L);
        tap(main.findViewById(R.id.cl_header));
        Activity profile = next(main);
        tap(profile.findViewById(R.id.tv_edit_information));
        Activity edit = next(profile);
        assertEquals("阿明", right(edit, R.id.meun_nick));

        String before = first(new UserApi().userProfile()).avatar;
        pickAndCrop(edit, edit.findViewById(R.id.meun_avatar));
        // The avatar upload is done once the server's avatar differs from the one read before the
        // pick.
        await("the new avatar", () -> !before.equals(first(new UserApi().userProfile()).avatar));

        editText(edit, R.id.meun_nick, "阿明明");
        assertEquals("阿明明", right(edit, R.id.meun_nick));
        editText(edit, R.id.meun_personal_profile, "爱读书");
        assertEquals("爱读书", right(edit, R.id.meun_personal_profile));

        tap(edit.findViewById(R.id.meun_gender));
        settle(600);
        tap(row((ViewGroup) edit.findViewById(R.id.option_container), "女"));
        await("the gender", () -> "女".equals(right(edit, R.id.meun_gender)));

        tap(edit.findViewById(R.id.meun_birthday));
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePickerDialog months start at 0, so month 4 is May and the row must show 1990/05/20.
        date.updateDate(1990, 4, 20);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        await("the birthday", () -> "1990/05/20".equals(right(edit, R.id.meun_birthday)));

        MemberJson held = first(new UserApi().userProfile());
        assertEquals("阿明明", held.nick);
        assertEquals("爱读书", held.desc);
        assertEquals(1, held.gender);
        assertTrue(held.avatar.startsWith(stub.server.baseUrl() + "/files/"));
        // The server keeps the birthday in seconds, so it is multiplied by 1000 before formatting.
        assertEquals("1990/05/20", new SimpleDateFormat("yyyy/MM/dd").format(new Date(held.birth * 1000)));
    }

    /** Opens the text editor from a profile row, types, saves, and hands the result back to the profile screen. */
    private void editText(Activity edit, int menuId, String text) {
        tap(edit.findViewById(menuId));
        ShadowActivity.IntentForResult open = shadowOf(edit).getNextStartedActivityForResult();
        EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class, open.intent).setup().get();
        TextView save = ((CommonTitleView) editor.findViewById(R.id.titleView)).tv_right;
        // The editor loads its data from the server first; typing before the empty view hides
        // could be overwritten.
        await("the editor to load", () -> editor.empty_view.getVisibility() != View.VISIBLE);
        ((EditText) editor.findViewById(R.id.et_data)).setText(text);
        // Save stays disabled until the text is valid and changed.
        await("the editor", save::isEnabled);
        tap(save);
        await("the save", editor::isFinishing);
        // Passes on the editor's own result code and intent, so the profile row updates as it
        // would on a device.
        shadowOf(edit).receiveResult(open.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** My profile settings › show my WeChat public account; the profile then shows the WeChat icon. Weibo sign-in stops in the stand-in. */
    @Test
    public void showMyWeChatOnProfile() {
        stub.login(13800000001L);
        Activity edit = start(new Intent(RuntimeEnvironment.getApplication(), EditMemberActivity.class));
        tap(edit.findViewById(R.id.ff_and_weibo_and_weibo));
        Activity bind = next(edit);
        tap(bind.findViewById(R.id.meun_bind_weibo));
        // Tapping the Weibo row starts no sign-in here; the row stays shown.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.meun_bind_weibo).getVisibility());

        tap(bind.findViewById(R.id.switch_wonderful_wechat_public_number));
        // Turning the WeChat switch on shows the name and id fields.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_edit_wechat).getVisibility());
        ((EditText) bind.findViewById(R.id.et_public_name)).setText("阿明读书");
        ((EditText) bind.findViewById(R.id.et_public_id)).setText("aming_reads");
        tap(((CommonTitleView) bind.findViewById(R.id.titleView)).tv_right);
        await("the save", bind::isFinishing);

        // Reads member 1 as other users see it, not the own profile.
        MemberJson held = first(new UserApi().getUserInfo(1));
        assertTrue(held.wechat_display);
        assertEquals("阿明读书", held.wechat_name);
        assertEquals("aming_reads", held.wechat_id);
        assertFalse(held.weibo_display);
        Activity profile = start(memberIntent(edit, held));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_wechat).getVisibility());
    }

    private static Intent memberIntent(Activity from, MemberJson member) {
        // Uses the app's own open method to build the profile intent, then takes it from the
        // queue.
        MemberDetailActivity.open(from, member);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Me › my posts / posts I liked / my collection list what the server holds for me. */
    @Test
    public void myPostsLikesAndCollection() {
        MainActivity main = openMe(13800000001L);
        tap(main.findViewById(R.id.meun_my_post));
        Activity posts = next(main);
        RecyclerView list = ((BaseSmartPreloadingRefreshLayout) posts.findViewById(R.id.refreshlayout)).recyclerView;
        // Each list waits for the seed posts the server holds for member 1.
        await("my posts", () -> contains(list, "效率工具清单") && contains(list, "大模型如何改变软件开发"));

        tap(main.findViewById(R.id.meun_my_like));
        Activity liked = next(main);
        RecyclerView likedList = ((BaseSmartPreloadingRefreshLayout) liked.findViewById(R.id.refreshlayout)).recyclerView;
        await("liked posts", () -> contains(likedList, "为什么纸质书依然值得买") && contains(likedList, "周末城市漫步路线"));

        tap(main.findViewById(R.id.meun_my_collection));
        Activity favors = next(main);
        RecyclerView favorList = ((BaseSmartPreloadingRefreshLayout) favors.findViewById(R.id.refreshlayout)).recyclerView;
        await("my collection", () -> contains(favorList, "大模型如何改变软件开发"));
    }

    /** Me › my comments: open the post, copy the text, delete one. */
    @Test
    public void myComments() {
        MainActivity main = openMe(13800000001L);
        tap(main.findViewById(R.id.meun_my_comment));
        Activity comments = next(main);
        RecyclerView list = ((BaseSmartPreloadingRefreshLayout) comments.findViewById(R.id.refreshlayout)).recyclerView;
        await("my comments", () -> contains(list, "纸质书的手感无法替代") && contains(list, "第二部分确实精彩"));

        // Tapping a comment's post part opens the post it was written under.
        tap(row(list, "纸质书的手感无法替代").findViewById(R.id.ll_post));
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(PostDetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        // The commented post in the seed data has id 3.
        assertEquals(3, ((PostJson) detail.getParcelableExtra("post")).id);

        // A long press on the comment text opens the options sheet.
        row(list, "纸质书的手感无法替代").findViewById(R.id.review).performLongClick();
        settle(300);
        tap(row((ViewGroup) comments.findViewById(R.id.option_container), "复制文字"));
        await("the copy", () -> stub.toasts.contains("复制成功"));
        ClipboardManager clipboard = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("纸质书的手感无法替代", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(list, "纸质书的手感无法替代").findViewById(R.id.review).performLongClick();
        settle(300);
        tap(row((ViewGroup) comments.findViewById(R.id.option_container), "删除"));
        await("the confirm", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(dialog().findViewById(R.id.dialog_confirm));
        await("the delete", () -> !contains(list, "纸质书的手感无法替代"));
        // Two comments were listed, so one is left after the delete.
        assertEquals(1, first(new ReplyApi().listProfileReply(null)).list.size());
    }

    /** A post I read shows in Me › browsing history, which I can clear. */
    @Test
    public void browsingHistory() {
        MainActivity main = openMe(13800000001L);
        // Opens a post the way the app does, so the detail screen gets the post in its intent.
        PostDetailNewsActivity.open(main, first(new PostApi().postGet(3)));
        Intent read = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> reading = Robolectric.buildActivity(PostDetailNewsActivity.class, read).setup();
        settle(1500);
        // The full pause, stop and destroy run lets the reading screen finish its lifecycle before
        // the history is opened.
        reading.pause().stop().destroy();
        settle(500);

        tap(main.findViewById(R.id.meun_browsing_history));
        Activity history = next(main);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerView);
        await("the history", () -> contains(list, "为什么纸质书依然值得买"));
        tap(((CommonTitleView) history.findViewById(R.id.titleView)).tv_right);
        assertEquals("确定清空全部浏览历史吗？", ((TextView) dialog().findViewById(R.id.dialog_msg)).getText().toString());
        tap(dialog().findViewById(R.id.dialog_confirm));
        await("the clear", () -> list.getAdapter().getItemCount() == 0);
        // A default of -1 tells a missing key from a stored 0, so the count must have been written
        // as 0.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("common", 0).getInt("post_browsing_history_num", -1));
    }

    /** Me › convention › both pages open in the app's web screen. */
    @Test
    public void conventionPages() {
        MainActivity main = openMe(0);
        tap(main.findViewById(R.id.meun_convention));
        Activity convention = next(main);
        tap(convention.findViewById(R.id.meun_community_convention));
        // The community convention row starts a screen whose url extra is the convention page.
        assertEquals(ServerHelper.communityConvention, shadowOf(convention).getNextStartedActivity().getStringExtra("url"));
        tap(convention.findViewById(R.id.meun_content_protection));
        Intent web = shadowOf(convention).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ServerHelper.originalProtection, web.getStringExtra("url"));
    }

    /** The operator publishes a newer app version (and its APK, a file the server serves). */
    private void releaseVersion(String version) throws Exception {
        // Reaches into the server's store by reflection, since the server offers no call to
        // publish a version.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field config = store.getType().getDeclaredField("config");
        config.setAccessible(true);
        JSONObject held = (JSONObject) config.get(store.get(stub.server));
        held.getJSONObject("version").put("new_version", version);
        // The download URL points at a file the server already serves, so the download has real
        // bytes to fetch.
        held.getJSONObject("version").put("android_url", stub.server.baseUrl() + "/files/seed-avatar-1.png");
    }

    /** Me › check for updates says up to date; after a release, About › check offers it and starts the download. */
    @Test
    public void checkForUpdateAndDownload() throws Exception {
        MainActivity main = openMe(0);
        tap(main.findViewById(R.id.meun_updates));
        await("the answer", () -> stub.toasts.contains("已经是最新版本"));
        // The installed version is older than 1.2, as checkNeedUpdate reports.
        assertTrue(UpdateUtils.checkNeedUpdate("1.2")); // newer than 1.1.6, with fewer parts

        releaseVersion("1.2.0");
        Activity about = start(new Intent(main, AboutActivity.class));
        tap(about.findViewById(R.id.tv_update_version));
        await("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = dialog();
        assertEquals("发现新版本 1.2.0", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复了若干问题，阅读更流畅。", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());

        shadowOf(about.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileDownloader runs its downloads in its own service; the library's manifest (which declares it) is not merged here,
        // so the service is started in this process and handed to the library's bindService.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(about.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(about, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        tap(update.findViewById(R.id.tv_update));
        // The start toast is posted during the tap itself, so no wait is needed.
        assertTrue(stub.toasts.contains("开始下载"));
        await("the download", () -> stub.toasts.contains("下载完成"));
        // The downloaded package must be written, non-empty, to the app directory.
        assertTrue(new File(PathManager.instance().appDir(), "youdian.apk").length() > 0);
        // When the download finishes, the app asks the system to install the package through a
        // view intent with the package MIME type and the app's file provider.
        Intent install = shadowOf(about.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("vip.mark.read.fileprovider", install.getData().getAuthority());
    }

    // ------------------------------------------------------------------ rules

    /** A wrong code is refused with the server's message; Me's private rows ask a logged-out user to log in; a nick changes once per period. */
    @Test
    public void loginAndProfileRules() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("13800000003");
        tap(login.findViewById(R.id.verify_send));
        await("the code", () -> stub.server.verifyCode(13800000003L) != null);
        ((EditText) login.findViewById(R.id.et_verify)).setText("0");
        tap(login.findViewById(R.id.login));
        await("the refusal", () -> stub.toasts.contains("验证码错误，请重新输入"));
        assertFalse(AccountManager.getInstance().isLogin());
        // After the refusal the app stays logged out and the login screen stays open.
        assertFalse(login.isFinishing());

        MainActivity main = openMe(0);
        // Each of these private rows sends a logged-out user to the login screen instead of
        // opening its list.
        for (int menu : new int[]{R.id.meun_my_post, R.id.meun_my_comment, R.id.meun_my_like, R.id.meun_my_collection, R.id.meun_browsing_history}) {
            tap(main.findViewById(menu));
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        stub.login(13800000003L);
        Activity edit = start(new Intent(main, EditMemberActivity.class));
        editText(edit, R.id.meun_nick, "林溪溪");
        tap(edit.findViewById(R.id.meun_nick));
        EditDataActivity again = Robolectric.buildActivity(EditDataActivity.class, shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        TextView hint = (TextView) again.findViewById(R.id.tv_introduction);
        await("the next allowed date", () -> hint.getText().toString().startsWith("昵称每30天只能修改一次，下次可修改时间"));
        // The hint names the date 30 days ahead: 30 * 86,400,000 ms is 2,592,000,000 ms, which is
        // beyond int range, hence the long constant.
        assertTrue(hint.getText().toString().contains(DateUtils.getDateTime(System.currentTimeMillis() + 30 * 86400000L, "MM月dd")));
        ((EditText) again.findViewById(R.id.et_data)).setText("林溪溪溪");
        // With the nick locked for 30 days, save stays disabled whatever is typed, and the server
        // keeps the first change.
        assertFalse(((CommonTitleView) again.findViewById(R.id.titleView)).tv_right.isEnabled());
        assertEquals("林溪溪", first(new UserApi().userProfile()).nick);
    }

    /** The birthday saved earlier shows when the profile editor opens again. */
    @Test
    public void profileEditorShowsSavedBirthday() {
        stub.login(13800000001L);
        // Sets the birthday on the server, then stores the refreshed profile, so the editor opens
        // with it already saved.
        first(new UserApi().updateBirth(643161600L));
        AccountManager.getInstance().saveToPreference(first(new UserApi().userProfile()));
        Activity edit = start(new Intent(RuntimeEnvironment.getApplication(), EditMemberActivity.class));
        // The expected text uses the same format and the default time zone, so it matches the row
        // in whatever zone the tests run.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(643161600L * 1000)), right(edit, R.id.meun_birthday));
    }
}
