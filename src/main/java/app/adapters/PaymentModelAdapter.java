/*
 * Shows payment methods as cards. Each card is tinted with the model's background color and titled
 * with its name in the model's title color, and Picasso loads an image from the model's background
 * image address into it. The adapter writes straight into public fields of the hosting
 * PurchasePlanSettingsActivity, so the context given to the constructor must be that activity.
 * Binding the first row fills in the selected-method label and payment slug as a default. Tapping
 * any card overwrites both with that card's values.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tx.plusbr.PurchasePlanSettingsActivity;
import com.tx.plusbr.R;
import com.tx.plusbr.network.model.PaymentSettingsModel;

import java.util.List;

public class PaymentModelAdapter extends RecyclerView.Adapter<PaymentModelAdapter.PaymentModelViewHolder> {
    private Context context;
    private List<PaymentSettingsModel> models;

   public PaymentModelAdapter(Context context, List<PaymentSettingsModel> models){
       this.context = context;
       this.models = models;
   }

    @Override
    public void onBindViewHolder(@NonNull PaymentModelViewHolder holder, int position) {
       PaymentSettingsModel model = models.get(position);

       if(model!=null){
           // The first row is the default choice. Each time position 0 is bound, the activity's
           // label and slug are set to its values, so before any tap the first model is the one
           // shown as selected.
           if(position==0){
               ((PurchasePlanSettingsActivity)context).methodSelectedView.setText(model.getName());
               ((PurchasePlanSettingsActivity)context).paymentMethod = model.getSlug();
           }
           // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
           // IllegalArgumentException on anything else, so both color fields must hold valid color
           // strings.
           holder.cardView.setCardBackgroundColor(Color.parseColor(model.getBackgroundColor()));
           holder.titleText.setText(model.getName());
           holder.titleText.setTextColor(Color.parseColor(model.getTitleColor()));
           com.squareup.picasso.Picasso.get().load(Uri.parse(model.getBackgroundImage())).into(holder.logoImage);
       }

       // The listener is set outside the null check and replaced on every bind, so a recycled card
       // reports the row it currently shows.
       holder.cardView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ((PurchasePlanSettingsActivity)context).paymentMethod = model.getSlug();
               ((PurchasePlanSettingsActivity)context).methodSelectedView.setText(model.getName());
           }
       });
    }

    @NonNull
    @Override
    public PaymentModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_payment_model, parent, false);
        return new PaymentModelViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Caches the card, title and logo views once per inflated row, so binding does no view
     * lookups.
     */
    public class PaymentModelViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        TextView titleText;
        ImageView logoImage;
        public PaymentModelViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.item);
            titleText = v.findViewById(androidx.work.R.id.title);
            logoImage = v.findViewById(R.id.logo);
        }
    }
}
