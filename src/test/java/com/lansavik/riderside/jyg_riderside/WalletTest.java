/*
 * Follows the wallet from MyWalletActivity through binding a bank card and withdrawing with an SMS
 * code, asserting on toasts, balances and the record list. Some helpers post straight to the
 * endpoints with Backend.post and the Contants paths, either to bind a card without the UI or to
 * read the balance, so what the screens show can be compared with what the server answers.
 * withdrawals() gives a WithdrawalsActivity with the right code already typed, and confirm() taps
 * the confirm button and waits for one toast. Balances are compared as text, so their two-decimal
 * format matters.
 */
package com.lansavik.riderside.jyg_riderside;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.riderside.jyg_riderside.activity.BindCardActivity;
import com.lansavik.riderside.jyg_riderside.activity.MainActivity;
import com.lansavik.riderside.jyg_riderside.activity.MyWalletActivity;
import com.lansavik.riderside.jyg_riderside.activity.WithdrawalsActivity;
import com.lansavik.riderside.jyg_riderside.bean.Login;
import com.lansavik.riderside.jyg_riderside.utils.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import server.RiderServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet, binding a bank card, withdrawing with an SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Read only through codeFor, to type the code sent to the saved phone.
     */
    private final RiderServer server = Backend.server();

    private static void waitToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** 确定提现, and the answer it gives. */
    private static void confirm(WithdrawalsActivity w, String toast) throws Exception {
        // Each refusal must leave the button enabled, so the next attempt in the same screen can
        // still be made.
        assertTrue(w.findViewById(R.id.bt_queding).isEnabled());
        w.findViewById(R.id.bt_queding).performClick();
        waitToast(toast);
    }

    private static Login loginWithCard() throws Exception {
        Login login = Backend.login(Backend.VERIFIED);
        // Binds the card through the endpoint with this login's rid and token, so withdrawal tests
        // start with a card without going through the bind screen.
        Backend.post(Contants.BIND_CARD, "rid", login.getRiderid(), "token", login.getToken(),
                "realname", "王小明", "bank", "工商银行", "cardnum", "6222020200005678");
        return login;
    }

    /** 绑定银行卡, the title bar's right text. */
    private static BindCardActivity bindCard(MyWalletActivity wallet) {
        ((ViewGroup) wallet.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // The screen is built from whatever Intent the title-bar tap started, and its class is not
        // checked here.
        return Robolectric.buildActivity(BindCardActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    private static String balance(Login login) throws Exception {
        // The balance as the wallet endpoint reports it, under msg.overage, kept as text for
        // string comparison.
        return Backend.post(Contants.WALLET, "rid", login.getRiderid(), "token", login.getToken())
                .getJSONObject("msg").getString("overage");
    }

    /** The withdrawal screen, its code asked for (sent to the saved phone) and typed in. */
    private WithdrawalsActivity withdrawals(Intent intent) throws Exception {
        WithdrawalsActivity w = Robolectric.buildActivity(WithdrawalsActivity.class, intent).setup().get();
        // Waits for the code-sent toast before reading codeFor, so the code typed is the one from
        // this request and not an earlier one; it is read for Backend.VERIFIED, the number
        // loginWithCard logs in with.
        w.findViewById(R.id.tv_login_confirm_number).performClick();
        waitToast("验证码已发送");
        ((EditText) w.findViewById(R.id.et_yanzhengma)).setText(server.codeFor(Backend.VERIFIED));
        return w;
    }

    @Test
    public void cardBoundFromTheWalletIsCountedAsBound() throws Exception {
        // This rider has no card yet, so the first withdraw tap must be refused.
        Backend.login(Backend.NEW_RIDER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ; // its permission request
        // The loop above drains every Intent MainActivity started while being created, so the
        // Intent read next is the one from the money tap.
        main.findViewById(R.id.tv_activity_main_money).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWalletActivity.class.getName(), open.getComponent().getClassName());
        // The controller is kept so the wallet can be paused and resumed later, after the card is
        // bound.
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class, open).setup();
        MyWalletActivity wallet = controller.get();
        Backend.settle();
        wallet.findViewById(R.id.bt_tixian).performClick();
        // The refusal toast is read right after the tap, with no wait.
        assertEquals("请先点绑定银行卡", ShadowToast.getTextOfLatestToast());

        BindCardActivity bind = bindCard(wallet);
        ((EditText) bind.findViewById(R.id.et_bind_card_name)).setText("王小明");
        ((EditText) bind.findViewById(R.id.et_bind_card_bank)).setText("工商银行");
        bind.findViewById(R.id.bt_bind_card).performClick();
        // With the card number still empty, the missing-field toast is read at once, with no wait.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_bind_card_num)).setText("6222020200001234");
        bind.findViewById(R.id.bt_bind_card).performClick();
        waitToast("绑定成功");
        assertTrue(bind.isFinishing());

        // Pausing and resuming runs the wallet's resume path again, and the test needs the card
        // state to be refreshed by it before tapping withdraw.
        controller.pause().resume();
        Backend.settle();
        wallet.findViewById(R.id.bt_tixian).performClick();
        assertEquals(WithdrawalsActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        // Reopening the bind screen must show the card number just bound, so the screen fills
        // itself from the saved card.
        assertEquals("6222020200001234", ((EditText) bindCard(wallet).findViewById(R.id.et_bind_card_num)).getText().toString());
    }

    @Test
    public void withdrawalWithCodeLowersBalanceAndAddsRecord() throws Exception {
        Login login = loginWithCard();
        // The balance is read from the server first, then the wallet's text is awaited until it
        // matches it.
        final String before = balance(login);
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity wallet = controller.get();
        final TextView yue = (TextView) wallet.findViewById(R.id.tv_yue);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return before.equals(yue.getText().toString()); // the card came with it
            }
        });
        wallet.findViewById(R.id.bt_tixian).performClick();
        WithdrawalsActivity w = withdrawals(shadowOf(wallet).getNextStartedActivity());
        // The withdrawal screen shows the same balance with a ￥ prefix.
        assertEquals("￥" + before, ((TextView) w.findViewById(R.id.tv_yue)).getText().toString());
        Spanned hint = (Spanned) ((TextView) w.findViewById(R.id.text1)).getText();
        // at is where the two characters 本人 start in the hint; their span must carry the colour
        // 0xFFE53935.
        int at = hint.toString().indexOf("本人");
        assertEquals(0xFFE53935, hint.getSpans(at, at + 2, ForegroundColorSpan.class)[0].getForegroundColor());

        ((EditText) w.findViewById(R.id.et_withdrawals_money)).setText("12.50");
        View ok = w.findViewById(R.id.bt_queding);
        // The waits below expect exactly one 12.50 withdrawal: if the tap above and a second tap
        // were both sent, the balance would drop by 25.00 and the wait for the expected text would
        // fail.
        ok.performClick();
        if (ok.isEnabled()) ok.performClick(); // a quick second tap lands only while it is enabled
        waitToast("提现成功");
        assertTrue(w.isFinishing());

        controller.pause().resume();
        // Expected balance, for example 100.00 − 12.50 = 87.50; both values have scale 2, so
        // toPlainString keeps two decimals, as the screen shows them.
        final String after = new BigDecimal(before).subtract(new BigDecimal("12.50")).toPlainString();
        final RecyclerView list = (RecyclerView) wallet.findViewById(R.id.rv_wallet_detailed);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the new balance and at least one record row, since both are
                // refreshed after resume.
                return after.equals(yue.getText().toString()) && list.getChildCount() > 0;
            }
        });
        // The test expects the withdrawal in the first row, with its amount shown as -12.50.
        assertEquals("提现", ((TextView) list.getChildAt(0).findViewById(R.id.item_wallet_name)).getText().toString());
        assertEquals("-12.50", ((TextView) list.getChildAt(0).findViewById(R.id.tv_wallet_money)).getText().toString());
    }

    @Test
    public void refusalsWithdrawNothing() throws Exception {
        Login login = loginWithCard();
        String before = balance(login);
        // Built directly with an overage extra instead of through the wallet, as the refusals need
        // no wallet screen.
        WithdrawalsActivity w = withdrawals(new Intent(RuntimeEnvironment.getApplication(), WithdrawalsActivity.class)
                .putExtra("overage", before));
        EditText money = (EditText) w.findViewById(R.id.et_withdrawals_money);
        EditText code = (EditText) w.findViewById(R.id.et_yanzhengma);
        // right is the correct code that withdrawals() typed, kept to put it back before the last
        // attempt.
        String right = code.getText().toString();

        // Each attempt expects its own refusal in turn: no amount, no code, a three-digit code, a
        // wrong four-digit code, and at last a right code with an amount of 100000 that exceeds
        // the balance.
        confirm(w, "请输入提现金额");
        money.setText("1");
        code.setText("");
        confirm(w, "请输入验证码");
        code.setText("123");
        confirm(w, "验证码输入错误");
        // A code sure to differ from the real one: 0000, unless the real code is 0000, then 1111.
        code.setText(right.equals("0000") ? "1111" : "0000");
        confirm(w, "验证码错误");
        code.setText(right);
        money.setText("100000");
        confirm(w, "提现失败");

        // None of the refused attempts may change the balance on the server.
        assertEquals(before, balance(login));
    }
}
