// The certificate list's rows: the certificate's title with View and Share; taps go to the listener
// with the tapped view (the row, View or Share).
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.application.beans.CertificateData;
import com.kotak.bemore.R;

import java.util.ArrayList;

/**
 * Holds the caller's list as given, so getItemCount reads its current size and any later change to
 * it shows only once the caller notifies the adapter.
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateViewHolder> {

    /**
     * One callback serves the row, View and Share, so the receiver must tell them apart by the
     * view it is handed, for example by its id.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<CertificateData> certificates;
    private final OnItemClickListener listener;

    public CertificateAdapter(Context context, ArrayList<CertificateData> certificates, OnItemClickListener listener) {
        this.context = context;
        this.certificates = certificates;
        this.listener = listener;
    }

    @Override
    public CertificateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertificateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_certificate, parent, false));
    }

    @Override
    public void onBindViewHolder(CertificateViewHolder holder, final int position) {
        holder.titleText.setText(certificates.get(position).getTitle());
        // The position is the one captured when this row was bound, and the same lambda is set on
        // all three views.
        View.OnClickListener click = v -> listener.onItemClick(v, position);
        holder.rootLayout.setOnClickListener(click);
        holder.viewText.setOnClickListener(click);
        holder.shareText.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    public static class CertificateViewHolder extends RecyclerView.ViewHolder {
        final View rootLayout;
        final AppCompatTextView titleText, viewText, shareText;

        CertificateViewHolder(View view) {
            super(view);
            // These ids must exist in item_recycler_certificate; otherwise the fields are null and
            // the first bind fails.
            rootLayout = view.findViewById(R.id.cl_certificate_root);
            titleText = view.findViewById(R.id.tv_certificate_title);
            viewText = view.findViewById(R.id.tv_view);
            shareText = view.findViewById(R.id.tv_share);
        }
    }
}
