package com.renvilia.reader.txcf.login;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.renvilia.reader.myspace.Loading;
import com.renvilia.reader.myspace.NonMobileUserRetrievePassword;
import com.renvilia.reader.myspace.PasswordSecurityQuestionValidate;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.WLanRegister;
import com.renvilia.reader.myspace.WLanRegisterEnd;
import com.renvilia.reader.myspace.WLanSetMySecurity;
import com.renvilia.reader.txcf.ScreenRun;
import com.renvilia.reader.txcf.component.NoContextAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ContentServer;

/**
 * The sign-in screen, opened as LoginManager opens it: a wrong password is refused, a reader is welcomed, a new
 * reader registers and sets his security question, a forgotten password leads to the account's security question.
 */
@RunWith(RobolectricTestRunner.class)
public class WLanLoginTest {

    @Test
    public void refusesAWrongPassword() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WLanLogin.class);
            WLanLogin login = Robolectric.buildActivity(WLanLogin.class, intent).setup().get();
            ((EditText) login.findViewById(R.id.usernametext)).setText("13800000001");
            ((EditText) login.findViewById(R.id.passwordtext)).setText("wrong1");
            login.findViewById(R.id.savelogin).performClick();
            Intent alert = null;
            for (int i = 0; i < 60 && alert == null; i++) {
                ScreenRun.shown(login);
                alert = Shadows.shadowOf(login).getNextStartedActivity();
            }
            Robolectric.buildActivity(NoContextAlertDialog.class, alert).setup();
            String shown = ScreenRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            assertTrue(shown, shown.contains("账号或密码输入错误"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A new reader registers from the sign-in screen's register link: a user name, a password and
     * the code shown to him typed in; his account is made and the security question screen follows.
     */
    @Test
    public void registersANewAccount() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // registered, he is asked for a security question and sets his own
            WLanSetMySecurity security = register(server, "reader_new");
            ScreenRun.type(security.findViewById(R.id.mysecurityquestion_edittext), "第一只猫的名字");
            ScreenRun.type(security.findViewById(R.id.securityanswer_edittext), "小花");
            ScreenRun.touch(security.findViewById(R.id.commit_button));
            for (int i = 0; i < 40 && !security.isFinishing(); i++) {
                ScreenRun.shown(security);
            }
            ScreenRun.next(security, WLanRegisterEnd.class);
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A new reader who skips the security question is told he registered, with no question or answer shown. */
    @Test
    public void skippingTheSecurityQuestionShowsNoNull() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            WLanSetMySecurity security = register(server, "reader_skip");
            ScreenRun.touch(security.findViewById(R.id.passcommit_button));
            WLanRegisterEnd end = ScreenRun.next(security, WLanRegisterEnd.class);
            String shown = ScreenRun.shown(end);
            assertTrue(shown, shown.contains("密保问题：") && !shown.contains("null"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A reader refused for a wrong password registers a new account from the sign-in
     * screen, with the code shown to him.
     */
    @Test
    public void registersAfterARefusedSignIn() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            WLanLogin login = Robolectric.buildActivity(WLanLogin.class).setup().get();
            ScreenRun.type(login.findViewById(R.id.usernametext), "13800000001");
            ScreenRun.type(login.findViewById(R.id.passwordtext), "wrong1");
            ScreenRun.touch(login.findViewById(R.id.savelogin));
            for (int i = 0; i < 60 && Shadows.shadowOf(login).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(login);
            }
            ScreenRun.next(login, NoContextAlertDialog.class);
            AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
            String shown = ScreenRun.texts(refusal.getWindow().getDecorView());
            ScreenRun.touch(refusal.getButton(AlertDialog.BUTTON_NEGATIVE));
            // the sign-in screen again, as LoginManager opens it, and its register link
            register(server, "bookfan88");
            assertTrue(shown, shown.contains("账号或密码输入错误"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /** A reader signs in with his account typed in: the welcome names him, with no coupon amounts he has none of. */
    @Test
    public void welcomesTheSignedInReader() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            // the app launched (its splash screen holds the session), then the sign-in screen
            ScreenRun.shown(Robolectric.buildActivity(Loading.class).setup().get(), "我的空间");
            WLanLogin login = Robolectric.buildActivity(WLanLogin.class).setup().get();
            ScreenRun.type(login.findViewById(R.id.usernametext), "13800000001");
            ScreenRun.type(login.findViewById(R.id.passwordtext), "reader1");
            ScreenRun.touch(login.findViewById(R.id.savelogin));
            for (int i = 0; i < 60 && ShadowToast.getTextOfLatestToast() == null; i++) {
                ScreenRun.shown(login);
            }
            String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
            assertTrue(toast, toast.contains("13800000001") && toast.contains("登录成功") && !toast.contains("null"));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * A reader who forgot his password types his user name (another reader signed in on the
     * phone): his own security question is asked, and a wrong answer is told so.
     */
    @Test
    public void asksTheTypedAccountsSecurityQuestion() throws Exception {
        ContentServer server = ScreenRun.startServer();
        try {
            ScreenRun.signIn("13800000001", "reader1");
            ShadowToast.reset();
            // a phone with another carrier's SIM, whose readers retrieve passwords by user name
            Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
            WLanLogin login = Robolectric.buildActivity(WLanLogin.class).setup().get();
            ScreenRun.touch(login.findViewById(R.id.reset_link));
            NonMobileUserRetrievePassword retrieve = ScreenRun.next(login, NonMobileUserRetrievePassword.class);
            ScreenRun.type(retrieve.findViewById(R.id.user_name_edittext), "reader_three");
            ScreenRun.touch(retrieve.findViewById(R.id.confirm_button));
            for (int i = 0; i < 40 && Shadows.shadowOf(retrieve).peekNextStartedActivity() == null; i++) {
                ScreenRun.shown(retrieve);
            }
            PasswordSecurityQuestionValidate validate = ScreenRun.next(retrieve, PasswordSecurityQuestionValidate.class);
            String shown = ScreenRun.shown(validate, "最喜欢的城市");
            ScreenRun.type(validate.findViewById(R.id.answer_edittext), "海边");
            ScreenRun.touch(validate.findViewById(R.id.confirm_button));
            for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
                ScreenRun.shown(validate);
            }
            assertTrue(shown, shown.contains("最喜欢的城市") && "安全问题答案错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ScreenRun.stop(server);
        }
    }

    /**
     * The sign-in screen's register link touched, a user name, a password and the code shown to
     * him typed in, 立即注册: the security question screen that follows.
     */
    private static WLanSetMySecurity register(ContentServer server, String name) throws Exception {
        WLanLogin login = Robolectric.buildActivity(WLanLogin.class).setup().get();
        ScreenRun.touch(login.findViewById(R.id.register_link));
        WLanRegister register = ScreenRun.next(login, WLanRegister.class);
        ScreenRun.touch(register.findViewById(R.id.not_phonenumber_register_link));
        // the code the stand-in shows this session as an image
        for (int i = 0; i < 40 && server.shownCode() == null; i++) {
            ScreenRun.shown(register);
        }
        ScreenRun.type(register.findViewById(R.id.username_edittext), name);
        ScreenRun.type(register.findViewById(R.id.password_edittext), "secret9");
        ScreenRun.type(register.findViewById(R.id.register_verification_code_edittext), server.shownCode());
        ScreenRun.touch(register.findViewById(R.id.agreement_checkbox));
        ScreenRun.touch(register.findViewById(R.id.immediately_register));
        for (int i = 0; i < 40 && !register.isFinishing(); i++) {
            ScreenRun.shown(register);
        }
        return ScreenRun.next(register, WLanSetMySecurity.class);
    }
}
