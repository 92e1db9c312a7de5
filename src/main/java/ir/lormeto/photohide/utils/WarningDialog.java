package ir.lormeto.photohide.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.lormeto.photohide.R;

/**
 * Used for showing Warning messag with two Accept and Decline options.
 * <p>To show this message, Use {@link #showWarning(String, String, View.OnClickListener, View.OnClickListener, LoadingDialog)}</p>
 *
 */
public class WarningDialog extends Dialog implements DialogInterface.OnDismissListener {


    Context context;
    LoadingDialog loadingDialog;

    public WarningDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dismiss listener is registered in onCreate, which runs on the first show, so
        // dismissing hides the loading dialog passed in.
        setOnDismissListener(this);
    }

    /**
     * Shows the Alert dialog with Accept and Decline buttons and hide the progress dialog after this.
     * @param title
     * @param message
     * @param acceptListener
     * @param declineListener
     * @param loadingDialog in this you can pass the currenttly showed progress dialog and this progress dialog dismissed after dialog dismissed.
     */
    public void showWarning(String title, String message, View.OnClickListener acceptListener, View.OnClickListener declineListener, LoadingDialog loadingDialog) {
        // The loading dialog must not be null, because onDismiss calls hide on it without a check.
        this.loadingDialog =loadingDialog;
        setContentView(R.layout.dialog);
        setTitle(title);
        // The transparent window background lets the card's rounded shape show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = (TextView) findViewById(R.id.textDialog);
        CardView warningCard=(CardView)findViewById(R.id.card_warning_dialog);
        // AppTheme.themePalette must be set before this call, or the color lookups fail.
        warningCard.setCardBackgroundColor(Color.parseColor(AppTheme.themePalette.getPrimaryColor()));
        textView.setText(message);
        Button declineButton = (Button) findViewById(R.id.declineButton);
        declineButton.setBackgroundColor(Color.parseColor(AppTheme.themePalette.getAccentColor()));
        declineButton.setOnClickListener(declineListener);
        Button acceptButton = (Button) findViewById(R.id.acceptButton);
        acceptButton.setBackgroundColor(Color.parseColor(AppTheme.themePalette.getAccentColor()));
        acceptButton.setOnClickListener(acceptListener);
        // A failure from show, for example when the window is no longer valid, is logged and not
        // rethrown, so the dialog may not appear.
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        loadingDialog.hide();
    }
}
