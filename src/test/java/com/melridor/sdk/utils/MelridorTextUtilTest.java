package com.melridor.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The field checks of the account screens, and the code button's countdown. */
@RunWith(RobolectricTestRunner.class)
public class MelridorTextUtilTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(MelridorTextUtil.isMobileNO("13800001111"));
        assertFalse(MelridorTextUtil.isMobileNO("23800001111"));
        assertFalse(MelridorTextUtil.isMobileNO("1380000111"));
        assertFalse(MelridorTextUtil.isMobileNO("138000011112"));
        assertFalse(MelridorTextUtil.isMobileNO("1380000111a"));
        assertFalse(MelridorTextUtil.isMobileNO(null));
    }

    @Test
    public void usernameIsSixToSixteenWordCharsStartingWithLetter() {
        assertTrue(MelridorTextUtil.isUsernameNO("abc12_"));
        assertTrue(MelridorTextUtil.isUsernameNO("A234567890123456"));
        assertFalse(MelridorTextUtil.isUsernameNO("abc12"));
        assertFalse(MelridorTextUtil.isUsernameNO("A2345678901234567"));
        assertFalse(MelridorTextUtil.isUsernameNO("1abcdef"));
        assertFalse(MelridorTextUtil.isUsernameNO("abc-def"));
        assertFalse(MelridorTextUtil.isUsernameNO(null));
    }

    @Test
    public void passwordIsSixToSixteenLettersOrDigits() {
        assertTrue(MelridorTextUtil.isPassword("123456"));
        assertTrue(MelridorTextUtil.isPassword("abcdefgh12345678"));
        assertFalse(MelridorTextUtil.isPassword("12345"));
        assertFalse(MelridorTextUtil.isPassword("abcdefgh123456789"));
        assertFalse(MelridorTextUtil.isPassword("abc_123"));
        assertFalse(MelridorTextUtil.isPassword(null));
    }

    @Test
    public void countdownDisablesButtonShowingSecondsThenGivesItBack() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("send");
        new MelridorTimeCountUtil(button, 60000, 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals("60秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("send", button.getText().toString());
    }
}
