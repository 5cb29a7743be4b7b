/*
 * Exercises the registration screen: requesting an SMS code with its countdown, finishing
 * registration with that code, and the checks on each field. fill() overwrites all five fields
 * every time, so each case stands alone. smsCode() reads the code the activity kept, which lets
 * the test type the right code without a real SMS.
 */
package net.peldavan.yiping.activity;

import android.widget.Button;
import android.widget.EditText;

import net.peldavan.yiping.AppTestCase;
import net.peldavan.yiping.R;
import net.peldavan.yiping.db.MLLCityDBDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegistActivityTest extends AppTestCase {

    private RegistActivity launch() {
        return Robolectric.buildActivity(RegistActivity.class).setup().get();
    }

    private static void fill(RegistActivity activity, String name, String pwd, String confirm, String phone, String code) {
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        ((EditText) activity.findViewById(R.id.confirmPassword)).setText(confirm);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.verificationCode)).setText(code);
    }

    /** The code the server sent by SMS, as the activity keeps it. */
    private static String smsCode(RegistActivity activity) throws Exception {
        // getDeclaredField finds only fields declared on RegistActivity itself, and setAccessible
        // lets the test read the field whatever its access.
        Field f = RegistActivity.class.getDeclaredField("verifyCode");
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    @Test
    public void smsCodeWithCountdownThenRegisterStoresTheUser() throws Exception {
        RegistActivity activity = launch();
        Button codeBtn = (Button) activity.findViewById(R.id.verifyCodeBtn);
        // The random number is padded to eight digits, so 42 becomes 00000042. The name takes r
        // plus the first six digits, 7 characters in all and within the 8 allowed. The phone is
        // 139 plus all eight, 11 digits.
        String digits = String.format("%08d", new Random().nextInt(100000000));
        String name = "r" + digits.substring(0, 6);
        String phone = "139" + digits;

        // A seven-digit phone is rejected with the phone-format toast.
        fill(activity, name, "abc12345", "abc12345", "1390000", "");
        codeBtn.performClick();
        assertEquals("手机格式有误", lastToast());

        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        codeBtn.performClick();
        waitUntil(() -> ShadowToast.showedToast("短信发送成功"));
        // While the countdown runs, the button is disabled and shows seconds; after 60 s of idle
        // time it is enabled again.
        assertFalse(codeBtn.isEnabled());
        assertTrue(codeBtn.getText().toString().contains("秒"));
        idleFor(60000);
        assertTrue(codeBtn.isEnabled());

        ((EditText) activity.findViewById(R.id.verificationCode)).setText(smsCode(activity));
        activity.findViewById(R.id.regist).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(lastToast().startsWith("注册成功"));
        assertEquals(name, MLLCityDBDAO.getInstanceDao().QueryUser().username);
        assertEquals(phone, MLLCityDBDAO.getInstanceDao().QueryUser().phone);
    }

    @Test
    public void registrationChecksEachField() {
        RegistActivity activity = launch();
        assertFalse(activity.findViewById(R.id.regist).isEnabled());
        // Each row breaks one rule: a 9-character name, a 5-character password, a 22-character
        // confirmation, mismatched passwords, a phone starting with 2, and last, a code when no
        // SMS was requested in this test.
        String[][] cases = {
                // name, password, confirmation, phone, code, toast
                {"abcdefghi", "abc123", "abc123", "13900000001", "123456", "用户名长度不能超过8位"},
                {"abc", "abc12", "abc12", "13900000001", "123456", "密码应在6~20位之间"},
                {"abc", "abc123", "abc1234567890123456789", "13900000001", "123456", "密码应在6~20位之间"},
                {"abc", "abc123", "abc124", "13900000001", "123456", "两次密码输入不一致"},
                {"abc", "abc123", "abc123", "23900000001", "123456", "手机号输入有误"},
                {"abc", "abc123", "abc123", "13900000001", "123456", "验证码输入有误"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3], c[4]);
            activity.findViewById(R.id.regist).performClick();
            // The failure message names the row by its first three fields.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[5], lastToast());
        }
        // None of the attempts stores a user or closes the screen.
        assertNull(MLLCityDBDAO.getInstanceDao().QueryUser());
        assertFalse(activity.isFinishing());
    }
}
