/*
 * Builds a cancelable dialog from dialog_download_permission over a transparent black window
 * background and wires its two controls. The close icon only dismisses the dialog, while the plans
 * button starts PurchasePlanActivity from the given activity and then dismisses.
 */
package ads;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tx.plusbr.DetailsActivity;
import com.tx.plusbr.PurchasePlanActivity;
import com.tx.plusbr.R;

/**
 * Shown instead of a download when the user has no active plan or only the "ads" plan. The
 * button opens the plans screen; closing only dismisses the dialog.
 */
public class DownloadPermission {

    public static void showDialog(final DetailsActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with no parent; the dialog hosts the view through setView.
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_download_permission, null);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        // getWindow is called after create, once the dialog has its window. The colour replaces
        // the default dialog background.
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        ImageView closeButton = layout.findViewById(R.id.close_iv);
        Button plansButton = layout.findViewById(R.id.subscription_btn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        plansButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plans screen is started before dismiss, with the host activity as its
                // context.
                activity.startActivity(new Intent(activity, PurchasePlanActivity.class));
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
