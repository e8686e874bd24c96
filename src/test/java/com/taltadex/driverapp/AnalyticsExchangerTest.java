/*
 * Robolectric tests log in with the CARLOS account and drive the services and prize-exchange
 * screens against the dispatch servers held by the Servers rule. The screens load in the
 * background, so each action is followed by waitFor, which polls until a list's child count, a
 * button's visibility or a dialog reaches the expected state. Paging is checked through counts:
 * services grow 5, 10, 12 and then the load-more button hides, and prizes grow 5, 6. Cards are
 * read by position through text(), so the tests depend on how each card's layouts are nested.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.CARLOS;
import static com.taltadex.driverapp.TestSupport.CARLOS_PASSWORD;
import static com.taltadex.driverapp.TestSupport.open;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The driver's services, the prize history and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExchangerTest {
    /**
     * The JUnit rule runs around every test, so each test gets the servers this rule holds.
     */
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    @Test
    public void servicesComePageByPageInTheirColours() {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        AnalyticsActivity screen = open(AnalyticsActivity.class, new Intent());
        LinearLayout list = screen.findViewById(Ids.servicesDivLayout);
        Button more = screen.findViewById(Ids.buttonLoadMore);
        // The first page arrives asynchronously, so the test polls until five cards are present.
        waitFor(() -> list.getChildCount() == 5);

        assertEquals("Calle Los Mangos, Quinta Elena, Sabana Grande", text(list, 0, 0, 0).getText().toString());
        // The expected status text and colour for each of the five cards on the first page, in the
        // order the cards appear.
        int[] says = {Strings.completed_service, Strings.completed_service, Strings.rejected,
            Strings.canceled_by_client, Strings.rejected};
        int[] colours = {Colors.green_light, Colors.green_light, Colors.red_light, Colors.yellow_light, Colors.red_light};
        for (int i = 0; i < 5; i++) {
            // Half 1, row 1 of each card is its status line.
            TextView status = text(list, i, 1, 1);
            assertEquals(screen.getString(says[i]), status.getText().toString());
            assertEquals(screen.getColor(colours[i]), status.getCurrentTextColor());
        }

        // Each click appends the next page: 5 to 10, then 10 to 12 because only two remain, and a
        // third click adds nothing and hides the button.
        more.performClick();
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("Av. Libertador, Edificio Aloa", text(list, 5, 0, 0).getText().toString());
        more.performClick();
        waitFor(() -> list.getChildCount() == 12);
        more.performClick();
        // The count stays at 12, so the wait watches the button's visibility instead.
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(12, list.getChildCount());

        // Refresh replaces the list with the first page and shows the button again; it does not
        // append to the list.
        shadowOf(screen).clickMenuItem(Ids.itemRefresh);
        waitFor(() -> list.getChildCount() == 5 && more.getVisibility() == View.VISIBLE);
        assertEquals("Calle Los Mangos, Quinta Elena, Sabana Grande", text(list, 0, 0, 0).getText().toString());
    }

    @Test
    public void prizeHistoryComesPageByPage() throws Exception {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        ExchangerActivity screen = open(ExchangerActivity.class, new Intent());
        LinearLayout list = screen.findViewById(Ids.itemsDivLayout);
        Button more = screen.findViewById(Ids.btnLoadMoreHistory);
        waitFor(() -> list.getChildCount() == 5);

        assertEquals("Lavado completo", text(list, 0, 0, 0).getText().toString());
        assertEquals(screen.getString(Strings.no_refunded), text(list, 0, 1, 1).getText().toString());
        assertEquals(screen.getColor(Colors.yellow_light), text(list, 0, 1, 1).getCurrentTextColor());
        assertEquals(screen.getString(Strings.code) + ": CX-6610", text(list, 0, 1, 2).getText().toString());
        assertEquals(screen.getString(Strings.refunded), text(list, 1, 1, 1).getText().toString());
        assertEquals(screen.getColor(Colors.green_light), text(list, 1, 1, 1).getCurrentTextColor());
        // Card 1 is refunded and its lower half has only two rows, so it has no code row like the
        // one card 0 has at index 2.
        assertEquals(2, ((LinearLayout) ((LinearLayout) list.getChildAt(1)).getChildAt(1)).getChildCount());

        more.performClick();
        // The second page of the history holds a single card.
        waitFor(() -> list.getChildCount() == 6);
        assertEquals(screen.getString(Strings.code) + ": CX-1109", text(list, 5, 1, 2).getText().toString());
        more.performClick();
        waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(6, list.getChildCount());

        shadowOf(screen).clickMenuItem(Ids.itemRefresh);
        waitFor(() -> list.getChildCount() == 5 && more.getVisibility() == View.VISIBLE);

        // An item with no prize field still renders a status and a code, and it is appended after
        // the five refreshed cards, at index 5.
        screen.addPrizeItem(new JSONObject("{\"refunded\":false,\"code\":\"CX-0042\",\"created_at\":\"2024-07-01\"}")); // no prize
        assertEquals(screen.getString(Strings.no_refunded), text(list, 5, 1, 1).getText().toString());
        assertEquals(screen.getString(Strings.code) + ": CX-0042", text(list, 5, 1, 2).getText().toString());
    }

    @Test
    public void redeemingACodeChecksItAndReloadsTheHistory() {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        ExchangerActivity screen = open(ExchangerActivity.class, new Intent());
        LinearLayout list = screen.findViewById(Ids.itemsDivLayout);
        waitFor(() -> list.getChildCount() == 5);

        // An empty code is answered with the required-field toast.
        redeem(screen, "");
        assertEquals(screen.getString(Strings.required_field), ShadowToast.getTextOfLatestToast());

        // An accepted code shows the valid_code dialog and reloads the history: it stays at five
        // cards, with the new prize first.
        redeem(screen, "PREMIO-2024");
        waitFor(() -> says(screen.getString(Strings.valid_code)) && list.getChildCount() == 5
                && text(list, 0, 0, 0).getText().toString().equals("Bono de combustible"));
        assertEquals(screen.getString(Strings.code) + ": PREMIO-2024", text(list, 0, 1, 2).getText().toString());

        // Redeeming the same code a second time is refused with invalid_code, and the list keeps
        // its five cards.
        redeem(screen, "PREMIO-2024");
        waitFor(() -> says(screen.getString(Strings.invalid_code)));
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void badRepliesLeaveTheListsEmptyOrShowAnError() throws Exception {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        // With the session made stale through this helper, both screens finish loading with no
        // cards and show no toast.
        TestSupport.staleSessionPassword();
        AnalyticsActivity services = open(AnalyticsActivity.class, new Intent());
        ExchangerActivity prizes = open(ExchangerActivity.class, new Intent());
        // The wait ends only once every recorded dialog is closed, which covers the loading
        // dialogs of both screens.
        waitFor(AnalyticsExchangerTest::noDialogShowing);
        assertEquals(0, ((LinearLayout) services.findViewById(Ids.servicesDivLayout)).getChildCount());
        assertEquals(0, ((LinearLayout) prizes.findViewById(Ids.itemsDivLayout)).getChildCount());
        assertNull(ShadowToast.getLatestToast());

        // Inside this block, the refresh and the load-more give one toast each, so the count is 2,
        // and the failed redeem adds the third.
        try (AutoCloseable unreadable = TestSupport.unreadableReplies()) {
            shadowOf(services).clickMenuItem(Ids.itemRefresh);
            // A null view stands where the button would pass itself to the click handler.
            prizes.loadMore(null);
            waitFor(() -> ShadowToast.shownToastCount() == 2 && noDialogShowing());
            redeem(prizes, "CENA-7788");
            waitFor(() -> ShadowToast.shownToastCount() == 3 && noDialogShowing());
        }
        // The latest toast is the generic error, and the prize list stays empty.
        assertEquals(prizes.getString(Strings.error_ocurred), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) prizes.findViewById(Ids.itemsDivLayout)).getChildCount());
    }

    /** The text of a card's row: half 0 (address or title, comments or description) or 1 (date, status, code). */
    private static TextView text(LinearLayout list, int card, int half, int row) {
        // Walks card, then half, then row; the row's last child is the value text, which comes
        // after any label.
        LinearLayout line = (LinearLayout) ((LinearLayout) ((LinearLayout) list.getChildAt(card)).getChildAt(half)).getChildAt(row);
        // Taking the last child means a row without a label still yields its only TextView.
        return (TextView) line.getChildAt(line.getChildCount() - 1);
    }

    /** Types a code in the redeem dialog and presses validate. */
    private static void redeem(ExchangerActivity screen, String code) {
        // The dialog opened here becomes the latest alert dialog, which the next line reads.
        screen.showModalRedeem(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closes after validate whatever the result, and the result then shows as a
        // toast or as a new dialog.
        waitFor(() -> !dialog.isShowing());
    }

    private static boolean says(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // True only while the latest alert dialog is showing with exactly this message; an older
        // dialog with the same text does not count.
        return dialog.isShowing() && message.equals(shadowOf(dialog).getMessage());
    }

    private static boolean noDialogShowing() {
        // Checks every dialog shown since the last reset, not only the latest one.
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }
}
