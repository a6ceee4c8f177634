/*
 * Changes every personal detail in turn on the details screen opened from the centre. The avatar
 * is a generated green PNG handed back as the gallery's result, gender comes from the female
 * button, and the signature and name go through their own screens, each returned with Member.back
 * so the details labels refresh. The password is changed last; the test then logs out, sees the
 * old password refused, logs in with the new one and reads nickname, signature, gender and avatar
 * path back from AccountManager, so the values checked are the ones the new login brings back.
 */
package cn.cydevex.reader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.cydevex.reader.R;
import cn.cydevex.reader.host.AppHost;
import cn.cydevex.reader.host.HostedTest;
import cn.cydevex.reader.model.account.AccountManager;

/** Job 5: personal details: avatar, gender, signature, name and password, each kept on the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalDetailsTest extends HostedTest {
    @Test
    public void theMemberChangesEachDetailAndTheCentreAndTheServerKeepThem() throws Exception {
        server = AppHost.serve();
        ActivityController<? extends Activity> centre = Member.centre();
        Member.login(centre, "13800000001", "reader123");
        centre.get().findViewById(R.id.show_personal_message).performClick();
        ActivityController<? extends Activity> details = Member.next(centre.get());
        Activity d = details.get();

        // Avatar: from the gallery, uploaded, then shown here and in the centre.
        d.findViewById(R.id.avatarGroup).performClick();
        Member.tapLabel(d, "从手机相册中选择");
        // The gallery row must ask for a result with ACTION_GET_CONTENT; the captured Intent is
        // what the result below answers.
        Intent pick = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = File.createTempFile("pick", ".png");
        // A 64×64 bitmap filled with pure green is written as PNG to a temp file, whose file URI
        // stands as the picked picture.
        Bitmap green = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick as the gallery's answer; the settle leaves time for the upload before
        // the toast is read.
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.settle(1500);
        assertEquals("恭喜您，设置头像成功！", Member.toast());
        // Kept so the path can be compared after logging in again.
        String avatar = AccountManager.getInstance().getAvatar().getAvatarPath();

        // Gender.
        d.findViewById(R.id.sexGroup).performClick();
        // Member.tap, not a bare click, so the gender request lands before the label and account
        // are read.
        Member.tap(d, R.id.buttonFemale);
        assertEquals("女", Member.text(d, R.id.sexLabel));
        assertEquals(2, AccountManager.getInstance().getGender());

        // Signature.
        d.findViewById(R.id.signGroup).performClick();
        ActivityController<? extends Activity> sign = Member.next(d);
        Member.type(sign.get(), R.id.signInput, "夜里读书");
        Member.tap(sign.get(), R.id.finishButton);
        // Returning the signature screen's result resumes details, which then shows the new
        // signature.
        Member.back(sign, details);
        assertEquals("夜里读书", Member.text(d, R.id.signLabel));

        // Name.
        d.findViewById(R.id.nameGroup).performClick();
        ActivityController<? extends Activity> name = Member.next(d);
        Member.type(name.get(), R.id.input, "灯下客");
        Member.tap(name.get(), R.id.confirm_button);
        Member.back(name, details);
        assertEquals("灯下客", Member.text(d, R.id.nameLabel));
        AppHost.snapshot(d, "account-details-changed");

        // Password.
        d.findViewById(R.id.passwordGroup).performClick();
        ActivityController<? extends Activity> password = Member.next(d);
        Member.type(password.get(), R.id.input, "moon555");
        Member.tap(password.get(), R.id.confirm_button);
        // The success toast is read before the screen is closed through Member.back.
        assertEquals("恭喜您，修改成功！", Member.toast());
        Member.back(password, details);
        Member.back(details, centre);
        assertEquals("灯下客", Member.text(centre.get(), R.id.nickname));
        AppHost.snapshot(centre.get(), "account-centre-new-avatar");

        // What the server kept shows after a new login with the new password.
        Member.logout(centre);
        // After the change the old password must be refused.
        Member.login(centre, "13800000001", "reader123");
        assertEquals("手机号或密码错误", Member.toast());
        Member.login(centre, "13800000001", "moon555");
        assertEquals("灯下客", AccountManager.getInstance().getNickname());
        assertEquals("夜里读书", AccountManager.getInstance().getSignature());
        assertEquals(2, AccountManager.getInstance().getGender());
        assertEquals(avatar, AccountManager.getInstance().getAvatar().getAvatarPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) centre.get().findViewById(R.id.avatar)).getDrawable()).getBitmap();
        // Sampling the middle pixel, for example (32, 32) on an unscaled 64×64 image, checks that
        // the centre shows the uploaded picture.
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
