/*
 * Lists purchasable packages. Each row shows a logo chosen by package type, the name, the
 * description, and the price formatted as Brazilian currency. The pay button's colour follows the
 * stored active package type. It is set once when a holder is created, not on each bind. A click
 * on a row hands the package at the holder's current position to the registered listener. With no
 * listener, nothing happens.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;

import com.tx.plusbr.R;
import com.tx.plusbr.network.model.Package;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

    private Context context;
    /**
     * Kept by reference, so the caller's list is the one both binding and click lookup read.
     */
    private List<Package> packages;
    private OnPackageClickListener clickListener;

    /**
     * Receives the full Package object of the clicked row.
     */
    public interface OnPackageClickListener{
        void onPackageClick(Package pkg);
    }

    public PackageAdapter(Context context, List<Package> packages){
        this.context = context;
        this.packages = packages;
    }

    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
        Package pkg = packages.get(position);
        // A null entry binds nothing, leaving a recycled row with its previous package's texts and
        // logo.
        if (pkg != null ){
            // Types are matched case-sensitively here, unlike the active-status checks. Any other
            // type clears the logo.
            if (pkg.getType().equals("PLUS")) {
                holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_plus));
            }else if (pkg.getType().equals("PREMIUM")){
                holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_premium));
            }else if (pkg.getType().equals("ADS")){
                holder.logo.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_basic));
            }else{
                holder.logo.setImageDrawable(null);
            }
            holder.titleView.setText(pkg.getName());
            holder.descriptionView.setText(pkg.getDescription());
            // The price string is parsed as a double and formatted for the pt-BR locale, e.g.
            // "19.9" becomes 19.9 and then "R$ 19,90". A non-numeric price throws
            // NumberFormatException, and a null price throws NullPointerException.
            holder.priceView.setText(
                    NumberFormat.getCurrencyInstance(new Locale("pt", "BR"))
                            .format(Double.parseDouble(pkg.getPrice()))
            );
        }
    }

    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the adapter's context rather than the parent's, which also supplies the theme for
        // the inflated row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_package_item, parent, false);
        return new PackageViewHolder(view);
    }

    public void setOnPackageClickListener(OnPackageClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder{

        TextView titleView, descriptionView, priceView, payButton;
        ImageView logo;

        public PackageViewHolder(@NonNull View view) {
            super(view);
            logo = view.findViewById(R.id.package_logo);
            titleView = view.findViewById(R.id.package_title);
            descriptionView = view.findViewById(R.id.package_description);
            priceView = view.findViewById(R.id.package_price);
            payButton = view.findViewById(R.id.button_pay);
            // Runs once per holder, so a change of the active package only shows on holders
            // created afterwards. Types match ignoring case, and any exception gives colorPrimary.
            try{
                DatabaseHelper db = new DatabaseHelper(context);
                if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PREMIUM")) {
                    payButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryPremium));
                } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("PLUS")) {
                    payButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryPlus));
                } else if (db.getActiveStatus().getPackageType().equalsIgnoreCase("ADS")) {
                    payButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryBasic));
                } else {
                    payButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }catch (Exception e){
                payButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
            // Fill-after keeps the row scaled while it has focus, until scale_out_tv runs on focus
            // loss.
            view.setOnFocusChangeListener((view1, hasFocus) -> {
                if (hasFocus){
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_in_tv);
                    view1.startAnimation(animation);
                    animation.setFillAfter(true);
                }else{
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_out_tv);
                    view1.startAnimation(animation);
                    animation.setFillAfter(true);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null){
                        // The position is resolved at click time rather than at creation, so the
                        // package follows whatever this holder is currently bound to.
                        clickListener.onPackageClick(packages.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

}
